// Stand-in for the videoshop local file source of a play entity.
package com.ss.android.videoshop.entity;

import java.io.FileDescriptor;

public interface FileDescriptorSource {
    FileDescriptor getFileDescriptor();

    long getStartOffset();

    long getLength();
}
