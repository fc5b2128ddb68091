/*
 * Base activity that shows a translucent, modal loading dialog, driven through the
 * LoadStateListener callbacks onShow and onHide. A dialog that is already showing is left as it
 * is. Errors from showing or hiding are printed rather than thrown. Each resume is also reported
 * as a page view.
 */
package com.melvabex.assist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

public class LoadingActivity extends AppCompatActivity implements LoadStateListener {

    private Dialog loadingDialog;

    @SuppressLint("NewApi")
    public void showLoadingDialog() {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Home and search key events reaching the dialog are consumed; other keys, back
                // included, go on to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };

        try {
            // A second show while the dialog is up does nothing; otherwise a new dialog is built,
            // so repeated shows do not stack windows.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    loadingDialog = new AlertDialog.Builder(LoadingActivity.this).create();
                } else {
                    loadingDialog = new AlertDialog.Builder(LoadingActivity.this,R.style.loadDialog).create();
                }

                // A window alpha of 0.8 makes the whole dialog window 80% opaque.
                WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
                lp.alpha = 0.8f;
                loadingDialog.getWindow().setAttributes(lp);

                loadingDialog.setOnKeyListener(keyListener);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // Set after show(), once the AlertDialog has built its own content, so this layout
                // takes its place.
                loadingDialog
                        .setContentView(R.layout.common_loading_process_dialog_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShow() {
        showLoadingDialog();
    }

    @Override
    public void onHide() {
        hideLoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing goes with the activity, so its window is not left behind.
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackPageResume(getClass().getSimpleName());
    }
}
