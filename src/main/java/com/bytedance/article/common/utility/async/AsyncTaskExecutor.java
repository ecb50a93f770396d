/*
 * Starts an AsyncTask with a strategy chosen once at class load. On API 11 and later it uses
 * executeOnExecutor with the shared thread pool; on earlier versions it uses plain execute.
 */
package com.bytedance.article.common.utility.async;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskExecutor {

	static DefaultExecutor sExecutor;

	static {
		if (Build.VERSION.SDK_INT >= 11)
			sExecutor = new HoneycombExecutor();
		else
			sExecutor = new DefaultExecutor();
	}
	public static <T> void execute(AsyncTask<T, ?, ?> task, T... params)
	{
		sExecutor.execute(task, params);
	}
	@TargetApi(11)
	private static class HoneycombExecutor extends DefaultExecutor {

		private HoneycombExecutor() {
			 
		}
		@Override
		public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
			// Any Throwable raised while starting the task, such as starting a task a second time,
			// is silently discarded, so callers get no sign of it.
			try {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} catch (Throwable t) {
		 
			}
		}

	}
	private static class DefaultExecutor {

		public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
			try {
				task.execute(params);
			} catch (Throwable t) {
		 
			}
		}
	}
}
