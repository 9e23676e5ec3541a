// Stand-in for the Android support library's NonNull: a marker annotation with no behaviour.
package android.support.annotation;

public @interface NonNull {
}
