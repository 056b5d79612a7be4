/*
 * Produces a device identifier, preferring a hardware serial number and falling back to the
 * settings-provider ANDROID_ID, and records which source supplied it. getDeviceId keeps the result
 * in a static field, so the lookups run only until one yields a non-empty string. getSerialNumber
 * tries Build.SERIAL first, then reads the ro.serialno system property by reflection when that
 * value is empty or "unknown". getHashedDeviceId builds a sorted character histogram of an ID,
 * passes its text form to CacheKeys.hashKey and keeps that result in its own static field.
 */
package app.util2;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;

import java.lang.reflect.Method;
import java.util.TreeMap;

public class DeviceIdUtil {

   /**
    * The serial lookups set this only on a non-empty value, while getAndroidId sets it whenever it
    * gets past the null-application check, even if the ID it reads is null.
    */
   private static String idSource;
   /**
    * Computed once from the first deviceId passed in; later calls return it whatever argument they
    * pass.
    */
   private static String hashedId;
   private static String deviceId;

    public static  String getDeviceId() {
      // Each call retries the lookups while deviceId is still empty, so a null or empty result is
      // never cached.
      if (TextUtils.isEmpty(deviceId)) {
        deviceId =  DeviceIdUtil.getSerialNumber();
      }

      if (TextUtils.isEmpty(deviceId)) {
        deviceId =  DeviceIdUtil.getAndroidId();
      }

      return deviceId;
    }


    public static String getAndroidId() {
        // Before the application instance exists this returns null and leaves idSource untouched.
        if (BaseApplication.getInstance() == null) {
            return null;
        }

        String hashedId = null;
        // Which settings table is read depends on the API level; both branches use the ANDROID_ID
        // key and the application's ContentResolver.
        if (26 >= Build.VERSION.SDK_INT) {
            hashedId = Settings.Secure.getString(
                    BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            hashedId = Settings.System.getString(
                    BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        idSource = "ANDROID_ID";
        return hashedId;
    }


    @Deprecated
    public static String getHashedDeviceId(String deviceId) {

        try {
            if (hashedId == null) {
                // Example: "ab1a" is upper-cased to "AB1A" and counted into {1=1, A=2, B=1}, and
                // that toString text is what hashKey receives.
                TreeMap<Character, Integer> map = countCharacters(deviceId);
                String s = map.toString();
                hashedId = CacheKeys.hashKey(s);
            }

            return hashedId;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when counting or hashing threw; hashedId stays null, so the next call tries
        // again.
        return "";

    }

    @Deprecated
    private static String getSerialNumber() {
        String serialId = null;
        try {
            serialId = getBuildSerial();
            if (!TextUtils.isEmpty(serialId)) {
                idSource = "Build.SERIAL";
            }
        } catch (Exception e) {
            // If logging itself throws, the method returns early with whatever Build.SERIAL gave
            // and skips the property fallback.
            try {
                Logger2.debug(e.getMessage());
            } catch (Exception logError) {
                return serialId;
            }
        }

        try {
            if (TextUtils.isEmpty(serialId) || "unknown".equalsIgnoreCase(serialId)) {
                String varMethodName = "get";
                // SystemProperties is not part of the public SDK, so it is reached by reflection;
                // the class object passed to invoke is ignored because get(String) is static.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod(varMethodName, String.class);
                serialId = (String) get.invoke(c, "ro.serialno");
                if (!TextUtils.isEmpty(serialId)) {
                    idSource = "ro.serialno";
                }
            }

        } catch (Exception e) {
            try {
                Logger2.debug(e.getMessage());
            } catch (Exception logError) {
            }
        }

        return serialId;
    }


    @Deprecated
    private static TreeMap<Character, Integer> countCharacters(String androidId) {
        TreeMap<Character, Integer> map = new TreeMap<>();

        try {
            // Counting is case-insensitive because of the upper-casing; a null ID throws here and
            // the empty map is returned.
            String chineseId = androidId.toUpperCase();
            for (char c : chineseId.toCharArray()) {
                int count = 0;
                if (map.containsKey(c)) {
                    count = map.get(c);
                }

                map.put(c, ++count);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    @Deprecated
    public static String getIdSource() {
        return idSource;
    }

    @Deprecated
    private static String getBuildSerial() {
        return Build.SERIAL;
    }

}
