/*
 * Broadcast receiver that acts only when the network is connected and the action is USER_PRESENT
 * (the screen was unlocked). It then calls JsonUtil.updateData(null) on a new thread, so onReceive
 * returns without waiting.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrito.mobile.shenzhen.utils.CommUtils;
import com.fenrito.mobile.shenzhen.utils.DBUtil;
import com.fenrito.mobile.shenzhen.utils.JsonUtil;

public class DataReceive extends BroadcastReceiver {
    DBUtil dbutil = null;
    JsonUtil jsonutil = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        //监测到有网络并且接收到解锁的动作触发事件
        if (CommUtils.isNetConnect()) {
            dbutil = new DBUtil();
            jsonutil = new JsonUtil();
            if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                //解锁事件
                System.out.println("解锁。。。。。。。。。");
                // A plain thread keeps updateData off the main thread that runs onReceive. It is
                // not tied to the receiver's lifetime.
                new Thread() {
                    public void run() {
                        jsonutil.updateData(null);
                    }
                }.start();
            }
        }
    }

}
