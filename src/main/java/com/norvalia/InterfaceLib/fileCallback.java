package com.norvalia.InterfaceLib;

import java.io.File;

/** The file saved by a download, or null. */
public interface fileCallback {

    void run(File file);
}
