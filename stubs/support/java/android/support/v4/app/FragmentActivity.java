// Stand-in for the Android support library's FragmentActivity: only the member Glide names; the app never uses one.
package android.support.v4.app;

import android.app.Activity;

public abstract class FragmentActivity extends Activity {
    public abstract FragmentManager getSupportFragmentManager();
}
