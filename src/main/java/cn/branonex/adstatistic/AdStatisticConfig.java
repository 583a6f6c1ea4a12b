/*
 * Holds the settings that AdStatistic.init consumes: six values fixed at construction and three
 * upload credentials that stay mutable. Builder takes the application and the default ad config
 * directly, and the channel, city code and coordinates as Function0 suppliers. build invokes each
 * supplier once and hands the results to the main constructor, so the config keeps snapshot values
 * rather than the suppliers. equals and hashCode compare only the six constructor values.
 */
package cn.branonex.adstatistic;

import android.app.Application;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Configuration for AdStatistic; application and defaultAdConfig are required, while channel, city
 * code and coordinates may be null. Only the upload credentials (appKey, appSecret, productId) are
 * set after construction.
 */
public final class AdStatisticConfig {
    private final String appChannel;
    private final Application application;
    private final String cityCode;
    private final String defaultAdConfig;
    private final String latitude;
    private final String longitude;
    /**
     * These start null and are left out of equals, hashCode and toString, so configs that differ
     * only in credentials compare equal.
     */
    private String appKey;
    private String appSecret;
    private String productId;

    @Override // java.lang.Object
    public String toString() {
        // Lists only the six constructor values; the three credentials never appear in the output.
        return "AdStatisticConfig(application=" + this.application + ", deafultAdConfig=" + this.defaultAdConfig + ", appChannel=" + this.appChannel + ", cityCode=" + this.cityCode + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }

    public AdStatisticConfig(Application application, String defaultAdConfig, String appChannel, String cityCode, String latitude, String longitude) {
        // A null application or default ad config throws before any field is assigned; the other
        // four values may be null.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(defaultAdConfig, "deafultAdConfig");
        this.application = application;
        this.defaultAdConfig = defaultAdConfig;
        this.appChannel = appChannel;
        this.cityCode = cityCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final String getAppChannel() {
        return this.appChannel;
    }

    public final Application getApplication() {
        return this.application;
    }

    public final String getCityCode() {
        return this.cityCode;
    }

    public final String getDefaultAdConfig() {
        return this.defaultAdConfig;
    }

    public final String getLongitude() {
        return this.longitude;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final String getAppSecret() {
        return this.appSecret;
    }

    public final void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * build uses this entry point and passes a null marker, which is ignored; the work is
     * forwarded to the private constructor.
     */
    public AdStatisticConfig(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    /**
     * Arguments are evaluated left to right: application, default ad config, channel, city code,
     * latitude, longitude. The first unset property in that order raises the exception, and any
     * suppliers before it have already run. Supplier results are not null-checked.
     */
    private AdStatisticConfig(Builder builder) {
        this(builder.getApplication(), builder.getDefaultAdConfig(), builder.getAppChannel().invoke(),
                builder.getCityCode().invoke(), builder.getLatitude().invoke(), builder.getLongitude().invoke());
    }

    /**
     * The fields are public, so direct assignment bypasses the setters' null checks. A field left
     * null makes its getter throw UninitializedPropertyAccessException when build reads it.
     */
    public static final class Builder {
        public Application application;
        public String defaultAdConfig;
        public Function0<String> appChannel;
        public Function0<String> cityCode;
        public Function0<String> latitude;
        public Function0<String> longitude;

        public final Function0<String> getAppChannel() {
            Function0<String> function0 = this.appChannel;
            if (function0 != null) {
                return function0;
            }
            // The helper always throws, so the following throw is never reached; it only lets the
            // method end without returning a value.
            Intrinsics.throwUninitializedPropertyAccessException("appChannel");
            throw null;
        }

        public final Application getApplication() {
            Application application = this.application;
            if (application != null) {
                return application;
            }
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }

        public final Function0<String> getCityCode() {
            Function0<String> function0 = this.cityCode;
            if (function0 != null) {
                return function0;
            }
            Intrinsics.throwUninitializedPropertyAccessException("cityCode");
            throw null;
        }

        public final Function0<String> getLatitude() {
            Function0<String> function0 = this.latitude;
            if (function0 != null) {
                return function0;
            }
            Intrinsics.throwUninitializedPropertyAccessException("latitude");
            throw null;
        }

        public final String getDefaultAdConfig() {
            String str = this.defaultAdConfig;
            if (str != null) {
                return str;
            }
            Intrinsics.throwUninitializedPropertyAccessException("deafultAdConfig");
            throw null;
        }

        public final Function0<String> getLongitude() {
            Function0<String> function0 = this.longitude;
            if (function0 != null) {
                return function0;
            }
            Intrinsics.throwUninitializedPropertyAccessException("longitude");
            throw null;
        }

        /**
         * Each setter rejects null with checkNotNullParameter before storing, which leaves the old
         * value in place.
         */
        public final void setAppChannel(Function0<String> appChannelBlock) {
            Intrinsics.checkNotNullParameter(appChannelBlock, "<set-?>");
            this.appChannel = appChannelBlock;
        }

        public final void setApplication(Application application) {
            Intrinsics.checkNotNullParameter(application, "<set-?>");
            this.application = application;
        }

        public final void setCityCode(Function0<String> cityCodeBlock) {
            Intrinsics.checkNotNullParameter(cityCodeBlock, "<set-?>");
            this.cityCode = cityCodeBlock;
        }

        public final void setDefaultAdConfig(String deafultAdConfig) {
            Intrinsics.checkNotNullParameter(deafultAdConfig, "<set-?>");
            this.defaultAdConfig = deafultAdConfig;
        }

        public final void setLatitude(Function0<String> latitudeBlock) {
            Intrinsics.checkNotNullParameter(latitudeBlock, "<set-?>");
            this.latitude = latitudeBlock;
        }

        public final void setLongitude(Function0<String> longitudeBlock) {
            Intrinsics.checkNotNullParameter(longitudeBlock, "<set-?>");
            this.longitude = longitudeBlock;
        }

        /**
         * Every call creates a new config and re-runs all four suppliers, so two builds can differ
         * if the suppliers return different values.
         */
        public final AdStatisticConfig build() {
            return new AdStatisticConfig(this, null);
        }
    }

    @Override // java.lang.Object
    public int hashCode() {
        Application application = this.application;
        // Folds the six values as ((((a*31+b)*31+c)*31+d)*31+e)*31+f, with a null value counting
        // as 0. For example, if every value is null except a longitude that hashes to 5, the
        // result is 5.
        int hashCode = (application != null ? application.hashCode() : 0) * 31;
        String str = this.defaultAdConfig;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.appChannel;
        int hashCode3 = (hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.cityCode;
        int hashCode4 = (hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.latitude;
        int hashCode5 = (hashCode4 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.longitude;
        return hashCode5 + (str5 != null ? str5.hashCode() : 0);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        // The same instance returns true at once. Otherwise the other object must be an
        // AdStatisticConfig whose six values all match under null-safe areEqual.
        if (this != obj) {
            if (obj instanceof AdStatisticConfig) {
                AdStatisticConfig adStatisticConfig = (AdStatisticConfig) obj;
                if (Intrinsics.areEqual(this.application, adStatisticConfig.application) && Intrinsics.areEqual(this.defaultAdConfig, adStatisticConfig.defaultAdConfig) && Intrinsics.areEqual(this.appChannel, adStatisticConfig.appChannel) && Intrinsics.areEqual(this.cityCode, adStatisticConfig.cityCode) && Intrinsics.areEqual(this.latitude, adStatisticConfig.latitude) && Intrinsics.areEqual(this.longitude, adStatisticConfig.longitude)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
