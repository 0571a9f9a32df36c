/*
 * Turns a JSON chat message into a system notification: Gson parses the JSON into a chat model,
 * the message kind picks the body text, and the sender name fills the title. On Android O and
 * later a channel is built and registered before posting. Older versions build through the compat
 * builder without a channel. Tapping opens a fixed activity through one reused pending intent, and
 * every call posts under the same id.
 */
package com.privevel.websocketim.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.privevel.socketlib.model.ChatDataModel;
import com.privevel.websocketim.R;

public class NotificationHelper {
    /**
     * Because every call posts under this one id, each new message replaces the notification still
     * shown instead of stacking beside it.
     */
    private static final int NOTIFY_ID = 100; //通知ID
    /**
     * Must match the id given to the channel-aware builder below, or on Android O and later the
     * posted notification has no registered channel.
     */
    private static final String CHANNEL_ID = "channel_id";
    public static final String CHANEL_NAME = "chanel_name";

    /**
     * 解析JSON消息并在通知栏显示
     */
    public static void show(Context context, String json) {
        //点击跳转
        ComponentName componentName = new ComponentName(context, "com.lzy.zhangyiim.CallActivity");
        // An explicit component is set, so the intent opens that activity by class name rather
        // than being resolved by its action.
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_VIEW);

        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls
        // and refreshes it rather than creating a new one; Android 12 on needs it immutable.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationChannel notificationChannel = null;    //只在Android O之上需要渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is rebuilt on every call; registering an id that already exists keeps
            // the settings the user has changed for it.
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN); //灯光颜色
            notificationChannel.setShowBadge(false);   //角标
        }

        String msg = "";
        // The parsed model must carry a sender info object, since both titles read its name
        // without checking for null.
        ChatDataModel model = new Gson().fromJson(json, ChatDataModel.class);
        // The message kind is turned into a string before matching, so "1" matches a kind of 1.
        // Kind 1 shows the text, 2 and 5 show placeholders, and any other kind leaves the content
        // empty.
        switch (model.getMsgType() + "") {
            case "1":
                msg = model.getMsg();
                break;
            case "2":
                msg = "[图片]";
                break;
            case "5":
                msg = "[语音]";
                break;
        }

        //通过Builder得到Notification对象
        Notification notification;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android O no channel exists, so the compat builder takes only a context; the
            // vibration pattern waits 0 ms, vibrates 1000 ms, pauses 1000 ms and vibrates 1000 ms
            // again.
            notification = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentTitle("来自" + model.getFrom_info().getFrom_name() + "的一条消息")                         //标题
                    .setContentText(msg)                     //内容
                    .setWhen(System.currentTimeMillis())                //设置通知时间
                    .setSmallIcon(R.mipmap.ic_launcher)                 //小图标
                    .setVibrate(new long[]{0, 1000, 1000, 1000})
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)) //大图标
                    .setContentIntent(resultPendingIntent)              //内容跳转
                    .build();
        } else {
            // From Android O on, sound, vibration and lights follow the channel, so the defaults
            // and vibration set here do not decide them.
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentTitle("来自" + model.getFrom_info().getFrom_name() + "的一条消息")                         //标题
                    .setContentText(msg)                     //内容
                    .setWhen(System.currentTimeMillis())                //设置通知时间
                    .setSmallIcon(R.mipmap.ic_launcher)                 //小图标
                    .setVibrate(new long[]{0, 1000, 1000, 1000})
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)) //大图标
                    .setContentIntent(resultPendingIntent)              //内容跳转
                    .build();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later the channel has to be registered before notify, or the
        // notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(notificationChannel);
        }

        manager.notify(NOTIFY_ID, notification);
    }
}
