package chat.meme.inke;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.service.PushService;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.twitter.sdk.android.core.Twitter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.ImSessionManager;
import app.crashreport.CrashReportManager;
import app.image.drawee.DraweeViewInitializer;
import app.imageloader.ImageLoaderManager;
import app.locale.LocaleManager;
import app.push.FcmTokenRegistrar;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.network.NimInitObserver;
import chat.meme.inke.network.IInfoConfig;
import chat.meme.inke.network.NetworkAbility;
import chat.meme.inke.push.PushServiceImpl;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.logagent.CrashHandler;
import messaging.BaseMessager;
import module.BaseModule;
import network.NetConfig;
import network.NetworkManager;
import app.service.ServiceLocator;
import app.timer.ActivityTimerManager;
/**
 * The application: process-wide singletons, the main-thread handler, a localized context and the
 * start-up of the stores, network and SDKs the screens use. The IM SDK starts lazily through
 * checkAndInit, the first time a screen needs it.
 */
public class StreamingApplication extends BaseApplication {

    public static StreamingApplication instance2;
    public static Handler mainHandler;
    private static Context localizedContext;
    private static ExecutorService threadPool;

    public BaseMessager appComponent;
    private HandlerThread backThread;
    private PushServiceImpl pushService;
    private boolean sdkInitialized;
    private boolean dbInitialized;
    private volatile boolean initialized;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance2 = this;
        appComponent = getInjector();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Counts the screens created, which DeepLinkStartActivity reads to tell a cold start.
        registerActivityLifecycleCallbacks(ActivityTimerManager.getInstance());
        CrashHandler.install();
        // The SDK's crash, error and ANR reporting reads the SDK's state, so it starts only once the SDK is up.
        if (FacebookSdk.isInitialized()) {
            CrashReportManager.init();
        }
        LocaleManager.refreshLocale();
        updateLocale(this);
        SettingsHandler.init(this);
        AccountHandler.init(this);
        NetworkAbility.getInstance().init(this);
        if (NetworkManager.config == null) {
            initNetworkConfig();
        }
        configureSdkFlags();
        Fresco.initialize(this);
        DraweeViewInitializer.initDrawees();
        initDb(this);
        AnalyticsTracker.init();

        pushService = new PushServiceImpl();
        pushService.initService(this);
        registerModule(FcmTokenRegistrar.class);
        initModules();
        initialized = true;
    }

    /**
     * True once onCreate has set everything up; the splash screen stays until then.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * FcmTokenRegistrar schedules its token fetch only when it holds the push service before its
     * onCreate runs.
     */
    @Override
    protected void onModuleAttached(BaseModule module) {
        if (module instanceof FcmTokenRegistrar) {
            ((FcmTokenRegistrar) module).setPushService(pushService);
        }
    }

    public static StreamingApplication getInstance2() {
        return instance2;
    }

    public static StreamingApplication getInstance() {
        return instance2;
    }

    public static StreamingApplication getAppInstance() {
        return instance2;
    }

    public static StreamingApplication getApp() {
        return instance2;
    }

    public static StreamingApplication app() {
        return instance2;
    }

    public static Context getContext() {
        return instance2;
    }

    public static Context q() {
        return getLocalizedContext();
    }

    /**
     * The application context under the locale the user chose in the app, which may differ from
     * the device locale.
     */
    public static Context getLocalizedContext() {
        return localizedContext != null ? localizedContext : instance2;
    }

    public void updateLocale(Context context) {
        localizedContext = new LocaleManager().applyLocaleToContext(context, true);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void executeOnScheduler(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every pending post of the runnable from the main handler.
     */
    public static void postAllToScheduler(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static synchronized void executeOnThreadPool(Runnable runnable) {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        threadPool.execute(runnable);
    }

    public BaseMessager getExecutors() {
        return getInjector();
    }

    public BaseMessager getAppExecutors() {
        return getInjector();
    }

    public BaseMessager getSchedulers() {
        return getInjector();
    }

    public BaseMessager getTaskManager() {
        return getInjector();
    }

    public BaseMessager getTaskRunner() {
        return getInjector();
    }

    public BaseMessager getComponent() {
        return getInjector();
    }

    public BaseMessager getAppComponent() {
        return getInjector();
    }

    public BaseMessager appComponent() {
        return getInjector();
    }

    public BaseMessager getNetworkManager() {
        return getInjector();
    }

    public BaseMessager getExecutorHolder() {
        return getInjector();
    }

    public PushService getPushService() {
        return pushService;
    }

    /**
     * One background thread, started on first use, for handlers that must stay off the main
     * thread.
     */
    public synchronized Looper getBackLooper() {
        if (backThread == null) {
            backThread = new HandlerThread("back");
            backThread.start();
        }
        return backThread.getLooper();
    }

    /**
     * Starts the IM SDK and its session observers once; later calls do nothing.
     */
    public synchronized void checkAndInit() {
        if (sdkInitialized) {
            return;
        }
        sdkInitialized = true;
        new NimInitObserver().observeInit();
        NIMClient.initSDK();
        ImSessionManager.initialize();
    }

    /**
     * Run by the splash screen before it hands over to another screen.
     */
    public void runPendingCheck() {
        checkAndInit();
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Sets up the image loader that plays animated gift images with its default caches; callers
     * run it again when a display throws because the loader is not set up.
     */
    public void configureSdkFlags() {
        ImageLoaderManager.getInstance().init(this);
    }

    public void initDb(Context context) {
        initDbFlow(context, false);
    }

    /**
     * force sets the database up again even when it already was.
     */
    public synchronized void initDbFlow(Context context, boolean force) {
        if (dbInitialized && !force) {
            return;
        }
        FlowManager.init(new FlowConfig.Builder(context.getApplicationContext()).build());
        dbInitialized = true;
    }

    public boolean isDbInitialized() {
        return dbInitialized;
    }

    public void initTwitter() {
        Twitter.initialize(this);
    }

    /**
     * Builds the HTTP setup every Retrofit service shares: converters and interceptors come from
     * the IInfoConfig service.
     */
    public void initNetworkConfig() {
        IInfoConfig infoConfig = ServiceLocator.getService(IInfoConfig.class);
        Gson gson = new Gson();
        NetworkManager.setConfig(new NetConfig.ConfigBuilder()
                .gson(gson)
                .converterFactories(infoConfig.createConverters(gson))
                .interceptors(infoConfig.createInterceptors())
                .build());
    }

    public void startNetworkPrefetch() {
        if (NetworkManager.config == null) {
            initNetworkConfig();
        }
    }

    public void startNetworkSync() {
        checkAndInit();
    }
}
