/*
 * Robolectric tests of the launch path. The first sets up SplashActivity, touches it and, once its
 * release flag is set, expects the loading message and a started MainActivity. The second pauses
 * and stops the splash before the touch, expects no started activity while it is stopped, and
 * expects MainActivity after it is restarted and resumed.
 */
package com.zenleno.vatrina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashChecksTheConnectionThenOpensHome() {
        Host.API.base();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.await(() -> splash.release);
        assertEquals(splash.getString(R.string.msg_loading), ((TextView) splash.findViewById(R.id.splash_loading_textView)).getText().toString());
        Host.next(splash, MainActivity.class);
    }

    @Test
    public void homePressedDuringTheSplashOpensHomeOnReturn() throws Exception {
        Host.API.base();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        c.pause().stop();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.await(() -> splash.release);
        // The pause gives a start that follows release time to be recorded, so the null check
        // shows that no start happened while the splash was stopped.
        Thread.sleep(300);
        assertNull(shadowOf(splash).getNextStartedActivity());
        c.restart().resume();
        Host.started(splash, MainActivity.class);
    }
}
