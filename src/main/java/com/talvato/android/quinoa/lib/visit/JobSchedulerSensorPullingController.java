/*
 * Schedules a single exact wake-up alarm for sensor pulling and tears it down again. start reduces
 * the delay-to-sensors map to its largest delay and the union of the sensors. It then sets an
 * elapsed-realtime alarm that delivers to the listener given earlier through setFinishCallback, on
 * a freshly started handler thread. stop quits that thread and cancels the alarm.
 */
package com.talvato.android.quinoa.lib.visit;

import android.app.AlarmManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;
import android.util.SparseArray;

import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visit.sensorpulling.SensorPullingController;

import java.util.HashSet;
import java.util.Set;

public class JobSchedulerSensorPullingController implements SensorPullingController {
    private static final Tracer TRACER = new Tracer(JobSchedulerSensorPullingController.class.getSimpleName());
    private final AlarmManager alarmManager;
    private final TimeHelper timeHelper;

    private AlarmManager.OnAlarmListener onAlarmListener;
    private HandlerThread handlerThread;

    JobSchedulerSensorPullingController(AlarmManager alarmManager, TimeHelper timeHelper) {
        this.alarmManager = alarmManager;
        this.timeHelper = timeHelper;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void start(SparseArray<Set<SensorComponentTypes>> sensorTypes) {
        Set<SensorComponentTypes> activeSensors = new HashSet<>();
        // Only the longest delay matters, since the single alarm must outlast every sensor group;
        // for example, keys 5000 and 30000 give one alarm at now plus 30000 ms. An empty array
        // leaves 0, so the alarm is due immediately.
        int maxDelay = 0;
        for (int i = 0; i < sensorTypes.size(); i++) {
            int delay = sensorTypes.keyAt(i);
            if (maxDelay < delay) {
                maxDelay = delay;
            }
            // The sensor union is used only in the trace message.
            activeSensors.addAll(sensorTypes.valueAt(i));
        }

        TRACER.trace("Scheduling alarm for " + activeSensors + " to occur in " + maxDelay + " ms");
        // Elapsed realtime matches ELAPSED_REALTIME_WAKEUP and is unaffected by wall-clock
        // changes; the WAKEUP type wakes the device to deliver the alarm.
        long triggerTime = timeHelper.getElapsedRealtime() + maxDelay;
        // A new thread is created on every start, and it must be started before getLooper; its
        // looper backs the Handler on which the alarm listener runs.
        handlerThread = getHandlerThread();
        handlerThread.start();
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
                JobSchedulerSensorPullingController.class.getSimpleName(), onAlarmListener,
                new Handler(handlerThread.getLooper()));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void stop() {
        TRACER.trace("Stop");
        // The null checks let stop be called before start, or before a listener was set.
        if (handlerThread != null) {
            handlerThread.quit();
        }

        if (onAlarmListener != null) {
            alarmManager.cancel(onAlarmListener);
        }
    }

    /**
     * Must be called before start, since start passes the current listener to setExact.
     */
    void setFinishCallback(AlarmManager.OnAlarmListener onAlarmListener) {
        this.onAlarmListener = onAlarmListener;
    }

    /**
     * Overridable factory so tests can supply their own thread.
     */
    @VisibleForTesting
    HandlerThread getHandlerThread() {
        return new HandlerThread(JobSchedulerSensorPullingController.class.getSimpleName());
    }
}
