package com.zenleno.vatrina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenleno.vatrina.stub.ApiServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the host's part. One stand-in API server on the port the build reserved, which
 * vatrina.api points at, and waiting for replies on the main looper. */
final class Host {

    static final ApiServer API = ApiServer.start(Integer.getInteger("api.port"));

    /** Runs the main looper, its clock moving with real time, until done holds; replies come from
     * background threads. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Waits until from starts an activity (past the platform's permission request, which has no
     * component) and checks its class. */
    static Intent started(Activity from, Class<?> activity) {
        Intent intent;
        do {
            await(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until from starts the activity and starts it as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> activity) {
        return start(activity, started(from, activity));
    }

    /** The form values of the last request the stand-in server got at endpoint. */
    static Map<String, String> last(String endpoint) {
        List<Map<String, String>> requests = API.requests(endpoint);
        return requests.get(requests.size() - 1);
    }

    static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }
}
