/*
 * Switches the process and the given context's resources to a chosen language and returns that
 * context wrapped. wrap reads the current locale through readLocale, which takes the first entry
 * of the locale list on API 24 and above or the single locale field below that; writeLocale stores
 * a new locale in the same two ways. Nothing changes when the current language already equals the
 * requested one.
 */
package com.selmevik.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.rubadubecowash.rubadub.R;

import java.util.Locale;

public final class LocaleContextWrapper extends ContextWrapper {

    public static final Companion Companion = new Companion();
    public static ContextWrapper wrap(Context context, String language) { return Companion.wrap(context, language); }

    public LocaleContextWrapper(Context base) {
        super(base);
    }


    public static final class Companion {
        private Companion() {
        }

        private final Locale readLocale(Configuration config) {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = (config != null ? config.getLocales() : null);
                if (localeList != null)
                    locale = localeList.get(0);
            } else if (config != null)
                locale = config.locale;

            return locale;
        }


        private final void writeLocale(Configuration config, Locale locale) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (config != null) {
                    config.setLocale(locale);
                }
            } else if (config != null) {
                config.locale = locale;
            }
        }


        public final ContextWrapper wrap(Context context, String language) {
            Resources res = (context != null ? context.getResources() : null);
            final Configuration config = res != null ? res.getConfiguration() : null;
            Locale locale = readLocale(config);

            // TextUtils.equals treats two nulls as equal, so a null language with no readable
            // locale changes nothing, while an empty language against a current "fr" does enter
            // this branch.
            if (!TextUtils.equals(locale != null ? locale.getLanguage() : null, language)) {
                TypedArray languageArray;
                if (TextUtils.isEmpty(language)) {
                    // Default to English unless the current locale's language is a supported one
                    language = "en";
                    // Example: with language "" and a current locale of "fr", if "fr" is listed in
                    // R.array.language_code then language becomes "fr" and is saved to
                    // AppPreferences; otherwise "en" is used and nothing is saved.
                    Resources contextRes = context != null ? context.getResources() : null;
                    languageArray = contextRes != null ? contextRes.obtainTypedArray(R.array.language_code) : null;
                    if (languageArray != null) {
                        int i = 0;
                        for (int len = languageArray.length(); i < len; i++) {
                            if (TextUtils.equals(languageArray.getString(i), locale != null ? locale.getLanguage() : null)) {
                                language = locale != null ? locale.getLanguage() : null;
                                AppPreferences.Companion.getInstance(context)
                                        .setLanguage(language);
                            }
                        }
                        // Recycling frees the typed array after the scan, and it must not be read
                        // after this point.
                        languageArray.recycle();
                    }
                }
                locale = new Locale(language);
                // Setting the JVM default as well keeps locale-sensitive formatting in step with
                // the resources.
                Locale.setDefault(locale);
                writeLocale(config, locale);
                if (config != null) {
                    // Layout direction follows the new locale, so a right-to-left language flips
                    // layouts.
                    config.setLayoutDirection(locale);
                }
                if (res != null) {
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }
            return new LocaleContextWrapper(context);
        }
    }
}
