/*
 * Runs a PreDrawCallback once, just before the helper's view is next drawn, and then unregisters
 * itself so later frames are unaffected.
 */
package com.lorlatra.fullvideohdplayer;

import android.view.ViewTreeObserver;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final ViewAnimationHelper helper;
	final ViewAnimationHelper.Callbacks.PreDrawCallback callback;

	PreDrawListener(ViewAnimationHelper viewAnimationHelper, ViewAnimationHelper.Callbacks.PreDrawCallback preDrawCallback) {
		this.helper = viewAnimationHelper;
		this.callback = preDrawCallback;

	}

	@Override
	public final boolean onPreDraw() {
		if (this.helper.view != null) {
			this.helper.view.getViewTreeObserver().removeOnPreDrawListener(this);
			if (this.callback != null) {
				this.callback.onReady(this.helper);
			}
		}
		// Returning false cancels the current drawing pass; a null view leaves the listener
		// registered and the callback uncalled.
		return false;
	}
}
