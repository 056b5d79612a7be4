/*
 * Times each OkHttp call event relative to the call's start and gathers the timings, socket
 * addresses, proxies, protocols, handshakes and errors into one IKibana record per call. FACTORY
 * decides per call whether to attach a listener or return EventListener.NONE, refreshing the
 * static enable flags and the report limit from KibanaOptions and IConfig at most once every 10
 * seconds. Those static values are shared by every listener and read again at each event. Each
 * event handler calls logMethod, which stores the elapsed time in cost. callEnd or callFailed then
 * pass that final cost to sendNetLog, which decides whether the record is sent.
 */
package chat.meme.inke.network.event;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.log.IKibana;
import chat.meme.inke.network.HttpEventUtils;
import chat.meme.inke.options.IConfig;
import chat.meme.inke.utils.logagent.KibanaOptions;

import app.service.ServiceLocator;
import logging.KibanaFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;

/**
 * A {@link EventListener} that records the events that occur during an HTTP call to Kibana.
 * The actual event handler is created by calling {@link Factory#create(Call)}.
 */
public class PrintingEventListener extends EventListener {

    /**
     * Sequence number from FACTORY's shared counter, starting at 1, and recorded as requestId.
     */
    final long callId;
    final String url;
    /**
     * System.nanoTime() taken when FACTORY builds the listener; every event's elapsed time is
     * measured from it.
     */
    final long callStartNanos;
    /**
     * One record per call, created in the constructor with the "http-event" type; detail and
     * exception entries accumulate on it until send().
     */
    final IKibana iKibana;

    private static final String TAG = "PrintingEventListener";

    /**
     * Public and mutable; FACTORY returns EventListener.NONE for any URL containing this text or
     * IGNORE_URL, so such calls get no record.
     */
    public static String IGNORE_KIBANA_URL = "dev.backend.example";


    /**
     * 判断是否展示log 开环开关
     */
    private static boolean httpEventEnabledForce;

    /**
     * kibana 环境开关
     */
    private static boolean httpEventEnabled;
    /**
     * 上报时间限制
     */
    private static long reportTimeLimit;
    /**
     * Looked up lazily from ServiceLocator and kept once found; while it stays null, the config
     * flag and the limit keep their last values.
     */
    private static IConfig sConfigService;

    /**
     * Elapsed time of the most recent event, written by logMethod; after callEnd or callFailed it
     * is the whole call's duration, which sendNetLog compares with reportTimeLimit.
     */
    private double cost;

    private static final String ADDRESS_LIST = "addressList";
    private static final String DNS_START = "dnsStart";
    private static final String SOCKED_ADDRESS = "sockedAddress";
    private static final String PROXY = "proxy";
    private static final String PROTOCOL = "protocol";
    private static final String DOMAIN_NAME = "domainName";
    private static final String SECURE_CONNECT_START = "secureConnectStart";
    private static final String CONNECTION_ACQUIRED = "connectionAcquired";
    private static final String DNS_END = "dnsEnd";
    private static final String CONNECT_START = "connectStart";
    private static final String SECURE_CONNECT_END = "secureConnectEnd";
    private static final String CONNECTION_RELEASED = "connectionReleased";
    private static final String CONNECT_FAILED = "connectFailed";
    private static final String CONNECT_END = "connectEnd";
    private static final String CALL_START = "callStart";
    private static final String CALL_FAILED = "callFailed";
    private static final String CALL_END = "callEnd";
    private static final String HANDSHAKE = "handshake";
    private static final String CONNECTION = "connection";
    private static final String RESPONSE_BODY_END = "responseBodyEnd";


    private static final String IGNORE_URL = "dev.backend.example";

    public static final Factory FACTORY =
            new Factory() {
                // Shared by all calls, so getAndIncrement hands out 1, 2, 3 and so on, and no two
                // listeners get the same id.
                final AtomicLong nextCallId = new AtomicLong(1L);
                // elapsedRealtime of the last flag refresh; with its initial 0, the first create
                // refreshes as soon as elapsedRealtime has reached 10 000 ms.
                long lastCheckTs = 0;
                final long CHECK_OPTION_PERIOD = 10 * 1000;

                @Override
                public EventListener create(Call call) {
                    long callId = 0l;
                    String requsetUrl = null;
                    try {
                        callId = nextCallId.getAndIncrement();
                        requsetUrl = call.request().url().toString();
                        if (requsetUrl.contains(IGNORE_URL) || requsetUrl.contains(IGNORE_KIBANA_URL)) {
                            return EventListener.NONE;
                        }
                        // Throttled refresh: with CHECK_OPTION_PERIOD at 10 000 ms, a create at 25
                        // 000 ms after a refresh at 14 000 ms rereads the flags, while one at 20
                        // 000 ms reuses them.
                        if ((SystemClock.elapsedRealtime() - lastCheckTs) >= CHECK_OPTION_PERIOD) {
                            lastCheckTs = SystemClock.elapsedRealtime();
                            httpEventEnabledForce = KibanaOptions.getInstance().isEnabled("http-event");
                            // When the forced switch is on, IConfig is not consulted, so
                            // httpEventEnabled and reportTimeLimit keep whatever values they
                            // already had.
                            if (!httpEventEnabledForce) {
                                if (sConfigService == null) {
                                    sConfigService = ServiceLocator.getService(IConfig.class);
                                }
                                if (sConfigService != null) {
                                    httpEventEnabled = sConfigService.isNetEventEnabled();
                                    reportTimeLimit = sConfigService.getNetEventTimeLimit();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here, such as reading the request URL, turns the config flag
                        // off but leaves the forced flag as is, so a listener may still be created
                        // with a null URL.
                        httpEventEnabled = false;
                    }
                    // The start time is taken here rather than in callStart, so every elapsed
                    // value also counts any delay before OkHttp starts the call.
                    return (httpEventEnabledForce || httpEventEnabled) ? new PrintingEventListener(callId, requsetUrl, System.nanoTime()) : EventListener.NONE;
                }
            };

    public PrintingEventListener(long callId, String url, long callStartNanos) {
        this.callId = callId;
        this.url = url;
        this.callStartNanos = callStartNanos;
        this.iKibana = KibanaFactory.createKibana("http-event");
        // requestCreate is the start nanos passed through formatNanos2Sec and truncated to int.
        iKibana.addRootInfo("requestUrl", url)
                .addRootInfo("requestId", callId)
                .addRootInfo("requestCreate", (int) HttpEventUtils.INSTANCE.formatNanos2Sec(callStartNanos));
    }


    /**
     * Details are dropped, not queued, when neither flag is on at the moment of the event; because
     * the flags are static, a FACTORY refresh mid-call changes what later events record.
     */
    private void addDetailData(String tag, String content) {
        if (iKibana == null) {
            return;
        }
        /**
         * 强制开启 或者 特殊环境都可以打印 详细信息
         */
        if (httpEventEnabledForce || httpEventEnabled) {
            iKibana.addDetailInfo(tag, content);
        }
    }

    /**
     * Unlike addDetailData, this does not check the enable flags; the key becomes, for example,
     * "callFailed-exception".
     */
    private void addException(String tag, IOException e) {
        if (iKibana != null) {
            iKibana.addExceptionInfo(tag + "-exception", e);
        }
    }


    /**
     * Stores the elapsed time under the event's own name, formatted to three decimals, so a
     * formatNanos2Sec result of 1.23456 is stored as "1.235". Errors are swallowed; if
     * formatNanos2Sec throws, cost keeps its previous value.
     */
    @SuppressLint("DefaultLocale")
    private void logMethod(String method) {
        try {
            long now = System.nanoTime();
            long distance = (now - callStartNanos);
            cost = HttpEventUtils.INSTANCE.formatNanos2Sec(distance);
            addDetailData(method, String.format("%.3f", cost));
        } catch (Throwable e) {
        }
    }

    /**
     * Example: with httpEventEnabled on and reportTimeLimit 2, a call whose final cost is 2.5 is
     * sent and one at 1.0 is discarded. cost and reportTimeLimit are compared directly, so they
     * must share a unit.
     */
    private void sendNetLog(double cost) {
        // 强制开启时总是上报, 否则只上报耗时达到限制的请求
        if (httpEventEnabledForce || (httpEventEnabled && cost >= reportTimeLimit)) {
            if (iKibana != null) {
                iKibana.send();
            }
        }
    }

    @Override
    @SuppressLint("TimberArgCount")
    public void callStart(Call call) {
        logMethod(CALL_START);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // logMethod must run before sendNetLog so that cost holds the time up to call end, not the
        // time of an earlier event.
        logMethod(CALL_END);
        sendNetLog(cost);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        addException(CALL_FAILED, ioe);
        // As in callEnd, cost is refreshed before sending, so the time of the failure decides
        // whether the record goes out.
        logMethod(CALL_FAILED);
        sendNetLog(cost);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logMethod(CONNECT_END);
        // Each detail is keyed by event and field, for example "connectEnd-sockedAddress", so
        // values from connectStart, connectEnd and connectFailed stay under distinct keys.
        if (inetSocketAddress != null) {
            addDetailData(getDetailDataKey(CONNECT_END, SOCKED_ADDRESS), inetSocketAddress.toString());
        }
        if (proxy != null) {
            addDetailData(getDetailDataKey(CONNECT_END, PROXY), proxy.toString());
        }
        if (protocol != null) {
            addDetailData(getDetailDataKey(CONNECT_END, PROTOCOL), protocol.toString());
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        logMethod(CONNECT_FAILED);
        if (inetSocketAddress != null) {
            addDetailData(getDetailDataKey(CONNECT_FAILED, SOCKED_ADDRESS), inetSocketAddress.toString());
        }
        if (proxy != null) {
            addDetailData(getDetailDataKey(CONNECT_FAILED, PROXY), proxy.toString());
        }
        if (protocol != null) {
            addDetailData(getDetailDataKey(CONNECT_FAILED, PROTOCOL), protocol.toString());
        }
        if (ioe != null) {
            // No send happens here; only callEnd and callFailed pass the record to sendNetLog.
            addException(CONNECT_FAILED, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        logMethod(CONNECT_START);
        if (inetSocketAddress != null) {
            addDetailData(getDetailDataKey(CONNECT_START, SOCKED_ADDRESS), inetSocketAddress.toString());
        }
        if (proxy != null) {
            addDetailData(getDetailDataKey(CONNECT_START, PROXY), proxy.toString());
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        logMethod(CONNECTION_ACQUIRED);
        if (connection != null) {
            addDetailData(getDetailDataKey(CONNECTION_ACQUIRED, CONNECTION), connection.toString());
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        logMethod(CONNECTION_RELEASED);
        if (connection != null) {
            addDetailData(getDetailDataKey(CONNECTION_RELEASED, CONNECTION), connection.toString());
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Unlike the other events, the details are added before the timing entry.
        addDetailData(getDetailDataKey(DNS_END, DOMAIN_NAME), domainName);
        if (inetAddressList != null) {
            try {
                // Addresses are joined with a trailing separator, so two addresses give "a | b | "
                // and an empty list gives an empty string.
                StringBuilder sb = new StringBuilder();
                for (InetAddress inetAddress : inetAddressList) {
                    sb.append(inetAddress.toString());
                    sb.append(" | ");
                }
                addDetailData(getDetailDataKey(DNS_END, ADDRESS_LIST), sb.toString());
            } catch (Throwable e) {
            }
        }
        logMethod(DNS_END);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        logMethod(DNS_START);
        addDetailData(getDetailDataKey(DNS_START, DOMAIN_NAME), domainName);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        try {
            call.request().url().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logMethod(RESPONSE_BODY_END);
        // Stored as text under "responseBodyEnd-byteCount", next to the timing entry for the same
        // event.
        addDetailData(getDetailDataKey(RESPONSE_BODY_END, "byteCount"), String.valueOf(byteCount));
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        logMethod(SECURE_CONNECT_END);
        if (handshake != null) {
            addDetailData(getDetailDataKey(SECURE_CONNECT_END, HANDSHAKE), handshake.toString());
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logMethod(SECURE_CONNECT_START);
    }


    @NonNull
    private String getDetailDataKey(String key, String detail) {
        // Builds keys such as "dnsStart-domainName" from an event name and a field name.
        return key + "-" + detail;
    }
}
