package com.lorlatra.fullvideohdplayer;

/**
 * One folder row: its name, path, total size and number of videos.
 */
public final class FolderItem {
    String folderName = null;
    String folderPath;
    long totalSize = 0;
    long videoCount = 0;

    // Every instance counts as distinct from any other object.
    @Override
    public final boolean equals(Object obj) {
        // Always false, even for the same instance, so lookups by equals never find a FolderItem.
        return false;
    }

    FolderItem() {
    }

    public final void incrementVideoCount() {
        this.videoCount++;
    }
}
