package com.lb.library;

import util.FileUtils;

/**
 * File name parts (see util.FileUtils).
 */
public class PathUtil {

    public static String getNameWithoutExtension(String path) {
        return FileUtils.getNameWithoutExtension(path);
    }
}
