/*
 * Holds app-wide constants and mutable static fields, plus helpers that report whether a network
 * connection is up and that read and write boolean and int flags in private SharedPreferences. Two
 * separate preference files are used. setPrefBoolean and getPrefBoolean work on a file named after
 * the app_name string resource. The other four helpers use a file named after the package name, so
 * a key written through one pair is not seen by the other. Every method is static and needs a
 * Context from the caller.
 */
package talvotia.photocallerid.SplashExit27;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import talvotia.photocallerid.R;

public class Glob {
    public static int appID= 1009;

    public static String app_link= "https://play.google.com/store/apps/details?id=talvotia.photocallerid&hl=en";
    public static String app_name= "HD Photo Caller ID";
    public static String privacy_link= "https://privacy.example/";
    public static String acc_link ="https://play.google.com/store/apps/developer?id=Example+Developer";

    public static String GSM_link ="http://service.example/api/service/storeGCM/sample_app";


    public static String _url;

    /**
     * The static fields from here down are process-wide and mutable: any class can change them,
     * and nothing here persists them, so they reset when the process ends.
     */
    public static boolean dialog =true;
    public static int position;
    public static Uri testuri;
    public static Bitmap bitmap;

    public static void setPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read made right after this already sees the new value.
        editor.apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        SharedPreferences settings;
        // A null context gives false instead of throwing, the same result as an unset key.
        boolean receive = false;
        if (context != null) {
            settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            receive = settings.getBoolean(key, false);
        }
        return receive;
    }


    public static Boolean CheckNet(Context context){
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, so the null check turns that
        // case into false rather than a NullPointerException.
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnected());
        return isConnected;
    }

    public static boolean getBoolPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public static int getPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An unset key reads as 1, not 0, so callers cannot tell a stored 1 from a missing key.
        return settings.getInt(key, 1);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setPref(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

}
