/*
 * Centered progress dialog with an animated image and an optional message line. create builds the
 * dialog, hides the message and records the dialog in a static field. setMessage shows the text
 * only when it is non-empty, and a change in window focus starts the image's frame animation.
 */
package com.zenratra.zhaobu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;

public class SimpleProgressDialog extends Dialog {
	/**
	 * Holds the most recently created dialog. onWindowFocusChanged acts on it, not necessarily on
	 * this.
	 */
	private static SimpleProgressDialog instance = null;

	public SimpleProgressDialog(final Context context, final int theme) {
		super(context, theme);
	}

	public static SimpleProgressDialog create(final Context context) {
		instance = new SimpleProgressDialog(context, R.style.SimpleProgressDialog);

		instance.setContentView(R.layout.simple_progress_dialog);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

		TextView tv = (TextView) instance.findViewById(android.R.id.text1);
		// Hidden by default, so a dialog without a message shows only the animation.
		tv.setVisibility(View.GONE);

		return instance;
	}

	public SimpleProgressDialog setMessage(String message) {
		TextView tv = (TextView) findViewById(android.R.id.text1);
		if (StringUtils.isNotEmpty(message)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(message);
		} else {
			tv.setVisibility(View.GONE);
		}
		return this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (instance != null) {
			ImageView imageView = (ImageView) instance.findViewById(android.R.id.progress);
			// The progress image's background must be an AnimationDrawable, or this cast throws.
			AnimationDrawable progress = (AnimationDrawable) imageView.getBackground();
			progress.start();
		}
	}
}
