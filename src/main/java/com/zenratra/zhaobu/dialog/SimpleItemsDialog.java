/*
 * Bottom sheet dialog showing one button per string plus a cancel button. setItems inflates a
 * button for each item and tags it with its index. onClick reports that index to the item listener
 * or calls the cancel listener, then dismisses the dialog.
 */
package com.zenratra.zhaobu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.zenratra.zhaobu.R;

public class SimpleItemsDialog extends Dialog implements View.OnClickListener {
	private ViewGroup buttonLayout;
	private Button cancelButton;

	public SimpleItemsDialog(Context context) {
		super(context, R.style.Theme_Dialog_Default);
		setContentView(R.layout.simple_items_dialog);
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setGravity(Gravity.BOTTOM);

		buttonLayout = (ViewGroup) findViewById(R.id.button_layout);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		// Removes whatever the layout file placed in the container, so only buttons added by
		// setItems appear.
		buttonLayout.removeAllViews();

		cancelButton.setOnClickListener(this);
	}

	private String[] items;
	private DialogInterface.OnClickListener itemListener;

	private DialogInterface.OnCancelListener cancelListener;

	public final SimpleItemsDialog setItems(String[] items, DialogInterface.OnClickListener itemListener) {
		this.items = items;
		this.itemListener = itemListener;
		// Items must be non-null. Each call appends buttons, so calling setItems twice shows both
		// sets.
		for (int i = 0; i < this.items.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.item_simple_items_dialog_button, buttonLayout, false);
			final Button button = (Button) view.findViewById(R.id.button);
			button.setText(this.items[i]);
			// The index tag is how onClick maps a button back to its item; for example, the third
			// string reports position 2.
			button.setTag(R.id.tag_position, Integer.valueOf(i));
			button.setOnClickListener(this);
			this.buttonLayout.addView(view);
		}

		return this;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.button_cancel) {
			if (cancelListener != null) {
				cancelListener.onCancel(this);
			}
		} else {
			final Object tag = v.getTag(R.id.tag_position);
			if (tag != null) {
				int position = (Integer) tag;
				if (itemListener != null) {
					itemListener.onClick(SimpleItemsDialog.this, position);
				}
			}
		}
		this.dismiss();
	}

	@Override
	public final void setOnCancelListener(final OnCancelListener listener) {
		// Keeps the listener for the cancel button only; Dialog's own setOnCancelListener is not
		// called.
		this.cancelListener = listener;
	}

	@Override
	public void setTitle(int title) {
		setTitle(getContext().getString(title));
	}
}
