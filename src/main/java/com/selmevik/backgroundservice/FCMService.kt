/*
 * Receives Firebase data messages, shows one notification whose tap target depends on the
 * message's code, and relays the code inside the app by local broadcast; it also stores a renewed
 * device token. onMessageReceived keeps request_id in requestId, then routeMessage picks a target
 * screen and text and calls showNotification. The text comes from a string resource named
 * push_code_ plus the code. The server token in AppPreferences decides whether a message opens
 * sign in instead.
 */
package com.selmevik.backgroundservice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selmevik.helper.AppPreferences
import com.selmevik.style.Logger
import com.selmevik.ui.activity.MainActivity
import com.selmevik.ui.activity.SignInActivity
import com.selmevik.ui.activity.TrackServiceActivity
import com.rubadubecowash.rubadub.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 *
 * FCMService extends FirebaseMessagingService to control push notifications
 * Stores the FCM token when it is renewed.
 * Receive push notifications and redirect to different activities depending on code received in data message (message)
 *
 */
class FCMService : FirebaseMessagingService() {
    /**
     * Codes compared against the data field message in routeMessage; each group leads to one
     * target screen in showNotification.
     */
    private val codeGeneric = "50"
    private val codeOrderUpdate = "56"
    private val codeJobUpdate = "57"
    private val codeOpenMain = "58"
    private val codeLocationRequest = "60"
    private val codeTrackPing = "61"
    private val codeChatMessage = "62"
    private val codeStatusUpdate="59"
    private val codeTrackStart="55"
    private val codeOpenLaunch = "81"
    private val codeOpenLaunchAlt = "82"
    /**
     * Overwritten by every incoming message before routing and passed to TrackServiceActivity as
     * request_id; it is null when the message has no request_id.
     */
    private var requestId: String? = "";

    // goToActivity: 1 = main screen with history, 2 = launcher activity, 4 = sign in, 5 = service tracking, otherwise main screen
    private fun showNotification(message: String?, goToActivity: Int) {



        val intent: Intent?
        when (goToActivity) {
            1 -> {
                intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("goto_history", true)
            }
            2 -> {
                // getLaunchIntentForPackage can return null, hence the safe call.
                intent = packageManager.getLaunchIntentForPackage(packageName)
                intent?.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            }
            4 -> {
                intent = Intent(this, SignInActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            5->{
                intent = Intent(this, TrackServiceActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtra("request_id",requestId)
            }
            else -> {
                intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per target and
        // refreshes its extras, such as request_id; FLAG_IMMUTABLE stops other apps from changing
        // it.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // This channel id must match the channel created below, or Android 8 and later will not
        // show the notification.
        val notificationBuilder = NotificationCompat.Builder(this, "handyman_notification_channel_2019")
            .setSmallIcon(R.mipmap.ic_stat_notification_icon)
            .setColor(ResourcesCompat.getColor(resources, R.color.colorAppTheme, null))
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist from API 26; creating the channel again on each message keeps any
        // settings the user already changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("handyman_notification_channel_2019", "Service notification", NotificationManager.IMPORTANCE_DEFAULT)

            channel.enableLights(true)
            channel.enableVibration(true)

            notificationManager.createNotificationChannel(channel)
        }
        // A fixed id, so each new notification replaces the one still shown.
        notificationManager.notify(3266, notificationBuilder.build())
    }

    private fun hasNoToken(): Boolean {
        val token = AppPreferences.getInstance(applicationContext).serverToken
        // Reads the server token saved in AppPreferences; routeMessage sends the user to sign in
        // whenever this returns true.
        return token != null && "" == token
    }

    private fun resolveLocalizedMessage(message: String?): String {
        // For code "56" the resource name is push_code_56; if no such resource exists, that name
        // itself becomes the text.
        val stringId = "push_code_$message"
        var text = stringId
        try {
            val res = resources
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws the
            // NotFoundException caught below.
            val id = res.getIdentifier(stringId, "string", packageName)

            text = res.getString(id)

        } catch (e: Resources.NotFoundException) {
            Logger.logMessage(FCMService::class.java.name, text)
        }

        return text
    }

    private fun routeMessage(message: String?) {
        var action = message
        if (!hasNoToken()) {
            // The generic code opens sign in, but with localized text.
            if (action == codeGeneric) {
                action = resolveLocalizedMessage(message)
                showNotification(action, 4)
            } else if (action == codeTrackStart|| action == codeChatMessage || action == codeStatusUpdate||action == codeOrderUpdate||action == codeJobUpdate || action == codeLocationRequest || action == codeTrackPing) {
                // These codes open the tracking screen, which receives requestId. They also send
                // the fixed local broadcast "600", besides the per-code broadcast sent in
                // onMessageReceived.
                showNotification(resolveLocalizedMessage(message), 5)
                sendLocalBroadcast("600");
            } else if (action == codeOpenMain) {
                showNotification(resolveLocalizedMessage(message), 1)
            } else if (action == codeOpenLaunch) {
                showNotification(resolveLocalizedMessage(message), 2)
            } else if (action == codeOpenLaunchAlt) {
                showNotification(resolveLocalizedMessage(message), 2)
            } else {

                // Any other value, including a missing message, opens the launcher with the raw
                // value as text.
                showNotification(action, 2)
            }

        } else {
            // When hasNoToken is true, every message opens sign in and shows the raw code as its
            // text.
            showNotification(action, 4)
        }
    }

    private fun sendLocalBroadcast(action: String?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.logMessage(FirebaseMessagingService::class.java.simpleName, "From: " + remoteMessage.from + "  Data: " + remoteMessage.data)

        val message = remoteMessage.data["message"];
        // Stored before routing so showNotification can attach it when the target is the tracking
        // screen.
        requestId = remoteMessage.data["request_id"];

        // Routing comes first; the broadcast that follows uses the raw code as its action, so
        // in-app receivers get it whatever notification was shown.
        routeMessage(message);

        // Runs after routing for every message.
        sendLocalBroadcast(message);
    }


    override fun onNewToken(token: String) {
        // The new token is saved as deviceToken whether or not a server token exists.
        AppPreferences.getInstance(this).deviceToken = token

        val serverToken = AppPreferences.getInstance(this).serverToken
        if (serverToken != null && serverToken.isNotEmpty()) {
            // the renewed token is only stored here
        }
    }

}
