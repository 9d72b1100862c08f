// Stand-in for android.support.v4.app.NotificationCompat (Android support library). support-v4 r7,
// the only served version, has a NotificationCompat.Builder without setPriority and build(); this
// source shadows the jar's class and hands the work to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Notification helper: only the Builder members the app calls.
 */
public class NotificationCompat {

    /**
     * Builds a notification through the platform's Notification.Builder.
     */
    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context) {
            // The stub keeps no values and passes each setter straight to the platform builder,
            // unlike the support library's Builder, which stores them.
            builder = new Notification.Builder(context);
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setPriority(int pri) {
            builder.setPriority(pri);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
