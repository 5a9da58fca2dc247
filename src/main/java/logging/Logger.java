/*
 * Static-only; log() writes each message as a warning through LogUtils.w.
 */
package logging;

import com.veldalin.a.LogUtils;

/**
 * Debug logging; hands each message on to the project's logger.
 */
public final class Logger {

	private Logger() {
	}

	public static void log(String message) {
		LogUtils.w(message);
	}
}
