/*
 * Drives MainActivity through Robolectric as a user would, and checks both the views and the
 * stored state. The stored state is the bgtheme and customize rows read through DatabaseHandler
 * and TblSaveToggle, plus the AvatarBG shared preferences. AsyncTasks go to one paused executor
 * held by the test, so a loading dialog stays up until the test calls runAll and idles the main
 * looper to deliver the results. Picker activities are built from the intent MainActivity started,
 * and their results go back through receiveResult, which is how a choice reaches the main screen.
 */
package talvotia.photocallerid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import talvotia.photocallerid.SplashExit27.Activity.SplashActivity;

/**
 * The main screen and its two pickers, driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets its own instance, so tasks queued by one test are never run by another.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void pauseAsyncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Row "1" is read as background then theme, for example {"0", "5"} after theme 5 is picked.
     */
    private String[] bgThemeRow() {
        DatabaseHandler db = new DatabaseHandler(app);
        return db.getBGTheme("1", db.getReadableDatabase());
    }

    /**
     * Row "1" of the toggles is read as incoming then outgoing.
     */
    private String[] toggleRow() {
        return new TblSaveToggle().getValuesToggle("1", new DatabaseHandler(app).getReadableDatabase());
    }

    private SharedPreferences avatarBG() {
        return app.getSharedPreferences("AvatarBG", Activity.MODE_PRIVATE);
    }

    @Test
    public void firstOpenAsksPermissionsStoresRowsAndStartsService() {
        MainActivity main = openMain();

        // The first open requests all three permissions at once, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals("(bg 0)", text(main, R.id.bgTxt));
        assertEquals("(th 0)", text(main, R.id.themeTxt));
        // A fresh row stores "false" for both toggles, and both buttons show onimg.
        assertEquals(R.drawable.onimg, imageOf(main, R.id.inToggle));
        assertEquals(R.drawable.onimg, imageOf(main, R.id.outToggle));
        assertArrayEquals(new String[]{"0", "0"}, bgThemeRow());
        assertArrayEquals(new String[]{"false", "false"}, toggleRow());
        assertEquals("0", avatarBG().getString("background", null));
        assertEquals("0", avatarBG().getString("avatar", null));
        // Opening the main screen also starts the call-watching service.
        assertEquals(CallDetectService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionExplainsWithRationaleElseToasts() {
        MainActivity main = openMain();
        String[] asked = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        // READ_CONTACTS is refused and READ_PHONE_STATE granted, which takes the path for a
        // refused permission.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

        // With a rationale available, a "Permission Grant" dialog appears instead of a toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        main.onRequestPermissionsResult(GrantPermission.REQUEST_MULTIPLE_PERMISSIONS_ID, asked, refused);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Grant", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        // Granting the other two first leaves READ_CONTACTS as the only permission that the
        // dialog's button requests again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The request from the positive button is posted, so the looper must run before it is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Without a rationale, the same result shows a toast instead of the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        main.onRequestPermissionsResult(GrantPermission.REQUEST_MULTIPLE_PERMISSIONS_ID, asked, refused);
        assertEquals("Service Permissions are required for this app .. Ooh Yeah", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void togglesFlipAndAreKeptForTheNextOpen() {
        MainActivity main = openMain();
        // Each click flips the image and writes the row at once. Turning incoming on gives offimg
        // and "true".
        main.findViewById(R.id.inToggle).performClick();
        assertEquals(R.drawable.offimg, imageOf(main, R.id.inToggle));
        assertArrayEquals(new String[]{"true", "false"}, toggleRow());
        main.findViewById(R.id.outToggle).performClick();
        // Outgoing on, then incoming back off, leaves {"false", "true"}.
        main.findViewById(R.id.inToggle).performClick();
        assertEquals(R.drawable.onimg, imageOf(main, R.id.inToggle));
        assertArrayEquals(new String[]{"false", "true"}, toggleRow());

        // A new MainActivity reads the stored row, so incoming shows onimg and outgoing shows
        // offimg.
        MainActivity reopened = openMain();
        assertEquals(R.drawable.onimg, imageOf(reopened, R.id.inToggle));
        assertEquals(R.drawable.offimg, imageOf(reopened, R.id.outToggle));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themePickerShowsNineMergedPreviewsAndStoresTheTappedOne() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.themes).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ThemeImg.class.getName(), started.intent.getComponent().getClassName());
        ThemeImg themes = Robolectric.buildActivity(ThemeImg.class, started.intent).setup().get();
        // A loading dialog stays up while the previews are built on the paused executor.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // runAll does the background work, and idling delivers its result on the main thread,
        // which closes the dialog.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        GridView grid = themes.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());
        Converter convert = new Converter(themes);
        // For each of the nine previews, the corner pixel (2,2) matches the bggbg backdrop and the
        // centre (100,167) matches frame t(k+1). Each preview is therefore that frame drawn over
        // the backdrop at 200x335.
        int backdrop = convert.ConvertResTOBitmap(R.drawable.bggbg, 200, 335).getPixel(2, 2);
        int[] frames = {R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4, R.drawable.t5, R.drawable.t6,
                R.drawable.t7, R.drawable.t8, R.drawable.t9};
        for (int k = 0; k < 9; k++) {
            Bitmap preview = (Bitmap) grid.getAdapter().getItem(k);
            assertEquals(backdrop, preview.getPixel(2, 2));
            assertEquals(convert.ConvertResTOBitmap(frames[k], 200, 335).getPixel(100, 167), preview.getPixel(100, 167));
            assertNotEquals(backdrop, preview.getPixel(100, 167));
        }

        // Position 4 becomes theme 5. It shows as "(th 5)" and is stored in both the row and the
        // "avatar" preference.
        grid.performItemClick(null, 4, 0);
        assertTrue(themes.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        assertEquals("(th 5)", text(main, R.id.themeTxt));
        assertArrayEquals(new String[]{"0", "5"}, bgThemeRow());
        assertEquals("5", avatarBG().getString("avatar", null));
        // A cancelled result changes nothing, and a fresh open still reads theme 5 from storage.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("(th 5)", text(openMain(), R.id.themeTxt));

        // Destroying a picker while it is still loading must close its dialog.
        ActivityController<ThemeImg> left = Robolectric.buildActivity(ThemeImg.class, started.intent).setup();
        Dialog leftLoading = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        assertFalse(leftLoading.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundPickerShowsTenAndTheTappedOneReachesTheCallScreen() {
        MainActivity main = openMain();
        main.findViewById(R.id.background).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The background picker is started with request code 10.
        assertEquals(10, started.requestCode);
        BackgroundImg picker = Robolectric.buildActivity(BackgroundImg.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        assertEquals(10, grid.getAdapter().getCount());
        // Pixel (5,5) of the unscaled s3 must equal the same pixel of the third preview and,
        // later, of the call screen's backdrop.
        int s3 = BitmapFactory.decodeResource(app.getResources(), R.drawable.s3).getPixel(5, 5);
        assertEquals(s3, ((Bitmap) grid.getAdapter().getItem(2)).getPixel(5, 5));

        // Position 2 becomes background 3. It is stored in the row and in the "background"
        // preference, and survives a reopen.
        grid.performItemClick(null, 2, 0);
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("(bg 3)", text(main, R.id.bgTxt));
        assertArrayEquals(new String[]{"3", "0"}, bgThemeRow());
        assertEquals("3", avatarBG().getString("background", null));
        assertEquals("(bg 3)", text(openMain(), R.id.bgTxt));

        Intent call = new Intent(app, Receive.class).putExtra("callerNo", "5551234").putExtra("callerName", "Ann");
        Receive receive = Robolectric.buildActivity(Receive.class, call).setup().get();
        // The Receive screen's ln1 background carries the chosen s3 image.
        BitmapDrawable shown = (BitmapDrawable) receive.findViewById(R.id.ln1).getBackground();
        assertEquals(s3, shown.getBitmap().getPixel(5, 5));
    }

    @Test
    public void backOpensSplashAndClosesMainScreen() {
        MainActivity main = openMain();
        // Back starts the splash and finishes the main screen, rather than just closing it.
        main.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pleaseWaitClosesByItselfAndNoAdShows() {
        openMain();
        // Opening shows a waiting dialog that closes once its queued work runs. assertSame checks
        // that no later dialog, such as an ad, appears.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertSame(wait, ShadowDialog.getLatestDialog());

        // Destroying a main screen while it waits closes the dialog. The queued work then runs
        // after destruction, and the test fails if finishing it on the closed activity throws.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog waiting = ShadowDialog.getLatestDialog();
        closed.pause().stop().destroy();
        assertFalse(waiting.isShowing());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
