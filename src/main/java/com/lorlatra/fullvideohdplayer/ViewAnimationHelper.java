/*
 * Wraps a possibly null View for fluent alpha changes and animations. animate() creates a
 * ViewAnimBuilder around ViewCompat's animator for the view and attaches a ViewAnimationListener.
 * That listener forwards animation start and end to the builder's startAction and endAction.
 * Callbacks holds the callback interfaces, and PreDrawListener uses PreDrawCallback.
 */
package com.lorlatra.fullvideohdplayer;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public final class ViewAnimationHelper {

    /**
     * May be null; setAlpha and PreDrawListener check it before use.
     */
    View view;

    public ViewAnimationHelper(View view) {
        this.view = view;
    }

    public static final ViewAnimationHelper of(View v) {
        return new ViewAnimationHelper(v);
    }

    /**
     * Each call creates a new builder and sets a new listener on the animator.
     */
    public final ViewAnimBuilder animate() {
        return new ViewAnimBuilder(this);
    }

    public final ViewAnimationHelper setAlpha(float alpha) {
        if (this.view != null) {
            ViewCompat.setAlpha(this.view, alpha);
        }
        return this;
    }

    public static final class ViewAnimBuilder {

        final ViewPropertyAnimatorCompat animator;
        final ViewAnimationHelper owner;
        Callbacks.StartCallback startAction;
        Callbacks.EndCallback endAction;

        ViewAnimBuilder(final ViewAnimationHelper owner) {
            this.animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            this.animator.setListener(new ViewAnimationListener(this));
        }

        private ViewAnimBuilder setDuration(long millis) {
            this.animator.setDuration(millis);
            return this;
        }

        public final ViewAnimBuilder withDefaultDuration() {
            // 300 milliseconds is the default length.
            this.animator.setDuration(300L);
            return this;
        }

        /**
         * Sets the alpha the animation ends at, not the starting alpha.
         */
        public final ViewAnimBuilder setValue(float alpha) {
            this.animator.alpha(alpha);
            return this;
        }

        /**
         * Returns a builder that animates targetView rather than this builder's view.
         */
        public final ViewAnimBuilder then(View targetView) {
            final ViewAnimationHelper viewAnimationHelper = new ViewAnimationHelper(targetView);
            viewAnimationHelper.animate().setDuration(this.animator.getDuration());
            return viewAnimationHelper.animate();
        }

        /**
         * Sets the view to alpha immediately, then targets 0, so setInitialAlpha(1f) fades from
         * fully visible to invisible.
         */
        public final ViewAnimBuilder setInitialAlpha(float alpha) {
            this.owner.setAlpha(alpha);
            return this.setValue(0.0f);
        }
    }

    public static final class Callbacks {

        public interface StartCallback {
            void onStart();
        }

        public interface PreDrawCallback {
            void onReady(ViewAnimationHelper viewAnimationHelper);
        }

        public interface EndCallback {
            void onEnd();
        }
    }

    /**
     * Cancellation is ignored; start and end run the builder's actions only when they are set.
     */
    static final class ViewAnimationListener implements ViewPropertyAnimatorListener {

        ViewAnimBuilder builder;

        public ViewAnimationListener(ViewAnimBuilder viewAnimBuilder) {
            this.builder = viewAnimBuilder;
        }

        @Override
        public final void onAnimationCancel(View view) {

        }

        @Override
        public final void onAnimationEnd(View view) {
            if (this.builder != null && this.builder.endAction != null) {
                this.builder.endAction.onEnd();
            }
        }

        @Override
        public final void onAnimationStart(View view) {
            if (this.builder != null && this.builder.startAction != null) {
                this.builder.startAction.onStart();
            }
        }
    }
}
