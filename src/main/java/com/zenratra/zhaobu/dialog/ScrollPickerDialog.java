/*
 * Bottom-anchored, full-width dialog with up to three scroll pickers, set up through chained
 * calls. Each picker stays hidden until its init method gives it data, a default index and a
 * select listener, so a caller can show one, two or three columns. Pressing OK calls the OK
 * listener with which set to 0, and pressing cancel calls the cancel listener. Either press then
 * dismisses the dialog.
 */
package com.zenratra.zhaobu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.view.OnNumberSelectListener;
import com.zenratra.zhaobu.view.ScrollerNumberPicker;

import java.util.ArrayList;

public class ScrollPickerDialog extends Dialog implements View.OnClickListener {
	
	ScrollerNumberPicker firstPicker;
	ScrollerNumberPicker secondPicker;
	ScrollerNumberPicker thirdPicker;

	public ScrollPickerDialog(Context context) {
		super(context, R.style.Theme_Dialog_Default);
		setContentView(R.layout.scroll_picker_dialog);
		// MATCH_PARENT width combined with BOTTOM gravity makes the dialog span the screen along
		// its bottom edge.
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setGravity(Gravity.BOTTOM);

		firstPicker = (ScrollerNumberPicker) findViewById(R.id.picker1);
		secondPicker = (ScrollerNumberPicker) findViewById(R.id.picker2);
		thirdPicker = (ScrollerNumberPicker) findViewById(R.id.picker3);
		
		findViewById(R.id.button_ok).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
		
		
		firstPicker.setVisibility(View.GONE);
		secondPicker.setVisibility(View.GONE);
		thirdPicker.setVisibility(View.GONE);
	}
	
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnCancelListener cancelListener;

	public ScrollPickerDialog setOkListener(DialogInterface.OnClickListener listener) {
		this.okListener = listener;
		return this;
	}

	/** Called by the cancel button and, as the dialog's own cancel listener, by back. */
	public ScrollPickerDialog setCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
		setOnCancelListener(listener);
		return this;
	}
	
	public ScrollPickerDialog initFirstPicker(ArrayList<String> data, int defaultIndex, OnNumberSelectListener listener) {
		firstPicker.setData(data);
		// The default index is applied after the data, so it is a position in this list.
		firstPicker.setDefault(defaultIndex);
		firstPicker.setOnSelectListener(listener);
		firstPicker.setVisibility(View.VISIBLE);
		return this;
	}
	
	public ScrollPickerDialog initSecondPicker(ArrayList<String> data, int defaultIndex, OnNumberSelectListener listener) {
		secondPicker.setData(data);
		secondPicker.setDefault(defaultIndex);
		secondPicker.setOnSelectListener(listener);
		secondPicker.setVisibility(View.VISIBLE);
		return this;
	}
	
	public ScrollPickerDialog initThirdPicker(ArrayList<String> data, int defaultIndex, OnNumberSelectListener listener) {
		thirdPicker.setData(data);
		thirdPicker.setDefault(defaultIndex);
		thirdPicker.setOnSelectListener(listener);
		thirdPicker.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.button_ok) {
			if (okListener != null) {
				// The 0 passed as which is fixed; the chosen values reach callers only through the
				// pickers' select listeners.
				okListener.onClick(this, 0);
			}
		} else if (id == R.id.button_cancel) {
			if (cancelListener != null) {
				cancelListener.onCancel(this);
			}
		}
		// Runs for both buttons, after the listener. Dismiss does not fire the cancel listener
		// again, so the cancel button notifies it once.
		this.dismiss();
	}
}
