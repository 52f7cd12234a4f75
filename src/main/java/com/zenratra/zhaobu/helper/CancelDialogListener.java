/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button was pressed.
 */
package com.zenratra.zhaobu.helper;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 dialog.cancel();
	}
}
