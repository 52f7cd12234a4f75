/*
 * Ends the process with exit status 0 when run; AuthErrorCallback posts it to the main thread
 * after a forbidden response.
 */
package com.zenratra.zhaobu.service;

class ExitRunnable implements Runnable {
	final AuthErrorCallback callback;

	ExitRunnable(AuthErrorCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		System.exit(0);
	}
}
