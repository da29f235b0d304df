/*
 * Builds a grid of theme previews and returns the tapped one to the calling screen. onCreate takes
 * the first field of db.getBGTheme("1", ...) as a background index and starts ApplyingEffects. Its
 * background step decodes and scales a background drawable. Back on the main thread, it lays each
 * of the nine frame drawables t1 to t9 over that background, fills the GridView and routes taps to
 * IntentAvatar. A tap finishes the screen with RESULT_OK and the tile position as the "Theme"
 * extra, while a Facebook interstitial is reloaded on each resume and shown, if loaded, on Back.
 */
package talvotia.photocallerid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ThemeImg extends AppCompatActivity {

    private GridView gridview;
    private Converter convert;
    private String[] BGTheme;
    private Bgblur blur;
    private Bitmap theme;
    /**
     * Every preview tile is 200 pixels wide by 335 high; the background and each frame are sized
     * to these same values before merging.
     */
    private int hgt = 335;
    private int wid = 200;
    private Bitmap bmp1;
    private Bitmap bmp2;
    private Bitmap bmp3;
    private Bitmap bmp4;
    private Bitmap bmp5;
    private Bitmap bmp6;
    private Bitmap bmp7;
    private Bitmap bmp8;
    private Bitmap bmp9;
    private Bitmap bmp10;
    private String Bg;

    private Bitmap bg;
    private DatabaseHandler db;

    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private AdView adView;
    private ApplyingEffects applyingEffects;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themeimg);

        gridview = findViewById(R.id.gridview);
        convert = new Converter(this);
        blur = new Bgblur();
        db = new DatabaseHandler(this);
        // Only element 0 of the returned array is read, as a numeric string that getBackground
        // switches on.
        BGTheme = db.getBGTheme("1", db.getWritableDatabase());
        Bg = BGTheme[0];

        applyingEffects = new ApplyingEffects();
        applyingEffects.execute();
    }

    /**
     * index is the grid position, 0 to 8 for the nine tiles, sent as a string; setResult must come
     * before finish() for the caller to receive it.
     */
    private void IntentAvatar(int index) {
        Intent i = new Intent(this, MainActivity.class);
        Bundle BG = new Bundle();
        BG.putString("Theme", String.valueOf(index));
        i.putExtras(BG);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        setResult(RESULT_OK, i);
        finish();
    }

    private Bitmap getBackground() {
        // Bg must parse as an int. Non-numeric text makes parseInt throw, and any number outside 0
        // to 10 matches no case, so bg keeps its earlier value (null on first use). Every listed
        // case loads the same drawable.
        switch (Integer.parseInt(Bg)) {
            case 0:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 1:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 2:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 3:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 4:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 5:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 6:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 7:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 8:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 9:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
            case 10:
                bg = convert.ConvertResHBit(R.drawable.bggbg);
                break;
        }
        // Scales with filtering to wid by hgt, so a 1080 by 1920 source becomes 200 by 335
        // regardless of aspect ratio.
        return Bitmap.createScaledBitmap(bg, wid, hgt, true);
    }

    /**
     * Only decoding and scaling run on the worker thread. Merging and adapter setup run in
     * onPostExecute on the main thread, where touching gridview is allowed.
     */
    public class ApplyingEffects extends AsyncTask<Void, Void, Bitmap> {
        private ProgressDialog progress = null;

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The result is also kept in the theme field as well as being passed to onPostExecute.
            theme = getBackground();
            return theme;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The dialog opened in onPreExecute is closed before the nine merges run, so the
            // screen shows no progress while they happen.
            progress.dismiss();
            mergeImages(result);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts, so the dialog is up for the
            // whole background step.
            progress = ProgressDialog.show(ThemeImg.this, null, "Loading Themes ...");
            super.onPreExecute();
        }

        // Overlays each theme frame on the background and shows the results in the grid
        private void mergeImages(Bitmap result) {

            // Index 0 is the same background bitmap in all nine arrays, so one decoded background
            // backs every tile and only the frame differs.
            Bitmap[] layers1 = new Bitmap[2];
            layers1[0] = result;
            layers1[1] = convert.ConvertResTOBitmap(R.drawable.t1, wid, hgt);
            Bitmap[] layers2 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t2, wid, hgt)};
            Bitmap[] layers3 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t3, wid, hgt)};
            Bitmap[] layers4 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t4, wid, hgt)};
            Bitmap[] layers5 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t5, wid, hgt)};
            Bitmap[] layers6 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t6, wid, hgt)};
            Bitmap[] layers7 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t7, wid, hgt)};
            Bitmap[] layers8 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t8, wid, hgt)};
            Bitmap[] layers9 = new Bitmap[]{result, convert.ConvertResTOBitmap(R.drawable.t9, wid, hgt)};

            bmp1 = convert.mergeMultiImage(layers1);
            bmp2 = convert.mergeMultiImage(layers2);
            bmp3 = convert.mergeMultiImage(layers3);
            bmp4 = convert.mergeMultiImage(layers4);
            bmp5 = convert.mergeMultiImage(layers5);
            bmp6 = convert.mergeMultiImage(layers6);
            bmp7 = convert.mergeMultiImage(layers7);
            bmp8 = convert.mergeMultiImage(layers8);
            bmp9 = convert.mergeMultiImage(layers9);

            // Array order sets grid order: position 0 shows t1 and position 8 shows t9, and that
            // position is what IntentAvatar returns.
            Bitmap[] assetniya = new Bitmap[]{bmp1, bmp2, bmp3, bmp4, bmp5, bmp6, bmp7, bmp8, bmp9};
            gridview.setAdapter(new ImageAdapterAvatar(ThemeImg.this, assetniya));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    IntentAvatar(position);
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        // The show attempt comes before super finishes the activity. If no ad has loaded, Back
        // just closes the screen.
        showFBInterstitial();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds and loads a new interstitial, destroying and replacing any previous one.
        loadFBInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the window, and a cancelled load fills no grid afterwards.
        applyingEffects.progress.dismiss();
        applyingEffects.cancel(true);
        interstitialAdFB.destroy();
        super.onDestroy();
    }

    private void loadFBInterstitialAd() {
        // The old ad is destroyed before its reference is overwritten, so at most one interstitial
        // is held at a time.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        // Every callback is empty; readiness is checked instead through isAdLoaded() in
        // showFBInterstitial.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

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
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // The null check covers Back pressed before any load has started, and isAdLoaded keeps
        // show() from being called on an ad that is still loading or failed.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
