/*
 * Loads a country dialling-code table from a raw JSON resource when the class first initialises.
 * It indexes each entry by ISO code and by dial code, and keeps file order in a list whose first
 * entry becomes the default. getCountry2 picks a Country from the device's SIM, network or locale
 * country, falling back to that default. Helpers format dial-code strings and normalise Taiwanese
 * mobile numbers. The table is fixed after the static block runs, including whether names are
 * shown with the ISO code first.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPackExtra {
    /**
     * Keys are the JSON "code" values exactly as stored. getCountry2 looks them up with an
     * upper-case code.
     */
    private static final Map<String, Country> countriesByIso = new HashMap<>();
    /**
     * A later entry with the same dial code overwrites an earlier one, so only the last country
     * loaded for a shared code is kept.
     */
    private static final Map<Long, Country> countriesByDialCode = new HashMap<>();
    /**
     * Holds every accepted entry in file order, duplicates included. getCountries may hand this
     * same list to callers.
     */
    private static final List<Country> allCountries = new LinkedList<>();

    public static final class Country implements Serializable {
        public final long dialCode;
        public final String name;
        public final String isoCode;

        /**
         * Set from isZhTw at load time. When true, the ISO code is written before the name in the
         * formatted strings.
         */
        private final boolean codeFirst;

        Country(String isoCode, String name, long dialCode, boolean codeFirst) {
            this.dialCode = dialCode;
            this.name = name;
            this.isoCode = isoCode;
            this.codeFirst = codeFirst;
        }

        public String formatWithNumber(String number) {
            // For example, isoCode "TW", name "Taiwan", dialCode 886 and number "912" give "TW
            // 912Taiwan +886" when codeFirst is true, and "Taiwan912 +886" otherwise.
            if (codeFirst)
                return (isoCode + ' ' + number + name + " +" + dialCode);
            else
                return (name + number + " +" + dialCode);
        }

        public String getDisplayName() {
            if (codeFirst)
                return (isoCode + ' ' + name + " +" + dialCode);
            else
                return (name + " +" + dialCode);
        }

        public String getIsoWithDialCode() {
            return (isoCode + " +" + dialCode);
        }
    }

    public static String formatNumber(String dialCode, int mobileNumber) {
        // A null or empty dial code gives "". Otherwise the number comes first, e.g. 912345678 and
        // "886" give "912345678886", and trim removes only surrounding whitespace.
        if (TextUtils.isEmpty(dialCode))
            return "";

        String r = mobileNumber + dialCode;
        if (!TextUtils.isEmpty(r))
            r = r.trim();
        return r;
    }

    public static String normalizeNumber(String number, int dialCode) {
        // Only dial code 886 has a rule. Every other code returns the input unchanged, null
        // included.
        switch (dialCode) {
            case 886:
                return normalizeTwNumber(number);
            default:
                return number;
        }
    }

    /**
     * 台灣手機號碼 0912-345-678 改成 912345678
     * 不符合手機號碼格式時回傳 null
     */
    private static String normalizeTwNumber(String number) {
        if (TextUtils.isEmpty(number))
            return null;
        number = number.trim();
        if (TextUtils.isEmpty(number))
            return null;

        // Accepts an optional leading 0 with an optional dash, then 9 and eight more digits, each
        // optionally preceded by a dash. For example, "0912-345-678" and "912345678" match, while
        // "0812345678" does not.
        Pattern p = Pattern.compile("^(0(-?))?9(-?[0-9]){8}$");
        Matcher m = p.matcher(number);
        if (!m.find())
            return null;

        StringBuffer sb = new StringBuffer();
        // The first character is either '0', which is dropped, or '9', which is kept. The loop
        // from index 1 keeps only digits, so dashes vanish, e.g. "0912-345-678" becomes
        // "912345678".
        char c = number.charAt(0);
        if (c != '0')
            sb.append(c);
        for (int i = 1; i < number.length(); i++) {
            c = number.charAt(i);
            if (Character.isDigit(c))
                sb.append(number.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Holds the first country in file order, or null when nothing was loaded.
     */
    private static final Country defaultCountry;

    /**
     * Prepends six fixed countries, so they appear twice in the result. A code missing from the
     * map adds a null entry.
     */
    private static List<Country> prioritize(LinkedList<Country> listSource) {
        LinkedList<Country> list = new LinkedList<>();
        list.add(countriesByIso.get("TW"));
        list.add(countriesByIso.get("CN"));
        list.add(countriesByIso.get("MY"));
        list.add(countriesByIso.get("SG"));
        list.add(countriesByIso.get("HK"));
        list.add(countriesByIso.get("MO"));
        for (Country c : listSource)
            list.add(c);
        return list;
    }

    static int getCodesResId() {
        boolean isTW = "zh-tw".equals(LocaleHelper.getAppLanguage());
        if (isTW)
            return R.raw.country_codes_zh_tw;
        else
            return R.raw.country_codes;
    }

    static {
        // Computed once at class load, so a later app-language change does not alter how loaded
        // countries format their names.
        final boolean zhtwTranslation = isZhTw();
        InputStream is = null;
        try {
            int resId = getCodesResId();
            is = StreamingApplication.getInstance2().getResources().openRawResource(resId);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at end of stream, and also on a read of 0.
            while ((n = is.read(buf)) > 0)
                bos.write(buf, 0, n);
            is.close();
            // bos.toString decodes the bytes with the platform default charset.
            JSONArray array = new JSONArray(bos.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // getString throws when a key is missing. The outer catch then stops the whole
                // load, keeping only the entries added so far.
                String dialCodeStr = o.getString("dial_code");
                if (TextUtils.isEmpty(dialCodeStr))
                    continue;
                // The dial code must start with '+', e.g. "+886" yields 886. A value such as "+1
                // 684" fails parseLong and is skipped, as is a parsed 0.
                if (dialCodeStr.charAt(0) != '+')
                    continue;

                long dialCode;
                try {
                    dialCode = Long.parseLong(dialCodeStr.substring(1));
                    if (dialCode == 0)
                        continue;
                } catch (Exception e) {
                    continue;
                }

                String countryName = o.getString("name");
                if (TextUtils.isEmpty(countryName))
                    continue;

                String isoCode = o.getString("code");
                if (TextUtils.isEmpty(isoCode))
                    continue;

                Country c = new Country(isoCode, countryName, dialCode, zhtwTranslation);
                Logger2.debug(isoCode + " -> " + dialCode);
                countriesByIso.put(isoCode, c);
                countriesByDialCode.put(dialCode, c);
                allCountries.add(c);
            }
        } catch (Exception e1) {
        }

        // Closes the stream again on every path, whether it is still open, already closed after
        // reading, or null if opening failed.
        CommonUtils.closeQuietly(is);

        if (allCountries != null && !allCountries.isEmpty())
            defaultCountry = allCountries.get(0);
        else
            defaultCountry = null;
    }

    @Nullable
    public static Country getCountry2(Context context) {
        String countryIso = getIsoCountryCode(context);
        Country c;
        if (countryIso != null)
            c = countriesByIso.get(countryIso);
        else
            c = null;

        if (c == null) {
            c = defaultCountry;
            Logger2.debug("Get default ");
        }
        return c;
    }

    /**
     * Tries the SIM country first, then the network country (skipped on CDMA phones), then the
     * default locale's country. Only two-letter values are accepted, upper-cased with Locale.US.
     * An exception in the first block returns null; an exception later returns the SIM result.
     */
    public static String getIsoCountryCode(@Nullable Context context) {
        if (context == null)
            return null;

        String iso = null;
        TelephonyManager tm;

        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simIso = tm.getSimCountryIso();
            if (simIso != null && simIso.length() == 2)
                iso = simIso.toUpperCase(Locale.US);
        } catch (Exception e) {
            return iso;
        }

        try {
            if (iso == null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String simIso = tm.getNetworkCountryIso();
                if (simIso != null && simIso.length() == 2)
                    iso = simIso.toUpperCase(Locale.US);
            }

            if (iso != null)
                return iso;

            String country = Locale.getDefault().getCountry();
            if (country != null && country.length() == 2)
                return country.toUpperCase(Locale.US);

            return null;
        } catch (Exception e) {
            return iso;
        }
    }

    static boolean isZhTw() {
        if ("zh-tw".equals(LocaleHelper.getAppLanguage()))
            return true;
        else
            return false;
    }

    public static List<Country> getCountries(boolean isPrioritized) {
        // The prioritised form builds a new list. Otherwise the shared static list itself is
        // returned, so changes a caller makes alter the country table. The cast holds because
        // allCountries is created as a LinkedList.
        return (isPrioritized ? prioritize((LinkedList<Country>) allCountries) : allCountries);
    }

    public static Country getCountryByDialCode(long dialCode) {
        // Zero or negative codes return null without a lookup; unknown codes also return null.
        if (dialCode <= 0)
            return null;
        else
            return countriesByDialCode.get(dialCode);
    }

}
