// Stand-in for play-services-gcm's GcmNetworkManager (no registry serves play-services-gcm). It keeps
// the scheduled tasks per app process, replaces or keeps a task of the same tag and service as
// updateCurrent says, and cancels them by service; nothing runs them (no Google scheduler here).
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;
    private final List<Task> tasks = new ArrayList<>();

    private GcmNetworkManager() {
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
            Task t = it.next();
            if (t.getTag().equals(task.getTag()) && t.getServiceName().equals(task.getServiceName())) {
                if (!task.isUpdateCurrent()) {
                    return;
                }
                it.remove();
            }
        }
        tasks.add(task);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
            if (it.next().getServiceName().equals(service.getName())) {
                it.remove();
            }
        }
    }
}
