package com.app.onlynews.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    // Shows a notification for a received message.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The body becomes the expanded big text, the title the collapsed line.
        // A data-only message has no notification part and shows nothing.
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
    }

    private void showNotification(String body, String title) {

        // A message missing either its title or its body shows no notification.
        if(title==null || body == null){
            return;
        }
// Any failure while building or posting is swallowed, so no notification appears and nothing is
// logged.
try {
    //define intent on click of notification
    Intent intent = new Intent(this, TabsScroll.class);
    // A tap opens TabsScroll and clears the activities above it when it is already in the task.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // FLAG_ONE_SHOT lets this pending intent be used only once; Android 12+ requires FLAG_IMMUTABLE or FLAG_MUTABLE.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder;

    // From O on, the builder posts on the "default" channel, created below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           notificationBuilder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(R.drawable.ic_stat_nb)
                .setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.blue_400))
                .setContentTitle("Newsbook")
                .setWhen(0L)
                .setContentText(title)/*Set text*/
                .setStyle((new NotificationCompat.BigTextStyle())
                        .bigText(body))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
    } else {
           notificationBuilder=  new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_nb )
                .setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.blue_400))
                .setContentTitle("Newsbook")
                .setWhen(0L)
                .setContentText(title)/*Set text*/
                .setStyle((new NotificationCompat.BigTextStyle())
                        .bigText(body))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
    }


    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(new android.app.NotificationChannel("default", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }

    // The id is always 0, so each new notification replaces the one before it.
    notificationManager.notify(0, notificationBuilder.build());
}
catch(Exception ex){

}
    }
}
