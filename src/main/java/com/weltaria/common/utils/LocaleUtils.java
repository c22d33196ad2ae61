/*
 * Reads the first locale of the app's resources configuration, falling back to the current
 * application and then to Locale.getDefault(), and derives three views of it: a language_country
 * string, the bare language, and a numeric code for the few languages singled out. All three
 * getters share getLocale, so they agree for the same context.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.weltaria.common.UserAppHelper;

import java.util.Locale;

/**
 * Language of the app's current configuration.
 */
public class LocaleUtils {

    /** Language codes returned by {@link #getLanguageCode(Context)}. */
    public static final int LANGUAGE_OTHER = 0;
    public static final int LANGUAGE_ZH_CN = 1;
    public static final int LANGUAGE_ZH_TW = 2;
    public static final int LANGUAGE_ES_MX = 7;
    public static final int LANGUAGE_ID = 22;

    private static final LocaleUtils sInstance = new LocaleUtils();

    private LocaleUtils() {
    }

    public static LocaleUtils getInstance() {
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    private Locale getLocale(Context context) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        Locale locale = null;
        if (ctx != null) {
            Configuration config = ctx.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!config.getLocales().isEmpty()) {
                    locale = config.getLocales().get(0);
                }
            } else {
                locale = config.locale;
            }
        }
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Language and country, e.g. "zh_CN" or "en_US"; only the language when there is no country.
     */
    public String getLocaleLanguageString(Context context) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Locale.getCountry gives an empty string rather than null for a language-only locale, so
        // plain en yields just en.
        if (country == null || country.length() == 0) {
            return language;
        }
        return language + "_" + country;
    }

    /**
     * Language only, e.g. "zh", "en".
     */
    public String getLocaleOnlyLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * Code of the app language: 1 simplified Chinese, 2 traditional Chinese (TW, HK, MO or Hant
     * script), 7 Mexican Spanish, 22 Indonesian, 0 any other.
     */
    public int getLanguageCode(Context context) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage();
        // Upper-casing with Locale.US keeps the comparison independent of the device's own casing
        // rules.
        String country = locale.getCountry().toUpperCase(Locale.US);
        if ("zh".equals(language)) {
            // getScript exists only from API 21, so older systems decide on country alone; for
            // example zh_Hant_CN gives 2 through the script while zh_SG gives 1.
            String script = Build.VERSION.SDK_INT >= 21 ? locale.getScript() : "";
            if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return LANGUAGE_ZH_TW;
            }
            return LANGUAGE_ZH_CN;
        }
        // Spanish from any other country, such as es_ES, falls through to 0.
        if ("es".equals(language) && "MX".equals(country)) {
            return LANGUAGE_ES_MX;
        }
        // Older JDKs and Android report Indonesian as "in".
        if ("id".equals(language) || "in".equals(language)) {
            return LANGUAGE_ID;
        }
        return LANGUAGE_OTHER;
    }
}
