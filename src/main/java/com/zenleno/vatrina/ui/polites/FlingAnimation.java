/*
 * Moves a view by a decaying fling velocity, one step per update call. Velocities and an optional
 * listener are set first; then each update call works out one step's offset, sends it to the
 * listener's onMove, and shrinks the velocity. The final step also fires onComplete.
 */
package com.zenleno.vatrina.ui.polites;

/**
 * Animation which handles fling action. Fires moves continuously according to given velocities.
 * @see FlingAnimationListener 
 */
public class FlingAnimation implements Animation {

    private FlingAnimationListener listener;
    private float mVX;
    private float mVY;
    private float mFactor = 0.95f;
    private float mLimit = 10;

    @Override
    public boolean update(GestureImageView view, long deltatime) {

        // deltatime is taken as milliseconds and turned into seconds, so velocities are in units
        // per second. For example, 16 ms gives dt = 0.016.
        float dt = ((float)deltatime) / 1000.0f;

        float transx = mVX * dt;
        float transy = mVY * dt;

        // The decay applies once per call whatever deltatime is. With the default 0.95, a velocity
        // of 1000 falls to 950 after one step.
        mVX *= mFactor;
        mVY *= mFactor;

        // The animation stops once both velocity parts are at or below 10 in magnitude. The
        // stopping step still sends its own offset before onComplete.
        boolean continueAnimation = Math.abs(mVX) > mLimit || Math.abs(mVY) > mLimit;

        if (listener != null) {

            listener.onMove(transx, transy);

            if (!continueAnimation) {
                listener.onComplete();
            }

        }

        return continueAnimation;
    }

    public void setVelocityX(float velocityX) {
        mVX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        mVY = velocityY;
    }

    public void setFactor(float factor) {
        mFactor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
