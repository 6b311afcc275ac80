/*
 * Stand-in for Huawei's task API (com.huawei.hmf.tasks), which no registry serves. A task of the
 * sign-in stand-in is already complete when it is returned; a listener runs when it is added,
 * on the given executor or, without one, on the main thread.
 */
package com.huawei.hmf.tasks;

import java.util.concurrent.Executor;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<T> listener) {
        if (exception == null) executor.execute(() -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        if (exception != null) executor.execute(() -> listener.onFailure(exception));
        return this;
    }
}
