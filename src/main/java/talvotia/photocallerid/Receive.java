/*
 * Shows an incoming-call screen: the caller's number and name come from the launching intent's
 * extras, and the icons and background come from the theme and background numbers stored in
 * contact 1 of DatabaseHandler. Tapping accept starts Screen with the same caller extras and then
 * calls CallHelper.acceptCall. Tapping reject calls CallHelper.endCall. While the screen is
 * visible it listens to AccelerometerManager, and a shake sends the task to the background. Window
 * flags let it appear over the lock screen.
 */
package talvotia.photocallerid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Receive extends Activity implements AccelerometerListener{
	private ImageView prof,accept,reject;
	private TextView anim,pname,pno;
	private String bgS,av,callerNo,callerName;
	private int bg;
	private LinearLayout ln1;
	private DatabaseHandler db;
	private Contact con;
	/**
	 * Shared buffer that getIcons fills in place and returns: [0] accept icon, [1] reject icon,
	 * [2] profile icon.
	 */
	private int icons[] = new int [3];
	ActivityManager.RecentTaskInfo recentTask;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive);	
		pname = findViewById(R.id.pname);
		pno= findViewById(R.id.pno);
		ln1 = findViewById(R.id.ln1);
		accept = findViewById(R.id.accept);
		reject= findViewById(R.id.reject);
		prof = findViewById(R.id.prof);
		anim = findViewById(R.id.anim);
		// The anim view's background must be an AnimationDrawable or this cast throws; frames fade
		// in and out over 4000 ms each.
		AnimationDrawable ad = (AnimationDrawable) anim.getBackground();
		ad.setEnterFadeDuration(4000);
		ad.setExitFadeDuration(4000);
		ad.start();
		db = new DatabaseHandler(this);
		// Row 1 holds the theme and background choices as strings; they must parse as integers
		// below, or parseInt throws NumberFormatException.
		con = db.getContact(1);
		
		String[] bgAvatar = getBGInfo();
		bgS = bgAvatar[0];
		av = bgAvatar[1];
		icons = getIcons(Integer.parseInt(con.getThemes()));
		accept.setImageResource(icons[0]);
		reject.setImageResource(icons[1]);
		prof.setImageResource(icons[2]);
		
		BitmapDrawable b = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),
					getBackground(Integer.parseInt(con.getBackground()))));
		// setBackground exists only from API 16 (Jelly Bean); older versions need
		// setBackgroundDrawable.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			ln1.setBackground(b);
		}else{
			ln1.setBackgroundDrawable(b);
		}
		// The intent must carry extras, because getExtras returns null when there are none and the
		// next line would then throw.
		Bundle extras = getIntent().getExtras();
		callerNo = extras.getString("callerNo");
		callerName = extras.getString("callerName");
		pname.setText(callerName);
		pno.setText(callerNo);		
		unlockScreen();
		callHelper = new CallHelper();
	}
	
	private String[] getBGInfo(){
		SharedPreferences setup = getSharedPreferences("AvatarBG", MODE_PRIVATE);
		String bg = setup.getString("background", null);
		String av = setup.getString("avatar", null);
		return new String[]{bg,av};
	}
	private CallHelper callHelper;	
	
	/**
	 * moveTaskToBack(true) hides the whole task without finishing this activity, so the call
	 * screen stays alive behind other apps.
	 */
	public void onShake(float force) 
	{
		moveTaskToBack(true);
	}
	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Listening starts on each resume and stops in onStop, so the sensor is watched only while
		// the activity is in front.
		if (AccelerometerManager.isSupported(this)) 
		{
			AccelerometerManager.startListening(this);
		}

	}
	@Override
	public void onStop() 
	{
		super.onStop();
		if (AccelerometerManager.isListening()) 
		{
			AccelerometerManager.stopListening();
		}

	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.i("Sensor", "Service  distroy");
		if (AccelerometerManager.isListening()) 
		{
			AccelerometerManager.stopListening();

		}
	}
	
	/**
	 * An id outside 0–10 leaves bg unchanged, so the method returns the last value it stored, or 0
	 * if nothing has matched yet.
	 */
	private int getBackground(int id){
		switch(id){
		
		case 0:bg = R.drawable.sbg;break;
		case 1: bg = R.drawable.s1;break;
		case 2: bg = R.drawable.s2;break;
		case 3: bg = R.drawable.s3;break;
		case 4: bg = R.drawable.s4;break;
		case 5: bg = R.drawable.s5;break;
		case 6: bg = R.drawable.s6;break;
		case 7: bg = R.drawable.s7;break;
		case 8: bg = R.drawable.s8;break;
		case 9: bg = R.drawable.s9;break;
		case 10: bg = R.drawable.s10;break;

		}
		return bg;
		
	}
	/**
	 * Theme ids 0–9 each set their own accept and reject icons with the same profile icon; any
	 * other id leaves the array as it was, all 0 on first use.
	 */
	private int[] getIcons(int id){
		switch(id){
		case 0:
			icons[0] = R.drawable.acceptcall;
			icons[1] = R.drawable.endc;
			icons[2] = R.drawable.prof;break;
		case 1: 
			icons[0] = R.drawable.acceptcall1;
			icons[1] = R.drawable.endc1;
			icons[2] = R.drawable.prof;break;
		case 2:
			icons[0] = R.drawable.acceptcall2;
			icons[1] = R.drawable.endc2;
			icons[2] = R.drawable.prof;break;
		case 3: 
			icons[0] = R.drawable.acceptcall3;
			icons[1] = R.drawable.endc3;
			icons[2] = R.drawable.prof;break;
		case 4: 
			icons[0] = R.drawable.acceptcall4;
			icons[1] = R.drawable.endc4;
			icons[2] = R.drawable.prof;break;
		case 5: 
			icons[0] = R.drawable.acceptcall5;
			icons[1] = R.drawable.endc5;
			icons[2] = R.drawable.prof;break;
		case 6: 
			icons[0] = R.drawable.acceptcall6;
			icons[1] = R.drawable.endc6;
			icons[2] = R.drawable.prof;break;
		case 7: 
			icons[0] = R.drawable.acceptcall7;
			icons[1] = R.drawable.endc7;
			icons[2] = R.drawable.prof;break;
		case 8: 
			icons[0] = R.drawable.acceptcall8;
			icons[1] = R.drawable.endc8;
			icons[2] = R.drawable.prof;break;
		case 9: 
			icons[0] = R.drawable.acceptcall9;
			icons[1] = R.drawable.endc9;
			icons[2] = R.drawable.prof;break;

		}
		return icons;
		
	}	
	
	public void Clicked(View v){
		switch(v.getId()){
		// Screen is started with callerNo and callerName before CallHelper is asked to accept the
		// call.
		case R.id.accept:
			IntentCall();
			callHelper.acceptCall(this);
			
			break;
		case R.id.reject:
			callHelper.endCall(this);
			break;
	
		}
	}
	
	private void RestartApp(){
		Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	/**
	 * SINGLE_TOP reuses a Screen already at the top of the stack instead of stacking another one;
	 * NEW_TASK is added after setFlags, because a second setFlags would overwrite it.
	 */
	private void IntentCall(){

		Intent intent = new Intent(this, Screen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putString("callerNo", callerNo);
		b.putString("callerName", callerName);
		intent.putExtras(b); 
		startActivity(intent);
	}
	
	 /**
	  * Lets the window show over the keyguard, wake the screen, dismiss the keyguard where the
	  * system allows it, and keep the screen on while shown.
	  */
	 private void unlockScreen(){
		    Window window = this.getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

}
