/*
 * Resolves chat-area text, image URLs and per-message resource mappings for RTMMessage objects,
 * preferring a server-fetched ReactionResourceCfg and falling back to the app's own string
 * resources. fetchConfig loads the config on an IO scheduler, writes a copy to disk at most once
 * per calendar day, and on failure restores that copy; either way only English and the current
 * locale's texts are kept. The apply methods then read the shared config to fill a message's
 * content, button text, image and link, using explicit keys and values only where the config gives
 * nothing. Until a config is loaded, every text lookup goes straight to Android resources.
 */
package chat.meme.inke.live.reaction.res;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.scheduler.Schedulers;

import app.util2.PreferenceStore2;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton, reached only through getInstance since the constructor is private.
 */
public class ReactionResMgr {

    private final StreamingApplication app = StreamingApplication.getInstance2();
    /**
     * Last config applied by fetchConfig, already filtered by language; null until a fetch
     * succeeds or a cached copy is read, and every lookup treats null as having no remote data.
     */
    private ReactionResourceCfg config;
    /**
     * Filled lazily by ensurePackageName and used both for resource-id lookups and for building
     * android.resource URIs.
     */
    private String packageName;

    private ReactionResMgr() {
    }

    public static ReactionResMgr getInstance() {
        return InstanceHolder.instance;
    }

    private void ensurePackageName() {
        if (packageName == null) {
            packageName = StreamingApplication.getInstance2().getPackageName();

        }
    }

    /**
     * Reads the copy written by saveConfigCache; returns null when the file is absent or when
     * reading or parsing throws, so callers need only a null check.
     */
    private ReactionResourceCfg loadCachedConfig() {

        try {
            String configCache = StreamingApplication.getInstance2().getFilesDir().getAbsolutePath() + "/chat_config/config.json";
            File cacheFile = new File(configCache);
            if (!cacheFile.exists()) {
                return null;
            }
            return JsonUtils.fromJsonReader(new FileReader(cacheFile), ReactionResourceCfg.class);
        } catch (Throwable e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the whole config to JSON and records the save time, which fetchConfig compares
     * with today to limit writes to one per day; failures are printed and otherwise ignored.
     */
    private void saveConfigCache(ReactionResourceCfg config) {

        try {
            SystemClock.elapsedRealtime();
            FileHelper.writeStringToFile(JsonUtils.toJson(config),
                    StreamingApplication.getInstance2().getFilesDir().getAbsolutePath() + "/chat_config/config.json");
            PreferenceStore2.getInstance().putLong("last_save_chat_config", System.currentTimeMillis());
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Locale tag in effect when config was last set; a later mismatch with the current tag makes
     * fetchConfig request again even without force.
     */
    private String language;

    /**
     * Requests a fresh config when force is true, or when a config is loaded but the locale tag
     * has changed since. With force false and no config yet, nothing is requested, so the first
     * load needs force or refresh().
     */
    public void fetchConfig(final boolean force) {

        boolean need = force;

        if (!need && config != null) {
            if (!TextUtils.equals(language, LocaleHelper.getLocaleTag())) {
                need = true;
            }
        }

        if (need) {
            ConfigClient.getInstance().getReactionConfig()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<ReactionResourceCfg>("preloadChatArea") {
                        @Override
                        public void onResponseSucceed(ReactionResourceCfg rsp) {
                            super.onResponseSucceed(rsp);
                            if (rsp != null) {
                                // Example: the last save was stored yesterday evening and a
                                // response arrives this morning, so isSameDay is false and the
                                // file is rewritten; a second response later today leaves the file
                                // alone.
                                if (!DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("last_save_chat_config", -1L), System.currentTimeMillis())) {
                                    //一天只保留一份
                                    saveConfigCache(rsp);
                                }
                            }
                            // Saving happens before this filter because
                            // filterCopywritingByLanguage removes entries in place, so the file
                            // keeps every language while memory keeps only two. A null rsp sets
                            // config to null.
                            language = LocaleHelper.getLocaleTag();
                            config = filterCopywritingByLanguage(rsp);
                        }

                        @Override
                        public void onResponseFailed(int code, String errorMessage) {
                            super.onResponseFailed(code, errorMessage);
                            try {
                                // With no cached file, config and language keep their previous
                                // values.
                                ReactionResourceCfg rtcConfig = loadCachedConfig();
                                if (rtcConfig != null) {
                                    language = LocaleHelper.getLocaleTag();
                                    config = filterCopywritingByLanguage(rtcConfig);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }


    /**
     * Trims each copywriting entry in place to the "en" text and the current locale's text, and
     * returns the same object. Example: with tag "es", {"en":"Hi","es":"Hola","fr":"Salut"}
     * becomes {"en":"Hi","es":"Hola"}. A null config or empty tag returns the input unchanged.
     */
    private ReactionResourceCfg filterCopywritingByLanguage(ReactionResourceCfg cfg) {
        String language = LocaleHelper.getLocaleTag();
        if (cfg == null || TextUtils.isEmpty(language)) {
            return cfg;
        }
        if (TextUtils.isEmpty(language)) {
            return cfg;
        }

        if (cfg.chatAreaCopywriting != null) {

            // keep only English and the current language for each entry
            for (Map<String, String> item : cfg.chatAreaCopywriting.values()) {
                // Removal goes through the iterator so the map can shrink during the walk without
                // a ConcurrentModificationException.
                Iterator<String> it = item.keySet().iterator();
                while (it.hasNext()) {
                    String bizLanguage = it.next();
                    if (!TextUtils.equals("en", bizLanguage)) {
                        if (!TextUtils.equals(language, bizLanguage)) {
                            it.remove();
                        }
                    }
                }
            }
        }
        return cfg;
    }

    @Nullable
    public String getString(String key) {
        return getFormattedString(key, null);
    }

    /**
     * Tries the remote copywriting first; if that yields null (no config, missing key or failed
     * format), looks up a string resource whose name equals the key, formatting it with
     * objectArray when given. Returns null when neither source has the key or the resource call
     * throws.
     */
    @Nullable
    public String getFormattedString(final String key, final Object[] objectArray) {
        String remoteText = formatResourceString(key, objectArray);
        if (remoteText != null) {
            return remoteText;
        }
        try {
            ensurePackageName();
            int resourceId = app.getResources().getIdentifier(key, "string", packageName);
            // getIdentifier returns 0 when no string resource has that name.
            if (resourceId == 0) {
                return null;
            }
            if (objectArray == null) {
                return app.getString(resourceId);
            }
            return app.getString(resourceId, objectArray);

        } catch (Exception e) {
            return null;
        }
    }

    public void refresh() {
        fetchConfig(true);
    }

    /**
     * Fills the message from the config entry named by its resource key: image URL, button text
     * and chat content. Returns false when the message, key or entry is missing, or when no
     * builder is given and contentKey does not hold exactly one item; in that last case image and
     * button have already been written. An entry with no contentKey still returns true.
     */
    public boolean applyResourceKey(final RTMMessage objectMessage, @Nullable ContentBuilder contentBuilder) {
        if (objectMessage == null) {
            return false;
        }
        String resourceKey = objectMessage.getNewResourceKey();
        if (resourceKey == null) {
            return false;
        }
        ReactionResourceCfg.ResourceDetailConfig detailConfig = findResourceDetail(resourceKey);
        if (detailConfig == null) {
            return false;
        }
        if (detailConfig.imgKey != null) {
            objectMessage.imageOnMessage = findImageUrl(detailConfig.imgKey);
        }
        if (detailConfig.buttonKey != null) {
            objectMessage.buttonText = getString(detailConfig.buttonKey);
        }
        if (detailConfig.contentKey != null) {
            if (contentBuilder != null) {
                // The builder decides how the list of content keys becomes one text and can
                // resolve each key through this manager.
                objectMessage.configuredChatContent = contentBuilder.buildContent(objectMessage, detailConfig.contentKey, this);
            } else {
                if (detailConfig.contentKey.size() != 1) {
                    return false;
                }
                objectMessage.configuredChatContent = getString(detailConfig.contentKey.get(0));
            }
        }
        return true;

    }

    public ReactionResourceCfg.ResourceDetailConfig findResourceDetail(String key) {
        if (config == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return config.getResourceDetail(key);
    }


    public String findImageUrl(String key) {
        if (config == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return config.getImageUrl(key);
    }

    public String getRawString(String key) {
        return formatResourceString(key, null);
    }

    public String getResourceUri(int resId) {
        ensurePackageName();
        return "android.resource://" + packageName + "/" + resId;
    }

    /**
     * Returns the config text for the key, passed through String.format when objectArray is given;
     * a format error yields null, which lets getFormattedString fall back to local resources.
     */
    public String formatResourceString(String key, Object[] objectArray) {
        if (config == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if (objectArray == null) {
            return config.getString(key);
        }
        try {
            String raw = config.getString(key);
            if (raw == null) {
                return null;
            }
            return String.format(raw, objectArray);
        } catch (Exception e) {
            return null;
        }
    }

    public void applyMessageTexts(final RTMMessage interactionMessage, @Nullable final String key, @Nullable final String buttonKey, @Nullable final String clickUrl, @Nullable final String imageOnMessage) {
        applyMessageContent(interactionMessage, key, null, buttonKey, clickUrl, imageOnMessage);
    }

    public void applyMessageFormatted(final RTMMessage interactionMessage, @Nullable final String key, @Nullable Object[] objectArray) {
        applyMessageContent(interactionMessage, key, objectArray, null, null, null);
    }

    /**
     * Content and button text change only when their keys are non-null, but link and image are
     * always overwritten, so a null clickUrl or imageOnMessage clears them.
     */
    public void applyMessageContent(final RTMMessage interactionMessage, @Nullable final String key, @Nullable Object[] objectArray, @Nullable final String buttonKey, @Nullable final String clickUrl, @Nullable final String imageOnMessage) {
        if (key != null) {
            interactionMessage.configuredChatContent = getFormattedString(key, objectArray);
        }
        if (buttonKey != null) {
            interactionMessage.buttonText = getString(buttonKey);
        }
        interactionMessage.schemeLinkUrl = clickUrl;
        interactionMessage.imageOnMessage = imageOnMessage;
    }

    /**
     * Stores the disabled-state button text, null if disableKey resolves to nothing, and the
     * enabled flag; a null message is ignored.
     */
    public void applyButtonDisable(final RTMMessage interactionMessage, @Nullable final String disableKey, boolean enable) {
        if (interactionMessage == null) {
            return;
        }
        interactionMessage.buttonTextDisable = getString(disableKey);
        interactionMessage.buttonEnable = enable;
    }

    /**
     * Applies the config mapping first; when that succeeds, the explicit arguments only fill
     * fields still null. When it fails, applyMessageContent runs instead. Example: config gives an
     * image but no content and key "k" is passed, so content comes from getFormattedString("k",
     * objectArray) while the image stays from config.
     */
    public void applyResourceContent(final RTMMessage interactionMessage, String resourceKey, @Nullable ContentBuilder contentBuilder, @Nullable String key, @Nullable final Object[] objectArray, @Nullable final String buttonKey, @Nullable final String clickUrl, @Nullable final String imageOnMessage) {
        // A null resourceKey leaves whatever key the message already carries.
        if (resourceKey != null) {
            interactionMessage.setNewResourceKey(resourceKey);
        }
        boolean ok = applyResourceKey(interactionMessage, contentBuilder);
        if (!ok) {
            applyMessageContent(interactionMessage, key, objectArray, buttonKey, clickUrl, imageOnMessage);
            return;
        }
        if (interactionMessage.configuredChatContent == null && key != null) {
            interactionMessage.configuredChatContent = getFormattedString(key, objectArray);
        }
        if (interactionMessage.buttonText == null && buttonKey != null) {
            interactionMessage.buttonText = getString(buttonKey);
        }
        if (interactionMessage.schemeLinkUrl == null && clickUrl != null) {
            interactionMessage.schemeLinkUrl = clickUrl;
        }
        if (interactionMessage.imageOnMessage == null && imageOnMessage != null) {
            interactionMessage.imageOnMessage = imageOnMessage;
        }
    }

    public void applyResourceText(final RTMMessage interactionMessage, String resourceKey, @Nullable String key) {
        applyResourceContent(interactionMessage, resourceKey, null, key, null, null, null, null);
    }

    public void applyResourceWithImage(final RTMMessage interactionMessage, String resourceKey, @Nullable ContentBuilder contentBuilder, @Nullable String key, @Nullable final Object[] objectArray, @Nullable final String imageOnMessage) {
        applyResourceContent(interactionMessage, resourceKey, contentBuilder, key, objectArray, null, null, imageOnMessage);
    }

    public void applyResourceWithImageUrl(final RTMMessage interactionMessage, String resourceKey, @Nullable String key, @Nullable final String imageOnMessage) {
        applyResourceContent(interactionMessage, resourceKey, null, key, null, null, null, imageOnMessage);
    }


    public void applyResourceWithButtonText(final RTMMessage interactionMessage, String resourceKey, @Nullable String key, @Nullable final String buttonKey, @Nullable final String clickUrl) {
        applyResourceWithButton(interactionMessage, resourceKey, null, key, null, buttonKey, clickUrl);
    }

    public void applyResourceWithButton(final RTMMessage interactionMessage, String resourceKey, @Nullable ContentBuilder contentBuilder, @Nullable String key, @Nullable final Object[] objectArray, @Nullable final String buttonKey, @Nullable final String clickUrl) {
        applyResourceContent(interactionMessage, resourceKey, contentBuilder, key, objectArray, buttonKey, clickUrl, null);
    }

    public void applyResourceWithBuilder(final RTMMessage interactionMessage, String resourceKey, @Nullable ContentBuilder contentBuilder, @Nullable String key, @Nullable final String buttonKey, @Nullable final String clickUrl) {
        applyResourceContent(interactionMessage, resourceKey, contentBuilder, key, null, buttonKey, clickUrl, null);
    }

    public void applyResourceAll(final RTMMessage interactionMessage, String resourceKey, @Nullable String key, @Nullable final String buttonKey, @Nullable final String clickUrl, @Nullable final String imageOnMessage) {
        applyResourceContent(interactionMessage, resourceKey, null, key, null, buttonKey, clickUrl, imageOnMessage);
    }


    /**
     * Turns an entry's list of content keys into one string; the manager passes itself so the
     * builder can resolve each key with getString or getFormattedString.
     */
    public interface ContentBuilder {
        String buildContent(RTMMessage interactionMessage, List<String> contentKeys, ReactionResMgr reactionMgr);
    }


    /**
     * The instance is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private final static ReactionResMgr instance = new ReactionResMgr();
    }
}
