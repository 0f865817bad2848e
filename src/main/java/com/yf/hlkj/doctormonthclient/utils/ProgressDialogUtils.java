/*
 * Shows a loading dialog that uses a custom inflated layout and keeps it in one static field,
 * which closeProgressDialog later dismisses; each new show overwrites that field.
 */
package com.yf.hlkj.doctormonthclient.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.hlkj.doctormonthclient.R;

public class ProgressDialogUtils {

    /**
     * Only the most recently shown dialog is held, and close acts on that one.
     */
    private static ProgressDialog mProgressDialog;



    public static void showProgressDialog(Context context, String msg) {
        mProgressDialog = new ProgressDialog(context);

        // Must run before show(), because window features cannot be requested once content has
        // been added.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.show();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout llDialogLoading = (LinearLayout) View.inflate(context, R.layout.dialog_loading,
                null);
        // Set after show(), so the inflated layout replaces the dialog's default progress view.
        mProgressDialog.setContentView(llDialogLoading, layoutParams);
        layoutParams.gravity = Gravity.CENTER;

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but touches outside it cannot.
        mProgressDialog.setCancelable(true);

        TextView tvTips = (TextView) llDialogLoading.findViewById(R.id.tv_tips);
        // A null or empty msg leaves the layout's default tips text.
        if (!TextUtils.isEmpty(msg)) {
            tvTips.setText(msg);
        }
    }

    public static void closeProgressDialog(Activity activity) {
        // Does nothing if the activity is null or finishing, or if no dialog is showing, so it is
        // harmless to call before any show.
        if (activity != null
                && !activity.isFinishing()
                && mProgressDialog != null
                && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
