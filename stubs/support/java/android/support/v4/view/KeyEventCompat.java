// Stand-in for the Android support library's KeyEventCompat: hands each call to the framework KeyEvent.
package android.support.v4.view;

import android.view.KeyEvent;

public class KeyEventCompat {
    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }
}
