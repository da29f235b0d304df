/*
 * Runs the in-call screen: it shows the caller's number and name from the intent extras and sets
 * themed icons and a background from contact 1 of DatabaseHandler. It also counts elapsed call
 * time as mm:ss with a CountDownTimer that ticks each second. Button taps go through Clicked,
 * which ends the call through CallHelper, opens the contact picker or dialer, or toggles
 * speakerphone and the record icon, with volumeOn and RecorderOn holding the toggle state. A shake
 * opens MainActivity and sends this task to the background. The timer runs from onCreate until
 * onDestroy cancels it, and the accelerometer is watched from onResume to onStop.
 */
package talvotia.photocallerid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Screen extends Activity implements AccelerometerListener{

	private ImageView cont, keyb,vol,prof,rec,endcall;
	/**
	 * Two-digit seconds and minutes text rebuilt on each tick and joined as min:counter.
	 */
	private String counter,min;
	/**
	 * Icon ids from getIcons: [0] shows the speaker on, [1] the speaker off, [2] record off and [3]
	 * record on.
	 */
	int record[];
	private int minute;
	private TextView txtTime,anim,pname,pno;
	private int bg;
	private String bgS,av;
	private LinearLayout ln1;
	/**
	 * Whole seconds since the timer started, rewritten by each onTick.
	 */
	private long time ;
	private Converter convert;
	private DatabaseHandler db;
	private Contact con;
	/**
	 * Record toggle state, false until the first tap on rec.
	 */
	private Boolean RecorderOn = false;
	/**
	 * Buffer that getIcons fills and returns; record ends up pointing at this same array.
	 */
	private int icons[] = new int [4];

	private GetSetter gs;
	/**
	 * Speakerphone toggle state; it starts false, so the first tap on vol turns the speaker on.
	 */
	private Boolean volumeOn = false;
	private Bgblur blur;
	private CountDownTimer startTimer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen);
		pno = findViewById(R.id.pno);
		pname = findViewById(R.id.pname);
		txtTime = findViewById(R.id.count);
		prof = findViewById(R.id.prof);
		vol= findViewById(R.id.vol);
		rec = findViewById(R.id.rec);
		keyb = findViewById(R.id.keyb);
		cont= findViewById(R.id.cont);
		endcall = findViewById(R.id.endcall);
		anim = findViewById(R.id.anim);
		// The anim view's background must be an AnimationDrawable or this cast throws; frames fade
		// over 4000 ms.
		AnimationDrawable ad = (AnimationDrawable) anim.getBackground();
		ad.setEnterFadeDuration(4000);
		ad.setExitFadeDuration(4000);
		ad.start();
		ln1 = findViewById(R.id.ln1);
		// The intent must carry extras, or getExtras returns null and the next line throws.
		Bundle extras = getIntent().getExtras();
		String no = extras.getString("callerNo");
		String name = extras.getString("callerName");
		gs = new GetSetter();
		callHelper = new CallHelper();
		blur = new Bgblur();
		convert = new Converter(this);
		
		
		pno.setText(no);
		pname.setText(name);
		
		String[] bgAvatar = getBGInfo();
		bgS = bgAvatar[0];
		av = bgAvatar[1];
		db = new DatabaseHandler(this);
		con = db.getContact(1);
		// record holds the four toggle icons for the stored theme; they are read only when vol or
		// rec is tapped.
		record = getIcons(Integer.parseInt(con.getThemes()));
		
		BitmapDrawable b = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),
					getBackground(Integer.parseInt(con.getBackground()))));
		// setBackground exists only from API 16; older versions use setBackgroundDrawable.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			ln1.setBackground(b);
		}else{
			ln1.setBackgroundDrawable(b);
		}
	
		// Sets the starting images of all six buttons for the same theme number used above.
		getThemes(Integer.parseInt(con.getThemes()));
		
		
		// Counts down 3,000,000 ms (50 minutes) in 1000 ms ticks but shows only the elapsed time;
		// onFinish does nothing, so after 50 minutes the display stops changing.
		startTimer = new CountDownTimer(3000000, 1000) {

			public void onTick(long millisUntilFinished) {
				
				// Elapsed seconds are the whole seconds gone since the start. Integer division
				// drops the fraction, so 2,999,500 ms left gives time 0.
				time = (3000000 - millisUntilFinished)/1000;
				

				// Seconds past the whole minute: time 75 gives s 15.
				int s = (int)time % 60;
				// time is cast to int before the division, so 75 seconds becomes 75/60 = 1 before
				// it is passed to roundTwoDecimals.
				minute =convert.roundTwoDecimals((int) time/60);
				
				// Under a minute, only the seconds change and the minutes stay "00": time 7 shows
				// "00:07", and time 42 shows "00:42".
				if(time < 10){
					counter = "0"+String.valueOf(time);
					min = "00";
				}
				else if(time >= 10 && time < 60){
					counter = String.valueOf(time);
					min = "00";
				}else if(time >= 60){
					
					// From 60 seconds on, both parts are padded to two digits: minute 2 and s 5
					// show as "02:05".
					min = (minute < 10)?"0"+String.valueOf(minute):String.valueOf(minute);
					counter = ( s < 10)?"0"+String.valueOf(s):String.valueOf(s);

				}
				txtTime.setText(min+":"+counter);
			}

			public void onFinish() {
				
			}
		};
		startTimer.start();
		unlockScreen();
		
		
	}
	
	
	
	/**
	 * Opens MainActivity, then moves the whole task to the back without finishing this activity,
	 * so the timer keeps counting.
	 */
	public void onShake(float force) 
	{
		startActivity(new Intent(this,MainActivity.class));
		moveTaskToBack(true);
	}
	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Listening starts on each resume and is stopped in onStop, so shakes count only while the
		// screen is in front.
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
		// Cancelling stops the onTick calls that would otherwise keep writing to txtTime after the
		// activity is gone.
		startTimer.cancel();
		Log.i("Sensor", "Service  distroy");
		if (AccelerometerManager.isListening()) 
		{
			AccelerometerManager.stopListening();

		}
	}
	/**
	 * An id outside 0–10 leaves bg unchanged, so the method returns the last value stored, or 0
	 * before any match.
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
	 * Each case sets the same five images and differs only in the end-call icon; an id outside 0–9
	 * keeps the images from the layout.
	 */
	private void getThemes(int id){
		switch(id){
		   
		case 0:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc);
			   break;
		case 1:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc1);break;
		case 2:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc2);break;
		case 3:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc3);break;
		case 4:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc4);break;
		case 5:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc5);break;
		case 6:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc6);break;
		case 7:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc7);break;
		case 8:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc8);break;
		case 9:
			   prof.setImageResource(R.drawable.prof);
			   vol.setImageResource(R.drawable.lvol);
			   keyb.setImageResource(R.drawable.keyb);
			   cont.setImageResource(R.drawable.profcall);
			   rec.setImageResource(R.drawable.rec);
			   endcall.setImageResource(R.drawable.endc9);break;
		}
		
	}
	private String[] getBGInfo(){
		SharedPreferences setup = getSharedPreferences("AvatarBG", MODE_PRIVATE);
		String bg = setup.getString("background", null);
		String av = setup.getString("avatar", null);
		return new String[]{bg,av};
	}
	
	private CallHelper callHelper;	
	public void Clicked(View v){
		switch(v.getId()){
		// Ends the call through CallHelper and then opens MainActivity; this activity is not
		// finished here, so its timer runs until it is destroyed.
		case R.id.endcall:
			callHelper.endCall(this);
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.cont:
			// Opens the system picker over phone-number rows of the contacts provider.
			Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			startActivity(i);
			break;
		case R.id.vol:
			AudioManager m_amAudioManager;
	        m_amAudioManager = (AudioManager)getApplicationContext()
	            .getSystemService(Context.AUDIO_SERVICE);
	        // The audio mode is set to MODE_IN_CALL on every tap, before the speakerphone is
	        // switched.
	        m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
			
			// If the speaker is on, it is turned off and record[1] is shown; otherwise it is
			// turned on and record[0] is shown.
			if(volumeOn == true){
				vol.setImageDrawable(getResources().getDrawable(record[1]));
				m_amAudioManager.setSpeakerphoneOn(false);				
				volumeOn = false;
			}else{
				vol.setImageDrawable(getResources().getDrawable(record[0]));
				m_amAudioManager.setSpeakerphoneOn(true);
				volumeOn = true;
				
			}
			break;
		case R.id.keyb:
			// ACTION_DIAL with no number opens the dialer with an empty field.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			startActivity(callIntent);
			break;
		case R.id.rec:
			// RecorderOn starts false, so the first tap shows record[3].
			if(RecorderOn == true){
				rec.setImageDrawable(getResources().getDrawable(record[2]));
				RecorderOn = false;
			}else{
				rec.setImageDrawable(getResources().getDrawable(record[3]));
				RecorderOn = true;
			}
			break;
		}	
	}
	/**
	 * All ten theme ids fill in the same four icons, so only the range 0–9 matters; any other id
	 * leaves the array all 0 on first use.
	 */
	private int[] getIcons(int id){
		switch(id){
		case 0:
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 1: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 2:
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 3: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 4: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 5: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 6: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 7: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 8: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;
		case 9: 
			icons[0] = R.drawable.mvol;
			icons[1] = R.drawable.lvol;
			icons[2] = R.drawable.rec;
			icons[3] = R.drawable.recm;break;

		}
		return icons;
		
	}
	
	 /**
	  * Lets the window show over the keyguard, wake the screen, dismiss the keyguard where
	  * allowed, and keep the screen on while shown.
	  */
	 private void unlockScreen(){
		    Window window = this.getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

}
