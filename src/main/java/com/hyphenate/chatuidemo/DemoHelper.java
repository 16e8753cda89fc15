/*
 * A process-wide singleton that tracks which chat screens are in the foreground and turns each new
 * message into an alert. The Notifier reads that list to choose between sound and vibration or a
 * status bar notification. init must run first, since the Notifier does nothing while the
 * application context is unset. Each alert setting is read from SharedPrefrenceManager for the
 * current user.
 */
package com.hyphenate.chatuidemo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 聊天帮助类
 *
 * Keeps the screens in the foreground (pushActivity in onResume, popActivity in onStop) and the
 * notifier that tells the user of a new message: a sound and a vibration while a screen is in the
 * foreground, a notification otherwise, following the user's alert settings.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;
    private final List<Activity> activityList = new ArrayList<>();
    private final Notifier notifier = new Notifier();

    private DemoHelper() {
    }

    /**
     * synchronized so two threads calling first cannot create two instances.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the helper does not hold a
        // finished activity.
        appContext = context.getApplicationContext();
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public void pushActivity(Activity activity) {
        // Newest first, and a screen already listed is not added twice, so a repeated resume
        // cannot leave an entry that one popActivity would miss.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    private boolean hasForegroundActivity() {
        // Any entry counts, so this depends on every pushActivity being matched by a popActivity.
        return !activityList.isEmpty();
    }

    /**
     * 新消息提醒
     */
    public class Notifier {
        private static final int NOTIFY_ID = 341;
        private static final String CHANNEL_ID = "chat_message";
        /**
         * Vibrator pattern in milliseconds: no delay, 180 on, 80 off, 120 on; vibrate with repeat
         * -1 plays it once.
         */
        private final long[] vibratePattern = new long[]{0, 180, 80, 120};

        /**
         * Alerts the current user of the message, unless message alerts are off or it is the
         * user's sleep time.
         */
        public void onNewMsg(EMMessage message) {
            // No alert while nobody is logged in or before init has given a context.
            String user = EMClient.getInstance().getCurrentUser();
            if (appContext == null || user == null) {
                return;
            }
            SharedPrefrenceManager prefs = SharedPrefrenceManager.instance(appContext);
            if (!prefs.isMsgNitify(user) || isSleepTime(prefs, user)) {
                return;
            }
            // With a screen in the foreground, only sound and vibration, each under its own
            // setting; otherwise a notification.
            if (hasForegroundActivity()) {
                if (prefs.isVibrateAllowed(user)) {
                    Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(vibratePattern, -1);
                    }
                }
                if (prefs.isSoundAllowed(user)) {
                    Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
            } else {
                sendNotification(prefs, message);
            }
        }

        /**
         * The sleep window runs from its start to its end time, across midnight when the end is
         * earlier than the start.
         */
        private boolean isSleepTime(SharedPrefrenceManager prefs, String user) {
            if (!prefs.isSleepMode(user)) {
                return false;
            }
            Calendar now = Calendar.getInstance();
            // Times are compared as minutes since midnight; e.g. a window from 22:30 (1350) to
            // 07:00 (420) has start above end, so 23:00 (1380) and 06:00 (360) fall in it and
            // 12:00 (720) does not. Equal start and end make an empty window.
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int start = prefs.getSleepStartHour(user) * 60 + prefs.getSleepStartMinut(user);
            int end = prefs.getSleepEndHour(user) * 60 + prefs.getSleepEndMinut(user);
            if (start <= end) {
                return minute >= start && minute < end;
            }
            return minute >= start || minute < end;
        }

        private void sendNotification(SharedPrefrenceManager prefs, EMMessage message) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            // The title falls back from the kept nick to the message's userNick attribute, then to
            // the sender id.
            String nick = prefs.getUserNickName(message.getFrom());
            if (TextUtils.isEmpty(nick)) {
                nick = message.getStringAttribute("userNick", message.getFrom());
            }
            // Bodies other than text give an empty content text.
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            Notification.Builder builder;
            // Android 8 and later post only to a channel, so the channel is created before the
            // builder uses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(appContext, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(appContext);
            }
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(nick)
                    .setContentText(text)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            // Without a launch intent the notification has no tap action.
            if (intent != null) {
                builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // The fixed NOTIFY_ID makes each message replace the previous notification rather than
            // add one.
            manager.notify(NOTIFY_ID, builder.build());
        }
    }
}
