/*
 * Every background drawable is decoded and scaled to a small preview before the grid is filled,
 * and ImageAdapter shows the resulting bitmaps. A tap packs the position into the result intent
 * and finishes the activity, so the choice reaches the activity that started this one for a
 * result.
 */
package talvotia.photocallerid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Shows the ten backgrounds in a grid and returns the tapped position to the caller as the
 * "Background" extra.
 */
public class BackgroundImg extends AppCompatActivity {

    private GridView gridview;
    private Converter convert;
    /**
     * The preview size in pixels, 200 wide by 335 high. It is passed to ConvertResTOBitmap in
     * width, height order.
     */
    private int hgt = 335;
    private int wid = 200;
    // Grid position k shows background k+1, as Receive and Screen number them.
    private int[] backgrounds = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5,
            R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themeimg);

        gridview = findViewById(R.id.gridview);
        convert = new Converter(this);

        // All ten bitmaps are built on the main thread before the adapter is set, so opening the
        // screen waits for every decode.
        Bitmap[] pics = new Bitmap[backgrounds.length];
        for (int i = 0; i < backgrounds.length; i++) {
            pics[i] = convert.ConvertResTOBitmap(backgrounds[i], wid, hgt);
        }
        gridview.setAdapter(new ImageAdapter(BackgroundImg.this, pics));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent();
                // The position is sent as 0-based text. Tapping the third tile sends "2", and the
                // main screen then shows it as background 3.
                i.putExtra("Background", String.valueOf(position));
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }
}
