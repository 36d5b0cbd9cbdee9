/*
 * Stand-in for Huawei's HMF Tasks (com.huawei.hmf.tasks): await of a task whose result is already known.
 */
package com.huawei.hmf.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {

    private Tasks() {
    }

    public static <T> T await(Task<T> task) throws ExecutionException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
