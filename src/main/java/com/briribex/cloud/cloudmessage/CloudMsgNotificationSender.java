/*
 * Turns a push message's data Bundle into a high-priority system notification. send first takes a
 * fresh notification id. It then builds a one-shot service PendingIntent carrying the message
 * extras, and builds the notification from the "title", "body" and optional "image" entries. Last,
 * it makes sure the default channel exists and posts the notification. Subclasses may override the
 * small icon, the fallback large icon and the PendingIntent target. Loading the image blocks the
 * calling thread until Glide returns.
 */
package com.briribex.cloud.cloudmessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.briribex.cloud.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudMsgNotificationSender {

  private static final String DEFAULT_CHANNEL_ID = "normal";
  private static final String DEFAULT_CHANNEL_NAME = "Normal notification";

  /**
   * A distinct request code per call keeps the system from matching a new PendingIntent to an
   * earlier one for the same service and reusing its extras.
   */
  private static final AtomicInteger requestCode = new AtomicInteger(0);
  /**
   * Distinct ids keep each new notification from replacing an earlier one; both counters restart
   * with the process.
   */
  private static final AtomicInteger notificationId = new AtomicInteger(0);

  /**
   * Returns the value after incrementing, so the first call yields 1.
   */
  private static int getAndIncreaseRequestCode() {
    return requestCode.incrementAndGet();
  }

  private static int getAndIncreaseNotificationId() {
    return notificationId.incrementAndGet();
  }

  public final void send(final Context context, final Bundle data) {
    final int id = getAndIncreaseNotificationId();
    final PendingIntent pIntent = buildPendingIntent(context, data);
    final NotificationCompat.Builder builder = buildNotificationBuilder(context, data, pIntent);

    sendImp(context, id, builder);
  }

  @DrawableRes
  protected int provideSmallIconRes() {
    return R.drawable.ic_kdan_logo;
  }

  protected Bitmap provideLargeIconBitmap(Context context) {
    // A null default means no large icon when the message has no image.
    return null;
  }

  protected PendingIntent buildPendingIntent(Context context, Bundle data) {
    return buildPendingIntent(context, data, OnClickMsgNotificationService.class);
  }

  /**
   * Taking the service class lets subclasses route taps to a different service.
   */
  protected PendingIntent buildPendingIntent(Context context, Bundle data, final Class servClass) {
    final PendingIntent pIntent;

    final int code = getAndIncreaseRequestCode();
    final Intent intent = new Intent(context, servClass);

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Pass msg data's extras to the PendingIntent's receiving Intent.
    intent.putExtras(data);

    // FLAG_ONE_SHOT lets this intent be sent only once. Android 12 and later ask every
    // PendingIntent to say whether it may be changed; this one may not.
    final int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    pIntent = PendingIntent.getService(context, code, intent, PendingIntent.FLAG_ONE_SHOT | immutable);

    return pIntent;
  }

  @SuppressWarnings("Annotator")
  private NotificationCompat.Builder buildNotificationBuilder(final Context context,
                                                              final Bundle data, final PendingIntent pIntent) {

    // getString returns null for a missing key, so the notification simply lacks that text.
    final String title = data.getString("title");
    final String body = data.getString("body");

    Bitmap imgBitmap = null;
    if (data.containsKey("image")) {
      String imgUrl = data.getString("image");
      try {
        // Blocks until the bitmap is loaded; on either exception the trace is printed and
        // imgBitmap stays null, falling back to the plain layout.
        imgBitmap = Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .submit()
                .get();

      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }

    final int iconRes = provideSmallIconRes();

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);

    builder
            .setSmallIcon(iconRes)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH);

    // With no image, the large icon comes from the overridable hook.
    if (imgBitmap == null) {
      builder.setLargeIcon(provideLargeIconBitmap(context));

    } else {
      // bigLargeIcon(null) hides the large icon while expanded, so the image is not shown twice.
      builder
              .setLargeIcon(imgBitmap)
              .setStyle(new NotificationCompat.BigPictureStyle()
                      .bigPicture(imgBitmap)
                      .bigLargeIcon((Bitmap) null));
    }

    return builder;
  }

  private void sendImp(final Context context, final int id, final NotificationCompat.Builder builder) {

    final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // On Android 8.0 and later a notification posted to a channel that does not exist is not
    // shown, so the channel is ensured first.
    CloudMsgNotificationSender.this.createNotificationChannel(manager);

    manager.notify(id, builder.build());
  }

  private void createNotificationChannel(NotificationManager manager) {

    // Notification channels exist only from Android 8.0, so older versions need nothing here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    NotificationChannel mChannel =
            new NotificationChannel(DEFAULT_CHANNEL_ID,
                    DEFAULT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);

    // Returns early if a channel with this id is already registered, leaving it as it is.
    for (NotificationChannel i : manager.getNotificationChannels()) {
      if (i.getId().equals(DEFAULT_CHANNEL_ID)) {
        return;
      }
    }

    manager.createNotificationChannel(mChannel);
  }

}
