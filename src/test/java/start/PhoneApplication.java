package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import chat.meme.inke.StreamingApplication;

import java.util.Locale;

/**
 * The phone the app runs on under Robolectric, the same for the start (AppStart) and for every test
 * (robolectric.properties names this class and PhoneGeocoder): the manifest's application, created
 * on a phone whose user has granted the app its location permissions, with a last known location
 * (Times Square, New York) that its geocoder turns into an address, an ANDROID_ID, and a US SIM on
 * Wi-Fi (no mobile network country) with the en-US locale.
 */
public class PhoneApplication extends StreamingApplication {
    static final double LATITUDE = 40.7580;
    static final double LONGITUDE = -73.9855;
    private static final String ANDROID_ID = "5f3c9a1e7b2d4c68";

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = getSystemService(LocationManager.class);
        for (String provider : locationManager.getAllProviders()) {
            Location here = new Location(provider);
            here.setLatitude(LATITUDE);
            here.setLongitude(LONGITUDE);
            here.setAccuracy(20);
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).setLastKnownLocation(provider, here);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // The platform answers a Settings.System read of a key moved to Secure (ANDROID_ID among
        // them) with the Secure value; Robolectric's Settings.System keeps its own table.
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        super.onCreate();
    }

    /** The geocoder's address of the phone's place. */
    static Address address() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Times Square, New York, NY 10036, USA");
        address.setLocality("New York");
        address.setAdminArea("New York");
        address.setCountryCode("US");
        address.setCountryName("United States");
        address.setLatitude(LATITUDE);
        address.setLongitude(LONGITUDE);
        return address;
    }
}
