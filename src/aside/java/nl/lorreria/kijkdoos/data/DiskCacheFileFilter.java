/*
 * Adapts DiskCache.isCacheFile to FileFilter, so directory listings keep only the files it
 * accepts.
 */
package nl.lorreria.kijkdoos.data;

import java.io.File;
import java.io.FileFilter;

public final class DiskCacheFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return DiskCache.isCacheFile(file);
    }
}
