/*
 * Filters file names by their ending: with include true a name passes if it ends with any listed
 * suffix, and with include false only if it ends with none.
 */
package com.briribex.cloud.tool;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 方便過濾
 */
public class SuffixFilenameFilter implements FilenameFilter {

    public String[] suffixes = null;
    // 是否查找目標檔案
    public boolean include = false;

    public SuffixFilenameFilter(String[] extension, boolean include) {
        this.include = include;
        this.suffixes = extension;
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean fileOK;
        if (include) {
            fileOK = false;
            // Matching is case-sensitive, so ".PDF" does not match ".pdf". An empty suffixes array
            // rejects every name when including and accepts every name when excluding.
            for (String suffix : suffixes) {
                if (filename.endsWith(suffix))
                    fileOK = true;
            }
        } else {
            fileOK = true;
            for (String suffix : suffixes) {
                if (filename.endsWith(suffix))
                    fileOK = false;
            }
        }

        return fileOK;
    }
}
