/*
 * Checks that the located city reaches the home screen. A shadow Geocoder returns one fixed
 * address in Shenzhen for any coordinates. The network provider is given a fresh last-known fix.
 * The first MainActivity launch starts LocationService, and the test runs that service until it
 * stops itself. A second launch then reads the saved city. `runStartedService` waits on real time,
 * polling and settling, because the service's work ends on its own schedule rather than within one
 * settle.
 */
package com.taldetec.yundong.service;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.util.PrefereUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow replaces the platform Geocoder for every test in this class.
 */
@Config(shadows = LocationServiceTest.ShenzhenGeocoder.class)
public class LocationServiceTest extends AppTestBase {

    /** The platform's geocoder, answering one address in Shenzhen. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so code that checks this goes ahead.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setSubLocality("南山区");
            address.setAddressLine(0, "广东省深圳市南山区科技园");
            return Collections.singletonList(address);
        }
    }

    /** Runs the service MainActivity asked for, until it stops itself. */
    private static void runStartedService() throws Exception {
        // The intent MainActivity started is run as given, so its extras reach the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class, started);
        // startCommand(0, 1) delivers start id 1 with no flags.
        controller.create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        // Polls up to 5 seconds, running queued work every 10 ms, until the service calls
        // stopSelf.
        while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            settle();
        }
        // Fails if the 5-second limit passed before the service stopped itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void locatedCityShowsOnTabOne() throws Exception {
        signIn("13700000041");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // Any coordinates will do, since the shadow geocoder answers the same address.
        here.setLatitude(22.54);
        here.setLongitude(113.95);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled for its last known location to be offered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        MainActivity first = launch(MainActivity.class);
        // The first screen has no city yet, so its city view is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.tv_city_value).getVisibility());
        runStartedService();
        // The province and district from the address are saved to preferences.
        assertEquals("广东省", PrefereUtil.getString(PrefereUtil.Province));
        assertEquals("南山区", PrefereUtil.getString(PrefereUtil.DISTRICT));

        MainActivity next = launch(MainActivity.class);
        // The city comes from the address's locality and is shown on a new launch, read from what
        // the service stored.
        assertEquals("深圳市", text(next, R.id.tv_city_value));
    }
}
