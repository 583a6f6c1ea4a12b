package com.wellenex.skin.models;

/**
 * What is known of the ad being shown: the advertised app's package, its deep link and the ad's
 * interaction type.
 */
public final class OpenAdInfo {
    private String pgm;
    private String scheme;
    private final Integer interactionType;

    public OpenAdInfo(String pgm, String scheme, Integer interactionType) {
        this.pgm = pgm;
        this.scheme = scheme;
        this.interactionType = interactionType;
    }

    public String getPgm() {
        return pgm;
    }

    public void setPgm(String pgm) {
        this.pgm = pgm;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public Integer getInteractionType() {
        return interactionType;
    }
}
