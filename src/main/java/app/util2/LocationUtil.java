/*
 * Obtains the device location and a reverse-geocoded address, keeping the latest coordinates and
 * Address in static fields for the getters. startLocating checks for either location permission,
 * picks the first enabled provider in the order fused (API 31+), network, GPS, passive, and hands
 * off to requestLocationUpdates. That method uses the provider's last known location directly when
 * there is one; otherwise it registers one shared listener that passes every fix to
 * updateLocation. stopLocationUpdates removes that listener, and the listener object is kept for
 * reuse. Addresses are resolved synchronously in getAdminArea or via AsyncExecutor in
 * updateLocation, and both overwrite lastAddress.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationRequestCompat;

import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import logging.Logger2;
import rx.Subscriber;

import java.util.List;

public class LocationUtil {
    /**
     * Both coordinates start at 0.0 and change only in updateLocation; stopLocationUpdates does
     * not reset them.
     */
    private static double longitude;//经度
    private static double latitude;//纬度
    /**
     * Written by getAdminArea and by the updateLocation task, so whichever finishes last wins; it
     * stays null until some lookup returns a result.
     */
    private static Address lastAddress;
    /**
     * Created on the first request that finds no last known location and kept after removal, so
     * its context is the one from that first request.
     */
    private static OneShotLocationListener listener;

    /**
     * The parameter order is longitude then latitude, while Geocoder.getFromLocation takes
     * latitude first.
     */
    public static String getAdminArea(Context context, double longitude, double latitude) {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(context);
        try {
            // Blocks on the geocoder and asks for at most one result; an IOException, such as from
            // no network, leaves addresses null.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() != 0) {
            lastAddress = addresses.get(0);
            Logger2.debug("address = %s, %s", lastAddress.getCountryName(), lastAddress.getAdminArea());
            // Returns the administrative area of the first match, such as a state or province,
            // which may itself be null.
            return lastAddress.getAdminArea();
        } else {
            // Failure and an empty result look the same to the caller, and lastAddress keeps its
            // previous value.
            return "";
        }
    }


    /**
     * Coordinates are stored immediately, and the address is resolved on AsyncExecutor. The task
     * geocodes this location's coordinates, not the static fields. It replaces lastAddress only on a
     * non-empty result.
     */
    public static void updateLocation(final Context context, Location location) {
        if (location == null) {
            return;
        }
        longitude = location.getLongitude();//经度
        latitude = location.getLatitude();//纬度
        final double fixLongitude = location.getLongitude();
        final double fixLatitude = location.getLatitude();

        AsyncExecutor.execute(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer s) {
                // The Geocoder uses the context handed in, which the listener supplies as an
                // application context when the original caller passed an Activity.
                Geocoder geocoder = new Geocoder(context);
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(fixLatitude, fixLongitude, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!CollectionUtil.isListEmpty(addresses)) {
                    lastAddress = addresses.get(0);
                }
            }


            @Override
            public void onCompleted() {

            }

            // Errors from the executor are dropped; geocoder failures are already caught inside
            // onNext.
            @Override
            public void onError(Throwable e) {
            }
        });

    }

    public static void stopLocationUpdates(Context context) {
        // Does nothing when no listener was ever created; the listener is not cleared, so a later
        // request reuses it.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null || listener == null) {
            return;
        }

        try {
            locationManager.removeUpdates(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    private static void requestLocationUpdates(Context context, LocationManager locationManager, String provider) {
        // Either permission is enough; the check is repeated here because the annotation does not
        // enforce it at run time.
        int status = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int status2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (status != PackageManager.PERMISSION_GRANTED
                && status2 != PackageManager.PERMISSION_GRANTED) {
            Logger2.debug("tryUpdateLocation() provider = %s, no permission!", provider);
            return;
        }

        // A cached fix short-circuits the request: it is applied at once and no listener is
        // registered.
        Location location = locationManager.getLastKnownLocation(provider);

        if (location == null) {

            if (listener == null) {
                listener = new OneShotLocationListener();
                // An Activity is swapped for its application context because the listener outlives
                // the request; other contexts are stored as given.
                Context requestContext = context instanceof Activity ? context.getApplicationContext() : context;
                listener.setContext(requestContext);
            }

            //1000 最小时间1秒
            //200 最小距离200米
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and later the request uses a 1-second interval and delivers callbacks
                // on the executor obtained from the application's injector.
                LocationRequestCompat.Builder builder = new LocationRequestCompat.Builder(1000L);
                 locationManager.requestLocationUpdates(provider, builder.build()
                     .toLocationRequest(), BaseApplication.getInstance().getInjector().getExecutor() , listener);
            } else {
                // The null Looper delivers callbacks on the calling thread's Looper, so this path
                // needs a calling thread that has one.
                locationManager.requestLocationUpdates(provider, 1000, 200, listener, null);
            }
        } else {
            updateLocation(context, location);
        }
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public static void startLocating(Context context) {
        // Returns without doing anything unless at least one location permission is granted.
        if (!PermissionRequest.create().hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !PermissionRequest.create().hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {

            return;
        }


        // location
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        String provider = null;

        // The fused provider is considered only on API 31 and later; on older versions the chain
        // starts at the network provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER)) {
            provider = LocationManager.FUSED_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }

        // With every provider disabled, nothing is requested and the stored location stays as it
        // was.
        if (provider == null) {
            Logger2.debug("updateLocationInfo() no available location provider found.");

            return;
        }

        try {
            // 取最近的location，开启新的location request.
            requestLocationUpdates(context, locationManager, provider);
        } catch (Exception e) {
            // Failures from the LocationManager, such as a revoked permission or an unknown
            // provider, are printed and dropped.
            e.printStackTrace();

        }
    }

    public static Address getLastAddress() {
        return lastAddress;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    /**
     * Stays registered until stopLocationUpdates and passes every fix to updateLocation with the
     * context set when it was created.
     */
    static class OneShotLocationListener implements LocationListener {
        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(context, location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
