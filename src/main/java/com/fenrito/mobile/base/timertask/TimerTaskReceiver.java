/*
 * Receives broadcasts to run timer tasks. On boot it reschedules every stored task, and for any
 * action it runs each task whose action matches.
 */
package com.fenrito.mobile.base.timertask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * 定时器广播
 * 1 开机广播ACTION_BOOT_COMPLETED触发启动所有定时任务<br>
 * 2 其他定时任务由TimerTaskManager注册的Action触发<br>
 */
public class TimerTaskReceiver extends BroadcastReceiver {

    private static String ACTION_BOOT_COMPLETED="android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        // A null action becomes "", so the equals calls below cannot fail and match no task.
        action = action == null ? "" : action ;
        Log.i("PDA", "定时任务Action："+action);
        //开机完成时启动所有定时任务
        if (ACTION_BOOT_COMPLETED.equals(action)) {
        	TimerTaskManager.run(ctx);
        }

        // Fetching through the manager restores tasks from storage when this process starts with
        // an empty list.
        List<ITimerTask> list_timerTask = TimerTaskManager.getTimerTask(ctx);
        for(int i=0; i<list_timerTask.size(); i++){
        	ITimerTask timerTask = list_timerTask.get(i);
        	String taskAction = timerTask.getAction();
        	if(action.equals(taskAction)){
        		timerTask.run(ctx);
        	}
        }

    }

}
