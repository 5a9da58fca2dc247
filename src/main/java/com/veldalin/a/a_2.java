package com.veldalin.a;

import android.util.Log;

import java.util.Formatter;

public final class a_2 {

    public static final String TAG = "FlipView";

    public static final boolean ENABLE_DEBUG = false;

    /**
     * Each thread gets its own builder and Formatter, so callers on different threads never write
     * into the same buffer.
     */
    private static final ThreadLocal<a_3> a = new ThreadLocal<a_3>() {
        @Override
        protected final a_3 initialValue() {
            return new a_3();
        }
    };

    public static String a(String format, Object... args) {
        return a.get().a(format, args);
    }

    public static void a(String message) {
        Log.w(TAG, message);
    }

    public static void b(String message) {
        Log.e(TAG, message);
    }

    /**
     * Formats first, then logs the result at error level under the shared tag.
     */
    public static void b(String message, Object... args) {
        b(a(message, args));
    }

    private static final class a_3 {

        private StringBuilder b = new StringBuilder();
        private Formatter a = new Formatter(b);

        public a_3() {}

        /**
         * Returns only the text of this call.
         */
        public final String a(String format, Object... args) {
            a.format(format, args);
            String result = b.toString();
            // Clearing the builder lets the Formatter be reused; without it each result would also
            // contain the text of earlier calls.
            b.setLength(0);
            return result;
        }
    }
}
