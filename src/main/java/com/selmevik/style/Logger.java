/*
 * Static logging calls that forward to the shared Companion instance; logMessage throws if message
 * is null, while context and the exception may be null.
 */
package com.selmevik.style;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Logger {

    public static final LoggerCompanion Companion = new LoggerCompanion(null);
    public static void logMessage(String context, String message) { Companion.logMessage(context, message); }
    public static void logError(String context, Exception e) { Companion.logError(context, e); }

    public static final class LoggerCompanion {
        private LoggerCompanion() { }

        public final void logMessage(String context, String message) {
            Intrinsics.checkNotNullParameter(message, "message");

        }

        public final void logError(String context, Exception e) {

        }

        /**
         * Delegates to the private constructor; the marker is ignored, and the Companion field
         * passes null for it.
         */
        public LoggerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
