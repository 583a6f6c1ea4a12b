package ms.bd.bridge;

public final class LibraryLoader {
    private LibraryLoader() {
    }

    public interface Backend {
        void loadLibraryByName(String name);

        String[] getSupportedAbis();

        void loadLibraryByPath(String path);

        String mapLibraryFileName(String libraryName);

        String unmapLibraryFileName(String mappedLibraryName);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
