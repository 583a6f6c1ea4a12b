package adsdk.download.core.event.model;

/**
 * Stand-in for the ad SDK's holder of one ad-download model and its event config.
 */
public class DownloadModelHolder {
    public final long id;
    public final EventConfig eventConfig = new EventConfig();
    private String extra;
    private final boolean valid;

    public DownloadModelHolder(long id, boolean valid) {
        this.id = id;
        this.valid = valid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isInvalid() {
        return !valid;
    }

    public static class EventConfig {
        private String elementName;

        public void setElementName(String elementName) {
            this.elementName = elementName;
        }

        public String getElementName() {
            return elementName;
        }
    }
}
