/*
 * Shows the splash layout. Clicked is public and takes a View, so the layout's start button can
 * bind to it by name.
 */
package talvotia.photocallerid.SplashExit27.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import talvotia.photocallerid.MainActivity;
import talvotia.photocallerid.R;

/**
 * Launcher screen: its start button opens MainActivity and closes the splash.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    public void Clicked(View view) {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing takes the splash off the back stack. MainActivity's own back handling starts a
        // fresh splash instead of returning to this one.
        finish();
    }
}
