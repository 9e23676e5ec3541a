// Stand-in for the Android support library's ViewCompat: hands each call to the framework View.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

public class ViewCompat {
    public static boolean canScrollHorizontally(View v, int direction) {
        return v.canScrollHorizontally(direction);
    }

    public static int getImportantForAccessibility(View v) {
        return v.getImportantForAccessibility();
    }

    public static void setImportantForAccessibility(View v, int mode) {
        v.setImportantForAccessibility(mode);
    }

    public static int getOverScrollMode(View v) {
        return v.getOverScrollMode();
    }

    public static void postInvalidateOnAnimation(View v) {
        v.postInvalidateOnAnimation();
    }

    public static void postOnAnimation(View v, Runnable action) {
        v.postOnAnimation(action);
    }

    public static void setAccessibilityDelegate(View v, AccessibilityDelegateCompat delegate) {
        v.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }

    public static void setLayerType(View v, int layerType, Paint paint) {
        v.setLayerType(layerType, paint);
    }
}
