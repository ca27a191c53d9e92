/*
 * A count-down on the main looper: onTick every interval until the time is up, then onFinish.
 * pause keeps the time left and resume goes on from it; cancel stops it, and a pause's time left
 * stays for a later resume.
 */
package com.minevex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class CountDownTimerWithPause {
	private final long millisInFuture;
	private final long countDownInterval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long stopTimeInFuture;
	private long pausedTimeLeft = -1;
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = stopTimeInFuture - SystemClock.elapsedRealtime();
			if (left <= 0) {
				running = false;
				onFinish();
				return;
			}
			onTick(left);
			handler.postDelayed(this, Math.min(countDownInterval, left));
		}
	};

	public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public synchronized void start() {
		schedule(millisInFuture);
	}

	public synchronized void pause() {
		if (!running) return;
		pausedTimeLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
		handler.removeCallbacks(tick);
		running = false;
	}

	public synchronized void resume() {
		if (pausedTimeLeft < 0) return;
		schedule(pausedTimeLeft);
	}

	public synchronized void cancel() {
		handler.removeCallbacks(tick);
		running = false;
	}

	private void schedule(long timeLeft) {
		handler.removeCallbacks(tick);
		pausedTimeLeft = -1;
		running = true;
		stopTimeInFuture = SystemClock.elapsedRealtime() + timeLeft;
		handler.postDelayed(tick, Math.min(countDownInterval, timeLeft));
	}
}
