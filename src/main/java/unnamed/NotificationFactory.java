package unnamed;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Builds notifications that work on every API level (the support library's NotificationCompat).
 */
public class NotificationFactory {

    public static class Builder extends NotificationCompat.Builder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
