/*
 * Reads the app-store install referrer once per install and reports it to analytics and a Kibana
 * log. scheduleReport posts reportInstallReferrer to a delayed executor after 2000 ms. That method
 * opens an InstallReferrerClient connection, and its listener parses the referrer query into utm
 * and click-id values, tracks an event, logs details and ends the connection. A persistent
 * "installReferrer_reported" flag in the "sp_logout_not_clear" store is checked before scheduling
 * and again before connecting, and it is set only once an event is tracked. The static retryCount
 * lets a "(not set)" referrer be held back once.
 */
package chat.meme.inke.utils;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.utils.analytics.Analytics;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.util2.PreferenceStore2;
import logging.KibanaFactory;

import java.net.URLEncoder;

public class InstallReferrerReporter {

    /**
     * Replaced by a new client on each reportInstallReferrer call; the listener callbacks read it
     * to fetch details and to end the connection.
     */
    private InstallReferrerClient installReferrerClient;

    /**
     * Static, so it is shared by all instances for the process lifetime. It is bumped only for
     * "(not set)" referrers, because the || short-circuits: the first such result makes it 1
     * (below 2, held back) and the second makes it 2 (reported).
     */
    public static int retryCount = 0;

    // 解析以 & 分隔的 key=value 参数
    public static ArrayMap<String, String> parseQuery(String referrerUrl) {
        // Keeps only pieces that split into exactly two parts, so "flag" or "a=b=c" are dropped;
        // values are not URL-decoded and a repeated key keeps its last value. Example:
        // "utm_source=google&utm_medium=cpc" gives {utm_source=google, utm_medium=cpc}, while "&"
        // splits to an empty array and returns null. On an exception, the map filled so far is
        // returned.
        ArrayMap<String, String> results = null;
        try {
            if (TextUtils.isEmpty(referrerUrl)) return null;
            String[] params = referrerUrl.split("&");
            if (params.length == 0) return null;
            results = new ArrayMap<String, String>();
            for(String param:params) {
                String[] keyVal = param.split("=");
                if(keyVal.length == 2) {
                    results.put(keyVal[0], keyVal[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    private void reportInstallReferrer() {

        // Skips the connection entirely once a report has been recorded by an earlier run.
        if(PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("installReferrer_reported", false)) return;

        installReferrerClient = InstallReferrerClient.newBuilder(StreamingApplication.getInstance2()).build();
        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                IKibana kibana = KibanaFactory.createKibana("InstallReferrer");
                kibana.rootSubFlow("onInstallReferrerSetupFinished");
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = null;
                            try {
                                // A RemoteException leaves response null, so nothing is tracked,
                                // but the exception still goes out with the Kibana send below.
                                response = installReferrerClient.getInstallReferrer();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                kibana.addExceptionInfo(e);
                            }

                            if (response != null) {
                                String referrerUrl = response.getInstallReferrer();
                                System.out.println("referrerUrl(in InstallReferrerReporter) = " + referrerUrl);
                                String installVersion = response.getInstallVersion();
                                long referrerClickTimestampSeconds = response.getReferrerClickTimestampSeconds();
                                long installBeginTimestampSeconds = response.getInstallBeginTimestampSeconds();
                                long referrerClickTimestampServerSeconds = response.getReferrerClickTimestampServerSeconds();
                                long installBeginTimestampServerSeconds = response.getInstallBeginTimestampServerSeconds();
                                // The whole referrer is encoded so it travels as a single event
                                // value. A null referrer throws here and lands in the outer catch,
                                // leaving the flag unset.
                                String encodedReferrer = URLEncoder.encode(referrerUrl);

                                // utm_source=(not%20set) 时首次不上报，也不标记为已上报，以便之后重试。
                                if(!referrerUrl.contains("utm_source=(not%20set)") || ++retryCount >= 2) {
                                    // Reached for normal referrers and for a "(not set)" referrer
                                    // on its second pass.
                                    ArrayMap<String, String> params = parseQuery(referrerUrl);
                                    if(null != params) {
                                        String utm_source = params.get("utm_source");
                                        String utm_medium = params.get("utm_medium");
                                        String utm_campaign = params.get("utm_campaign");
                                        String utm_term = params.get("utm_term");
                                        String utm_content = params.get("utm_content");
                                        String gclid = params.get("gclid");
                                        String fbclid = params.get("fbclid");

                                        // The 1L here versus 0L in the basic event marks whether
                                        // the query parsed. Keys absent from the referrer are
                                        // passed as null.
                                        AnalyticsTracker.trackDetailedEvent("InstallReferrer", 0L, 0L, encodedReferrer, "", 1L, "" + installBeginTimestampSeconds, utm_source, utm_medium, utm_campaign, utm_term, utm_content,
                                                gclid, fbclid, null, null, null);

                                        kibana.addDetailInfo("utm_source", utm_source)
                                                .addDetailInfo("utm_medium", utm_medium)
                                                .addDetailInfo("utm_campaign", utm_campaign)
                                                .addDetailInfo("utm_term", utm_term)
                                                .addDetailInfo("utm_content", utm_content);

                                        // Of the parsed values, only gclid is stored as a channel
                                        // parameter.
                                        if(gclid != null)
                                            Analytics.setChannelParam("gclid", gclid);
                                    }
                                    else {
                                        AnalyticsTracker.trackBasicEvent("InstallReferrer", 0L, 0L, encodedReferrer, "", 0L, "" + installBeginTimestampSeconds);
                                    }

                                    // Set in both branches, so even a referrer with no key=value
                                    // pair counts as reported.
                                    PreferenceStore2.getInstance("sp_logout_not_clear").putBoolean("installReferrer_reported", true);
                                }

                                // Logged on every readable response, including a held-back "(not
                                // set)" one.
                                kibana.addDetailInfo("referrerUrl", encodedReferrer)
                                        .addDetailInfo("installVersion", installVersion)
                                        .addDetailInfo("referrerClickTime", String.valueOf(referrerClickTimestampSeconds))
                                        .addDetailInfo("referrerClickServerTime", String.valueOf(referrerClickTimestampServerSeconds))
                                        .addDetailInfo("installBeginServerTime", String.valueOf(installBeginTimestampServerSeconds));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        kibana.addRootInfo("flow-msg", "FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        kibana.addRootInfo("flow-msg", "SERVICE_UNAVAILABLE");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        kibana.addRootInfo("flow-msg", "DEVELOPER_ERROR");
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                        kibana.addRootInfo("flow-msg", "PERMISSION_ERROR");
                        break;
                }
                // Sends once per callback, whatever the response code, including codes not listed
                // above.
                kibana.send();

                // The connection is closed after every setup result. Retrying a held-back referrer
                // therefore needs another call to scheduleReport.
                if (installReferrerClient != null) {
                    installReferrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                IKibana kibana = KibanaFactory.createKibana("InstallReferrer");
                kibana.rootSubFlow("onInstallReferrerServiceDisconnected");
                kibana.send();

                if (installReferrerClient != null) {
                    installReferrerClient.endConnection();
                }
            }
        });
    }

    /**
     * Checks the flag here to avoid posting at all. reportInstallReferrer checks it again because
     * the flag may be set during the 2000 ms delay.
     */
    public void scheduleReport() throws Exception {

        if(PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("installReferrer_reported", false)) return;

        StreamingApplication.getInstance2().getAppExecutors().getDelayedExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps a failure in building or connecting the client from escaping into the
                // delayed executor.
                try {
                    reportInstallReferrer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000L);
    }
}
