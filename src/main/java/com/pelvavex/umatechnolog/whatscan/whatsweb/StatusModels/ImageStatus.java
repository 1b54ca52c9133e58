package com.pelvavex.umatechnolog.whatscan.whatsweb.StatusModels;

/** One status image: a media file that the image viewers page through. */
public class ImageStatus extends MediaFile {
}
