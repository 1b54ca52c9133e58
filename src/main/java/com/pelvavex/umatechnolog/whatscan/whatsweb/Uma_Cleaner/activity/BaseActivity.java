/*
 * Base for the cleaner screens: it keeps one loading dialog, built on first use, and shows short
 * toasts.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Cleaner.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

import dmax.dialog.SpotsDialog;

/** The cleaner screens' common base: a loading dialog and short messages. */
public class BaseActivity extends AppCompatActivity {
    private SpotsDialog progress;

    public void showProgress() {
        // The dialog is built on the first show and reused after that, so repeated show calls
        // share one instance.
        if (progress == null) {
            progress = new SpotsDialog(this, getString(R.string.loading), R.style.Custom);
        }
        progress.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never built or is already hidden.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Same as showProgress. hideLoadingDialog likewise maps to hideProgress.
     */
    public void showLoadingDialog() {
        showProgress();
    }

    public void hideLoadingDialog() {
        hideProgress();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
