// Stand-in for the Android support library's Fragment: only the members Glide names; never attached here (AppCompatActivity is no FragmentActivity).
package android.support.v4.app;

import android.app.Activity;

public class Fragment {
    /**
     * Always null, unlike the library when attached.
     */
    public FragmentActivity getActivity() {
        return null;
    }

    public Fragment getParentFragment() {
        return null;
    }

    public FragmentManager getChildFragmentManager() {
        return null;
    }

    public void onAttach(Activity activity) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }
}
