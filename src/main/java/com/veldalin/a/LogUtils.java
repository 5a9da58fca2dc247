/*
 * Static logging helpers under the tag FlipView: w and e pass strings to android.util.Log, and the
 * varargs e first formats its message. format() uses a Formatter kept per thread and reused, so
 * building a string does not allocate a new Formatter each time.
 */
package com.veldalin.a;

import android.util.Log;

import java.util.Formatter;

public final class LogUtils {

    public static final String TAG = "FlipView";

    public static final boolean ENABLE_DEBUG = false;

    /**
     * Each thread gets its own builder and Formatter, so callers on different threads never write
     * into the same buffer.
     */
    private static final ThreadLocal<ReusableFormatter> formatters = new ThreadLocal<ReusableFormatter>() {
        @Override
        protected final ReusableFormatter initialValue() {
            return new ReusableFormatter();
        }
    };

    public static String format(String format, Object... args) {
        // The first call on a thread creates that thread's ReusableFormatter through
        // initialValue().
        return formatters.get().format(format, args);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    /**
     * Formats first, then logs the result at error level under the shared tag.
     */
    public static void e(String message, Object... args) {
        e(format(message, args));
    }

    private static final class ReusableFormatter {

        private StringBuilder builder = new StringBuilder();
        /**
         * The Formatter writes into builder, which is why clearing builder resets it; it formats
         * with the default locale.
         */
        private Formatter formatter = new Formatter(builder);

        public ReusableFormatter() {}

        /**
         * Returns only the text of this call.
         */
        public final String format(String format, Object... args) {
            formatter.format(format, args);
            String result = builder.toString();
            // Clearing the builder lets the Formatter be reused; without it each result would also
            // contain the text of earlier calls.
            builder.setLength(0);
            return result;
        }
    }
}
