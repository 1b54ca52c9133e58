/*
 * Grid of saved status photos from the Images folder under the save path, which is created if
 * missing. Only image names pass the filter, so any video in that folder stays hidden, and saved()
 * true sends taps to the saved-image viewer.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Status.fragments;

import android.content.Context;

import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.AppConstants;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils.FileUtils;

import java.io.File;

/** The saved status photos, in their folder under the save path. */
public class PhotosFragment extends StatusGridFragment {
    @Override
    protected File folder(Context context) {
        return FileUtils.getSaveDirectory(context, AppConstants.SAVED_IMAGES_DIR);
    }

    @Override
    protected boolean saved() {
        return true;
    }

    @Override
    protected boolean shows(File file) {
        return isImage(file);
    }
}
