/*
 * Adapts DiskCache.clear's file test (a name starting with "cache_") to FileFilter, so directory
 * listings keep only the cache's files.
 */
package nl.lorreria.kijkdoos.data;

import java.io.File;
import java.io.FileFilter;

public final class DiskCacheFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.getName().startsWith("cache_");
    }
}
