/*
 * Both actions get TelecomManager from the given activity, ask it to answer or hang up, and then
 * finish that activity. Callers should not use the activity after the call.
 */
package talvotia.photocallerid;

import android.app.Activity;
import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Answers or ends the call through the phone's TelecomManager, then closes the screen that asked.
 */
public class CallHelper {

    public void acceptCall(Activity activity) {
        telecom(activity).acceptRingingCall();
        activity.finish();
    }

    public void endCall(Activity activity) {
        telecom(activity).endCall();
        activity.finish();
    }

    private TelecomManager telecom(Activity activity) {
        return (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
    }
}
