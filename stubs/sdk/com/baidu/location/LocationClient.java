// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. Locating is a
// device service, so the device's position comes from a setting: the Java system property
// yingba.location.city names the city the device is in. start() delivers one fix to the registered
// listeners on the main thread: with that city (when the option asks for the address), or, when the
// property is unset or blank, no city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String CITY_PROPERTY = "yingba.location.city";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        String city = System.getProperty(CITY_PROPERTY, "").trim();
        BDLocation location = new BDLocation(city.isEmpty() || !option.needAddress ? null : city);
        main.post(() -> {
            if (!started) {
                return;
            }
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
