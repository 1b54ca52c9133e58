/*
 * String keys, folder names, file-name tags and notification ids used by the status screens, plus
 * two mutable static lists that carry viewer pages from one screen to another.
 */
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
    /**
     * Same folder as SAVED_IMAGES_DIR, so downloads and saved images land together.
     */
    public static final String downloadDir = SAVED_IMAGES_DIR;

    /** File-name endings of status images and videos. */
    public static final String IMAGE_TAG_1 = ".jpg";
    public static final String IMAGE_TAG_2 = ".jpeg";
    public static final String IMAGE_TAG_3 = ".png";
    public static final String VIDEO_TAG_1 = ".mp4";
    public static final String VIDEO_TAG_2 = ".3gp";

    /** The pages of ImageViewerActivity and of SaveImageViewerActivity. */
    public static ArrayList<ImageStatus> imageStatuses = new ArrayList<>();
    /**
     * StatusGridFragment clears and refills one of these lists before starting a viewer, passing
     * positionExtraKey as the index into it. The lists are static, so their contents last until
     * the next fill or until the process ends.
     */
    public static ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    /** Notification channels and ids: the settings' notice, new images, new videos, auto-saved. */
    public static final String CHANNEL_ID = "status_notice";
    public static final String CHANNEL_NAME = "Status notice";
    public static final String CHANNEL_DESCRIPTION = "Notices about WhatsApp statuses";
    public static final String IMAGE_CHANNEL_ID = "status_images";
    public static final String IMAGE_CHANNEL_NAME = "New image statuses";
    public static final String VIDEO_CHANNEL_ID = "status_videos";
    public static final String VIDEO_CHANNEL_NAME = "New video statuses";
    public static final String SAVED_CHANNEL_ID = "status_saved";
    public static final String SAVED_CHANNEL_NAME = "Saved statuses";
    public static final String SAVED_TEXT = "New statuses were saved";
    /**
     * The ids 1 to 4 are all different, so the four notices never replace one another. Posting
     * again with the same id replaces the earlier notice.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int IMAGE_NOTIFICATION_ID = 2;
    public static final int VIDEO_NOTIFICATION_ID = 3;
    public static final int SAVED_NOTIFICATION_ID = 4;
    public static final String TOOLBAR_TITLE = "Settings";

    /**
     * No instances can be created; every member is static.
     */
    private AppConstants() {
    }
}
