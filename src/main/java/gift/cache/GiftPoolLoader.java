/*
 * Turns a gift configuration into a list of GiftItem objects by downloading the pool file it names
 * into a per-version cache under the app's files directory and parsing it. loadGiftPool first
 * stores the configured version in the "gift" preferences when it is newer, which forces a fresh
 * download; otherwise a cached file named after the version is reused. The file is fetched over
 * HTTP, unpacked when the URL ends in ".zip", and read item by item with Gson's JsonReader. If
 * that path throws or yields nothing, an older path reads the whole file into a string and parses
 * it with org.json and JsonUtils. The version field, set in loadGiftPool, names the cache file.
 */
package gift.cache;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.GiftConfig;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.fenvonor.meme.common.image.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.PreferenceStore2;
import network.HttpClientFactory;

public class GiftPoolLoader {

    private static final String TAG = GiftConfigPresenter.class.getSimpleName();

    /**
     * Holds one file per pool version, e.g. <filesDir>/gifts/42 for version 42, plus temporary
     * archive and unpack files.
     */
    private final String cacheDir;
    /**
     * Set by checkAndUpdateVersion; stays 0 when the config has no gift data, so the cache file is
     * then named 0.
     */
    private long version;

    /**
     * Only a literal ".zip" suffix counts, so a URL with a query string after ".zip" is treated as
     * plain JSON.
     */
    private boolean isZipUrl(@NonNull String url) {
        return url.endsWith(".zip");
    }

    public GiftPoolLoader() {
        this.cacheDir = StreamingApplication.getInstance2().getFilesDir().getAbsolutePath() + "/gifts";
    }

    /**
     * A malformed element makes Gson throw, which parseGiftsStream catches to skip that element.
     */
    private GiftItem readGiftItem(JsonReader reader, Gson gson) throws RuntimeException {
        return gson.fromJson(reader, GiftItem.class);
    }

    @Deprecated
    private String readFileByLines(String fileName) {
        // Lines are joined without separators, which JSON tolerates because raw line breaks only
        // occur between tokens; a missing file gives an empty string and an I/O error returns
        // whatever was read so far.
        File file = new File(fileName);
        if (!file.exists()) {
            return "";
        }
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                content.append(tempString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    @Deprecated
    private String readFileContent(String fileName) {
        // On API 26 and later reads all bytes at once with the platform default charset, falling
        // back to the line reader on I/O failure; older devices always use the line reader.
        if (!new File(fileName).exists()) {
            return "";
        }
        String content;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                content = new String(Files.readAllBytes(Paths.get(fileName)));
            } catch (IOException e) {
                content = readFileByLines(fileName);
            }
        } else {
            content = readFileByLines(fileName);
        }
        return content;
    }

    /**
     * Takes the text after the last slash, e.g. "a/b/pool.zip" gives "pool.zip".
     */
    private String fileNameOf(String url) {
        String[] split = url.split("/");
        return split[split.length - 1];
    }

    @Deprecated
    private String fetchGiftJson(String url, boolean versionChanged) throws Exception {
        final String cacheFileName = cacheDir + File.separator + version;

        String jsonString;

        if (!versionChanged) {
            final String fileOrigin = readFileContent(cacheFileName);
            if (!TextUtils.isEmpty(fileOrigin)) {
                return fileOrigin;
            }
        }

        try {
            Request request = new Request.Builder().url(url).get().build();
            Response response = FirebasePerfOkHttpClient.execute(HttpClientFactory.getClient().newCall(request));
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                if (body != null) {
                    body.close();
                }
                throw new IOException("Unexpected HTTP code " + response.code());
            }
            File jsonFile = new File(cacheFileName);
            if (isZipUrl(url)) {
                unzipGiftArchive(url, jsonFile, body);
            } else {
                writeStreamToFile(body.byteStream(), cacheFileName);
            }
            jsonString = readFileContent(cacheFileName);
        } catch (IOException e) {
            jsonString = "";
            e.printStackTrace();
        }
        return jsonString;
    }

    @Deprecated
    private List<GiftItem> parseGiftsJson(String jsonString) {
        List<GiftItem> giftList = null;
        if (TextUtils.isEmpty(jsonString)) {
            giftList = Collections.emptyList();
        } else {
            try {
                JSONObject root = new JSONObject(jsonString);
                JSONArray giftArray = root.getJSONArray("gifts");
                giftList = JsonUtils.fromJsonList(giftArray.toString(), new TypeToken<List<GiftItem>>() {
                }.getType());
            } catch (Exception e) {
                KibanaLogBuilder.create("gift-parse")
                        .addExceptionInfo(e)
                        .send();
                e.printStackTrace();
            } catch (Error e) {
                KibanaLogBuilder.create("gift-parse")
                        .addExceptionInfo("error", e)
                        .send();
                throw e;
            }
        }
        return giftList;
    }

    /**
     * Downloads only when the version file is missing or the version changed, and throws
     * IOException on a non-success HTTP code. A plain JSON body goes to a temporary file that is
     * renamed to the version file only after the write returns, so a failed write leaves no
     * partial file under the final name.
     */
    private List<GiftItem> loadGifts(String url, boolean versionChanged) throws Throwable {
        SystemClock.uptimeMillis();
        final String thisVersionCacheFile = cacheDir + File.separator + version;
        File jsonFile = new File(thisVersionCacheFile);
        if (!jsonFile.exists() || versionChanged) {
            Request request = new Request.Builder().url(url).get().build();
            Response response = FirebasePerfOkHttpClient.execute(HttpClientFactory.getClient().newCall(request));
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                if (body != null) {
                    body.close();
                }
                throw new IOException("Unexpected HTTP code " + response.code());
            }
            if (isZipUrl(url)) {
                unzipGiftArchive(url, jsonFile, body);
            } else {
                // The name adds elapsedRealtime, e.g. <cacheDir>/42-123456.tmp, so successive
                // attempts use different temporary files.
                final String tmpMark = thisVersionCacheFile + "-" + SystemClock.elapsedRealtime() + ".tmp";
                File tmp = new File(tmpMark);
                if (tmp.exists()) {
                    boolean deleteSuccess = tmp.delete();
                    KibanaLogBuilder.create("gift-pool")
                            .addRootInfo("sub-flow", "gift-parse")
                            .addDetailInfo("sub-flow", "remove last tmp file " + deleteSuccess)
                            .send();
                }
                writeStreamToFile(body.byteStream(), tmpMark);
                tmp.renameTo(jsonFile); // 写入完毕重命名替换
            }
        }
        SystemClock.uptimeMillis();
        // If no version file exists, for instance when the archive held no json entry, FileReader
        // throws and loadGiftPool falls back to the older path.
        return parseGiftsStream(new FileReader(thisVersionCacheFile));
    }

    /**
     * Saves the archive under its URL file name, empties and refills cacheDir/gift_zip, then moves
     * the first listed file ending in "json" onto the version file, deleting any old one first.
     * The unpack directory and archive are removed afterwards; with no json file the version file
     * is not touched.
     */
    private void unzipGiftArchive(String url, File jsonFile, ResponseBody body) throws Exception {
        final String zipPath = cacheDir + File.separator + fileNameOf(url);
        writeStreamToFile(body.byteStream(), zipPath);
        final String outputPath = cacheDir + File.separator + "gift_zip/";
        final File unzipFileDir = new File(outputPath);
        FileHelper.deleteRecursively(unzipFileDir);
        FileHelper.extractZip(new FileInputStream(zipPath), outputPath);
        File[] jsonFileList = unzipFileDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("json");
            }
        });
        if (jsonFileList != null && jsonFileList.length > 0) {
            File unzippedJsonFile = jsonFileList[0];

            //rename
            if (jsonFile.exists()) {
                Log.w(TAG, "readJsonInZip: file exist and delete it!");
                jsonFile.delete();
            }
            unzippedJsonFile.renameTo(jsonFile);
        }
        FileHelper.deleteRecursively(unzipFileDir);
        FileHelper.deleteRecursively(new File(zipPath));
    }

    /**
     * A null stream is rejected with a plain Exception before FileHelper writes anything.
     */
    private void writeStreamToFile(InputStream stream, String path) throws Exception {
        if (stream == null) {
            throw new Exception("InputStream is NULL!");
        }
        FileHelper.writeStreamToFile(stream, path);
    }

    /**
     * Stores the config's version when it is greater than the saved one (default -1): saved 41 and
     * config 42 returns true and saves 42, and a second call with 42 returns false. Saving happens
     * before any download, so a retry after a failed download gets false, yet loadGifts still
     * downloads because the version file is missing.
     */
    private boolean checkAndUpdateVersion(GiftConfig giftConfig) {
        if (giftConfig != null && giftConfig.giftData != null) {
            this.version = giftConfig.giftData.version;
            final long localVersion = PreferenceStore2.getInstance("gift").getLong("gift_cache_version", -1);
            if (localVersion < this.version) {
                PreferenceStore2.getInstance("gift").putLong("gift_cache_version", this.version);
                return true;
            }
        }
        return false;
    }

    /**
     * Config must not be null, since its gift data is read directly. The zip URL from the urlJson
     * description is preferred over the plain URL, then resolved with ImageLoader.resolveUrl; with
     * no usable URL it returns null without downloading.
     */
    List<GiftItem> loadGiftPool(GiftConfig config) {
        final boolean versionUpdated = checkAndUpdateVersion(config);

        String giftUrlJson = config.giftData != null ? config.giftData.urlJson : "";
        GiftConfig.GiftUrl giftUrl = JsonUtils.fromJsonString(giftUrlJson, GiftConfig.GiftUrl.class);
        String defaultUrl = null;
        if (giftUrl != null) {
            defaultUrl = giftUrl.getDefaultZip();
            if (TextUtils.isEmpty(defaultUrl)) {
                defaultUrl = giftUrl.getDefaultUrl();
            }
        }
        String urlString = ImageLoader.resolveUrl(defaultUrl);

        List<GiftItem> giftItems = null;

        if (TextUtils.isEmpty(urlString)) {
            return giftItems;
        }
        // Any Throwable from the streaming path is logged; the finally block then runs the
        // string-based path whenever the result is null or empty, so an empty "gifts" array also
        // triggers a second fetch.
        try {
            giftItems = loadGifts(urlString, versionUpdated);
        } catch (Throwable e) {
            Log.e(TAG, "parseConfig: ", e);
            KibanaLogBuilder.create("gift-pool")
                    .addRootInfo("sub-flow", "gift-parse")
                    .addDetailInfo("url", urlString)
                    .addDetailInfo("parse_version", "new")
                    .addExceptionInfo(e)
                    .send();
        } finally {
            /*新的解析异常或结果为空，则尝试用原有解析逻辑进行覆盖*/
            if (giftItems == null || giftItems.isEmpty()) {
                KibanaLogBuilder builder = KibanaLogBuilder.create("gift-pool")
                        .addDetailInfo("url", urlString)
                        .addRootInfo("sub-flow", "gift-parse");
                String giftJson = null;
                try {
                    giftJson = fetchGiftJson(urlString, versionUpdated);
                } catch (Exception e1) {
                    giftJson = null;
                    builder.addExceptionInfo(e1);
                    Log.w(TAG, "parseConfig: ", e1);
                }
                // A null giftJson counts as empty and produces an empty list.
                giftItems = parseGiftsJson(giftJson);
                builder.addDetailInfo("parse_version", "old")
                        .send();
            }
        }

        return giftItems;
    }

    //解析json 数据
    public List<GiftItem> parseGiftsStream(Reader reader) throws RuntimeException {
        JsonReader jsonReader = null;
        List<GiftItem> giftList = null;
        try {
            jsonReader = new JsonReader(reader);
            Gson gson = null;
            // Lenient mode accepts relaxed JSON such as comments or unquoted names.
            jsonReader.setLenient(true);
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (jsonReader.peek() != JsonToken.BEGIN_ARRAY) {
                    jsonReader.skipValue();
                } else {
                    if ("gifts".equals(name)) {
                        gson = new Gson();
                        giftList = new ArrayList<>();
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            try {
                                giftList.add(readGiftItem(jsonReader, gson));
                            } catch (Exception e) {
                                Log.e(TAG, "parseGiftByStream: ", e);
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endArray();
                    } else {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
        } catch (Exception e) {
            KibanaLogBuilder.create("gift-pool")
                    .addRootInfo("sub-flow", "gift-parse")
                    .addDetailInfo("parse_version", "new")
                    .addDetailInfo("method", "parseGiftByStream")
                    .addExceptionInfo(e)
                    .send();
            Log.w(TAG, "parseGiftByStream: ", e);
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return giftList;
    }

}
