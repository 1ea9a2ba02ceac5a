// Stand-in for the SDK utility com.bytedance.common.utility.FileUtils: reads a whole file as
// UTF-8 text (null when it cannot be read).
package com.bytedance.common.utility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    public static String readContent(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
