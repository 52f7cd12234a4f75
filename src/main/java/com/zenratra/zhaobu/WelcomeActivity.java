/*
 * Splash screen that shows the welcome layout and, one second after creation, runs
 * WelcomeInitRunnable on the handler. It also holds a WelcomeToMainRunnable in openMainRunnable.
 */
package com.zenratra.zhaobu;

import android.os.Bundle;

public class WelcomeActivity extends AbstractBaseActivity {
    final Runnable initRunnable = new WelcomeInitRunnable(this);
    final Runnable openMainRunnable = new WelcomeToMainRunnable(this);

    @Override
    protected int getTransitionType() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.welcome);
        super.onCreate(savedInstanceState);
        handler.postDelayed(initRunnable, 1000);//1000 = 1 second
    }
}
