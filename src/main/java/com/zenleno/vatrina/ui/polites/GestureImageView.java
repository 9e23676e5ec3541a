/*
 * Image view in MATRIX scale mode whose matrix updateMatrix rebuilds from scratch whenever the
 * drawable, the size or the pan offsets change. Every touch goes to a GestureDetector. A fling
 * starts a FlingAnimation that animate steps on the view's message queue, and its listener adds
 * each move to x and y and rebuilds the matrix.
 */
package com.zenleno.vatrina.ui.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView showing its picture fitted and centred; a fling pans the picture through a
 * FlingAnimation. The pan is part of the image matrix.
 */
public class GestureImageView extends ImageView {

    /**
     * Pan offsets in pixels, applied after fitting; they start at 0, 0 and change only through
     * fling moves.
     */
    private float x, y;
    private GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In MATRIX mode the view draws with the matrix from setImageMatrix, so updateMatrix alone
        // decides placement.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector keep following the gesture and
                // report the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                FlingAnimation flingAnimation = new FlingAnimation();
                flingAnimation.setVelocityX(velocityX);
                flingAnimation.setVelocityY(velocityY);
                // Each step's dx and dy add to the offsets; moves of 10 and then 6 along x shift
                // the picture 16 pixels.
                flingAnimation.setListener(new FlingAnimationListener() {
                    @Override
                    public void onMove(float dx, float dy) {
                        x += dx;
                        y += dy;
                        updateMatrix();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                // animate only schedules the steps, so this returns at once.
                animate(flingAnimation);
                return true;
            }
        });
    }

    /**
     * Steps the animation about every 16 ms with the elapsed milliseconds until update returns
     * false.
     */
    public void animate(final Animation animation) {
        postDelayed(new Runnable() {
            // Starts at scheduling time, so the first step's elapsed time is about 16 ms.
            private long last = SystemClock.uptimeMillis();

            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                // Passes the time since the previous step, not since the start.
                boolean more = animation.update(GestureImageView.this, now - last);
                last = now;
                // Re-posts itself only while update returns true; 16 ms is a minimum delay, so
                // steps can be further apart.
                if (more) postDelayed(this, 16);
            }
        }, 16);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, so the view's own click handling is not used.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits the picture to the new drawable's intrinsic size.
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth and getHeight are 0 before layout, so the fit is redone once the size is known.
        updateMatrix();
    }

    /**
     * Fits the picture centred in the view, then shifts it by the pan offsets.
     */
    private void updateMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // A 400x200 picture in a 200x200 view is scaled by 0.5 to 200x100 and centred at y=50.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Applied after the fit, so the pan is measured in view pixels; it is also applied when
        // there is no drawable.
        matrix.postTranslate(x, y);
        setImageMatrix(matrix);
    }
}
