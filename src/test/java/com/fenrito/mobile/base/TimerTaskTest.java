/*
 * Checks TimerTaskManager's lifecycle for one task against Robolectric's shadow AlarmManager.
 * Scheduling sets a repeating alarm whose PendingIntent carries the task's action. Scheduling the
 * same action again keeps a single alarm and task, and stopping removes both. After the in-memory
 * list and the alarms are cleared, a boot broadcast to TimerTaskReceiver schedules the saved task
 * again, and a broadcast of its action runs it.
 */
package com.fenrito.mobile.base;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fenrito.mobile.base.timertask.ITimerTask;
import com.fenrito.mobile.base.timertask.TimerTaskManager;
import com.fenrito.mobile.base.timertask.TimerTaskReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Timer tasks are scheduled with the AlarmManager, cancelled, and restored at boot. */
@RunWith(RobolectricTestRunner.class)
public class TimerTaskTest {

	/**
	 * A public static nested class: after the list is cleared, a new SyncTask is made from the
	 * saved class, so it keeps an implicit public no-argument constructor.
	 */
	public static class SyncTask implements ITimerTask {
		/**
		 * Static, so it counts runs across instances; it is reset before the count that matters.
		 */
		static int runs;
		public String getAction() { return "com.fenrito.test.SYNC"; }
		public void run(Context ctx) { runs++; }
		public long getInterval(Context ctx) { return 60000; }
	}

	@Test
	public void schedulesCancelsAndRestoresAtBoot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		TimerTaskManager.run(app, new SyncTask());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm repeats at the task's getInterval, 60000 ms (one minute).
		assertEquals(60000, alarm.interval);
		assertEquals("com.fenrito.test.SYNC", shadowOf(alarm.operation).getSavedIntent().getAction());
		// the action is the task's identity: scheduling it again replaces its alarm
		TimerTaskManager.run(app, new SyncTask());
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(1, TimerTaskManager.getTimerTask(app).size());

		// A new instance is enough to stop the task, since the action identifies it.
		TimerTaskManager.stop(app, new SyncTask());
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(0, TimerTaskManager.getTimerTask(app).size());

		// a task saved before a restart: the list is empty in the new process, the preference keeps the class
		TimerTaskManager.run(app, new SyncTask());
		// The static list is cleared by reflection and the shadow's alarms are emptied, leaving
		// only the saved preference, as in a fresh process.
		Field field = TimerTaskManager.class.getDeclaredField("LIST_TIMER_TASK");
		field.setAccessible(true);
		((List<?>) field.get(null)).clear();
		alarms.getScheduledAlarms().clear();

		TimerTaskReceiver receiver = new TimerTaskReceiver();
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(SyncTask.class, TimerTaskManager.getTimerTask(app).get(0).getClass());
		SyncTask.runs = 0;
		// A broadcast of the task's action makes the receiver run the restored task once.
		receiver.onReceive(app, new Intent("com.fenrito.test.SYNC"));
		assertEquals(1, SyncTask.runs);
	}
}
