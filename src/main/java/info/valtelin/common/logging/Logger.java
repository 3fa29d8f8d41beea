/*
 * Static logging entry points for each level from debug through error, plus two forms that take a
 * Throwable; the web classes send load, error and auth messages here.
 */
package info.valtelin.common.logging;

/**
 * ログ出力
 */
public class Logger {
    public static void logDebug(String msg) {
    }

    public static void logInfo(String msg) {
    }

    public static void logNotice(String msg) {
    }

    public static void logWarning(String msg) {
    }

    public static void logError(String msg) {
    }

    public static void logErrorWithCause(String msg, Throwable tr) {
    }

    public static void logException(Throwable tr) {
    }
}
