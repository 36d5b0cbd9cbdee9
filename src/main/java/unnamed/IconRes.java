package unnamed;

import org.torvodor.speedspotlibrary.R;

/**
 * The internet quality icons of R.drawable (blue: the use itself; green, orange, red: good, fair, poor) under the names the newer screens use.
 */
public final class IconRes {
    public static final int browserIcon = R.drawable.internet_quality_browser_blue;
    public static final int browserGood = R.drawable.internet_quality_browser_green;
    public static final int browserFair = R.drawable.internet_quality_browser_orange;
    public static final int browserPoor = R.drawable.internet_quality_browser_red;
    public static final int emailIcon = R.drawable.internet_quality_email_blue;
    public static final int emailGood = R.drawable.internet_quality_email_green;
    public static final int emailFair = R.drawable.internet_quality_email_orange;
    public static final int emailPoor = R.drawable.internet_quality_email_red;
    public static final int gameIcon = R.drawable.internet_quality_game_blue;
    public static final int gameGood = R.drawable.internet_quality_game_green;
    public static final int gameFair = R.drawable.internet_quality_game_orange;
    public static final int gamePoor = R.drawable.internet_quality_game_red;
    public static final int streamIcon = R.drawable.internet_quality_stream_blue;
    public static final int streamGood = R.drawable.internet_quality_stream_green;
    public static final int streamFair = R.drawable.internet_quality_stream_orange;
    public static final int streamPoor = R.drawable.internet_quality_stream_red;
    public static final int videoChatIcon = R.drawable.internet_quality_videochat_blue;
    public static final int videoChatGood = R.drawable.internet_quality_videochat_green;
    public static final int videoChatFair = R.drawable.internet_quality_videochat_orange;
    public static final int videoChatPoor = R.drawable.internet_quality_videochat_red;
}
