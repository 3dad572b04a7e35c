/*
 * Keeps one static list of timer tasks shared by every method, and schedules each task as a
 * repeating broadcast alarm keyed by its action. The list is persisted as '&'-joined class names
 * through SPUtils. getTimerTask rebuilds the list from that store whenever it is empty, so a fresh
 * process recovers its tasks. Adding, starting and stopping a task each write the list back.
 */
package com.fenrito.mobile.base.timertask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrito.mobile.base.util.SPUtils;
import com.fenrito.mobile.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时任务管理器
 */
public class TimerTaskManager {
    
    /**
     * Static and shared by every method. Changes in memory persist only when cacheToFile runs
     * afterwards.
     */
    private static List<ITimerTask> LIST_TIMER_TASK = new ArrayList<ITimerTask>();
    
	private static String SP_KEY="TimerTaskCache";
    
    
    /**
     * 获取定时任务
     * @return
     */
    public static List<ITimerTask> getTimerTask(Context ctx){
        //集合为空时从缓存恢复
        if(LIST_TIMER_TASK.size() == 0){
            // An empty list triggers recovery on every call, including after every task has been
            // stopped.
            cacheRecovery(ctx);
        }
        return LIST_TIMER_TASK;
    }
    
    
    /**
     * 添加定时任务至集合中
     */
    public static void addTimerTasks(Context ctx, List<ITimerTask> list){
    	// The stored value is overwritten with an empty string before the new tasks are added. A
    	// null list therefore leaves no tasks, in memory or in storage.
    	LIST_TIMER_TASK.clear();
    	cacheToFile(ctx);
    	if(list != null){
    		for(ITimerTask timerTask : list){
            	LIST_TIMER_TASK.add(timerTask);
            }
    		cacheToFile(ctx);
    	}
        
    }
    
    
    /**
     * 启动定时任务
     * @param ctx
     */
    public static void run(Context ctx){
        List<ITimerTask> mList = getTimerTask(ctx);
        for(int i=0;i<mList.size();i++){
        	ITimerTask timerTask=mList.get(i);       //启动定时任务
        	// Each registration starts firing immediately and then repeats at the task's interval.
        	registerTimerTask(ctx,timerTask,0);
        }
    }
    
    
    /**
     * 启动定时任务
     * @param ctx
     */
    public static void run(Context ctx, ITimerTask timerTask){
    	List<ITimerTask> mList = getTimerTask(ctx);
    	boolean isExist = false;
    	// The task is added only when no stored entry has the same action. An existing entry is
    	// kept in place, but the passed instance is the one scheduled.
    	for(int i=0;i<mList.size();i++){
    		ITimerTask temp = mList.get(i);
    		String action = temp.getAction();
    		if(action.equals(timerTask.getAction())){
    			isExist = true;
    		}
    	}
    	if(!isExist){
    		mList.add(timerTask);
    	}
    	cacheToFile(ctx);
   		registerTimerTask(ctx,timerTask,0);       //启动定时任务
           Log.i("PDA", "执行定时任务："+timerTask.getAction());
    }
    
    
    /**
     * 启动定时任务，实际任务是添加至广播器
     * @param ctx
     * @param timerTask
     * @param index
     */
    private static void registerTimerTask(Context ctx, ITimerTask timerTask,int index){
    	AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(timerTask.getAction());
    	// PendingIntents with the same action and request code 0 match each other. Cancelling here
    	// therefore removes any alarm set earlier for this action.
    	PendingIntent pendIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	//取消alarm，定时任务重新启动
    	alarmManager.cancel(pendIntent);
        // RTC_WAKEUP with the current time as the start makes the first broadcast fire now and
        // wake the device. The interval comes from the task.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),timerTask.getInterval(ctx), pendIntent);
    }
    
    
    /**
     * 停止定时器
     * @param ctx
     */
    public static void stop(Context ctx){
        List<ITimerTask> mList = getTimerTask(ctx);
        for(int i=0;i<mList.size();i++){
        	ITimerTask timerTask = mList.get(i);       //停止定时任务
        	cancelTimerTask(ctx,timerTask,0);
        }
        Log.i("PDA", "停止所有定时任务");
    }
    
    /**
     * 停止定时器
     * @param ctx
     */
    public static void stop(Context ctx, ITimerTask timerTask){
    	List<ITimerTask> mList = getTimerTask(ctx);
    	int stopIndex = -1;
    	for(int i=0;i<mList.size();i++){
    		ITimerTask temp = mList.get(i);
    		String action = temp.getAction();
    		// The match is by action, not by instance, so a different object with the same action
    		// stops the stored task.
    		if(action.equals(timerTask.getAction())){
    			stopIndex = i;
    			cancelTimerTask(ctx,timerTask,0);
    			Log.i("PDA", "停止定时任务："+action);
    		}
    	}
    	// Only one index is removed, and storage is rewritten only when a match was found.
    	if(stopIndex > -1){
    		mList.remove(stopIndex);
    		cacheToFile(ctx);
    	}
    }
    
    
    /**
     * 取消广播
     * @param ctx
     * @param timerTask
     * @param index
     */
    private static void cancelTimerTask(Context ctx, ITimerTask timerTask,int index){
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(timerTask.getAction());
        // Builds the same action and request code as registerTimerTask, so the PendingIntent
        // matches the one that was scheduled.
        PendingIntent pendIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //取消alarm
        alarmManager.cancel(pendIntent);
    }
    
    
    /**
	 * 保存定时任务至文件中
	 * @param ctx
	 */
	private static void cacheToFile(Context ctx){
		 try{
			 StringBuffer sb=new StringBuffer();
		      // For tasks of classes a.B and a.C the stored value is "a.B&a.C". Only class names
		      // are kept, not any state of the instances.
		      for(int i=0;i<LIST_TIMER_TASK.size();i++){
		    	  	ITimerTask timerTask=LIST_TIMER_TASK.get(i);
		    	  	Class<? extends ITimerTask> myClass = timerTask.getClass();
					String className = myClass.getName();//包括（包名.类名）
					if(sb.length()>0){
						sb.append("&");
					}
					sb.append(className);
		      }
		      SPUtils sp=new SPUtils(ctx);
		      sp.setValue(SP_KEY, sb.toString());
		 }catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	/**
	 * 从文件中恢复缓存定时任务信息
	 * @param ctx
	 */
	private static void cacheRecovery(Context ctx){
		try{
	    	  SPUtils sp=new SPUtils(ctx);
	    	  String cacheStr=sp.getValue(SP_KEY, "");
	    	  if(!StringUtils.isEmpty(cacheStr)){
	    		  String[] classNames=cacheStr.split("&");
	    		  for(String className : classNames){
	    			  // A failing name is skipped; the tasks after it are still restored.
	    			  try{
	    				  Class<?> mClass = Class.forName(className);
	    				  // Restoration needs each class to be loadable and to have an accessible
	    				  // no-argument constructor, because Class.newInstance calls it.
	    				  ITimerTask timerTask = (ITimerTask) mClass.newInstance();
	    				  LIST_TIMER_TASK.add(timerTask);
	    			  }catch (Exception e) {
	    				  e.printStackTrace();
	    			  }
	    		  }
	    		  Log.i("PDA", "从文件恢复缓存成功");
	    	  }else{
	    		  return ;
	    	  }
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
	}
}
