/*
 * Grid over the WhatsApp Business .Statuses folder at the external storage root, showing images
 * and videos with the base filter. Because it is not saved, taps open the plain image viewer.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The statuses that WhatsApp Business keeps on external storage. */
public class WaBusinessStatusFragment extends StatusGridFragment {
    @Override
    protected File folder(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses");
    }

    @Override
    protected boolean saved() {
        return false;
    }
}
