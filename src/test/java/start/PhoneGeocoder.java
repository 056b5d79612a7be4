package start;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's geocoder (see PhoneApplication): every Geocoder the app creates knows the address of
 * the phone's place, and no other (Robolectric's own geocoder keeps addresses per instance).
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (maxResults > 0 && Math.abs(latitude - PhoneApplication.LATITUDE) < 0.01
                && Math.abs(longitude - PhoneApplication.LONGITUDE) < 0.01) {
            found.add(PhoneApplication.address());
        }
        return found;
    }
}
