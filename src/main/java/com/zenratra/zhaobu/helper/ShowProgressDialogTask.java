/*
 * Runnable that replaces MediaHelper's shared progress dialog with a new one, showing the message
 * only when it is non-empty.
 */
package com.zenratra.zhaobu.helper;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.dialog.SimpleProgressDialog;

class ShowProgressDialogTask implements Runnable{
    
    final MediaHelper helper;
    private final String message;
    
    ShowProgressDialogTask(MediaHelper helper , final String message) {
        this.helper = helper;
        this.message = message;
    }

    @Override
    public void run() {
        // Any earlier dialog is dismissed first, so the shared field holds at most one.
        if (helper.progressDialog != null) {
            helper.progressDialog.dismiss();
            helper.progressDialog = null;
        }

        // Skipped when the host is missing or finishing, and progressDialog then stays null.
        if (helper.getHost() != null && !helper.getHost().isFinishing()) {
            helper.progressDialog = SimpleProgressDialog.create(helper.getHost());
            if (StringUtils.isNotEmpty(this.message)) {
                helper.progressDialog.setMessage(this.message);
            }

            // Back can cancel the dialog, but a touch outside it cannot.
            helper.progressDialog.setCancelable(true);
            helper.progressDialog.setCanceledOnTouchOutside(false);

            if (helper.activity != null && helper.activity instanceof AbstractBaseActivity) {
                helper.progressDialog.setCancelMessage(helper.activity.getMessage());
            }
            helper.progressDialog.show();
        }
    }
}
