// Stand-in for the Android support library's ParcelableCompatCreatorCallbacks: what ParcelableCompat.newCreator calls.
package android.support.v4.os;

import android.os.Parcel;

public interface ParcelableCompatCreatorCallbacks<T> {
    T createFromParcel(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
