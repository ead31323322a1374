/*
 * Holds one video's MediaStore metadata and its display strings; Serializable, so it can travel in
 * Intent extras.
 */
package com.lorlatra.fullvideohdplayer;

import java.io.Serializable;

public final class VideoItem implements Serializable {
    String dateText;
    String displayName;
    String durationText;
    long id;
    String mimeType;
    String path;
    String resolution;
    long sizeBytes;
    String sizeText;
    String title;

    VideoItem() {
    }
}
