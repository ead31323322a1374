package com.lorlatra.fullvideohdplayer;

/**
 * Receives the player gestures that PlayerGestureListener recognises.
 */
public interface GestureListener {
    /**
     * Called once per recognised horizontal swipe; the controller moves one seek step per call.
     */
    void onHorizontalSwipe(boolean seekForward);

    /**
     * @param percent the drag as a fraction of the screen height, positive upwards
     * @param direction 1 for the left edge, 2 for the right edge
     */
    void onVerticalSwipe(float percent, int direction);

    void onSingleTap();
}
