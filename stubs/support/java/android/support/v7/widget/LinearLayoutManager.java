// Stand-in for the Android support library's LinearLayoutManager: a marker; the RecyclerView stand-in always stacks rows vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
