package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the distribution channel the build was packaged for, from the application's
 * meta-data "CHANNEL". Returns null when the build names none (AppUtils.getChannel then uses its
 * default).
 */
public class ChannelResolver {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }
}
