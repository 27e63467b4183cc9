/*
 * Handles broadcasts from the push SDK, branching on the integer "action" extra: case 10001
 * decodes the byte payload and posts it as a status-bar notification whose tap opens MainActivity,
 * case 10002 logs the client ID, and any other action, including a missing one read as 0, is
 * ignored.
 */
package com.velnelio.ck.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.velnelio.ck.MainActivity;
import com.velnelio.ck.R;

public class GexinSdkMsgReceiver extends BroadcastReceiver {
    private Vibrator mVibrator;
    private int requestCode = 0;


    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.d("GexinSdkDemo", "onReceive() action=" + intent.getIntExtra("action", 0));

        switch (intent.getIntExtra("action", 0)) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");


                // The payload bytes are decoded with the platform's default charset.
                String data = new String(payload);

                // 第一步：获取系统的服务
                NotificationManager manager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
                // 第二步：实例化notification
                Notification noti = new Notification();
                // FLAG_AUTO_CANCEL：当通知栏被点击时自动取消
                noti.flags = Notification.FLAG_AUTO_CANCEL;
                // 第三步：图标设置 status
                noti.icon = R.drawable.iconnoti;
                // 在状态栏中的标语
                noti.tickerText = "mini软件卸载最新消息";
                noti.audioStreamType = Notification.STREAM_DEFAULT;
                // 第四步：设置回调
                Intent in = new Intent(context, MainActivity.class);
                // If MainActivity is already on the task stack, activities above it are cleared
                // instead of another copy being stacked.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 and flags 0 mean every notification from here reuses the same
                // PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        0, in, 0);
                // 第五步：设置通知的标题和内容
                noti.setLatestEventInfo(context, "mini软件卸载提示：", data,
                        pendingIntent);
                // 第六步：设置id，用于表示哪个通知
                manager.notify(12, noti);

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                // The client ID is only written to the log; nothing else in this receiver keeps
                // it.
                Log.e("xxxxxxxxxxxxxxxxxxxxxxxxx", cid);

                break;


            default:
                break;


        }


    }

}
