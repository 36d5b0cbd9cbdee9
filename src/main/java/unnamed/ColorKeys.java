package unnamed;

import org.torvodor.speedspotlibrary.R;

/**
 * The theme attributes that ThemeColors resolves, under the names the newer screens use.
 */
public final class ColorKeys {
    public static final int highlight = R.attr.torvoDorMain;
    public static final int textInactive = R.attr.torvoDorText;
    public static final int indicatorInactive = R.attr.torvoDorFullyTransparent;
    public static final int indicatorDefault = R.attr.torvoDorFullyTransparent;
    public static final int indicatorBlue = R.attr.torvoDorMain;
    public static final int theme_view = R.attr.torvoDorFullyTransparent;
    public static final int theme_text_main = R.attr.torvoDorText;
    public static final int theme_text_detail = R.attr.torvoDorTextSecondary;
    public static final int theme_text_highlight = R.attr.torvoDorMain;
    public static final int theme_accent_tint = R.attr.torvoDorSeparators;
    public static final int iconWifiLevel0 = R.attr.connectionWiFi0Bars;
    public static final int iconWifiLevel1 = R.attr.connectionWiFi1Bars;
    public static final int iconWifiLevel2 = R.attr.connectionWiFi2Bars;
    public static final int iconWifiLevel3 = R.attr.connectionWiFi3Bars;
    public static final int iconWifiLevel4 = R.attr.connectionWiFi4Bars;
    public static final int iconWifiUnknown = R.attr.connectionWiFi;
    public static final int iconCellular = R.attr.connectionCellular;
    public static final int iconEthernet = R.attr.connectionEthernet;
}
