/*
 * Handles a broadcast carrying an install referrer string and always logs it to a Kibana flow.
 * While a persisted flag says nothing was reported yet, it may parse the decoded referrer's UTM
 * and click-id parameters and send them as an analytics event. After a report it sets the flag.
 * Reporting starts at once when the referrer has the not-set source; otherwise it waits until a
 * shared retry counter reaches 2. Every exception is caught, so a bad referrer never escapes
 * onReceive.
 */
package chat.meme.inke.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import chat.meme.inke.log.IKibana;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.InstallReferrerReporter;
import chat.meme.inke.utils.analytics.Analytics;

import logging.KibanaFactory;

import java.net.URLDecoder;

import app.util2.PreferenceStore2;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrerUrl = intent.getStringExtra("referrer");
            // Without the extra, nothing is logged or reported.
            if (referrerUrl == null) return;
            System.out.println("referrerUrl(in InstallReferrerReceiver) = " + referrerUrl);
            IKibana kibana = KibanaFactory.createKibana("InstallReferrer");
            kibana.rootSubFlow("InstallReferrerReceiver");
            // The decoded form is used only for parsing. The not-set check and the tracked event
            // use the raw string, so the check matches the encoded %20.
            String decodedUrl = URLDecoder.decode(referrerUrl);
            boolean isReported =
                    PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("installReferrer_reported", false);
            if (!isReported) {
                // Short-circuit: a not-set referrer reports without touching retryCount. Otherwise
                // the count rises per unreported broadcast. The first goes 0 to 1 and is skipped,
                // and the second reaches 2 and reports.
                if (referrerUrl.contains("utm_source=(not%20set)") || ++InstallReferrerReporter.retryCount >= 2) {
                    try {
                        ArrayMap<String, String> parseQuery = InstallReferrerReporter.parseQuery(decodedUrl);
                        // A null parse sends no event, yet the flag below is still set.
                        if (parseQuery != null) {
                            String utm_source = parseQuery.get("utm_source");
                            String utm_medium = parseQuery.get("utm_medium");
                            String utm_campaign = parseQuery.get("utm_campaign");
                            String utm_term = parseQuery.get("utm_term");
                            String utm_content = parseQuery.get("utm_content");
                            String gclid = parseQuery.get("gclid");
                            String fbclid = parseQuery.get("fbclid");
                            // Keys absent from the query give null values in the event.
                            AnalyticsTracker.trackDetailedEvent("InstallReferrer", 0L, 0L, referrerUrl, "", 1L, "", utm_source,
                                    utm_medium, utm_campaign, utm_term, utm_content, gclid, fbclid, null, null, null);

                            //分析详细信息
                            kibana.addDetailInfo("utm_source", utm_source)
                                    .addDetailInfo("utm_medium", utm_medium)
                                    .addDetailInfo("utm_campaign", utm_campaign)
                                    .addDetailInfo("utm_term", utm_term)
                                    .addDetailInfo("utm_content", utm_content);
                            // Stored as a channel parameter only when a gclid was present.
                            if (gclid != null) {
                                Analytics.setChannelParam("gclid", gclid);
                            }
                        }

                        // Set after tracking, so if tracking throws, the flag stays false and a
                        // later broadcast can try again.
                        PreferenceStore2.getInstance("sp_logout_not_clear")
                                .putBoolean("installReferrer_reported", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs for every broadcast that has a referrer, whether or not it was reported.
            kibana.addDetailInfo("referrerUrl",referrerUrl);
            kibana.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
