/*
 * The owner of a BackgroundTask: doMainTask runs off the main thread, the other three on it.
 */
package com.minevex.backgroundtask;

public interface BackgroundTaskParentInterface {

	void preExecuteTask();

	Result doMainTask(Args[] args);

	void updateProgress(Progress[] p);

	void postExecuteTask(Result result);

	class Args {
		private final Object object;

		public Args(Object object) {
			this.object = object;
		}

		public Object getObject() {
			return object;
		}
	}

	/** The task's outcome; its owner keeps what it needs, so nothing is held here. */
	class Result {
		public Result(Object object) {
		}
	}

	class Progress {
	}
}
