package com.zentelin.iphone.launcher.util;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class IOUtil {
    private IOUtil() {
    }

    /** Closes the stream, if any; a failure to close is ignored. */
    public static void close(Closeable closeable) {
        // Null is accepted so that a finally block can close a stream that may never have been
        // opened. Only IOException is swallowed; a RuntimeException from close still propagates.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }
}
