/*
 * Checks whether other apps are present on the device through the package manager, turning any
 * failure into false. One method asks whether some activity can handle an Alipay deep-link URI.
 * The other looks up package info by name and falls back to the application instance when no
 * context is given.
 */
package chat.meme.inke.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import chat.meme.inke.StreamingApplication;

public class AppInstallUtils {

    public static boolean isAlipayInstalled(Context context) {
        try {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed activity handles the scheme, which
            // gives false below.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            context = StreamingApplication.getInstance2();
        }
        boolean installed;
        try {
            // getPackageInfo throws when the package is absent, and the catch below turns that
            // into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (Throwable ignore) {
            installed = false;
        }
        return installed;
    }
}
