/*
 * Handles each alarm broadcast. When the intent carries a nonzero "intervalMillis", it books the
 * next ring that many milliseconds from now using the same intent, then starts ClockWindowService
 * to show the alarm window.
 */
package com.cyralin.weatherexpress.business.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.cyralin.weatherexpress.business.clock.service.ClockWindowService;

public class LoongggAlarmReceiver extends BroadcastReceiver {
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("zb", "系统广播");

        String msg = intent.getStringExtra("msg");
        long intervalMillis = intent.getLongExtra("intervalMillis", 0);
        // 设置下一次响铃
        if (intervalMillis != 0) {
            // Reusing the intent keeps its "id" extra, so the next ring replaces this alarm's
            // PendingIntent.
            AlarmScheduler.setAlarmWindow(context, intervalMillis + System.currentTimeMillis(), intent);
        }
        //启动弹窗服务
        Intent window=new Intent(context, ClockWindowService.class);
        context.startService(window);
    }

}
