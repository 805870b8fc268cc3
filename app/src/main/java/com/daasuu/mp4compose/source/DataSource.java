/*
 * Supplies a FileDescriptor to read from; Listener receives errors as exceptions.
 */
package com.daasuu.mp4compose.source;

import java.io.FileDescriptor;

public interface DataSource
{
    FileDescriptor getFileDescriptor();

    interface Listener
    {
        void onError(Exception e);
    }
}
