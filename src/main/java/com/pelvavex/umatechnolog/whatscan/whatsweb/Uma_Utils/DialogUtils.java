/*
 * Dismisses a dialog only when it is non-null and showing; otherwise does nothing.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.app.Dialog;

public final class DialogUtils {
    private DialogUtils() {
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
