/*
 * Reads the device manufacturer from Build, trimmed and never null, and checks for one vendor by a
 * case-insensitive substring match.
 */
package app.util2;

import android.os.Build;

public class DeviceUtil {

  public static String getManufacturer() {
    String manufacturer =  Build.MANUFACTURER;
    if(manufacturer == null){
      return "";
    }
    return manufacturer.trim();
  }

  public static boolean isSamsung() {
    return getManufacturer().toLowerCase().contains("samsung");
  }
}
