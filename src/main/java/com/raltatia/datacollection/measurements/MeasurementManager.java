package com.raltatia.datacollection.measurements;

public class MeasurementManager {

    public enum MeasurementClass {
        CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST,
        CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST,
        CORE_X_RALTATIA_MEDIA_PLAYER_VIDEOTEST,
        CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST,
        CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST,
        CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST
    }
}
