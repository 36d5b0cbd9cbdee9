package unnamed;

import org.torvodor.speedspotlibrary.R;

/**
 * The strings of R.string under the names the newer screens use.
 */
public final class StringRes {
    public static final int appPackage = R.string.appPackage;
    public static final int Feature1 = R.string.Feature1;
    public static final int Feature2 = R.string.Feature2;
    public static final int Feature3 = R.string.Feature3;
    public static final int Feature4 = R.string.Feature4;
    public static final int YearlyPriceTemplate = R.string.YearlyPriceTemplate;
    public static final int MonthlyUpgradeTextPrice = R.string.MonthlyUpgradeTextPrice;
    public static final int LifetimeUpgradeTextPrice = R.string.LifetimeUpgradeTextPrice;
    public static final int browserDescription = R.string.InternetQualityBrowsingDiscription;
    public static final int browserFairText = R.string.InternetQualityBrowsingOrange;
    public static final int browserGoodText = R.string.InternetQualityBrowsingGreen;
    public static final int browserPoorText = R.string.InternetQualityBrowsingRed;
    public static final int browserTitle = R.string.InternetQualityBrowsing;
    public static final int emailDescription = R.string.InternetQualityEmailDiscription;
    public static final int emailFairText = R.string.InternetQualityEmailOrange;
    public static final int emailGoodText = R.string.InternetQualityEmailGreen;
    public static final int emailPoorText = R.string.InternetQualityEmailRed;
    public static final int emailTitle = R.string.InternetQualityEmail;
    public static final int gameDescription = R.string.InternetQualityGamingDiscription;
    public static final int gameFairText = R.string.InternetQualityGamingOrange;
    public static final int gameGoodText = R.string.InternetQualityGamingGreen;
    public static final int gamePoorText = R.string.InternetQualityGamingRed;
    public static final int gameTitle = R.string.InternetQualityGaming;
    public static final int ping_unit = R.string.ping_unit;
    public static final int streamDescription = R.string.InternetQualityStreamingDiscription;
    public static final int streamFairText = R.string.InternetQualityStreamingOrange;
    public static final int streamGoodText = R.string.InternetQualityStreamingGreen;
    public static final int streamPoorText = R.string.InternetQualityStreamingRed;
    public static final int streamTitle = R.string.InternetQualityStreaming;
    public static final int videoChatDescription = R.string.InternetQualityVideochatDiscription;
    public static final int videoChatFairText = R.string.InternetQualityVideochatOrange;
    public static final int videoChatGoodText = R.string.InternetQualityVideochatGreen;
    public static final int videoChatPoorText = R.string.InternetQualityVideochatRed;
    public static final int videoChatTitle = R.string.InternetQualityVideochat;
}
