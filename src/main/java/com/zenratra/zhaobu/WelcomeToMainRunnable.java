package com.zenratra.zhaobu;

import android.content.Intent;

/**
 * 进入主页
 *
 */
class WelcomeToMainRunnable implements Runnable {

	final WelcomeActivity activity;

	WelcomeToMainRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing the welcome screen keeps Back from returning to it.
		activity.finish();
	}
    
}
