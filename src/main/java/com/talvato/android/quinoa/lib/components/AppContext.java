/*
 * Carries the app, user, advertising and visit identifiers that describe where an event came from.
 * Instances come only from Builder, which fills one instance through chained setters and hands out
 * that same instance from build. Visit fields are kept in an EventVisitDataPart that each visit
 * setter replaces whole. buildPostVisitAppContext fills a VISIT context from UserDataManager,
 * QuinoaContext and a Visit, or gives null when there is no user id.
 */
package com.talvato.android.quinoa.lib.components;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.visit.Visit;

public class AppContext {

    private int configId;
    private String appId;
    private String appVersion;
    private String userId;
    private ParentEventTypes parentEventTypes;
    private String thirdPartyUserId;
    private String adUserId;
    private boolean limitAdTrackingEnabled;

    /**
     * Never null: the constructor sets it and every builder setter swaps in a new instance, which
     * equals and hashCode depend on.
     */
    private EventVisitDataPart visitData;

    /**
     * Optional fields start as empty strings, false and a visit part of "", "" and -1, so a
     * context built without the optional setters reports those values rather than null.
     */
    private AppContext(int configId, String appId, String appVersion,
                       String userId, ParentEventTypes parentEventTypes) {
        this.configId = configId;
        this.appId = appId;
        this.appVersion = appVersion;
        this.userId = userId;
        this.parentEventTypes = parentEventTypes;
        this.thirdPartyUserId = "";
        this.adUserId = "";
        this.limitAdTrackingEnabled = false;
        visitData = new EventVisitDataPart("", "", -1);
    }

    /**
     * Returns null when the stored user id is null or empty, so callers must handle a missing
     * user; otherwise the result is tagged VISIT and takes its correlation ids and visit id from
     * the given visit.
     */
    @Nullable
    public static AppContext buildPostVisitAppContext(QuinoaContext quinoaContext,
                                                      UserDataManager userDataManager,
                                                      int configId,
                                                      Visit visit) {

        String userId = userDataManager.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            return new Builder(
                    configId,
                    quinoaContext.getAppId(),
                    quinoaContext.getAppVersion(),
                    userId,
                    ParentEventTypes.VISIT)
                    .setThirdPartyUserId(userDataManager.getThirdPartyUserId())
                    .setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled())
                    .setCorrelationId(visit.getCorrelationId())
                    .setParentCorrelationId(visit.getParentCorrelationId())
                    .setVisitId(visit.getId())
                    .build();
        }

    }

    public int getConfigId() {
        return configId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public ParentEventTypes getParentEventTypes() {
        return parentEventTypes;
    }

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    public String getAdUserId() {
        return adUserId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    /**
     * Example: with adUserId "abc", limit tracking on yields "" and limit tracking off yields
     * "abc".
     */
    public String getAdUserIdIfLimitAdTrackingDisabled() {
        return isLimitAdTrackingEnabled() ? "" : getAdUserId();
    }

    public String getCorrelationId() {
        return getVisitData().getCorrelationId();
    }

    public String getParentCorrelationId() {
        return getVisitData().getParentCorrelationId();
    }

    public long getVisitId() {
        return getVisitData().getVisitId();
    }

    public static class Builder {
        /**
         * The single instance every setter writes into and build returns.
         */
        private AppContext appContext;
        public Builder(int configId, String appId, String appVersion,
                       String userId, ParentEventTypes parentEventTypes) {
            appContext = new AppContext(configId, appId, appVersion, userId, parentEventTypes);
        }

        public Builder setThirdPartyUserId(String thirdPartyUserId) {
            appContext.thirdPartyUserId = thirdPartyUserId;
            return this;
        }

        public Builder setAdInfo(String adUserId, boolean limitAdTrackingEnabled) {
            appContext.adUserId = adUserId;
            appContext.limitAdTrackingEnabled = limitAdTrackingEnabled;
            return this;
        }

        /**
         * The visit part is rebuilt with one field changed and the other two copied, so the three
         * visit setters work in any order; setVisitId(7) followed by setCorrelationId("c") still
         * leaves visit id 7.
         */
        public Builder setCorrelationId(String correlationId) {
            appContext.visitData = new EventVisitDataPart(correlationId, appContext.visitData.getParentCorrelationId(), appContext.visitData.getVisitId());
            return this;
        }

        public Builder setParentCorrelationId(String parentCorrelationId) {
            appContext.visitData = new EventVisitDataPart(appContext.visitData.getCorrelationId(), parentCorrelationId, appContext.visitData.getVisitId());
            return this;
        }

        public Builder setVisitId(long visitId) {
            appContext.visitData = new EventVisitDataPart(appContext.visitData.getCorrelationId(), appContext.visitData.getParentCorrelationId(), visitId);
            return this;
        }

        /**
         * Returns the held instance, not a copy: two build calls give the same object, and setters
         * used after build change a context already handed out.
         */
        public AppContext build() {
            return appContext;
        }
    }

    /**
     * Fixed at 410, the same number written into the SDK start log lines of Sense360Internal and
     * ServiceController.
     */
    public int getSdkVersion() {
        return 410;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // AppContext.
        if (o == null || getClass() != o.getClass()) return false;

        AppContext that = (AppContext) o;

        if (configId != that.configId) return false;
        if (limitAdTrackingEnabled != that.limitAdTrackingEnabled) return false;
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (appVersion != null ? !appVersion.equals(that.appVersion) : that.appVersion != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (parentEventTypes != that.parentEventTypes) return false;
        if (thirdPartyUserId != null ? !thirdPartyUserId.equals(that.thirdPartyUserId) : that.thirdPartyUserId != null)
            return false;
        if (adUserId != null ? !adUserId.equals(that.adUserId) : that.adUserId != null)
            return false;
        // Delegates to EventVisitDataPart.equals, while hashCode hashes that part's three fields
        // directly.
        return visitData.equals(that.getVisitData());
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold; each null field contributes 0, matching equals, which
        // treats two nulls as equal.
        int result = configId;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (parentEventTypes != null ? parentEventTypes.hashCode() : 0);
        result = 31 * result + (thirdPartyUserId != null ? thirdPartyUserId.hashCode() : 0);
        result = 31 * result + (adUserId != null ? adUserId.hashCode() : 0);
        result = 31 * result + (limitAdTrackingEnabled ? 1 : 0);
        result = 31 * result + (visitData.getCorrelationId() != null ? visitData.getCorrelationId().hashCode() : 0);
        result = 31 * result + (visitData.getParentCorrelationId() != null ? visitData.getParentCorrelationId().hashCode() : 0);
        // The long visit id is folded into an int by XOR of its high and low halves; the default
        // -1 gives 0xFFFFFFFF00000000, whose low 32 bits cast to 0.
        result = 31 * result + (int)(visitData.getVisitId() ^ (visitData.getVisitId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AppContext{" +
                "configId=" + configId +
                ", appId='" + appId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", userId='" + userId + '\'' +
                ", parentEventTypes=" + parentEventTypes +
                ", thirdPartyUserId='" + thirdPartyUserId + '\'' +
                ", adUserId='" + adUserId + '\'' +
                ", limitAdTrackingEnabled=" + limitAdTrackingEnabled +
                ", correlationId='" + visitData.getCorrelationId() + '\'' +
                ", parentCorrelationId='" + visitData.getParentCorrelationId() + '\'' +
                ", visitId=" + visitData.getVisitId() +
                '}';
    }

    public boolean isInVisit() {
        return getVisitData().isInVisit();
    }

    public EventVisitDataPart getVisitData() {
        return visitData;
    }
}
