/*
 * Caches a device advertising identifier in a static field and hands it to callers through a
 * callback. requestAdId returns the cached value at once; otherwise it asks AdvertisingIdClient on
 * the application's background executor and, if that yields nothing, falls back to readAdId.
 * readAdId runs fetchAdId, which tries AdvertisingIdClient and then DeviceIdHelper, on an
 * AsyncTask when called from the main thread and inline otherwise. getAdId only starts a request
 * and returns whatever is cached at that moment. getWifiMac separately reads the wlan0 address by
 * running a shell command.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;
import deviceid.DeviceIdHelper;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class LogPointUtil {

    /**
     * Set only to a non-empty id; while it is empty, every requestAdId call starts a new lookup.
     */
    private static String adId;

    public interface getAdidCallback {
        void run(String adId);
    }

    /**
     * A null callback just fills the cache. With a cached id the callback runs synchronously on
     * the calling thread; otherwise it runs later, off the calling thread.
     */
    public static void requestAdId(getAdidCallback adIdCallback) {
        if (!TextUtils.isEmpty(adId)) {
            if (adIdCallback != null) {
                adIdCallback.run(adId);
            }
            return;
        }
        StreamingApplication.getInstance2().getExecutors().getBackgroundExecutor().execute(new Runnable() {

            // Kept as a field so the fallback check after the try block can see whether the first
            // lookup produced an id.
            String ret;

            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getAppContext());
                    if (idInfo != null) {
                        ret = idInfo.getId();
                        if (!TextUtils.isEmpty(ret)) {
                            if (adIdCallback != null) {
                                // The callback runs before adId is stored, so getAdId called
                                // inside the callback still sees the old value.
                                adIdCallback.run(ret);
                            }
                            adId = ret;
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fall back to the other device id sources
                if (TextUtils.isEmpty(ret)) {
                    readAdId(StreamingApplication.getInstance2(), new OnDeviceIdsRead() {
                        @Override
                        public void onGoogleAdIdRead(String adid) {
                            Logger2.debug("getADID : %s", adid);
                            // The callback gets the id even when it is null or empty, but only a
                            // non-empty id is cached, so the next request tries again.
                            if (!TextUtils.isEmpty(adid)) {
                                LogPointUtil.adId = adid;
                            }
                            if (adIdCallback != null) {
                                adIdCallback.run(adid);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does not wait: the first call returns null while the lookup runs, and later calls return the
     * id once a lookup has succeeded.
     */
    public static String getAdId() {
        requestAdId(null);
        return LogPointUtil.adId;
    }

    /**
     * The context is used only for DeviceIdHelper, with 1000L as its second argument; both lookups
     * swallow their exceptions, so the result is null when neither yields an id.
     */
    private static String fetchAdId(Context context) {
        String adid = null;
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getAppContext());
            if (idInfo != null) {
                adid = idInfo.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(adid)) {
                DeviceIdHelper.IdInfo idInfo = DeviceIdHelper.getIdInfo(context, 1000L);
                if (idInfo != null) {
                    adid = idInfo.getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adid;
    }


    /**
     * Package-visible synchronous form; it blocks the caller for both lookups, so it should not
     * run on the main thread.
     */
    static String fetchAdIdSync(Context context) {
        return fetchAdId(context);
    }

    /**
     * The listener must be non-null. From the main thread the result arrives later on the main
     * thread via onPostExecute; from any other thread the listener runs inline before this method
     * returns.
     */
    @Deprecated
    public static void readAdId(final Context context, final OnDeviceIdsRead listener) {
        // If we are running on main thread offload the work to background
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            new AsyncTask<Context, Void, String>() {

                @Override
                protected String doInBackground(Context... params) {
                    try {
                        return fetchAdId(params[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    listener.onGoogleAdIdRead(result);
                }
            }.execute(context);
        } else {
            listener.onGoogleAdIdRead(fetchAdId(context));
        }
    }

    interface OnDeviceIdsRead {
        void onGoogleAdIdRead(String adid);
    }

    /**
     * Concatenates every trimmed output line of the command; returns an empty string if the
     * command fails or prints nothing, and destroys the process in all cases.
     */
    public static String getWifiMac() {
        String line = "";
        String macSerial = "";

        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            try {
                // line starts as an empty string so the loop is entered, and it ends when readLine
                // returns null at end of output.
                for (; null != line; ) {
                    line = input.readLine();
                    if (line != null) {
                        macSerial += line.trim();
                    }
                }
            } finally {
                input.close();
            }
        } catch (Exception ex) {
            Logger2.debug("e");
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }
}
