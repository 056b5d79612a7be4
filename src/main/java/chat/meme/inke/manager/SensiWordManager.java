/*
 * Keeps the sensitive-word set and a SensitiveWordFilter built from the newest local
 * "sensi_word_<version>" file, and refreshes that file from the server. Construction creates a
 * handler on the app's background looper and schedules a local load after one second. That load
 * schedules a server request five minutes later. A newer version flagged needUpdate is downloaded
 * through SensiWordDownloadCallback, whose import ends in loadSensiWordFile. Queries read the
 * volatile filter reference once, and with no filter nothing matches.
 */
package chat.meme.inke.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.SensiWordResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import app.download4.DownloadTaskManager;
import logging.Logger2;
import room.SensitiveWordFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;

public class SensiWordManager {

    /**
     * -1 means no file has been loaded yet. Requests then send version 0.
     */
    private volatile long currentVersion = -1;
    private volatile Set<String> sensiWords = new HashSet<>();
    private volatile SensitiveWordFilter sensiWordFilter;
    /**
     * Created lazily by an unsynchronized getInstance.
     */
    private static SensiWordManager instance;

    private Handler handler;

    private void downloadSensiWordFile(final SensiWordResponse.SensiWordData sensiWordData) {

        Context context = StreamingApplication.getInstance2();
        String url = ImageLoader.resolveUrl(sensiWordData.url);
        final File filesDir = context.getFilesDir();
        final String filesDirPath = filesDir.getAbsolutePath();
        // A fixed temp name in the files directory, so each download overwrites or resumes the
        // same file.
        final String tempPath = filesDirPath + "/sensi_word_.tmp";

        DownloadTaskManager.getInstance().download(
                DownloadTaskManager.getInstance().generateTaskId(),
                url,
                tempPath,
                new SensiWordDownloadCallback(this, filesDirPath, tempPath, sensiWordData, filesDir));
    }

    public static SensiWordManager getInstance() {
        if (instance == null) {
            instance = new SensiWordManager();
        }
        return instance;
    }

    private SensiWordManager() {
        initHandler();
    }

    private void onHandleMessage(Message msg) throws Exception {
        int what = msg.what;
        // The message being handled is already dequeued, so this drops queued duplicates of the
        // same kind, and repeated triggers collapse into one run.
        handler.removeMessages(what);
        if (MSG_WHAT_LOAD_LOCAL_RES == what) {
            sensiWords.clear();

            File filesDir = StreamingApplication.getInstance2().getFilesDir();
            if (filesDir == null) {
                return;
            }
            File[] files = filesDir.listFiles();
            // These early returns also skip scheduling the server request. After them, only
            // requestSensiWordUpdate can trigger one.
            if (files == null || files.length == 0) {
                return;
            }

            // keep only the newest "sensi_word_<version>" file
            long fileSuffix = Long.MIN_VALUE;
            // Example with sensi_word_3, sensi_word_7 and sensi_word_5 in that order: 3 becomes
            // lastAlive, 7 deletes the 3 file and takes its place, and 5 is deleted because it is
            // not newer. Version 7 is loaded. Names whose suffix fails to parse are deleted.
            long lastAlive = Long.MIN_VALUE;
            for (File f : files) {
                String fn = f.getName();
                if (fn == null || !fn.startsWith("sensi_word_")) {
                    continue;
                }
                try {
                    fileSuffix = CommonUtils.parseLongFromString(fn.substring("sensi_word_".length()));
                    if (fileSuffix > lastAlive) {
                        // A superseded file is deleted only when its version is positive.
                        if (lastAlive > 0) {
                            new File(filesDir.getAbsolutePath() + "/sensi_word_" + lastAlive).delete();
                        }
                        lastAlive = fileSuffix;
                    } else {
                        f.delete();
                    }
                } catch (Exception e) {
                    f.delete();
                }
            }

            // When no candidate was found, lastAlive is still Long.MIN_VALUE, and
            // loadSensiWordFile returns early because no file with that suffix exists.
            loadSensiWordFile(filesDir, lastAlive);

            //request the latest version from the server later
            handler.sendEmptyMessageDelayed(MSG_WHAT_REQUEST_TO_SERVER, 5 * 60 * 1000);

        } else if (MSG_WHAT_REQUEST_TO_SERVER == what) {
            long version = currentVersion >= 0 ? currentVersion : 0;
            Observable<SensiWordResponse> observable = ConfigClient.getInstance().getSensiWord(version);
            // No scheduler is set, so the subscription starts on the handler's background thread.
            observable.subscribe(new OldResponseSubscriber<SensiWordResponse>() {
                @Override
                public void onResponseSucceed(SensiWordResponse data) {
                    super.onResponseSucceed(data);

                    if (data == null || data.getErrorCode() != 0) {
                        return;
                    }
                    SensiWordResponse.SensiWordData sensiWordData = data.data;
                    // Downloads only when the server reports a strictly newer version and sets
                    // needUpdate.
                    if (sensiWordData  == null || sensiWordData.version <= currentVersion || !sensiWordData.needUpdate) {
                        return;
                    }

                    try {
                        downloadSensiWordFile(sensiWordData);
                    } catch (Throwable t) {
                        Logger2.error(t, "");
                    }
                }
            });
        }
    }

    private static final int MSG_WHAT_LOAD_LOCAL_RES = 10;
    private static final int MSG_WHAT_REQUEST_TO_SERVER = 20;

    /**
     * Synchronized so that concurrent callers create at most one handler. If the application
     * instance is not available yet, the handler stays null, and requestSensiWordUpdate tries
     * again later.
     */
    private synchronized void initHandler() {
        if (handler == null) {
            if (StreamingApplication.getInstance2() == null) {
                return;
            }
            // The background looper keeps file scanning and reading off the main thread.
            handler = new Handler(StreamingApplication.getInstance2().getBackLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        onHandleMessage(msg);
                    } catch (Throwable t) {
                        Logger2.error(t, "");
                    }
                }
            };
            handler.sendEmptyMessageDelayed(MSG_WHAT_LOAD_LOCAL_RES, 1000);
        }
    }

    final void loadSensiWordFile(File filesDir, long fileSuffix) throws Exception {
        // Reads one word per line and stops at end of file or at the first empty line. It fills a
        // new set and then swaps in the version, the set and the filter. A read error propagates
        // before the swap, so the old state is kept.
        File file = new File(filesDir.getAbsolutePath() + "/sensi_word_" + fileSuffix);
        if (!file.exists()) {
            return;
        }

        Set<String> newSensiWords = new HashSet<String>();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while (!TextUtils.isEmpty(line = buffer.readLine())) {
                newSensiWords.add(line);
            }
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
        currentVersion = fileSuffix;
        sensiWords = newSensiWords;
        sensiWordFilter = new SensitiveWordFilter(sensiWords);
    }

    public void requestSensiWordUpdate() {
        // Reads the field once so the null check and the calls use the same handler.
        Handler h = this.handler;
        if (h != null) {
            h.removeMessages(MSG_WHAT_REQUEST_TO_SERVER);
            h.sendEmptyMessage(MSG_WHAT_REQUEST_TO_SERVER);
        } else {
            // Without a handler, this only tries to create one. That schedules the local load and,
            // five minutes later, the server request, instead of requesting at once.
            initHandler();
        }
    }


    public boolean containsSensiWord(String text) {
        // Returns false for empty text or when no word file has been loaded.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        SensitiveWordFilter sensitiveWordFilter = this.sensiWordFilter;
        if (sensitiveWordFilter == null) {
            return false;
        }

        return sensitiveWordFilter.containsSensitiveWord(text, SensitiveWordFilter.matchMode);
    }

    /*
     *  replaces the sensitive words in the given text with "**"
     */
    public String filterSensiWord(String text) {
        // Returns the input unchanged when it is empty, when no filter is loaded, or when masking
        // throws.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        SensitiveWordFilter sensitiveWordFilter = this.sensiWordFilter;
        if (sensitiveWordFilter == null) {
            return text;
        }
        try {
            return sensitiveWordFilter.maskSensitiveWords(text, SensitiveWordFilter.matchMode, "**");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }
}
