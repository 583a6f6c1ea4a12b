package sdk.internal.cache;

/**
 * An install result as the server sent it (the JSON of channel "c" and data "d").
 */
public class CachedResult {
    private final String data;

    public CachedResult(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
