// Stand-in for Google Play services' GcmListenerService: the host starts the service with the
// message's data as the intent's extras, which go to onMessageReceived ("from" from the extra
// "from", or "").
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent.getExtras();
        // Main thread here, unlike Play services' worker thread.
        onMessageReceived(data.getString("from", ""), data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
