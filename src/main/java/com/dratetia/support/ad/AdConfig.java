/*
 * Holds the host app's ad settings: the Application, the app name, suppliers for city code, token,
 * coordinates, user id, the ad filter flag and the ttAppid, plus two callbacks for ad clicks and
 * statistics. Most values are stored as Function0 suppliers, so each read gets the host's current
 * value. Builder collects the settings. build() goes through the marker constructor into the
 * private constructor, which reads every Builder getter. Required settings that were never set
 * make a getter throw before any AdConfig exists. The public constructor rejects null arguments,
 * so a built AdConfig has no null fields.
 */
package com.dratetia.support.ad;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdContainer;

public final class AdConfig {

    /**
     * The same instance is returned by both getApplication and getContext.
     */
    private final Application application;
    private final String appName;
    /**
     * Each String supplier is invoked by the caller when the value is needed, so a changed city
     * code, token or location is picked up without rebuilding the config.
     */
    private final Function0<String> cityCode;
    private final Function0<String> token;
    private final Function0<String> latitude;
    private final Function0<String> longitude;
    private final Function0<String> userId;
    /**
     * Supplier the ad code can query for a Boolean on each use, rather than a flag fixed when the
     * config is built.
     */
    private final Function0<Boolean> filterAllAd;
    /**
     * true 虚拟广告开启 false 虚拟广告关闭
     */
    private final boolean virtualAdEnabled;
    /**
     * Callback invoked with the container and the ad data; the constructor narrows it from the
     * Builder's wildcard type.
     */
    private final Function2<AdContainer, AdData, Unit> clickAdView;
    /**
     * Four-String callback; the meaning of each argument is set by its callers.
     */
    private final Function4<String, String, String, String, Unit> statistic;

    public final Function0<String> getToken() {
        return token;
    }

    public final String getAppName() {
        return appName;
    }

    public final Application getApplication() {
        return application;
    }

    /**
     * Returns the Application itself, so callers that want a Context and callers that want the
     * Application share one object.
     */
    public final Application getContext() {
        return application;
    }

    public final Function0<String> getCityCode() {
        return cityCode;
    }

    public final Function2<AdContainer, AdData, Unit> getClickAdView() {
        return clickAdView;
    }

    public final Function0<String> getLatitude() {
        return latitude;
    }

    public final Function0<Boolean> getFilterAllAd() {
        return filterAllAd;
    }

    public final Function0<String> getLongitude() {
        return longitude;
    }

    public final Function4<String, String, String, String, Unit> getStatistic() {
        return statistic;
    }

    public final Function0<String> getTtAppid() {
        return ttAppid;
    }

    public final Function0<String> getUserId() {
        return userId;
    }

    /**
     * Unlike the other suppliers, this one is optional; when the Builder never sets it, it is
     * NullStringSupplier and invoking it returns null.
     */
    private final Function0<String> ttAppid;

    /**
     * Mutable collector for AdConfig values; the settings are only checked when build() reads
     * them.
     */
    public static final class Builder {

        /**
         * These fields are public, so assigning them directly skips the setters' null checks; a
         * null left here is still caught by the getter during build().
         */
        public Application application;
        public String appName;
        public Function0<String> cityCode;
        public Function0<String> token;
        public Function0<String> latitude;
        public Function0<String> longitude;
        public Function0<String> userId;
        public Function0<Boolean> filterAllAd;
        public Function2<? super AdContainer, ? super AdData, Unit> clickAdView;
        public Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic;
        /**
         * Virtual ads stay on unless setVirtualAdEnabled(false) is called.
         */
        private boolean virtualAdEnabled = true;
        /**
         * The default supplier returns null, so ttAppid is the one supplier a caller may leave
         * unset.
         */
        private Function0<String> ttAppid = (Function0) NullStringSupplier.INSTANCE;

        /**
         * Reads clickAdView, but an unset value raises UninitializedPropertyAccessException naming
         * the property "clickAd".
         */
        public final Function2<AdContainer, AdData, Unit> getClickAd() {
            Function2<? super AdContainer, ? super AdData, Unit> func2 = this.clickAdView;
            if (func2 != null) {
                // A function declared to accept supertypes of AdContainer and AdData can still be
                // called with those exact types, so narrowing the wildcard does not change what
                // may be passed.
                return (Function2<AdContainer, AdData, Unit>) func2;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("clickAd");
                // throwUninitializedPropertyAccessException always throws; this line is only
                // reached syntactically and gives the method a terminating statement.
                throw null;
            }
        }

        public final Function0<String> getTtAppid() {
            return this.ttAppid;
        }

        public final void setTtAppid(Function0<String> value) {
            // A null value throws here at once, naming the parameter, instead of failing later
            // during build().
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.ttAppid = value;
        }

        public final boolean getVirtualAdEnabled() {
            return this.virtualAdEnabled;
        }

        /**
         * Same pattern as the other required getters: return the field or throw
         * UninitializedPropertyAccessException, which is how build() rejects missing settings.
         */
        public final Application getApplication() {
            Application value = this.application;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("application");
                throw null;
            }
        }

        public final String getAppName() {
            String value = this.appName;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appName");
                throw null;
            }
        }

        public final void setAppName(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.appName = value;
        }

        public final Function0<String> getCityCode() {
            Function0<String> value = this.cityCode;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("cityCode");
                throw null;
            }
        }

        public final void setVirtualAdEnabled(boolean value) {
            this.virtualAdEnabled = value;
        }

        public final Function0<String> getToken() {
            Function0<String> value = this.token;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("token");
                throw null;
            }
        }

        public final void setApplication(Application value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.application = value;
        }

        public final void setToken(Function0<String> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.token = value;
        }

        public final Function0<String> getLatitude() {
            Function0<String> value = this.latitude;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("latitude");
                throw null;
            }
        }

        public final void setCityCode(Function0<String> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.cityCode = value;
        }

        public final Function0<String> getLongitude() {
            Function0<String> value = this.longitude;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("longitude");
                throw null;
            }
        }

        public final void setClickAdView(Function2<? super AdContainer, ? super AdData, Unit> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.clickAdView = value;
        }

        public final void setLatitude(Function0<String> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.latitude = value;
        }

        public final Function0<String> getUserId() {
            Function0<String> value = this.userId;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("userId");
                throw null;
            }
        }

        public final void setUserId(Function0<String> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.userId = value;
        }

        public final Function0<Boolean> getFilterAllAd() {
            Function0<Boolean> value = this.filterAllAd;
            if (value != null) {
                return value;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("filterAllAd");
                throw null;
            }
        }

        public final void setFilterAllAd(Function0<Boolean> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.filterAllAd = value;
        }

        public final Function4<String, String, String, String, Unit> getStatistic() {
            Function4<? super String, ? super String, ? super String, ? super String, Unit> func4 = this.statistic;
            if (func4 != null) {
                return (Function4<String, String, String, String, Unit>) func4;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("statistic");
                throw null;
            }
        }

        public final void setStatistic(Function4<? super String, ? super String, ? super String, ? super String, Unit> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.statistic = value;
        }

        public final void setLongitude(Function0<String> value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.longitude = value;
        }

        /**
         * Any required setting that was never assigned makes its getter throw inside the private
         * constructor, so no partly filled AdConfig is returned.
         */
        public final AdConfig build() {
            return new AdConfig(this, (DefaultConstructorMarker) null);
        }
    }

    /**
     * Runs every null check before assigning any field, so a failed check leaves no object in use.
     */
    public AdConfig(Application application, String appName, Function0<String> cityCode, Function0<String> token, Function0<String> latitude,
                    Function0<String> longitude, Function0<String> userId, Function0<Boolean> filterAllAd, Function2<? super AdContainer, ? super AdData, Unit> clickAdView, Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic,
                    boolean virtualAdEnabled, Function0<String> ttAppid) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(cityCode, "cityCode");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(latitude, "latitude");
        Intrinsics.checkNotNullParameter(longitude, "longitude");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(filterAllAd, "filterAllAd");
        Intrinsics.checkNotNullParameter(clickAdView, "clickAdView");
        Intrinsics.checkNotNullParameter(statistic, "statistic");
        Intrinsics.checkNotNullParameter(ttAppid, "ttAppid");
        this.application = application;
        this.appName = appName;
        this.cityCode = cityCode;
        this.token = token;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
        this.filterAllAd = filterAllAd;
        // Narrows the wildcard callback to the exact field type; see the Builder's getClickAd for
        // why callers can still pass AdContainer and AdData.
        this.clickAdView = (Function2<AdContainer, AdData, Unit>) clickAdView;
        this.statistic = (Function4<String, String, String, String, Unit>) statistic;
        this.virtualAdEnabled = virtualAdEnabled;
        this.ttAppid = ttAppid;
    }

    /**
     * Entry point used by build(); the marker argument is ignored and only keeps this signature
     * apart from the private Builder constructor.
     */
    public AdConfig(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    /**
     * Arguments are evaluated in order, so the first unset required setting, starting with
     * application, is the one reported.
     */
    private AdConfig(Builder builder) {
        this(builder.getApplication(),
                builder.getAppName(),
                builder.getCityCode(),
                builder.getToken(),
                builder.getLatitude(),
                builder.getLongitude(),
                builder.getUserId(),
                builder.getFilterAllAd(),
                builder.getClickAd(),
                builder.getStatistic(),
                builder.getVirtualAdEnabled(),
                builder.getTtAppid());
    }

    @Override
    public String toString() {
        // Prints the supplier and callback objects themselves; none are invoked, so the current
        // token or user id is not included.
        return "AdConfig(application=" + this.application + ", appName=" + this.appName + ", cityCode=" + this.cityCode + ", token=" + this.token + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", userId=" + this.userId + ", filterAllAd=" + this.filterAllAd + ", clickAdView=" + this.clickAdView + ", statistic=" + this.statistic + ", virtualAdEnabled=" + this.virtualAdEnabled + ", ttAppid=" + this.ttAppid + ")";
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain over the same twelve fields that equals compares, with null
        // contributing 0; for example, a running result of 2 with virtualAdEnabled true becomes 2
        // * 31 + 1 = 63.
        int result = this.application != null ? this.application.hashCode() : 0;
        result = result * 31 + (this.appName != null ? this.appName.hashCode() : 0);
        result = result * 31 + (this.cityCode != null ? this.cityCode.hashCode() : 0);
        result = result * 31 + (this.token != null ? this.token.hashCode() : 0);
        result = result * 31 + (this.latitude != null ? this.latitude.hashCode() : 0);
        result = result * 31 + (this.longitude != null ? this.longitude.hashCode() : 0);
        result = result * 31 + (this.userId != null ? this.userId.hashCode() : 0);
        result = result * 31 + (this.filterAllAd != null ? this.filterAllAd.hashCode() : 0);
        result = result * 31 + (this.clickAdView != null ? this.clickAdView.hashCode() : 0);
        result = result * 31 + (this.statistic != null ? this.statistic.hashCode() : 0);
        // The boolean adds 1 when true and 0 when false.
        result = result * 31 + (this.virtualAdEnabled ? 1 : 0);
        result = result * 31 + (this.ttAppid != null ? this.ttAppid.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Identical references return true at once; otherwise the other object must be an AdConfig
        // whose fields all match.
        if (this != o) {
            if (o instanceof AdConfig) {
                AdConfig other = (AdConfig) o;
                // areEqual is null-aware equals; function fields match only by their own equals,
                // so unless those objects override it, configs built from separately created
                // lambdas compare unequal.
                if (Intrinsics.areEqual(this.application, other.application) && Intrinsics.areEqual(this.appName, other.appName) && Intrinsics.areEqual(this.cityCode, other.cityCode) && Intrinsics.areEqual(this.token, other.token) && Intrinsics.areEqual(this.latitude, other.latitude) && Intrinsics.areEqual(this.longitude, other.longitude) && Intrinsics.areEqual(this.userId, other.userId) && Intrinsics.areEqual(this.filterAllAd, other.filterAllAd) && Intrinsics.areEqual(this.clickAdView, other.clickAdView) && Intrinsics.areEqual(this.statistic, other.statistic) && this.virtualAdEnabled == other.virtualAdEnabled && Intrinsics.areEqual(this.ttAppid, other.ttAppid)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

}
