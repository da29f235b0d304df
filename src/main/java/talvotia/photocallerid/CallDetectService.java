/*
 * Runs in the background with two hooks: a phone-state listener for ringing calls and a broadcast
 * receiver for new outgoing calls. Each event reads the toggle row from the database again, so
 * flipping a toggle on the main screen takes effect at the next call without restarting the
 * service. openCallScreen looks the number up in contacts and starts the chosen activity in a new
 * task, with the number and name as extras. The listener and receiver are attached in onCreate and
 * detached in onDestroy as a pair.
 */
package talvotia.photocallerid;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Started by MainActivity. Opens Receive for a ringing call and Screen for an outgoing call, each
 * when its toggle in customize row 1 is "true".
 */
public class CallDetectService extends Service {

    private TelephonyManager telephonyManager;

    private PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the ringing state acts. Idle and off-hook changes are ignored, so a call that
            // is answered or ends opens nothing.
            if (state == TelephonyManager.CALL_STATE_RINGING && isToggleOn(0)) {
                openCallScreen(Receive.class, incomingNumber);
            }
        }
    };

    private BroadcastReceiver outgoingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isToggleOn(1)) {
                // The dialled number arrives in the broadcast's EXTRA_PHONE_NUMBER extra.
                openCallScreen(Screen.class, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerReceiver(outgoingReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, so call watching
        // resumes without the main screen.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(outgoingReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    //index 0 is incoming, 1 is outgoing
    private boolean isToggleOn(int index) {
        // A new helper is opened for every call and closed straight after the read, so no database
        // handle outlives the event.
        DatabaseHandler db = new DatabaseHandler(this);
        String[] toggles = new TblSaveToggle().getValuesToggle("1", db.getReadableDatabase());
        db.close();
        // Boolean.valueOf gives true only for "true", ignoring case. Any other value, including
        // null, counts as off.
        return Boolean.valueOf(toggles[index]);
    }

    private void openCallScreen(Class<?> screen, String number) {
        Intent intent = new Intent(this, screen);
        // A Service is not an activity, and starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callerNo", number);
        intent.putExtra("callerName", getContactName(number));
        startActivity(intent);
    }

    private String getContactName(String number) {
        // "Unknown" stays when the lookup finds no match or the query returns no cursor, for
        // example for 5550000 in the tests.
        String name = "Unknown";
        // Uri.encode escapes characters such as '+' or '#' so that the number stays a single path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
