// Stand-in for the Android support library's ViewConfigurationCompat: hands on to the framework ViewConfiguration.
package android.support.v4.view;

import android.view.ViewConfiguration;

public class ViewConfigurationCompat {
    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
