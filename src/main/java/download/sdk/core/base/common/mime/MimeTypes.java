package download.sdk.core.base.common.mime;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The MIME types the download front end handles itself.
 */
public class MimeTypes {
    private static final Set<String> REGISTERED = new CopyOnWriteArraySet<>();

    public static void register(String mimeType) {
        REGISTERED.add(mimeType);
    }

    public static boolean isRegistered(String mimeType) {
        return REGISTERED.contains(mimeType);
    }
}
