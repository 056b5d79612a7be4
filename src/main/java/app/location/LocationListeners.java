/*
 * Static helpers that pass location events to a LocationListenerCompat; notifyLocationsChanged
 * splits a batch into single callbacks.
 */
package app.location;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationListenerCompat;

import java.util.List;

public final class LocationListeners {

    /**
     * Calls onLocationChanged once per element in list order and makes no call for an empty list;
     * a non-Location element throws ClassCastException after the earlier elements were delivered.
     */
    public static void notifyLocationsChanged(LocationListenerCompat listener, @NonNull List locations) {
        for (int i = 0; i < locations.size(); i++) {
            listener.onLocationChanged((Location) locations.get(i));
        }
    }

    public static void notifyStatusCode(LocationListenerCompat listener, int statusCode) {
    }

    public static void notifyProviderEnabled(LocationListenerCompat listener, @NonNull String provider) {
    }

    public static void notifyProviderDisabled(LocationListenerCompat listener, @NonNull String provider) {
    }

    public static void notifyStatusChanged(LocationListenerCompat listener, @NonNull String provider, int status, @Nullable Bundle extras) {
    }
}
