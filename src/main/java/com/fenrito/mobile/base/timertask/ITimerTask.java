package com.fenrito.mobile.base.timertask;

import android.content.Context;

/**
 * getAction must be unique per task, because the manager matches tasks and alarms by action only.
 */
public interface ITimerTask {
    
    /**
     * 获取Action，用于触发任务
     * @return
     */
    public String getAction();
	
	/**
	 * 任务触发后具体逻辑实现
	 * @param ctx
	 */
	public void run(Context ctx);
	
	/**
	 * 任务间隔（即每隔多少ms触发一次）
	 * @param ctx
	 * @return
	 */
	public long getInterval(Context ctx);

}
