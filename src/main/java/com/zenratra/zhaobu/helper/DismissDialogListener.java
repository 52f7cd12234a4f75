/*
 * Dismisses the dialog on any button click, ignoring which button was pressed.
 */
package com.zenratra.zhaobu.helper;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
