// Part of the backend stand-in (stubs/backend): the HTTP server on 127.0.0.1 that stands in for the
// app's REST backend (ConfigService / SecureConfigService at FlavorConfig.getConfigServer()). The
// start sets the system property config.server to start()'s URL, and FlavorConfig reads it.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static String baseUrl;

    private BackendServer() {
    }

    /** Starts the server on an ephemeral port once; later calls return the same URL. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            Router router = new Router();
            ConfigHandler.register(router, url);
            AuthHandler.register(router);
            QrLoginHandler.register(router);
            UserHandler.register(router);
            FeedHandler.register(router);
            RoomHandler.register(router);
            SearchHandler.register(router);
            RankHandler.register(router);
            ImHandler.register(router);
            MomentsHandler.register(router, url);
            ShopHandler.register(router);
            WalletHandler.register(router);
            SecurityHandler.register(router);
            SettingsPageHandler.register(router);
            VipHandler.register(router);
            TaskHandler.register(router);
            MyTaskHandler.register(router, url);
            PayChatHandler.register(router);
            ProfileHandler.register(router);
            FollowHandler.register(router);
            FamilyHandler.register(router);
            PkHandler.register(router);
            PartyHandler.register(router);
            CallHandler.register(router);
            QuizHandler.register(router);
            GameHandler.register(router, url);
            BetGameHandler.register(router, url);
            GiftHandler.register(router, url);
            RoomOperateHandler.register(router);
            RedPacketHandler.register(router);
            ShareHandler.register(router, url);
            ConcertHandler.register(router);
            EmojiHandler.register(router);
            TranslateHandler.register(router);
            server.createContext("/", router);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "backend");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            link.LinkServer.start();
            baseUrl = url;
            Store.get().log("serving on %s", baseUrl);
            return baseUrl;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }
}
