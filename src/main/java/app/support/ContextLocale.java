package app.support;

import android.content.Context;

import java.util.Locale;

public final class ContextLocale {
    public final Context ctx;

    /**
     * Creates an instance holding the given {@code Context}.
     *
     * @param ctx
     *          the context to hold
     */
    public ContextLocale(final Context ctx) {
        this.ctx = ctx;
    }
    /**
     * Gets an {@code String} representation of a common formed locale tag with the
     * language and the country such lang_COUNTRY
     *
     * @param locale
     *          the locale object containing the language and country information
     * @return the string representation of said locale's tag in a configuration
     * field format language_COUNTRY.
     */
    public static String localeTag(final Locale locale) {
        // The country part is left out when empty: Locale("en", "US") gives "en_US", but
        // Locale("fr") gives "fr" with no trailing underscore.
        return new StringBuilder(locale.getLanguage())
                .append(locale.getCountry().isEmpty() ? "" : "_" + locale.getCountry())
                .toString();
    }
}
