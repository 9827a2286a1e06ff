package com.dravetor.ferrari.i18n;

import java.util.Locale;

/**
 * Formats the core's messages in the locale set by {@link #init(Locale)}.
 */
public class MessageFormatter {
    /**
     * Volatile so that a locale set by init on one thread is seen by format calls on other
     * threads.
     */
    private static volatile Locale locale = Locale.getDefault();

    public static void init(Locale locale) {
        MessageFormatter.locale = locale;
    }

    public static String format(String pattern, Object... args) {
        return String.format(locale, pattern, args);
    }
}
