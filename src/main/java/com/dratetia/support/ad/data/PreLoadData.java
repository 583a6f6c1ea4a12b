/*
 * An immutable value that describes one preloadable resource: its key, source URL, md5, expiry
 * time, file type, zone ids and local path. equals, hashCode and toString all use the same seven
 * fields. Two instances with matching fields therefore act as the same entry in hash-based
 * collections.
 */
package com.dratetia.support.ad.data;

import java.util.Objects;

/**
 * The class is final and every field is final with no setter, so the fields can't be reassigned
 * after construction.
 */
public final class PreLoadData {
    private final String key;
    private final String resourceUrl;
    private final String md5;
    private final long expiredTime;
    private final PreLoadFileType fileType;
    private final String zoneIds;
    private final String path;

    /**
     * No argument is checked. Any reference field may be null, and equals treats two null fields
     * as equal.
     */
    public PreLoadData(String key, String resourceUrl, String md5, long expiredTime,
                PreLoadFileType fileType,
                String zoneIds, String path) {
        this.key = key;
        this.resourceUrl = resourceUrl;
        this.md5 = md5;
        this.expiredTime = expiredTime;
        this.fileType = fileType;
        this.zoneIds = zoneIds;
        this.path = path;
    }


    public long getExpiredTime() {
        return expiredTime;
    }

    public PreLoadFileType getFileType() {
        return fileType;
    }

    public String getKey() {
        return key;
    }

    public String getMd5() {
        return md5;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getPath() {
        return path;
    }

    public String getZoneIds() {
        return zoneIds;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false.
        if (!(obj instanceof PreLoadData)) {
            return false;
        }
        PreLoadData other = (PreLoadData) obj;
        // expiredTime is compared with ==, and the other fields with the null-tolerant
        // Objects.equals.
        return Objects.equals(key, other.key) && Objects.equals(resourceUrl,
                other.resourceUrl) && Objects.equals(md5,
                other.md5) && expiredTime == other.expiredTime && Objects.equals(fileType,
                other.fileType) && Objects.equals(zoneIds, other.zoneIds) && Objects.equals(path,
                other.path);
    }

    @Override
    public int hashCode() {
        // Same field order as equals, with a multiplier of 31, and null fields add 0. Example:
        // with every reference null and expiredTime 5, result goes 0, 0, 0, 5, 155, 4805, 148955.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (resourceUrl != null ? resourceUrl.hashCode() : 0);
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half.
        result = 31 * result + (int) (expiredTime ^ (expiredTime >>> 32));
        result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
        result = 31 * result + (zoneIds != null ? zoneIds.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PreLoadData(key=" + key + ", resourceUrl=" + resourceUrl + ", md5=" + md5 + ", expiredTime=" + expiredTime + ", fileType=" + fileType + ", zoneIds=" + zoneIds + ", path=" + path + ")";
    }
}
