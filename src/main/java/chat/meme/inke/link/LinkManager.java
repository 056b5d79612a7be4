package chat.meme.inke.link;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;

import com.chika.live.R;

import logging.Logger2;
import app.pip.util.PipManager;
import app.scheduler.Schedulers;
import scheme.SchemeRouter;
import scheme.SchemeUri;
import app.share.EventResponse;
import app.share.ShareParams;
import toast.ToastUtils;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 所有 DeepLink 的操作，都放一起写
 */
public class LinkManager {

    /**
     * At most one link waits at a time; each set replaces the earlier one, and null means nothing
     * is pending.
     */
    private static LinkData pendingLink = null;

    /**
     * 延迟跳转deeplink的界面
     */
    public static void openPendingLink(final Context context, long delay) {
        final LinkData linkData = getPendingLink();
        if (linkData != null) {
            // Cleared before the delay starts, so a second call during the delay finds nothing and
            // the link opens only once.
            clearPendingLink();
            Observable.just(linkData).delay(delay, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(nif -> {
                        if (context != null && nif != null) {
                            resolveLink(context, nif);
                        }
                    }, Logger2::error);
        }
    }

    public static void openPendingLinkDefault(final Context context) {
        // Default delay of 200 ms.
        openPendingLink(context, 200l);
    }


    public static String buildDynamicShareLink(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) return null;
        Uri uri = Uri.parse(originUrl);
        String path = uri.getPath();
        boolean hasQuery = !TextUtils.isEmpty(uri.getQuery());
        if (!TextUtils.isEmpty(path) && TextUtils.equals(path, "/v3/misc/dynamicshare")) {
            if (hasQuery) {
                String aid = uri.getQueryParameter("aid");
                return "chika://splash?" + SchemeUri.SCHEMA_PROFILE.getUri() + aid;
            }
        }
        return null;
    }

    /**
     * Scans the raw query by hand and returns the value of the first "tab" pair, e.g.
     * "x?a=1&tab=live" gives "live"; a pair such as "tab=" splits into one piece and is skipped,
     * so the result is "" when no usable pair exists.
     */
    public static String getTabParam(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) return "";
        int queryStart = originUrl.indexOf("?");
        if (queryStart < 0) return "";
        String[] split = originUrl.substring(queryStart + 1).split("&");
        for (String aSplit : split) {
            String[] split1 = aSplit.split("=");
            if (split1 == null || split1.length < 2) continue;
            if (TextUtils.equals(split1[0], "tab")) {
                return split1[1];
            }
        }
        return "";
    }

    /**
     * Plain substring test, so "from=adjust" anywhere in the string matches, path included.
     */
    public static boolean isAdjustLink(String uri) {
        if (TextUtils.isEmpty(uri)) return false;
        if(uri.contains("from=adjust")){
            return true;
        }
        return false;
    }

    public static void resolveLink(final Context context, LinkData linkData) {
        if (linkData == null)
            return;
        ShareParams params = new ShareParams(linkData.url, linkData.param, linkData.msg);
        ConfigClient.getInstance().parseOpenInfo(params)
                .retry(2L)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventResponse>() {
                    @Override
                    public void call(EventResponse eventResponse) {
                        if (eventResponse != null) {
                            // Like every nonzero code, these two codes end handling with no
                            // navigation.
                            if (eventResponse.getErrorCode() == 100010)
                                return;
                            if (eventResponse.getErrorCode() == 100011)
                                return;
                            if (eventResponse.getErrorCode() == 0 && eventResponse.data != null) {
                                String event = eventResponse.data.event;
                                if (!TextUtils.isEmpty(event)) {
                                    // Checked again at response time because the live state can
                                    // change while the request is in flight.
                                    if (checkCanLeaveLive(context)) {
                                        SchemeRouter.handleUrlOnMain(context, event);
                                    }
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.tag("LinkManager").error(throwable);
                    }
                });
    }

    public static boolean checkCanLeaveLive(Context context) {
        // Leaving is allowed when the anchor id is 0 or picture-in-picture is active; otherwise a
        // toast is shown and false returned.
        if (RtmRoomManager.getAnchorId() == 0) return true;
        if (PipManager.getInstance().isPipActive()) return true;
        ToastUtils.makeText(StreamingApplication.getLocalizedContext(), context.getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();

        return false;
    }


    // //////////////////////////////////////////////////////////////////////
    // LinkData相关
    // 里面封装了link的信息
    public static class LinkData {
        public String url;
        public String param;
        public String msg;

        /**
         * Valid when at least one of the three fields is non-empty.
         */
        boolean isValid() {
            return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(param) || !TextUtils.isEmpty(msg);
        }
    }


    public static LinkData parseDeepLink(String deepLinkUri) {
        if (TextUtils.isEmpty(deepLinkUri)) return null;
        if (!deepLinkUri.startsWith("chika://")) return null;
        if (deepLinkUri.endsWith("://"))
            deepLinkUri = deepLinkUri.substring(0, deepLinkUri.length() - 3);
        // 去除前缀
        String uri = deepLinkUri.substring(8)
                .replace("chika://", "");

        String[] split = null;
        if (!TextUtils.isEmpty(uri)) {
            split = uri.split("&");
        } else {
            split = new String[0];
        }

        // Reached with an input made only of "&" characters, which String.split turns into an
        // empty array.
        if (split.length == 0) {
            return null;
        }

        LinkData linkData = new LinkData();
        for (String aSplit : split) {
            // Checks run in order url, param, msg, so a piece containing "url=" is taken as url
            // even if it starts with "param="; replace removes every occurrence of the key, not
            // just a leading one.
            if (aSplit.contains("url=")) {
                linkData.url = aSplit.replace("url=", "");
            } else if (aSplit.contains("param=")) {
                linkData.param = aSplit.replace("param=", "");
            } else if (aSplit.contains("msg=")) {
                linkData.msg = aSplit.replace("msg=", "");
            }
        }

        // Returns null when no piece carried any of the three keys.
        if (!linkData.isValid()) {
            return null;
        }
        return linkData;
    }

    public static void clearPendingLink() {
        LinkManager.pendingLink = null;
    }

    public static LinkData getPendingLink() {
        return pendingLink;
    }

    public static void setPendingLink(LinkData pendingLink) {
        LinkManager.pendingLink = pendingLink;
    }
}
