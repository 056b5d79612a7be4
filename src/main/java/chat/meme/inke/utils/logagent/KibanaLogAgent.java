/*
 * Collects analytics events, batches them on a background Looper and posts them gzipped to
 * kibanaUrl. Callers use track or enqueue, which post ADD_EVENT messages; dispatchMessage appends
 * each event to pendingEvents and at once requests a flush check. The check sends when a minute
 * has passed since the last send, when 20 or more events wait, or on a manual flush; flushEvents
 * slices the list into batches of 20, and sendBatch turns each event plus shared device, user and
 * location fields into newline-separated JSON. pendingEvents and the geo cache are changed on the
 * handler's thread.
 */
package chat.meme.inke.utils.logagent;

import android.annotation.SuppressLint;
import android.location.Address;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.util2.DeviceIdUtil;
import app.util2.LocationUtil;

import logging.Logger2;

import network.HttpClientFactory;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KibanaLogAgent {
    private static KibanaLogAgent instance;

    /**
     * Read once at class load; buildUrl appends "?tag=..." directly after it.
     */
    public static String kibanaUrl = FlavorConfig.getKibanaUrl();

    /**
     * Static and set through setClientIp; fillCommonFields adds an ip field only while it is
     * non-empty.
     */
    public static String clientIp = null;

    private Handler handler;
    private final OkHttpClient httpClient;
    /**
     * Locale tag cached on first use, so later locale changes do not reach events.
     */
    private String language;
    // unique per process, sent as session-id
    private static final String sessionId = UUID.randomUUID().toString();
    /**
     * Running total of events accepted by the server; each batch records its value before sending
     * as event_done_count.
     */
    private static final AtomicInteger sentCount = new AtomicInteger();
    /**
     * Reused for every event to split timestamps into fields; reached only from the handler thread
     * via sendBatch.
     */
    private final Calendar calendar;

    // geo.location need cache
    private JSONObject geoPoint;
    /**
     * GeoJSON array inside geoPoint, ordered longitude then latitude. The same objects go into
     * every event, which works because each event is turned into a string right after being
     * filled.
     */
    private JSONArray coordinates;

    /**
     * Start of the current one-minute window; flushAsync sets it to 1 so a periodic check also
     * sees an expired window.
     */
    private long lastSendTime = System.currentTimeMillis();
    /**
     * -1 means not yet read from SettingsHandler.
     */
    private int buildModeIndex = -1;
    /**
     * Last location seen; the starting -1 and 1 make the first real reading count as changed
     * unless it equals them.
     */
    private double latitude = -1;
    private double longitude = 1;

    /**
     * Events waiting to be sent, in arrival order; cleared only after a flush returns without
     * throwing.
     */
    private final List<LogEvent> pendingEvents = new LinkedList<>();

    /**
     * Builds the HTTP client and the background handler, then schedules the first periodic flush
     * one minute out.
     */
    private KibanaLogAgent() {
        OkHttpClient.Builder builder = HttpClientFactory.newClientBuilder();

        // max threads
        Dispatcher dispatcher = new Dispatcher(new ThreadPoolExecutor(0, 5,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadFactory() {
            AtomicInteger threadCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "KibanaDispatcher_" + threadCount.incrementAndGet());
                // Uncaught errors on dispatcher threads are only printed.
                thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
                thread.setDaemon(false);
                return thread;
            }
        }));

        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);

        builder.dispatcher(dispatcher);

        httpClient = builder.build();
        calendar = Calendar.getInstance();

        handler = new Handler(createLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Throwables from dispatchMessage are swallowed, so the handler keeps processing
                // later messages.
                try {
                    KibanaLogAgent.this.dispatchMessage(msg);
                } catch (Throwable e) {
                    // ignore
                }
            }
        };

        final int periodicalFlushInterval = 60 * 1000;
        handler.sendEmptyMessageDelayed(PERIODICAL_FLUSH, periodicalFlushInterval);
    }

    /**
     * Adds the fields every event shares: fixed app identity, device and network data, user and
     * session ids, an optional ip and anchor id, the timestamp in two forms, the build mode, and
     * cached location.
     */
    @SuppressLint("MissingPermission")
    private void fillCommonFields(LogEvent event, JSONObject eventJson) throws Exception {
        StreamingApplication app = StreamingApplication.getInstance2();

        eventJson.put("app", "chika");
        eventJson.put("app-version", "1.15.5");
        eventJson.put("app-package-name", "com.chika.live");
        eventJson.put("app-build", 2036);
        eventJson.put("device", Build.FINGERPRINT);
        String deviceId = DeviceIdUtil.getDeviceId();
        eventJson.put("device-id", deviceId);
        eventJson.put("X-MeMe-DeviceToken", DeviceIdUtil.getHashedDeviceId(deviceId));
        eventJson.put("device-id-step", DeviceIdUtil.getIdSource());
        eventJson.put("channel", AppUtils.getZero());
        eventJson.put("package-channel", AppUtils.getChannel());
        eventJson.put("os", "android");
        if (language == null) {
            language = LocaleHelper.getLocaleTag();
        }
        eventJson.put("language", language);
        eventJson.put("env", "prod");
        eventJson.put("os-version", Build.VERSION.SDK_INT);
        eventJson.put("carrier", NetworkUtils.getSimOperatorName());
        eventJson.put("network", NetworkUtils.getNetworkType(app));

        eventJson.put("uid", UserManager.getUid());
        eventJson.put("session-id", sessionId);


        if (!TextUtils.isEmpty(clientIp)) {
            eventJson.put("ip", clientIp);
        }

        long anchorId = RtmRoomManager.getAnchorId();
        // Zero is treated as absent and the field is omitted.
        if (anchorId != 0) {
            eventJson.put("anchor-id", anchorId);
        }

        eventJson.put("country", PersonalInfoHandler.getCountry());
        final long timestamp = event.timestamp;
        eventJson.put("timestamp", timestamp);
        // timestamp2 renders local time; Calendar.MONTH is zero-based, hence month + 1, and
        // milliseconds are not padded, so 7 ms prints as 7, not 007.
        if (calendar != null) {
            calendar.setTimeInMillis(timestamp);
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
            final int second = calendar.get(Calendar.SECOND);
            final int millis = calendar.get(Calendar.MILLISECOND);
            eventJson.put("timestamp2", String.format("%d-%02d-%02d %02d:%02d:%02d %d", year, month + 1, day, hourOfDay, minute, second, millis));
        }

        // Read lazily once; an index outside SettingActivity.environments falls back to 0, so the
        // array lookup stays in bounds.
        if (buildModeIndex == -1) {
            buildModeIndex = SettingsHandler.getDefaultEnvironment();
        }
        if (buildModeIndex >= SettingActivity.environments.length || buildModeIndex < 0) {
            buildModeIndex = 0;
        }
        eventJson.put("build-mode", SettingActivity.environments[buildModeIndex]);

        final double latitude = LocationUtil.getLatitude();
        final double longitude = LocationUtil.getLongitude();
        boolean firstToSend = false;

        // A change in either coordinate zeroes the cached pair and marks it for refilling below.
        if (Double.compare(this.latitude, latitude) != 0 || Double.compare(this.longitude, longitude) != 0) {
            firstToSend = true;
            if (coordinates != null) {
                coordinates.put(0, 0D);
                coordinates.put(1, 0D);
            }
        }
        this.latitude = latitude;
        this.longitude = longitude;
        // Location is attached only when both values are non-zero; a zero reading counts as no
        // fix.
        if (Double.compare(latitude, 0) != 0 && Double.compare(this.longitude, 0) != 0) {
            if (geoPoint == null) {
                geoPoint = new JSONObject();
                geoPoint.put("type", "Point");
            }
            if (coordinates == null) {
                coordinates = new JSONArray();
                geoPoint.put("coordinates", coordinates);
            }
            // Coordinates are rewritten only on change; unchanged readings reuse the cached array
            // as is.
            if (firstToSend) {
                coordinates.put(0, this.longitude);
                coordinates.put(1, this.latitude);
            }
            eventJson.put("geo.location", geoPoint);
        }

        // state carries the country name of the last resolved address, or an empty string.
        Address address = LocationUtil.getLastAddress();
        if (address != null) {
            eventJson.put("state", address.getCountryName());
        } else {
            eventJson.put("state", "");
        }
    }


    /**
     * Signs each request with an MD5 of the tag, the current Unix time in seconds and a fixed
     * secret, and sends the batch size as num; nanos adds the elapsed-realtime clock. For cnt 20
     * at second 1000 the query reads
     * tag=meme.android.global&timestamp=1000&num=20&signature=...&nanos=...
     */
    private String buildUrl(int cnt) {
        final long currentTime = System.currentTimeMillis() / 1000;
        final String signature = CommonUtils.md5Hex(("meme.android.global:" + currentTime + ":YOUR_KIBANA_SIGN_SECRET").getBytes());
        final long nanosTime = SystemClock.elapsedRealtimeNanos();
        return kibanaUrl + "?tag=meme.android.global&timestamp=" + currentTime + "&num=" + cnt + "&signature="
                + signature + "&nanos=" + nanosTime;
    }

    /**
     * Sends pendingEvents in slices of at most 20 without removing them; the caller clears the
     * list afterwards. A list of 20 or fewer goes in one call with total 0. Otherwise the loop
     * walks forward: 45 events go out as 0-20, 20-40 and 40-45, each tagged with total 45. A throw
     * from any batch stops the loop and propagates.
     */
    private void flushEvents() throws Throwable {
        if (httpClient == null) {
            return;
        }

        CommonUtils.noOp(false);
        if (pendingEvents.isEmpty()) {
            return;
        }
        final int total = pendingEvents.size();
        if (total <= 20) {
            sendBatch(0, total, 0);
            return;
        }
        final int count = 20;
        int start = 0;
        int end = start + count;

        while (true) {
            // end is set to total after each batch, so this clamp pulls it back to 20 past start.
            if (end - start > count) {
                end = start + count;
            }
            if (end > total) {
                end = total;
            }

            sendBatch(start, end, total);

            if (total - end <= 0) {
                break;
            }

            start = end;
            end = total;
        }
    }


    /**
     * Creates the agent lazily on first call; the constructor starts the periodic flush timer.
     */
    public static KibanaLogAgent getInstance() {
        if (instance == null) {
            instance = new KibanaLogAgent();
        }
        return instance;
    }

    /**
     * Prefers the application's shared background looper; if that is null or the lookup throws,
     * starts a dedicated LogAgent-Thread so the handler still gets a looper.
     */
    private Looper createLooper() {
        Looper looper = null;
        try {
            looper = StreamingApplication.getInstance2().getBackLooper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (looper == null) {
            HandlerThread handlerThread = new HandlerThread("LogAgent-Thread");
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
        return looper;
    }

    /**
     * Message codes for dispatchMessage: MANUAL_FLUSH forces a send, while PERIODICAL_FLUSH sends
     * only once the time or size limit is reached.
     */
    private static final int ADD_EVENT = 1020;
    private static final int PERIODICAL_FLUSH = 1010;
    private static final int MANUAL_FLUSH = 1011;

    /**
     * Runs on the handler's looper and holds every add to and clear of pendingEvents.
     */
    private void dispatchMessage(Message msg) throws Throwable {
        if (msg.what == ADD_EVENT) {
            LogEvent logEvent = null;
            Runnable callback = null;
            // The plain cast throws ClassCastException when enqueueWithCallback packed a Pair, and
            // the catch unpacks the pair instead.
            try {
                logEvent = (LogEvent) msg.obj;
            } catch (Exception e) {
                if (msg.obj instanceof Pair) {
                    //noinspection unchecked
                    final Pair<LogEvent, Runnable> pair = (Pair<LogEvent, Runnable>) msg.obj;
                    logEvent = pair.first;
                    callback = pair.second;
                }
            }

            pendingEvents.add(logEvent);

            // Each new event replaces any pending periodic message with an immediate one, so the
            // limits are checked right away.
            handler.removeMessages(PERIODICAL_FLUSH);
            handler.sendEmptyMessage(PERIODICAL_FLUSH);

            // The callback runs after the event is queued, not after it is sent.
            if (callback != null) {
                callback.run();
            }
        } else if (msg.what == PERIODICAL_FLUSH || msg.what == MANUAL_FLUSH) {
            // Removed here because a fresh periodic flush is scheduled at the end of this branch.
            handler.removeMessages(PERIODICAL_FLUSH);
            // try its best to flush

            final long now = System.currentTimeMillis();
            // cond2 ends up 2 for a manual flush, 1 when over a minute has passed since
            // lastSendTime or the clock went backwards, 2 when 20 or more events wait, and 0 to
            // skip sending. With the last send 30 s ago, 25 waiting events give 2 and 5 events
            // give 0.
            final int cond = 1;
            final int cond1 = 2;
            int cond2;
            if (msg.what == MANUAL_FLUSH) {
                cond2 = cond << 1;
            } else {
                long last = lastSendTime;
                if (last > now || now - last > 60000) {
                    cond2 = cond;
                } else {
                    cond2 = 0;
                }
                if (cond2 == 0 && pendingEvents.size() >= 20) {
                    cond2 = cond1;
                }
            }

            boolean isNetworkEnabled = NetworkUtils.isEnabled();
            // Sending needs both a reason and a network. pendingEvents is cleared only if
            // flushEvents returns, so after an exception the events stay for the next attempt and
            // the callback does not run.
            if (cond2 != 0 && isNetworkEnabled) {
                try {
                    flushEvents();
                    pendingEvents.clear();
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (!isNetworkEnabled && msg.obj instanceof Runnable) {
                final int retryPeriod = 60 * 1000;
                handler.removeMessages(msg.what);
                handler.sendMessageDelayed(handler.obtainMessage(msg.what, msg.obj), retryPeriod);
            }
            // 60000 -> 1min
            int flushPeriod = 60000;
            // The periodic chain is renewed after every flush message, whatever the outcome.
            handler.sendEmptyMessageDelayed(PERIODICAL_FLUSH, flushPeriod);
        }
    }

    /**
     * Turns events start to end-1 into newline-separated JSON, gzips it and posts it synchronously
     * on the calling thread. Each line holds the event name, its tags as top-level fields, its
     * details under detail, and the common fields. event_index is the position in the whole list,
     * event_count the batch size, event_total_count the overall size or 0 for a single batch, and
     * event_done_count the sent total before this batch.
     */
    private void sendBatch(int start, int end, int total) throws Exception {
        final int cnt = end - start;

        StringBuilder jsonEvents = new StringBuilder();
        int doneCount = sentCount.get();
        for (int i = start; i < end; i++) {
            LogEvent event = pendingEvents.get(i);
            JSONObject eventJson = new JSONObject();
            eventJson.put("event", event.name);

            // Tags are written before the common fields, so a tag sharing a common field's name is
            // overwritten by it, while a tag named event replaces the event name.
            if (!event.tags.isEmpty()) {
                final Set<String> keySet = event.tags.keySet();
                for (String key : keySet) {
                    final Object value = event.tags.get(key);
                    putIfNotNull(eventJson, key, value);
                }
            }

            JSONObject detail = new JSONObject();
            final Set<String> keySet = event.details.keySet();
            for (String key : keySet) {
                final Object value = event.details.get(key);
                putIfNotNull(detail, key, value);
            }

            eventJson.put("detail", detail);

            fillCommonFields(event, eventJson);

            eventJson.put("event_index", i);
            eventJson.put("event_count", cnt);
            eventJson.put("event_total_count", total);
            eventJson.put("event_done_count", doneCount);

            // Appending turns the JSONObject into a string now, fixing the shared geo objects'
            // current values into this line.
            jsonEvents.append(eventJson);

            if (!TextUtils.isEmpty(jsonEvents)) {
                jsonEvents.append('\n');
            }
        }
        if (jsonEvents.length() == 0) {
            Logger2.debug("trimToSend(start: %d, cnt: %d, total: %d), event string is empty!", start, end, total);
            return;
        }

        Response response = null;
        try {
            ByteArrayOutputStream gzipBytes = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(gzipBytes);
            gzipStream.write(jsonEvents.toString().getBytes("UTF-8"));
            gzipStream.close();
            byte[] gzippedJson = gzipBytes.toByteArray();
            final MediaType contentType = MediaType.parse("text/plain");
            // The Content-Encoding header tells the receiver that the text/plain body is
            // gzip-compressed.
            RequestBody body = RequestBody.create(contentType, gzippedJson);

            String url = buildUrl(cnt);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header("Content-Encoding", "gzip")
                    .build();
            final Call call = httpClient.newCall(request);
            // Blocks until the response arrives or a 10-second timeout fires; failures surface as
            // exceptions to flushEvents.
            response = FirebasePerfOkHttpClient.execute(call);
            // Only a successful status adds to sentCount, but lastSendTime moves forward for any
            // response, and the caller still clears the events.
            if (response.isSuccessful()) {
                int successCnt = sentCount.addAndGet(cnt);
                Logger2.debug("kibana send: start %d, count cur request %d, success total %d", start, cnt,
                        successCnt);
            }
            lastSendTime = System.currentTimeMillis();
        } finally {
            // Closing releases the response and its connection.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Hands the event to the handler thread; can be called from any thread.
     */
    void enqueue(LogEvent logEvent) {
        Message msg = handler.obtainMessage(ADD_EVENT);
        msg.obj = logEvent;
        handler.sendMessage(msg);
    }

    /**
     * With a callback, the pair is unpacked in dispatchMessage and the callback runs there once
     * the event is queued.
     */
    void enqueueWithCallback(LogEvent logEvent, Runnable callback) {
        Message msg;
        if (callback != null) {
            msg = handler.obtainMessage(ADD_EVENT);
            msg.obj = Pair.create(logEvent, callback);
        } else {
            msg = handler.obtainMessage(ADD_EVENT);
            msg.obj = logEvent;
        }

        handler.sendMessage(msg);
    }

    /**
     * Builds a LogEvent stamped with the current time and queues it. Null maps are allowed, and
     * entries whose value is null or empty are dropped; extData becomes top-level tags and
     * eventData goes under detail.
     */
    public void track(String event, Map<String, String> extData, Map<String, String> eventData) {
        if (lastSendTime == 0) {
            lastSendTime = System.currentTimeMillis();
        }
        LogEvent logEvent = new LogEvent(event);

        if (extData != null) {
            Set<String> keySet = extData.keySet();
            for (String key : keySet) {
                String value = extData.get(key);
                if (!TextUtils.isEmpty(value)) {
                    logEvent.putTag(key, value);
                }
            }
        }

        if (eventData != null) {
            Set<String> keySet = eventData.keySet();

            for (String key : keySet) {
                String value = eventData.get(key);
                if (!TextUtils.isEmpty(value)) {
                    logEvent.putDetail(key, value);
                }
            }
        }

        enqueue(logEvent);
    }


    /**
     * Requests a forced send. It returns false and runs the callback at once when nothing is
     * pending, and true once a MANUAL_FLUSH is posted. The callback then runs on the handler
     * thread after flushEvents returns, or the message is re-posted each minute while the network
     * is off.
     */
    public boolean flushAsync(@WorkerThread Runnable callback) {
        if (pendingEvents.isEmpty()) {
            if (callback != null) {
                callback.run();
            }
            return false;
        }

        if (handler != null) {
            // Setting lastSendTime to 1 makes any periodic check that runs first also see an
            // expired window and send.
            lastSendTime = 1;

            if (callback == null) {
                handler.sendEmptyMessage(MANUAL_FLUSH);
            } else {
                Message msg = handler.obtainMessage(MANUAL_FLUSH);
                msg.obj = callback;
                handler.sendMessage(msg);
            }

            return true;
        }

        return false;
    }

    /**
     * Same as flushAsync with no callback.
     */
    public boolean flush() {
        return flushAsync(null);
    }

    /**
     * Writes the static field, so the ip applies to every event built afterwards.
     */
    public void setClientIp(String clientIp) {
        KibanaLogAgent.clientIp = clientIp;
    }

    /**
     * Reports RtmRoomManager's per-key counters as one rtm.recv.counter event, with stream id and
     * uid as tags and each counter key as a detail field holding its count: {3: 12} becomes detail
     * "3": "12". Nothing is sent when there are no counts, and errors are swallowed. The counter
     * is read as a copy and is not reset here.
     */
    public void reportRtmCounter(long stuId, long sreamUid) {
        EventCounter counter = RtmRoomManager.getTracker();
        Map<Integer, Integer> counts = counter.getCounts();
        if (counts.isEmpty()) {
            return;
        }

        try {
            Map<String, String> extMap = new HashMap<>();
            String stream_Id = String.valueOf(stuId);
            String stream_uid = String.valueOf(sreamUid);
            extMap.put("stream-id", stream_Id);
            extMap.put("stream-uid", stream_uid);

            Map<String, String> eventMap = new HashMap<>();
            final Set<Integer> keySet = counts.keySet();
            for (Integer key : keySet) {
                final int value = counts.get(key);
                eventMap.put(String.valueOf(key), String.valueOf(value));
            }
            track("rtm.recv.counter", extMap, eventMap);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Skips entries with a null key or value instead of passing them to put.
     */
    private void putIfNotNull(JSONObject jsonObject, String key, Object value) throws JSONException {
        if (value != null && key != null) {
            jsonObject.put(key, value);
        }
    }

    /**
     * One queued event. The timestamp is taken at construction, so it records when track ran, not
     * when the batch was sent. Both maps keep insertion order, which sets the order sendBatch
     * writes fields in.
     */
    public static class LogEvent {
        public final String name;
        public final Map<String, Object> tags;
        public final Map<String, Object> details;
        public final long timestamp;

        public LogEvent(String event) {
            tags = new LinkedHashMap<>();
            details = new LinkedHashMap<>();
            name = event;
            timestamp = System.currentTimeMillis();
        }

        public void putDetail(String key, Object value) {
            details.put(key, value);
        }

        public void putTag(String key, Object value) {
            tags.put(key, value);
        }
    }
}
