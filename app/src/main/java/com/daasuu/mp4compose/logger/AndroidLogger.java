/*
 * Logger whose three methods have empty bodies, so debug, warning and error messages are dropped.
 */
package com.daasuu.mp4compose.logger;

public class AndroidLogger implements Logger
{
    @Override
    public void debug(String tag, String message)
    {
    }

    @Override
    public void warning(String tag, String message)
    {
    }

    @Override
    public void error(String tag, String message, Throwable throwable)
    {
    }
}
