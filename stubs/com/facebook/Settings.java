// Stand-in for the social network's Android SDK 3.x: the executor the app runs its tasks on.
package com.facebook;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class Settings {
    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
