/*
 * Turns scroll and tap gestures into calls on a GestureListener. onScroll measures the total
 * movement from the gesture's first event to the current one in raw screen pixels. A mostly
 * horizontal drag longer than 60 pixels reports its direction. A mostly vertical one that starts
 * in the left or right fifth of the screen reports its distance as a fraction of screen height,
 * with side code 1 or 2. Single taps are forwarded as they arrive.
 */
package com.lorlatra.fullvideohdplayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

	private Context c;
	private GestureListener gestureListener;

	public PlayerGestureListener(Context context, GestureListener listener) {
		this.c = context;
		this.gestureListener = listener;
	}
	
    private static  int getScreenWidth(Context c) {        
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
	private static int  getScreenHeight(Context c) {
         WindowManager wm = (WindowManager) c
                 .getSystemService(Context.WINDOW_SERVICE);
  
         DisplayMetrics dm = new DisplayMetrics();
         wm.getDefaultDisplay().getMetrics(dm);
         return dm.heightPixels;
     }

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float x1 = e1.getRawX();
		float y1 = e1.getRawY();
		float x2 = e2.getRawX();
		float y2 = e2.getRawY();
		// dx and dy are start minus current, so they are positive when the finger moved left or
		// up; starting at x 500 and now at 600 gives dx -100.
		float dx = x1 - x2;
		float dy = y1 - y2;

		// Ignore motion gestures with very small delta
		if (Math.abs(dx) > Math.abs(dy)) {

			// A dx of -100 passes the threshold and reports true, meaning the finger moved right.
			if (Math.abs(dx) > 60) {
				this.gestureListener.onHorizontalSwipe(dx < 0);
			}
		} else if (Math.abs(dy) > 60) {
                // On a 1080-pixel-wide screen, a drag starting below 216 gives side 1 and one
                // above 864 gives side 2; the middle three fifths report nothing.
                if(e1.getX() < (1.0*getScreenWidth(c))/5.0){
                	// An upward drag of 192 pixels on a 1920-pixel-high screen passes 0.1.
                	this.gestureListener.onVerticalSwipe(dy/getScreenHeight(c),1);
                }else if(e1.getX() > (4.0*getScreenWidth(c))/5.0){
                	this.gestureListener.onVerticalSwipe(dy/getScreenHeight(c),2);
                }
		}
		// Returns true even when no callback fired, so every scroll is consumed.
		return true;
	}


	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		this.gestureListener.onSingleTap();
		return true;
	}
}
