/*
 * Holds the FileDescriptor passed in and returns that same object on each call. It neither opens
 * nor closes the descriptor, so whoever passes it in must keep it open while it is read.
 */
package com.daasuu.mp4compose.source;

import java.io.FileDescriptor;

/**
 * 本地文件数据源
 */
public class FileDescriptorDataSource implements DataSource
{
    private final FileDescriptor fileDescriptor;

    public FileDescriptorDataSource(FileDescriptor fileDescriptor)
    {
        this.fileDescriptor = fileDescriptor;
    }

    @Override
    public FileDescriptor getFileDescriptor()
    {
        return fileDescriptor;
    }

}
