/*
 * Fits a SurfaceView to a video's aspect ratio by rewriting its layout params. setVideoSize picks
 * a branch from the screen orientation, taken from the display metrics, and from whether the video
 * is wider or taller. It then sets a width and height that fill one side without going past the
 * other, and fixes the surface buffer to the video's own size.
 */
package com.lorlatra.fullvideohdplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {
    public ResizeSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public ResizeSurfaceView(Context context) {
        super(context);
    }

    /**
     * Does nothing unless both video dimensions are positive, which also keeps the ratio from
     * dividing by zero. In portrait the container size bounds the result; in landscape the screen
     * size is used instead. When screen width equals height, neither branch matches and the
     * current params are applied unchanged.
     */
    public final void setVideoSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // density times 0.0f is 0, so subtracting margin below leaves the screen height as it
            // is.
            int margin = (int) (displayMetrics.density * 0.0f);
            float numerator;
            float denominator;
            // ratio is width over height in portrait and height over width in landscape, so each
            // branch multiplies or divides by it to match.
            if (screenWidth < screenHeight) {
                numerator = videoWidth;
                denominator = videoHeight;
            } else {
                numerator = videoHeight;
                denominator = videoWidth;
            }
            float ratio = numerator / denominator;
            if (screenWidth < screenHeight) {
                if (videoWidth > videoHeight) {
                    // Example: container 1080x1920, video 1920x1080, ratio 1.78; scaledHeight is
                    // 1080/1.78 = 607.5, which fits, so the view becomes 1080 wide and 607 high.
                    float scaledHeight = containerWidth / ratio;
                    float maxHeight = containerHeight;
                    if (scaledHeight > maxHeight) {
                        layoutParams.height = containerHeight;
                        containerWidth = (int) (maxHeight * ratio);
                    } else {
                        layoutParams.height = (int) scaledHeight;
                    }
                    layoutParams.width = containerWidth;
                } else if (videoWidth <= videoHeight) {
                    // Example: container 1080x1920, video 720x1280, ratio 0.5625; scaledWidth is
                    // 1920*0.5625 = 1080, not larger than 1080, so the view becomes 1080x1920.
                    float scaledWidth = containerHeight * ratio;
                    float maxWidth = containerWidth;
                    if (!(scaledWidth > maxWidth)) {
                        layoutParams.height = containerHeight;
                        containerWidth = (int) scaledWidth;
                    } else {
                        layoutParams.height = (int) (maxWidth / ratio);
                    }
                    layoutParams.width = containerWidth;
                }
            } else if (screenWidth > screenHeight) {
                if (videoWidth > videoHeight) {
                    // Example: screen 1920x1080, video 1280x720, ratio 0.5625; scaledHeight is
                    // 1920*0.5625 = 1080, which fits, so the view is 1920x1080. A taller result is
                    // clamped to the screen height, and the width is recomputed from that height.
                    float scaledHeight = screenWidth * ratio;
                    if (!(scaledHeight > screenHeight)) {
                        layoutParams.height = (int) scaledHeight;
                        layoutParams.width = screenWidth;
                    } else {
                        layoutParams.height = screenHeight - margin;
                        containerWidth = (int) (layoutParams.height / ratio);
                        layoutParams.width = containerWidth;
                    }
                } else if (videoWidth < videoHeight) {
                    int height = screenHeight - margin;
                    layoutParams.width = (int) (height / ratio);
                    layoutParams.height = height;
                } else {
                    layoutParams.height = screenHeight - margin;
                    containerWidth = layoutParams.height;
                    layoutParams.width = containerWidth;
                }
            }
            setLayoutParams(layoutParams);
            // The buffer keeps the video's native size, and the system scales it to the view's
            // layout size.
            getHolder().setFixedSize(videoWidth, videoHeight);
            setVisibility(View.VISIBLE);
        }
    }
}
