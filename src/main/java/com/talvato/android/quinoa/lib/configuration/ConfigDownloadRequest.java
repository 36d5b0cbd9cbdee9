/*
 * Immutable value carrying the user id and optional testing feature id for one configuration
 * download; equality and hashing cover both fields, so two requests for the same user and feature
 * compare equal.
 */
package com.talvato.android.quinoa.lib.configuration;

public class ConfigDownloadRequest {

    private final String userId;

    private final int testingFeatureId;

    public ConfigDownloadRequest(String userId, int testingFeatureId) {
        this.userId = userId;
        this.testingFeatureId = testingFeatureId;
    }

    public String getUserId() {
        return userId;
    }

    public int getTestingFeatureId() {
        return testingFeatureId;
    }

    public boolean hasTestingFeature() {
        // A feature id of 0 means no testing feature, so the downloader adds no "test" query
        // parameter for it.
        return testingFeatureId != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfigDownloadRequest that = (ConfigDownloadRequest) o;

        if (testingFeatureId != that.testingFeatureId) return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + testingFeatureId;
        return result;
    }

    @Override
    public String toString() {
        return "ConfigDownloadRequest{" +
                "userId='" + userId + '\'' +
                ", testingFeatureId=" + testingFeatureId +
                '}';
    }
}
