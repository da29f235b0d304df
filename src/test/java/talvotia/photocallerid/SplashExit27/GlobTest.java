/*
 * Robolectric tests of Glob's preference helpers and its network check, all run against the test
 * application context. The first test reads keys before any write to check the default values,
 * then writes through each setter and expects the same values back. The second test sets the
 * connectivity shadow's active network to connected, disconnected and absent, and checks CheckNet
 * after each change.
 */
package talvotia.photocallerid.SplashExit27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GlobTest {

    /**
     * Robolectric gives each test a fresh application, so the default reads in the first test
     * never see values written by another test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesSetComeBackAndMissingKeysReadTheirDefaults() {
        assertFalse(Glob.getPrefBoolean(context, "rated"));
        assertFalse(Glob.getBoolPref(context, "rated"));
        // An int key that was never written is expected to read as 1, not 0.
        assertEquals(1, Glob.getPref(context, "count"));
        // A null context must give false instead of throwing.
        assertFalse(Glob.getPrefBoolean(null, "rated"));

        Glob.setPrefBoolean(context, "rated", true);
        Glob.setBoolPref(context, "shown", true);
        Glob.setPref(context, "count", 7);
        // Each key is read back through the same helper pair that wrote it.
        assertTrue(Glob.getPrefBoolean(context, "rated"));
        assertTrue(Glob.getBoolPref(context, "shown"));
        assertEquals(7, Glob.getPref(context, "count"));
    }

    @Test
    public void checkNetTellsWhetherANetworkIsConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow lets the test choose the active network; a connected Wi-Fi network must make
        // CheckNet report true.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Glob.CheckNet(context));
        // A network that is present but disconnected must still give false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Glob.CheckNet(context));
        // No active network at all must also give false rather than a null dereference.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Glob.CheckNet(context));
    }
}
