// Stand-in for the Android support library's MotionEventCompat: hands each call to the framework MotionEvent.
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {
    public static int findPointerIndex(MotionEvent e, int pointerId) {
        return e.findPointerIndex(pointerId);
    }

    public static int getActionIndex(MotionEvent e) {
        return e.getActionIndex();
    }

    public static int getPointerId(MotionEvent e, int pointerIndex) {
        return e.getPointerId(pointerIndex);
    }

    public static float getX(MotionEvent e, int pointerIndex) {
        return e.getX(pointerIndex);
    }

    public static float getY(MotionEvent e, int pointerIndex) {
        return e.getY(pointerIndex);
    }
}
