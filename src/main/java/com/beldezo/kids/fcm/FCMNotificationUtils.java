/*
 * Builds and posts app notifications. sendNotification registers the notification channel on
 * Android O and later, wraps the caller's Intent in an activity PendingIntent, and uses the app
 * name when the title is missing. It then calls getNotificationBuilder, which fills shared static
 * caches (sound, launcher bitmap, color) and the per-instance channel id on first use.
 * setNotificationStyle then picks either an expanded picture or an expanded text layout. With an
 * image URL, the picture is downloaded synchronously, so the calling thread blocks until the
 * download ends or fails.
 */
package com.beldezo.kids.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FCMNotificationUtils {
    private static final String TAG = FCMNotificationUtils.class.getName();
    /**
     * Shared by all instances; 0 means not loaded yet, so a resource color that is itself 0 is
     * looked up again on every build.
     */
    private static int notificationColor;
    private static Uri defaultSoundUri;
    /**
     * Launcher icon rendered once and shared; getNotificationBuilder must fill it before
     * setNotificationStyle reads it.
     */
    private static Bitmap icLauncher;
    /**
     * Default channel id for this instance, read from resources on first build and used when no
     * channel id is passed in.
     */
    private String channelId;

    @NonNull
    private Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        // Sized from the drawable's intrinsic size; createBitmap throws IllegalArgumentException
        // when either size is 0 or less, as with drawables that report -1.
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Bounds span the whole canvas so the drawable fills the bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    @Nullable
    private static Bitmap getBitmapFromUrl(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The stream is closed by try-with-resources before the finally block disconnects, on
            // success and on failure alike.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromUrl: ", e);
            return null;
        }
    }

    public int getSmallIcon() {
        // KitKat and later get the ic_lock drawable as small icon; older versions fall back to the
        // launcher mipmap.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        return useWhiteIcon ? R.drawable.ic_lock : R.mipmap.ic_launcher;
    }

    public int getBigIcon() {
        return R.mipmap.ic_launcher;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager, String appName) {
        String channelId = ResourceUtils.getString(R.string.channel_id);
        String channelName = ResourceUtils.getString(R.string.channel_name);
        String channelDescription = ResourceUtils.getString(R.string.channel_description) + appName;

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        mChannel.setDescription(channelDescription);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        // Vibration patterns alternate wait and vibrate durations in milliseconds: wait 100, buzz
        // 200, wait 300, and so on.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationManager.createNotificationChannel(mChannel);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Mutates and returns the same builder. A non-empty imageUrl selects the picture layout even
     * if the download fails; the style is still set, just without a picture.
     */
    private static NotificationCompat.Builder setNotificationStyle(@NonNull NotificationCompat.Builder
                                                                          notificationBuilder,
                                                                  String imageUrl, String title,
                                                                  String message) {
        //big picture type notification
        if (!TextUtils.isEmpty(imageUrl)) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(message);
            // Relies on icLauncher already being filled, which getNotificationBuilder does before
            // calling here.
            bigPictureStyle.bigLargeIcon(icLauncher);
            Bitmap imageBitmap = getBitmapFromUrl(imageUrl);
            if (imageBitmap != null)
                bigPictureStyle.bigPicture(imageBitmap);
            notificationBuilder.setStyle(bigPictureStyle);
        } else {
            //default text notification
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
        }
        return notificationBuilder;
    }

    public NotificationCompat.Builder getNotificationBuilder(Context context, String title, String message,
                                                             String imageUrl, String inputChannelId,
                                                             PendingIntent resultPendingIntent) {
        // Lazy loads run before the builder is assembled, because both the builder chain and
        // setNotificationStyle read these caches.
        if (channelId == null) {
            channelId = ResourceUtils.getString(R.string.channel_id);
        }
        if (defaultSoundUri == null) {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (icLauncher == null) {
            Drawable icLauncherDrawable = ResourceUtils.getDrawable(getBigIcon());
            icLauncher = getBitmapFromDrawable(icLauncherDrawable);
        }
        if (notificationColor == 0) {
            notificationColor = ResourceUtils.getColor(R.color.notification_color);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
                TextUtils.isEmpty(inputChannelId) ? channelId : inputChannelId)
                .setAutoCancel(true)
                .setSmallIcon(getSmallIcon())
                .setLargeIcon(icLauncher)
                .setSound(defaultSoundUri)
                .setColor(notificationColor)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setTicker(message);
        setNotificationStyle(mBuilder, imageUrl, title, message);
        return mBuilder;
    }

    public void sendNotification(Context context, int notificationId, @Nullable String title, String message,
                                 String imageUrl, String inputChannelId, Intent intent, int pendingIntentFlags) {
        NotificationManager notifyManager = getNotificationManager(context);
        String appName = ResourceUtils.getString(R.string.app_name);

        //create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notifyManager, appName);
        }

        // notificationId is also the request code, so notifications with different ids keep
        // separate intents. pendingIntentFlags decides what happens when an id is reused.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                pendingIntentFlags
        );

        // Null or empty titles become the app name, so a "" title shows the value of
        // R.string.app_name.
        title = TextUtils.isEmpty(title) ? appName : title;
        NotificationCompat.Builder mBuilder = getNotificationBuilder(context, title, message, imageUrl, inputChannelId,
                resultPendingIntent);
        if (mBuilder != null)
            notifyManager.notify(notificationId, mBuilder.build());
    }

}
