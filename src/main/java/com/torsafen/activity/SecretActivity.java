/*
 * Shows two animated texts on a hidden screen and closes itself after a fixed delay. Each text
 * gets its own animation from resources, and the first text is removed from the layout when its
 * animation ends. A Runnable posted on a main-thread Handler calls finish once the display length
 * has passed.
 */
package com.torsafen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torsafen.R;

/**
 * Class that displays a hidden animated screen for a while
 */
public class SecretActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the screen finishes; 25000 ms is 25 seconds.
     */
    private static final int SECRET_DISPLAY_LENGTH = 25000;

    private final Handler handler = new Handler();
    private TextView secretText1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);

        // Stops the root view from taking focus.
        findViewById(R.id.root_activity_secret).setFocusable(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        secretText1 = (TextView) findViewById(R.id.secret_text_1);
        TextView secretText2 = (TextView) findViewById(R.id.secret_text_2);

        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.secret_animation_1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // No action needed
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also frees the space the first text took, so no blank area remains after
                // its animation.
                secretText1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No action needed
            }
        });
        secretText1.setAnimation(animation1);

        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.secret_animation_2);
        secretText2.setAnimation(animation2);

        // The Handler is bound to the main thread. The delayed finish is removed when the screen
        // is destroyed.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // finish the activity
                finish();
            }
        }, SECRET_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every message and Runnable queued on this handler, not only the
        // finish Runnable.
        handler.removeCallbacksAndMessages(null);
    }
}
