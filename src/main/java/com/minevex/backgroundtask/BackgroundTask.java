/*
 * Runs a BackgroundTaskParentInterface's work on a background thread, with its pre, progress and
 * post steps on the main thread.
 */
package com.minevex.backgroundtask;

import android.os.AsyncTask;

import com.minevex.backgroundtask.BackgroundTaskParentInterface.Args;
import com.minevex.backgroundtask.BackgroundTaskParentInterface.Progress;
import com.minevex.backgroundtask.BackgroundTaskParentInterface.Result;

/**
 * Each instance can run only once, as AsyncTask allows one execute per task; every callback here
 * is passed to the parent unchanged.
 */
public class BackgroundTask extends AsyncTask<Args, Progress, Result> {
	private final BackgroundTaskParentInterface parent;

	BackgroundTask(BackgroundTaskParentInterface parent) {
		this.parent = parent;
	}

	public static BackgroundTask startBackgroundTask(BackgroundTaskParentInterface parent, Args... args) {
		BackgroundTask task = new BackgroundTask(parent);
		// THREAD_POOL_EXECUTOR lets several tasks run at the same time instead of queuing them one
		// after another on AsyncTask's default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
		return task;
	}

	@Override
	protected void onPreExecute() {
		parent.preExecuteTask();
	}

	@Override
	protected Result doInBackground(Args... args) {
		// Runs on a pool thread, so views must not be touched here; the Result returned reaches
		// onPostExecute on the main thread.
		return parent.doMainTask(args);
	}

	@Override
	protected void onProgressUpdate(Progress... p) {
		parent.updateProgress(p);
	}

	@Override
	protected void onPostExecute(Result result) {
		parent.postExecuteTask(result);
	}
}
