/*
 * Resolves, applies and persists the app's display locale through static fields shared by every
 * instance. resolveLocale reads the "default_local" preference once, matches it against the
 * SupportedLocale string forms and caches the result. applyLocale replaces that cache, saves it
 * and asks the application to update. If nothing is cached yet, applyLocaleToContext seeds the
 * static locale from the context's own configuration, so the first context wrapped can fix the
 * locale for all later callers.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;

import java.util.Locale;

import app.util2.PreferenceStore2;

public class LocaleManager {

    /**
     * Each constant's toString is its Locale string form, for example BN_IN gives "bn_IN", which
     * is the form compared against the stored preference.
     */
    public enum SupportedLocale {
        BN_IN("bn", "IN"),
        KN_IN("kn", "IN"),
        MR_IN("mr", "IN"),
        TA_IN("ta", "IN"),
        TE_IN("te", "IN"),
        HI_IN("hi", "IN"),
        /**
         * resolveLocale accepts either this string or ID_ID's and returns ID_ID's locale in both
         * cases.
         */
        IN_ID("in", "ID"),
        ID_ID("id", "ID"),
        EN_PH("en", "PH"),
        ZH_CN("zh", "CN");

        private Locale locale;

        SupportedLocale(String language, String country) {
            this.locale = new Locale(language, country);
        }

        public Locale getLocale() {
            return locale;
        }

        @Override
        public String toString() {
            return locale.toString();
        }
    }
    /**
     * Once resolveLocale has run, localeResolved stays true until applyLocale clears it.
     */
    private static boolean localeResolved = false;
    /**
     * Null until it is resolved, applied or seeded from a context configuration.
     */
    private static Locale currentLocale = null;

    /**
     * Per-instance copy of the static locale, taken at construction and refreshed in
     * applyLocaleToContext; it is what gets set on the configuration.
     */
    private Locale localeOverride;

    public LocaleManager() {
        this.localeOverride = currentLocale;
    }

    /**
     * Compares only language and country, so variants are ignored; a null on either side gives
     * false, even when both are null.
     */
    public static boolean isSameLocale(Locale a, Locale b) {
        return a != null && b != null
                && TextUtils.equals(a.getCountry(), b.getCountry())
                && TextUtils.equals(a.getLanguage(), b.getLanguage());
    }

    public static Locale resolveLocale() {

        // The fast path needs both the flag and a non-null value; otherwise the preference is read
        // again.
        if (localeResolved && currentLocale != null) return currentLocale;

        // For example, a stored "hi_IN" equals HI_IN.toString() and selects that locale, while an
        // absent or unmatched string falls through every branch below.
        String localeStr = PreferenceStore2.getInstance("local").getString("default_local");
        if (TextUtils.equals(localeStr, SupportedLocale.EN_PH.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.EN_PH.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.HI_IN.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.HI_IN.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.BN_IN.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.BN_IN.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.KN_IN.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.KN_IN.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.MR_IN.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.MR_IN.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.TA_IN.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.TA_IN.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.TE_IN.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.TE_IN.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.ID_ID.toString()) || TextUtils.equals(localeStr, SupportedLocale.IN_ID.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.ID_ID.getLocale();
            return currentLocale;
        }
        if (TextUtils.equals(localeStr, SupportedLocale.ZH_CN.toString())) {
            localeResolved = true;
            currentLocale = SupportedLocale.ZH_CN.getLocale();
            return currentLocale;
        }
        // With no match, a locale already set by applyLocale or from a context is kept; the device
        // default is used only when none exists.
        if (currentLocale == null) {
            currentLocale = Locale.getDefault();
        }
        localeResolved = true;
        return currentLocale;



    }

    /**
     * Clearing the flag makes the next resolveLocale reread the preference that persistLocale has
     * just written. A null argument throws a NullPointerException in persistLocale when toString
     * is called.
     */
    public static void applyLocale(Locale locale) {
        currentLocale = locale;
        localeResolved = false;
        persistLocale();
        StreamingApplication.getInstance2().updateLocale(StreamingApplication.getInstance2());
    }

    public Context wrapContext(Context context) {
        return applyLocaleToContext(context, false);
    }

    /**
     * A missing static locale is filled from the configuration's language and country, dropping
     * any variant, and is then set on the fetched Configuration. With update true a new
     * configuration context is returned; with false the same context comes back after setLocale.
     */
    public Context applyLocaleToContext(Context context, boolean update) {
        Configuration config = context.getResources().getConfiguration();

        if (currentLocale == null && config.locale != null) {
            currentLocale = new Locale(config.locale.getLanguage(), config.locale.getCountry());
        }

        // There is no locale in either place, so the context is returned untouched.
        if (currentLocale == null) return context;

        localeOverride = currentLocale;
        config.setLocale(localeOverride);
        return update ? context.createConfigurationContext(config) : context;
    }

    public static boolean hasCurrentLocale() {
        return currentLocale != null;
    }

    private static void persistLocale() {
        PreferenceStore2.getInstance("local").putString("default_local", currentLocale.toString());
    }
    /**
     * resolveLocale returns early while the flag is set, so this rereads the preference only after
     * applyLocale has cleared it; otherwise it reassigns the cached value.
     */
    public static void refreshLocale() {
        currentLocale = resolveLocale();
    }


}
