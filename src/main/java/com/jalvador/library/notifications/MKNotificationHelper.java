/*
 * Handles Firebase Cloud Messaging callbacks to keep the device token registered with the push
 * server and to show incoming notification messages. Token, status and app id sit in static fields
 * that the activity-facing static helpers and the service callbacks share, with token and status
 * mirrored in SharedPreferences. Initialize must run before registerBackground or
 * changeStatusBackground, since both read prefs directly. onNewToken instead falls back to
 * MainActivity's preference file and APP_ID when prefs is unset, which matches Initialize only
 * when it was given a MainActivity.
 */
package com.jalvador.library.notifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvador.activeweb.athenee.MainActivity;
import com.jalvador.activeweb.athenee.R;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MKNotificationHelper extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    private static final String ADMIN_CHANNEL_ID ="admin_channel";
    public static final String PROPERTY_REG_ID = "notif_reg_id";
    public static final String PROPERTY_NOTIF_STATUS = "notif_status";

    private static String regid = null;
    /**
     * Defaults to 1 whenever no status has been stored yet.
     */
    private static int status;
    private static int appid;
    private static SharedPreferences prefs;

    public static void SetSenderID(int appid) {
        MKNotificationHelper.appid = appid;
    }

    public static void Initialize(Activity activity) {
        prefs = activity.getSharedPreferences( activity.getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onNewToken(final String _regid) {
        super.onNewToken(_regid);
        // The service can start in a process where Initialize never ran, so the sender id and
        // saved status are loaded here.
        if (prefs == null) {
            SetSenderID(MainActivity.APP_ID);
            prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            status = prefs.getInt(PROPERTY_NOTIF_STATUS, 1);
        }
        regid = _regid;
        // The save and the network call run on a one-shot thread; shutdown lets the queued task
        // finish and then ends that thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            if (prefs!=null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PROPERTY_REG_ID, regid);
                editor.putInt(PROPERTY_NOTIF_STATUS, status);
                editor.commit();
            }
            if (regid!=null) {
                // A fresh token is sent through the update request, carrying the UPDATE=1 flag.
                DataRequest.UpdateRegistrationStatus(appid, regid, status);
            }
        });
        executor.shutdown();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Data-only messages have no notification part and show nothing.
        if (message.getNotification() == null) return;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
        // A random id from 0 to 59999 keeps separate messages from replacing one another, though
        // two ids can still coincide.
        int notificationId = new Random().nextInt(60000);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                        .setContentTitle(message.getNotification().getTitle())
                        .setContentText(message.getNotification().getBody())
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    static public void registerBackground() {
        // Token and status come from prefs only while no token is cached in memory.
        if (regid==null) {
            regid = prefs.getString(PROPERTY_REG_ID, null);
            status = prefs.getInt(PROPERTY_NOTIF_STATUS, 1);
        }

        // The activity receives the token even when it is still null.
        MainActivity.setPhoneToken(regid);

        new AsyncTask<Object, Void, String>() {
            protected String doInBackground(Object... params) {
                if (regid!=null) {
                    DataRequest.UpdateRegistrationToken(appid, regid, status);
                }
                return "";
            }
        }.execute(null, null, null);
    }

    /**
     * Status changes in memory at once but is saved and sent only when a stored token exists;
     * otherwise it lives only in memory.
     */
    static public void changeStatusBackground(int status) {
        MKNotificationHelper.status = status;

        new AsyncTask<Object, Void, String>() {
            protected String doInBackground(Object... params) {
                // The cached token is overwritten by the stored one on every call.
                regid = prefs.getString(PROPERTY_REG_ID, null);
                if (regid!=null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(PROPERTY_NOTIF_STATUS, MKNotificationHelper.status);
                    editor.commit();

                    DataRequest.UpdateRegistrationStatus(appid, regid, MKNotificationHelper.status);
                }
                return "";
            }
        }.execute(null, null, null);
    }

    /**
     * Runs only on API 26 and above; recreating an existing channel id does not add a second
     * channel, and nothing is created if the manager is null.
     */
    private void setupChannels(){
        CharSequence adminChannelName = getString(R.string.app_name);
        String adminChannelDescription = getString(R.string.long_app_name);

        NotificationChannel adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

}
