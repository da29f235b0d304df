/*
 * Robolectric tests that run MainActivity and CallDetectService together, then check that
 * simulated phone events open the right screens with the right contents. A shadow of
 * TelecomManager records answer and hang-up requests in a static list, and a fake contacts
 * provider answers lookups for one number. Before each test the list is cleared, AsyncTasks are
 * held on a paused executor, the main screen and service are started, and the started-activity
 * queue is emptied. Toggles and picks go through the real main-screen buttons, so they reach the
 * same database rows the service reads.
 */
package talvotia.photocallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Calls reaching the app through CallDetectService, and the incoming-call and in-call screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallScreensTest.RecordingTelecom.class)
public class CallScreensTest {

    /** Records what the app asks of the phone's TelecomManager. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        @Override
        protected void acceptRingingCall() {
            calls.add("accept");
        }

        @Implementation
        @Override
        public boolean endCall() {
            calls.add("end");
            // Returning true reports the call as ended to the caller.
            return true;
        }
    }

    /** The phone's contacts: one saved contact, Ann, at 5551234. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor uses the caller's projection, so column 0 is whatever was asked for,
            // DISPLAY_NAME for the service.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The URI must equal exactly what the service builds. "5551234" is unchanged by
            // Uri.encode, so it matches, and every other number gets an empty cursor and therefore
            // "Unknown".
            if (uri.equals(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5551234"))) {
                cursor.addRow(new Object[]{"Ann"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openMainScreenAndService() {
        RecordingTelecom.calls.clear();
        // A paused executor keeps the main screen's AsyncTasks queued. Nothing here runs them, so
        // their results never interfere with call checks.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // Registering under ContactsContract.AUTHORITY routes the service's PhoneLookup queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // create attaches the phone listener and the outgoing-call receiver. startCommand with
        // flags 0 and start id 1 completes a normal start.
        Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
        // This drops any activities started during setup, so later getNextStartedActivity calls
        // see only what the test's own actions opened.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Clicks a picker button, takes the for-result intent MainActivity started, and feeds back
     * RESULT_OK with the given extra as if the picker had returned. The picker activity itself is
     * never created.
     */
    private void pick(int button, String extra, String value) {
        main.findViewById(button).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(extra, value));
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Builds the same extras CallDetectService attaches, so a call screen can be opened directly
     * without going through the service.
     */
    private static Intent caller(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("callerNo", "5551234").putExtra("callerName", "Ann");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageOf(Activity activity, int id) {
        // getCreatedFromResId gives the drawable's source resource, so image checks compare
        // resource ids, not pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void ring(String number) {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each setCallState notifies the service's listener. Going back to idle ends the call, so
        // a later ring in the same test is a new ringing event.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    private void dial(String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        // The broadcast is delivered on the main looper. Idling it runs the receiver before the
        // assertions look for a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingCallOpensReceiveInTheStoredStyleOnlyWithIncomingOn() {
        // Theme 1 and background 2 are stored first, so the Receive screen opened below must show
        // the stored theme's button images.
        pick(R.id.themes, "Theme", "1");
        pick(R.id.background, "Background", "2");
        ring("5551234");
        // A fresh toggle row holds "false" for incoming, so ringing opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // One click stores "true" at index 0, the incoming flag the service checks.
        main.findViewById(R.id.inToggle).performClick();
        ring("5551234");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Receive.class.getName(), opened.getComponent().getClassName());
        Receive receive = Robolectric.buildActivity(Receive.class, opened).setup().get();
        assertEquals("Ann", text(receive, R.id.pname));
        assertEquals("5551234", text(receive, R.id.pno));
        // With theme 1 chosen, the accept and reject buttons load acceptcall2 and endc2.
        assertEquals(R.drawable.acceptcall2, imageOf(receive, R.id.accept));
        assertEquals(R.drawable.endc2, imageOf(receive, R.id.reject));

        // A number with no saved contact still opens the screen, with the service's default name.
        ring("5550000");
        assertEquals("Unknown", shadowOf(app).getNextStartedActivity().getStringExtra("callerName"));
    }

    @Test
    public void outgoingCallOpensScreenOnlyWithOutgoingOn() {
        // The outgoing flag also starts as "false", so dialling opens nothing.
        dial("5551234");
        assertNull(shadowOf(app).getNextStartedActivity());

        main.findViewById(R.id.outToggle).performClick();
        dial("5551234");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Screen.class.getName(), opened.getComponent().getClassName());
        assertEquals("5551234", opened.getStringExtra("callerNo"));
        assertEquals("Ann", opened.getStringExtra("callerName"));
    }

    @Test
    public void acceptAnswersAndOpensScreenRejectEndsTheCall() {
        // Accept must record one answer request, open Screen with the same caller, and finish
        // Receive.
        Receive receive = Robolectric.buildActivity(Receive.class, caller(Receive.class)).setup().get();
        receive.findViewById(R.id.accept).performClick();
        Intent opened = shadowOf(receive).getNextStartedActivity();
        assertEquals(Screen.class.getName(), opened.getComponent().getClassName());
        assertEquals("Ann", opened.getStringExtra("callerName"));
        assertEquals(List.of("accept"), RecordingTelecom.calls);
        assertTrue(receive.isFinishing());

        // A second Receive checks reject. The recorded list is not cleared within the test, so it
        // grows to accept then end.
        Receive again = Robolectric.buildActivity(Receive.class, caller(Receive.class)).setup().get();
        again.findViewById(R.id.reject).performClick();
        assertEquals(List.of("accept", "end"), RecordingTelecom.calls);
        assertTrue(again.isFinishing());
    }

    /**
     * Advances the main looper clock in one-second steps, running whatever falls due at each step.
     */
    private static void secondsPass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void timerCountsUpInMinutesAndSeconds() {
        // The count reads mm:ss from the moment the screen opens. After 7, then 35 and 33 more
        // seconds, it reads 00:07, 00:42 and 01:15, which checks the carry into minutes.
        Screen screen = Robolectric.buildActivity(Screen.class, caller(Screen.class)).setup().get();
        assertEquals("00:00", text(screen, R.id.count));
        secondsPass(7);
        assertEquals("00:07", text(screen, R.id.count));
        secondsPass(35);
        assertEquals("00:42", text(screen, R.id.count));
        secondsPass(33);
        assertEquals("01:15", text(screen, R.id.count));
    }

    @Test
    public void inCallButtonsSwitchSpeakerAndRecordOpenDialerAndContactsAndEnd() {
        ActivityController<Screen> opened = Robolectric.buildActivity(Screen.class, caller(Screen.class)).setup();
        Screen screen = opened.get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The vol button alternates the speakerphone and swaps its icon between mvol when on and
        // lvol when off.
        screen.findViewById(R.id.vol).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.mvol, imageOf(screen, R.id.vol));
        screen.findViewById(R.id.vol).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.lvol, imageOf(screen, R.id.vol));

        // Only the rec icon is checked, alternating between recm and rec.
        screen.findViewById(R.id.rec).performClick();
        assertEquals(R.drawable.recm, imageOf(screen, R.id.rec));
        screen.findViewById(R.id.rec).performClick();
        assertEquals(R.drawable.rec, imageOf(screen, R.id.rec));

        // keyb opens the dialer, and cont opens a picker on phone numbers in contacts.
        screen.findViewById(R.id.keyb).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.cont).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());

        // Ending the call must record one hang-up, finish Screen, and start MainActivity.
        screen.findViewById(R.id.endcall).performClick();
        assertEquals(List.of("end"), RecordingTelecom.calls);
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After destruction, three more seconds pass with the count still at "00:00", so the timer
        // must stop with the activity.
        opened.pause().stop().destroy();
        secondsPass(3);
        assertEquals("00:00", text(screen, R.id.count));
    }

    private SensorManager accelerometer() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without an added sensor the shadow SensorManager has no accelerometer, so isSupported
        // would be false and startListening would fail on get(0).
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    private static void move(SensorManager sensors, float x) {
        // Sends a reading of (x, 0, 0) to every registered listener, so the vector length equals
        // |x|.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, 0}).build());
    }

    @Test
    public void shakeSendsReceiveBackAndScreenToMainScreen() {
        SensorManager sensors = accelerometer();
        Receive receive = Robolectric.buildActivity(Receive.class, caller(Receive.class)).setup().get();
        // A reading of 40 is about 30 above gravity, well past the threshold, so the shake moves
        // Receive's task to the back.
        move(sensors, 40);
        assertTrue(shadowOf(receive).isTaskMovedToBack());

        Screen screen = Robolectric.buildActivity(Screen.class, caller(Screen.class)).setup().get();
        // A separate Screen gets its own jump to 40. On a shake it goes to the back and starts
        // MainActivity.
        move(sensors, 40);
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAHardJumpCountsAsShakeAndAtMostOnceASecond() {
        SensorManager sensors = accelerometer();
        List<Float> shakes = new ArrayList<>();
        List<Float> readings = new ArrayList<>();
        // isSupported has to come first, because it stores the Context that startListening uses.
        assertTrue(AccelerometerManager.isSupported(app));
        AccelerometerManager.startListening(new AccelerometerListener() {
            @Override
            public void onAccelerationChanged(float x, float y, float z) {
                readings.add(x);
            }

            @Override
            public void onShake(float force) {
                shakes.add(force);
            }
        });
        // The length 12 is only about 2.2 above the gravity seed, which is no shake.
        move(sensors, 12);
        assertEquals(0, shakes.size());
        // Going from 12 to 40 is a jump of 28, a shake. Going from 40 to 5 is a jump of 35, but
        // the clock has not moved, so INTERVAL blocks a second report.
        move(sensors, 40);
        move(sensors, 5);
        assertEquals(1, shakes.size());
        assertEquals(28f, shakes.get(0), 0.01f);
        // 1100 ms is past the 1000 ms INTERVAL. Going from 5 to 40 is a jump of 35, which counts
        // as the second shake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        move(sensors, 40);
        assertEquals(2, shakes.size());
        // Every reading is forwarded in order, whether or not it was a shake.
        assertEquals(List.of(12f, 40f, 5f, 40f), readings);
        AccelerometerManager.stopListening();
        assertFalse(AccelerometerManager.isListening());
    }
}
