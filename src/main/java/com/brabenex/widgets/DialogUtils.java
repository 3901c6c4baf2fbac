/*
 * Keeps one shared progress dialog: showing a new one first dismisses and drops the previous, and
 * hiding clears the reference even when nothing is showing.
 */
package com.brabenex.widgets;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtils {
    static ProgressDialog pd;


    public static void showProgressDialog(Activity context, String msg) {
        hideProgress();
        pd = new ProgressDialog(context);
        pd.setMessage(msg);
        pd.show();
    }

    public static void hideProgress() {
        if (null != pd && pd.isShowing()) {
            pd.dismiss();
        }
        pd = null;
    }
}
