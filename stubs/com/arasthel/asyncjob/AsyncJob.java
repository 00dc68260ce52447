// Small replacement for the AsyncJob library, which no registry here serves: only the members
// that the app calls. Background work runs on its own thread or the given executor, and results
// and UI jobs are posted to the main thread's looper.
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

public class AsyncJob<T> {

	public interface AsyncAction<T> {
		T doAsync();
	}

	public interface AsyncResultAction<T> {
		void onResult(T result);
	}

	public interface OnBackgroundJob {
		void doOnBackground();
	}

	public interface OnMainThreadJob {
		void doInUIThread();
	}

	private final AsyncAction<T> action;
	private final AsyncResultAction<T> resultAction;

	private AsyncJob(AsyncAction<T> action, AsyncResultAction<T> resultAction) {
		this.action = action;
		this.resultAction = resultAction;
	}

	public void start() {
		new Thread(() -> {
			T result = action.doAsync();
			doOnMainThread(() -> resultAction.onResult(result));
		}).start();
	}

	public static void doInBackground(OnBackgroundJob job, ExecutorService executor) {
		executor.execute(job::doOnBackground);
	}

	public static void doOnMainThread(OnMainThreadJob job) {
		new Handler(Looper.getMainLooper()).post(job::doInUIThread);
	}

	public static class AsyncJobBuilder<T> {
		private AsyncAction<T> action;
		private AsyncResultAction<T> resultAction;

		public AsyncJobBuilder<T> doInBackground(AsyncAction<T> action) {
			this.action = action;
			return this;
		}

		public AsyncJobBuilder<T> doWhenFinished(AsyncResultAction<T> resultAction) {
			this.resultAction = resultAction;
			return this;
		}

		public AsyncJob<T> create() {
			return new AsyncJob<>(action, resultAction);
		}
	}
}
