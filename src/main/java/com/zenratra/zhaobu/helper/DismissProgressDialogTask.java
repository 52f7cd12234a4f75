/*
 * Runnable that closes MediaHelper's shared progressDialog if it is showing and then clears the
 * field, so the next show starts from null.
 */
package com.zenratra.zhaobu.helper;

class DismissProgressDialogTask implements Runnable {
    
    final MediaHelper helper;

    DismissProgressDialogTask(MediaHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.progressDialog != null) {
            if (helper.progressDialog.isShowing()) {
                helper.progressDialog.dismiss();
            }
        }
        helper.progressDialog = null;
    }
}
