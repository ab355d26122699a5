package com.mm.consumer.utils;

import java.io.File;
import java.io.IOException;

/**
 * Guards unzipping against entries whose names lead outside the target folder ("zip slip").
 */
public class ZipUtils {

    /**
     * Returns the canonical path of entryName inside targetDir, or throws IOException when that
     * path lies outside targetDir (for example "../x").
     */
    public static String validateZipEntry(String entryName, File targetDir) throws IOException {
        String canonicalTarget = targetDir.getCanonicalPath();
        String canonicalPath = new File(targetDir, entryName).getCanonicalPath();
        if (!canonicalPath.startsWith(canonicalTarget + File.separator)) {
            throw new IOException("Zip entry is outside the target folder: " + entryName);
        }
        return canonicalPath;
    }
}
