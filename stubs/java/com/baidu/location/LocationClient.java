// Stand-in for Baidu location SDK: reports the position set in location.properties to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class LocationClient {
    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fix = this::deliver;
    private boolean started;

    /**
     * The context is ignored in this stub; the Baidu SDK uses it to reach the device's location
     * services.
     */
    public LocationClient(Context context, LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    // One fix per start.
    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    /**
     * Each delivery rereads the fixed position in location.properties next to this class, whereas
     * the Baidu SDK reports the device's measured position. The time is the current clock, and
     * city and address are filled only when needAddress is set.
     */
    private void deliver() {
        started = false;
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(LocationClient.class.getResourceAsStream("location.properties"), "UTF-8")) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        double lat = Double.parseDouble(p.getProperty("latitude")), lon = Double.parseDouble(p.getProperty("longitude"));
        if ("gcj02".equals(option.coorType)) { // the setting is bd09ll; convert to the requested gcj02
            double x = lon - 0.0065, y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
            double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
            lon = z * Math.cos(t);
            lat = z * Math.sin(t);
        }
        BDLocation location = new BDLocation(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()),
                option.openGps ? 61 : 161, lat, lon, Float.parseFloat(p.getProperty("radius")), Float.parseFloat(p.getProperty("direction")),
                option.needAddress ? p.getProperty("city") : null, option.needAddress ? p.getProperty("address") : null);
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }
}
