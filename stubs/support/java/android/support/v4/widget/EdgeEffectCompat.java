// Stand-in for the Android support library's EdgeEffectCompat: wraps the framework EdgeEffect.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

public class EdgeEffectCompat {
    private final EdgeEffect edge;

    public EdgeEffectCompat(Context context) {
        edge = new EdgeEffect(context);
    }

    public void setSize(int width, int height) {
        edge.setSize(width, height);
    }

    public boolean isFinished() {
        return edge.isFinished();
    }

    public void finish() {
        edge.finish();
    }

    // True: the caller should invalidate to show the pull.
    public boolean onPull(float deltaDistance) {
        edge.onPull(deltaDistance);
        return true;
    }

    public boolean onRelease() {
        edge.onRelease();
        return edge.isFinished();
    }

    public boolean draw(Canvas canvas) {
        return edge.draw(canvas);
    }
}
