/*
 * Accepts directory entries whose names start with the given prefix, so an empty prefix accepts
 * every entry.
 */
package ms.bd.bridge;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilenameFilter implements FilenameFilter {
    final String prefix;

    PrefixFilenameFilter(LibraryInstaller owner, String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(this.prefix);
    }
}
