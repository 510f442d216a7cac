/*
 * Stand-in for the Xiaomi MiPush SDK receiver base (PushMessageReceiver), which no registry serves.
 * The app's receiver extends it and overrides the callbacks. onReceive hands a broadcast on to
 * them: the extra EXTRA_MESSAGE carries a MiPushCommandMessage (command "register" goes to
 * onReceiveRegisterResult, any other to onCommandResult) or a MiPushMessage, whose kind
 * (EXTRA_KIND: pass-through, arrived or clicked) picks the message callback. As the SDK does, an
 * arrived message is shown as a notification (its title and description, under its notifyId)
 * whose tap hands the same message back to this receiver as clicked.
 */
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "mipush.message";
    public static final String EXTRA_KIND = "mipush.kind";

    public static final int KIND_PASS_THROUGH = 0;
    public static final int KIND_NOTIFICATION_ARRIVED = 1;
    public static final int KIND_NOTIFICATION_CLICKED = 2;

    /**
     * Calls the callbacks right here, on the thread that delivers the broadcast (the main thread
     * by default), whereas the MiPush SDK runs these callbacks off the UI thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            switch (intent.getIntExtra(EXTRA_KIND, KIND_PASS_THROUGH)) {
                case KIND_NOTIFICATION_ARRIVED:
                    onNotificationMessageArrived(context, pushMessage);
                    showNotification(context, intent, pushMessage);
                    break;
                case KIND_NOTIFICATION_CLICKED:
                    onNotificationMessageClicked(context, pushMessage);
                    break;
                default:
                    onReceivePassThroughMessage(context, pushMessage);
                    break;
            }
        }
    }

    private void showNotification(Context context, Intent intent, MiPushMessage message) {
        Intent click = new Intent(intent).setClass(context, getClass()).putExtra(EXTRA_KIND, KIND_NOTIFICATION_CLICKED);
        PendingIntent tap = PendingIntent.getBroadcast(context, message.getNotifyId(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.getNotifyId(), notification);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
