/*
 * Main screen that shows and stores a background number, a theme number and two on/off toggles,
 * starts CallDetectService and shows Facebook and AdMob interstitials. onCreate reads row 1 of the
 * bgtheme table and row 1 of the toggle table, copies the two numbers into the "AvatarBG"
 * preferences, and draws the toggles. Picker activities report back to onActivityResult, which
 * updates row 1 and the preferences. Toggle taps rewrite the toggle row. A LongOperation task
 * shows a progress dialog for about five seconds and then shows the Facebook interstitial that
 * onResume loads.
 */
package talvotia.photocallerid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvotia.photocallerid.SplashExit27.Activity.SplashActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    //Boolean variable
    private Boolean ThOn = false, bgOn = false, clickIn = false, clickOut = false;

    //int variable
    private int bg, theme;

    private LinearLayout help;

    private String outg;

    /**
     * Holds the {background, theme} strings read from bgtheme row 1 in onCreate.
     */
    private String [] BgTheme;

    private ImageView inT, outT;

    private TextView bgTxt, themeTxt;

    Contact con;
    private DatabaseHandler db;
    GrantPermission per;

    //data
    private TblSaveToggle tblSaveToggle;

    private String inco;

    /**
     * "true"/"false" text forms of clickIn and clickOut; both are written together, so each toggle
     * update carries the current value of the other toggle.
     */
    private String clickInStatus, clickOutStatus;

    //FB Ads
    private InterstitialAd interstitialAdFB;

    //AdMob ads
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;


    //Facebook Ad
    private AdView adView;

    /**
     * Kept as a field so onDestroy can reach its dialog and cancel it.
     */
    private LongOperation longOperation;

    /**
     * Builds and loads a new Facebook interstitial. This is called from onResume, so each resume
     * destroys and replaces the previous instance.
     */
    private void loadFBInterstitialAd(){
        if(interstitialAdFB != null){
            interstitialAdFB.destroy();
        }
        // The placement id is read from the fb_interstitial string resource.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous, so showFBInterstitial shows nothing until isAdLoaded reports
        // true.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial(){
        if(interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
    }

    //AdMob lib
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd(){
        // Builds the AdMob interstitial without loading it; onCreate calls loadAdmobAd right after
        // this.
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Asks for a fresh ad each time one is closed, so a later showAdmobInterstitial
                // has one ready.
                loadAdmobAd();
            }
        });

        return interstitialAd;
    }
    private void loadAdmobAd(){
        AdRequest adRequest = new AdRequest.Builder()
                            .build();
        // Needs mInterstitialAdMob to be assigned already; onCreate sets it from showAdmobFullAd
        // before the first call.
        mInterstitialAdMob.loadAd(adRequest);
    }
    private void showAdmobInterstitial(){
        // Shows only an ad that has finished loading; a tap that comes earlier shows nothing.
        if(mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()){
            mInterstitialAdMob.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        longOperation = new LongOperation(this);
        // The dialog appears in onPreExecute on the main thread, and the ad is shown when the wait
        // ends.
        longOperation.execute();

        inT  = findViewById(R.id.inToggle);
        outT = findViewById(R.id.outToggle);
        bgTxt = findViewById(R.id.bgTxt);
        themeTxt = findViewById(R.id.themeTxt);

        per = new GrantPermission(MainActivity.this);
        db = new DatabaseHandler(MainActivity.this); //a make database opener
        tblSaveToggle = new TblSaveToggle();
        // With an empty table this gives {"", ""}, which is why the row count below is checked
        // before parsing.
        BgTheme = db.getBGTheme("1",db.getWritableDatabase()); //get database value

        // No rows means both numbers start at 0; otherwise the stored strings are parsed, so "3"
        // becomes 3.
        if(db.getCustomizeRowCount(db.getWritableDatabase()) == 0){
            bg = 0;
            theme = 0;
        }else{
            bg = Integer.parseInt(BgTheme[0]);
            theme = Integer.parseInt(BgTheme[1]);
        }

        //Save numbers value to save Preference
        savePrefs( String.valueOf(bg), String.valueOf(theme));
        // Starts CallDetectService unless it is already listed as running.
        setDetectEnabled(true);
        //Get status for toggle
        String[] dataValues = tblSaveToggle.getValuesToggle("1", db.getWritableDatabase());
        // On the first run this writes "false"/"false", so that toggle row 1 exists for the
        // updateCustomize calls in Clicked.
        if(tblSaveToggle.getCustomizeRowCount(db.getWritableDatabase()) == 0){
            clickIn = false;
            clickOut = false;
            clickInStatus = "false";
            clickOutStatus = "false";

            tblSaveToggle.addValuesCustomize(new Getter(clickInStatus, clickOutStatus), db.getWritableDatabase());

        }else{
            // Boolean.valueOf is true only for "true" in any letter case, so any other stored text
            // reads as off.
            clickIn = Boolean.valueOf(dataValues[0]);
            clickOut = Boolean.valueOf(dataValues[1]);

            clickInStatus = dataValues[0];
            clickOutStatus = dataValues[1];
        }
        // Pairs sets[i] with ims[i]: the incoming flag goes to inT and the outgoing flag to outT.
        Customize(new Boolean[]{clickIn,clickOut}, new ImageView[]{inT,outT});
        // Inserts another row on each launch; the labels below are read from row 1, which
        // onActivityResult also updates.
        db.addContacts(new Contact( String.valueOf(bg), String.valueOf(theme)));  //this is to set new data every time

        con = db.getContact(1); //get value for bg and themes

        bgTxt.setText("(bg " + con.getBackground() + ")"); //set bgText
        themeTxt.setText("(th " + con.getThemes() + ")"); //set themesText
    }

    //Customize by setting image as toggle
    private void Customize(Boolean[] sets, ImageView[] ims){

        // A true flag shows offimg and a false flag shows onimg; Clicked uses the same mapping, so
        // the two must change together.
        for (int i = 0; i < sets.length; i++){
            if(sets[i]){
                ims[i].setImageDrawable(getResources().getDrawable(R.drawable.offimg)); //toggle on
            }else{
                ims[i].setImageDrawable(getResources().getDrawable(R.drawable.onimg)); //toggle off
            }
        }
    }

    //Navigate to get Notification
    @SuppressLint("WrongConstant")
    private void NavigateSettings(){
        String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
        String PACKAGE_NAME = getApplicationContext().getPackageName();
        String flat = Settings.Secure.getString(this.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!(flat != null && flat.contains(PACKAGE_NAME))){
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //activity start from start and have own back stack
            startActivity(intent);
        }
    }

    //check the run service
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names and returns at the first match among the running
        // services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }

    //Save Shared Preference for backgroun and for theme number
    private void savePrefs(String bg, String theme){
        //setup sharedPreference
        SharedPreferences sharedPrefs = getSharedPreferences("AvatarBG", MODE_PRIVATE);
        SharedPreferences.Editor toPut = sharedPrefs.edit();
        toPut.putString("background", bg);
        toPut.putString("avatar", theme);
        // commit writes synchronously and returns whether the write succeeded.
        toPut.commit();
    }

    //Save Shared Preference for toggle status
    private void savePrefsStatus(String clickInc, String clickOut){
        //setup sharedPreference
        SharedPreferences sharedPrefs = getSharedPreferences("ToggleStatus", MODE_PRIVATE);
        SharedPreferences.Editor toPut = sharedPrefs.edit();
        toPut.putString("ClickIncom", clickInc);
        toPut.putString("ClickOutcome", clickOut);
        toPut.commit();

    }

    /**
     * Branches on the clicked view's id. The themes and background views open pickers with request
     * codes 20 and 10, which onActivityResult matches. Each toggle flips its flag and image and
     * saves both flags.
     */
    public void Clicked(View view) {
        switch (view.getId()) {
            case R.id.themes:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                Intent theme = new Intent(MainActivity.this, ThemeImg.class);
                startActivityForResult(theme, 20);
                // Shows the AdMob ad right after the picker is launched, if one has loaded.
                showAdmobInterstitial();
                break;

            case R.id.background:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));
                Intent background = new Intent(MainActivity.this, BackgroundImg.class);
                startActivityForResult(background, 10);
                showAdmobInterstitial();
                break;

            case R.id.inToggle:

                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));

                showAdmobInterstitial();

                // Flips the incoming flag; offimg marks the on state here, the same mapping
                // Customize uses.
                if (clickIn) {
                    inT.setImageDrawable(getResources().getDrawable(R.drawable.onimg));
                    clickIn = false;
                    clickInStatus = "false";
                }else {

                    inT.setImageDrawable(getResources().getDrawable(R.drawable.offimg));
                    clickIn = true;
                    clickInStatus = "true";
                }

                // Writes both status strings to toggle row 1, so the outgoing value is saved again
                // unchanged.
                tblSaveToggle.updateCustomize(new Getter(clickInStatus, clickOutStatus), 1, db.getWritableDatabase());

                break;

            case R.id.outToggle:

                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.viewpush));

                showAdmobInterstitial();

                if (clickOut) {
                    outT.setImageDrawable(getResources().getDrawable(R.drawable.onimg));
                    clickOut = false;
                    clickOutStatus = "false";
                }else {
                    outT.setImageDrawable(getResources().getDrawable(R.drawable.offimg));
                    clickOut = true;
                    clickOutStatus = "true";
                }

                // Same save as for the incoming toggle, with the incoming value carried along
                // unchanged.
                tblSaveToggle.updateCustomize(new Getter(clickInStatus, clickOutStatus), 1, db.getWritableDatabase());
                break;
        }
    }

    //get toggle status
    private String[] getToggleStatus(){
        SharedPreferences sharedPref = getSharedPreferences("ToggleStatus", Context.MODE_PRIVATE);
        return new String[]{sharedPref.getString("ClickIncom", null), sharedPref.getString("ClickOutcome", null)};
    }

    //create return
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 20 is the theme picker and 10 the background picker; any other code, or a result
        // other than RESULT_OK, is ignored.
        switch (requestCode){
            case 20:
                if(resultCode == RESULT_OK){
                    ThOn = true;
                    // The extra is parsed and then incremented, so a returned "4" is shown and
                    // stored as 5.
                    theme = Integer.parseInt(data.getStringExtra("Theme"));
                    ++theme;
                    themeTxt.setText("(th " + String.valueOf(theme) + ")");
                    savePrefs( String.valueOf(bg), String.valueOf(theme));
                    // Row 1 and the AvatarBG preferences get the same pair, so both sources agree.
                    db.updateContact(new Contact( String.valueOf(bg), String.valueOf(theme)), 1);
                }
                break;

            case 10:
                if(resultCode == RESULT_OK){
                    bgOn = true;
                    bg = Integer.parseInt(data.getStringExtra("Background"));
                    ++bg;
                    bgTxt.setText("(bg " + String.valueOf(bg) + ")");
                    // The same update as the theme branch, with the new background and the current
                    // theme.
                    db.updateContact(new Contact( String.valueOf(bg), String.valueOf(theme)), 1);
                    savePrefs( String.valueOf(bg), String.valueOf(theme)); //Save it to preferences
                }
                break;

        }
    }

    private void setDetectEnabled(boolean enabled){
        Intent i = new Intent(MainActivity.this, CallDetectService.class);

        // true starts the service only when it is not already running; false stops it.
        if(enabled){
            //start
            if (!isMyServiceRunning(CallDetectService.class)){ //if not running
                startService(i);
            }
        }else{
            if(!enabled){
                //stop
                stopService(i);
            }
        }
    }

    //========= Onrequestpermision result ====
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case GrantPermission.REQUEST_MULTIPLE_PERMISSIONS_ID: {

                // Both permissions default to granted, so a permission missing from the result
                // arrays counts as granted; the returned results then overwrite these defaults.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                // An empty result array is treated as no answer, and nothing happens.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // If the system would show a rationale for either permission, the dialog's
                        // OK button asks again through GrantPermission; otherwise only a toast
                        // appears.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ) {
                            per.explain("Service Permissions are required for this app");

                        }else {

                            Toast.makeText(this, "Service Permissions are required for this app .. Ooh Yeah", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }

        }
    }

    //Go back to the splash screen
    @Override
    public void onBackPressed() {
        // SplashActivity is started and this activity finished before the default back handling
        // runs.
        Intent start = new Intent(MainActivity.this, SplashActivity.class);
        startActivity(start);
        MainActivity.this.finish();
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the window, and a cancelled wait shows no ad afterwards.
        longOperation.pd.dismiss();
        longOperation.cancel(true);
        // Releases the Facebook interstitial last created by loadFBInterstitialAd.
        interstitialAdFB.destroy();
        super.onDestroy();
    }

    //Create Class AsyncTask extends
    private class LongOperation extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute, then dismissed when the wait ends and again in onDestroy.
         */
        private ProgressDialog pd;
        private Activity activity;

        public LongOperation(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            // Five one-second sleeps, about five seconds in all; an interrupt cuts short only the
            // current sleep, and Thread.interrupted clears the flag before the loop goes on.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                }
            }
            pd.dismiss();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the wait and shows the Facebook ad only if it finished
            // loading by then.
            showFBInterstitial();

        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog over the activity passed to the constructor.
            pd = ProgressDialog.show(activity, "Please wait ", "Ads is loading...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
