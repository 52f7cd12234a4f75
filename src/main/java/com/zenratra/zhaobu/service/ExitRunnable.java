package com.zenratra.zhaobu.service;

class ExitRunnable implements Runnable {
	final AuthErrorCallback acb;

	ExitRunnable(AuthErrorCallback callback) {
		super();
		this.acb = callback;
	}

	@Override
	public void run() {
		System.exit(0);
	}
}
