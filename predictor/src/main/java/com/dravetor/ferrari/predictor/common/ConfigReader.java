package com.dravetor.ferrari.predictor.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads a text the program is configured with.
 */
public class ConfigReader {

    /**
     * The text of the class-path resource of that name, or of the file at that path when there is
     * no such resource.
     */
    public static String readConf(String path) throws IOException {
        // ClassLoader resource names take no leading slash, so it is stripped for the resource
        // lookup. The file fallback below still uses the path as given.
        InputStream resource = ConfigReader.class.getClassLoader().getResourceAsStream(StringUtils.removeStart(path, "/"));
        if (resource == null) {
            return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
        }
        // The resource stream is closed after reading, and the text is always decoded as UTF-8.
        try (InputStream in = resource) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }
}
