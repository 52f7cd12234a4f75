/*
 * Object exposed to page scripts as rmt; it holds only the activity.
 */
package com.zenratra.zhaobu.app;

public final class WebContentJsBridge {
	
	final WebContentActivity activity;
	
	WebContentJsBridge(WebContentActivity activity) {
		super();
		this.activity = activity;
	}

}
