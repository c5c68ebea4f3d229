/*
 * Splash screen that shows its layout, starts the main activity and finishes at once. The base
 * class has already measured the grid by then.
 */
package com.telrorex.tapturnpuzzle;

import android.content.Intent;
import android.os.Bundle;

import com.malkarsoftware.thinkTapTurnPro.dbzq.m.R;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_main);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing here removes the splash from the back stack, so pressing back from the main
        // activity does not return to it.
        finish();
    }
}
