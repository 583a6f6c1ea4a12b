package ms.bd.bridge;

/**
 * The loader instance that owns a PrefixFilenameFilter; nothing in the project calls it.
 */
public class LibraryInstaller {
}
