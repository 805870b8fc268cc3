/*
 * Log sink with debug, warning and error levels, each tagged; error also takes a Throwable.
 */
package com.daasuu.mp4compose.logger;

public interface Logger
{
    void debug(String tag, String message);

    void warning(String tag, String message);

    void error(String tag, String message, Throwable throwable);
}
