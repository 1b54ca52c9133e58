package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.ImageStatus;
import com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels.MediaFile;

import java.util.ArrayList;

/** Names, texts and the shared lists of the status screens. */
public final class AppConstants {
    public static final String whatsAppPackage = "com.whatsapp";
    public static final String businessPackage = "com.whatsapp.w4b";
    public static final String imageMimeType = "image/*";
    public static final String shareText = "Shared with Whats Web";
    public static final String shareErrorMessage = "WhatsApp not installed";
    public static final String chooserTitle = "Share via";
    public static final String downloadedMessage = "Status saved";
    public static final String positionExtraKey = "position";

    /** Folders under the save path: saved images and saved videos. */
    public static final String SAVED_IMAGES_DIR = "Images";
    public static final String SAVED_VIDEOS_DIR = "Videos";
    public static final String downloadDir = SAVED_IMAGES_DIR;

    /** File-name endings of status images and videos. */
    public static final String IMAGE_TAG_1 = ".jpg";
    public static final String IMAGE_TAG_2 = ".jpeg";
    public static final String IMAGE_TAG_3 = ".png";
    public static final String VIDEO_TAG_1 = ".mp4";
    public static final String VIDEO_TAG_2 = ".3gp";

    /** The pages of ImageViewerActivity and of SaveImageViewerActivity. */
    public static ArrayList<ImageStatus> imageStatuses = new ArrayList<>();
    public static ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    private AppConstants() {
    }
}
