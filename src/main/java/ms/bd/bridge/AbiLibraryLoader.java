/*
 * Implements the LibraryLoader backend on top of the Java runtime: names and paths go straight to
 * System.loadLibrary and System.load, ABIs come from android.os.Build, and library names are
 * converted to and from the lib<name>.so file form.
 */
package ms.bd.bridge;

import android.os.Build;

final class AbiLibraryLoader implements LibraryLoader.Backend {
    AbiLibraryLoader() {
    }

    @Override // ms.bd.bridge.LibraryLoader.Backend
    public void loadLibraryByName(String name) {
        System.loadLibrary(name);
    }

    @Override // ms.bd.bridge.LibraryLoader.Backend
    public String[] getSupportedAbis() {
        // SUPPORTED_ABIS exists only from API 21, and an empty array also falls through to the
        // older CPU_ABI fields.
        if (Build.VERSION.SDK_INT >= 21) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis.length > 0) {
                return supportedAbis;
            }
        }
        if (!LibraryLoader.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        return new String[]{Build.CPU_ABI};
    }

    @Override // ms.bd.bridge.LibraryLoader.Backend
    public void loadLibraryByPath(String path) {
        System.load(path);
    }

    @Override
    public String unmapLibraryFileName(String mappedLibraryName) {
        // Strips three characters from each end, so libfoo.so gives foo; a name shorter than six
        // characters makes substring throw.
        return mappedLibraryName.substring(3, mappedLibraryName.length() - 3);
    }

    @Override
    public String mapLibraryFileName(String libraryName) {
        // Names already in file form pass through unchanged, so mapping libfoo.so does not yield
        // liblibfoo.so.so.
        if (libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
            return libraryName;
        }
        return System.mapLibraryName(libraryName);
    }
}
