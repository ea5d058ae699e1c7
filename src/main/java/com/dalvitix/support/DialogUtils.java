/*
 * Shows and hides one app-wide spinner progress dialog. Both calls are posted to the given
 * activity's UI thread and skipped once that activity is destroyed. The dialog lives in a static
 * field, so a dismiss from any screen closes whichever dialog is current.
 */
package com.dalvitix.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

import com.heartbeat.monitorpro.R;

public class DialogUtils {
    /**
     * Shared by every caller. It is set to null after a dismiss, so the next show builds a new
     * one.
     */
    private static ProgressDialog progressDialog;

    public static void showDialog(DialogType dialogType, final Activity activity, String message) {
        switch (dialogType) {

            case PROGRESS_DIALOG:
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Activity.isDestroyed exists only from API 17, so older devices show the
                        // dialog without this check.
                        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                            // The dialog is reused while it belongs to this activity; another
                            // activity, or a new instance of it, gets a dialog of its own.
                            if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
                                progressDialog = new ProgressDialog(activity, R.style.MyTheme);
                                progressDialog.setOwnerActivity(activity);
                            }
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // Not cancelable, so only dismissDialog can close it.
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                    }
                });
                break;
        }
    }

    public static void dismissDialog(DialogType dialogType, final Activity activity) {
        switch (dialogType) {
            case PROGRESS_DIALOG:
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                            // If no dialog is showing, this does nothing, and an unshown dialog is
                            // kept for reuse.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }
                });
                break;
        }

    }

    public enum DialogType {
        PROGRESS_DIALOG,
    }
}
