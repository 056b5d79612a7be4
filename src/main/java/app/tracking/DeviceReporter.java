package app.tracking;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

import chat.meme.inke.log.IKibana;
import logging.KibanaFactory;

/**
 * Reports the device properties the server config names (fields of android.os.Build such as
 * MODEL or BRAND) to Kibana; unknown names are reported as empty.
 */
public final class DeviceReporter {

    private DeviceReporter() {
    }

    public static void report(List<String> deviceProp) {
        if (deviceProp == null || deviceProp.isEmpty()) {
            return;
        }
        IKibana kibana = KibanaFactory.createKibana("device-prop");
        for (String name : deviceProp) {
            kibana.addRootInfo(name, readBuildField(name));
        }
        kibana.send();
    }

    private static String readBuildField(String name) {
        try {
            Field field = Build.class.getField(name);
            Object value = field.get(null);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
