// Stand-in for the Android support library's DrawerLayout: a FrameLayout whose child with a layout_gravity (start) is the drawer, GONE when closed and brought on top when open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private View drawer;
    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) drawer = getChildAt(i);
        }
        drawer.setVisibility(GONE);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Gravity is ignored here, unlike the library; opening and closing are instant, with no slide.
     */
    public boolean isDrawerOpen(int gravity) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        // Called without a null check, unlike the library.
        listener.onDrawerOpened(drawer);
    }

    public void closeDrawer(int gravity) {
        drawer.setVisibility(GONE);
        listener.onDrawerClosed(drawer);
    }

    public void closeDrawers() {
        closeDrawer(Gravity.START);
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
