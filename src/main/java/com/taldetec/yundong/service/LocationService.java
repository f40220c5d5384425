/*
 * Started service that finds the device's position once, turns it into an address, stores
 * province, city, district and full address in PrefereUtil, and then stops itself. onStartCommand
 * begins a lookup only when none is running. startLocation uses the freshest last-known fix from
 * the enabled providers; if there is none, it asks for one update, trying network before GPS. Both
 * paths end in saveAddress, which geocodes on a background thread and posts stopSelf to the main
 * thread whether or not an address was found. onDestroy removes the listener so a pending single
 * update is cancelled.
 */
package com.taldetec.yundong.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.taldetec.yundong.util.LogUtil;
import com.taldetec.yundong.util.PrefereUtil;

import java.util.List;
import java.util.Locale;

/**
 * 定位服务：取设备位置，反地理编码后把省、市、区和详细地址保存到PrefereUtil
 * （Province、CITY、DISTRICT、ADDRESS），完成后自行停止
 */
public class LocationService extends Service {
    private static final String TAG = LocationService.class.getSimpleName();

    private LocationManager locationManager;
    /**
     * Main-thread handler, used to call stopSelf from the geocoding thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first start; later start commands to the same instance return without a new
     * lookup, and a recreated service begins at false again.
     */
    private boolean locating = false;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Removes the listener after the first fix so only one address is saved per request.
            locationManager.removeUpdates(this);
            saveAddress(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!locating) {
            locating = true;
            startLocation();
        }
        // NOT_STICKY means that if the system kills the service, it is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    @SuppressWarnings("MissingPermission")
    private void startLocation() {
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either permission is enough to go on; with neither, or with no location service, there
        // is nothing to do.
        if ((!fine && !coarse) || locationManager == null) {
            LogUtil.d(TAG, "没有定位权限或定位服务");
            stopSelf();
            return;
        }
        // 最近的已知位置
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            // Without fine permission the GPS provider is skipped, because its fix needs that
            // permission.
            if (!fine && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by timestamp: fixes at times 1000 and 5000 give the one at
            // 5000.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            saveAddress(best);
            // A cached fix ends the work here, and no fresh update is requested.
            return;
        }
        // 没有已知位置时请求一次定位
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            LogUtil.d(TAG, "没有可用的定位方式");
            stopSelf();
            return;
        }
        // The callback runs on the main looper and reaches saveAddress through the listener.
        locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
    }

    /**
     * 反地理编码（网络请求，放在子线程）并保存，然后停止服务
     */
    private void saveAddress(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On devices without a geocoder backend nothing is stored, but the service
                    // still stops below.
                    if (Geocoder.isPresent()) {
                        Geocoder geocoder = new Geocoder(LocationService.this, Locale.CHINA);
                        // Asks for at most one result.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                                location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            // Some addresses have no locality, so the sub-administrative area is
                            // used as the city instead.
                            String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                            // Null parts are stored as empty strings so readers of PrefereUtil
                            // never get null from these keys.
                            PrefereUtil.putString(PrefereUtil.Province, nonNull(address.getAdminArea()));
                            PrefereUtil.putString(PrefereUtil.CITY, nonNull(city));
                            PrefereUtil.putString(PrefereUtil.DISTRICT, nonNull(address.getSubLocality()));
                            PrefereUtil.putString(PrefereUtil.ADDRESS, nonNull(address.getAddressLine(0)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // stopSelf is posted to the main thread and runs even when geocoding failed or
                // found nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf();
                    }
                });
            }
        }).start();
    }

    private static String nonNull(String str) {
        return str == null ? "" : str;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
