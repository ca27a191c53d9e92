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

	class Result {
		private final Object object;

		public Result(Object object) {
			this.object = object;
		}
	}

	class Progress {
	}
}
