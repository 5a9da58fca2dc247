package logging;

import com.veldalin.a.a_2;

/**
 * Debug logging; hands each message on to the project's logger.
 */
public final class Logger {

	private Logger() {
	}

	public static void log(String message) {
		a_2.a(message);
	}
}
