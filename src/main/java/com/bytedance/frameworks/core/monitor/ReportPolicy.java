/*
 * Decides whether a monitoring payload is handed off for upload, and implements upload backoff.
 * shouldDrop consults a single static filter. ReportSender, the filter that MonitorManager
 * installs, passes payloads to a LogUploader, whose upload step posts JSON through the static
 * Requester and reads the reply. The reply sets retryDelayMs and a network-failure flag, which the
 * uploader reads back through its State callbacks.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.Context;

import com.bytedance.frameworks.baselib.log.LogUploader;

import java.util.List;

public class ReportPolicy {
	/**
	 * A null filter is never stored, so once a filter is set it can only be replaced.
	 */
	private static ReportFilter filter;
	static Requester requester;

	public static void setRequester(Requester requester) {
		ReportPolicy.requester = requester;
	}

	public static void setFilter(ReportFilter filter) {
		if (filter != null) {
			ReportPolicy.filter = filter;
		}
	}


	/**
	 * Returns false for null params or when no filter is set. When the filter is suspended, its
	 * own shouldDrop is not called.
	 */
	public static boolean shouldDrop(String params) {
		if (params == null || filter == null)
			return false;

		if (filter.isSuspended()
				|| filter.shouldDrop(params)) {
			return true;
		}
		return false;
	}

	public static interface ReportFilter {
		boolean isSuspended();

		boolean shouldDrop(String param);
	}

	public static class ReportSender implements ReportFilter {
		Context context;
		LogUploader client;
		boolean failed;
		/**
		 * Marked volatile so that reads through getRetryDelay see writes made in upload without
		 * locking.
		 */
		volatile long retryDelayMs;
		int retryCount;
		String appKey;

		public ReportSender(final Context context, final String appKey) {
			this.context = context;
			this.appKey = appKey;
			LogUploader.Config options = new LogUploader.Config() {
				@Override
				public String getLogType() {
					return appKey;
				}

				@Override
				public List<String> getUrls() {
					return MonitorConfig.getReportUrls();
				}

				@Override
				public int getBatchSize() {
					return MonitorConfig.getBatchSize();
				}

				@Override
				public long getUploadInterval() {
					return MonitorConfig.getUploadInterval();
				}
			};
			client = new LogUploader(context.getApplicationContext(), options, new LogUploader.State() {
				@Override
				public boolean isUploadStopped() {
					return MonitorConfig.isUploadStopped();
				}

				@Override
				public long getRetryDelay() {
					return retryDelayMs;
				}

				@Override
				public boolean isNetworkFailed() {
					return failed;
				}

				@Override
				public long getStopInterval() {
					return MonitorConfig.getStopInterval();
				}
			}) {
				@Override
				protected boolean upload(String url, byte[] data) {
					// With no Requester set, every upload fails.
					if (requester == null) {
						return false;
					}

					HttpResponse response = requester.send(33554432L, url, data, 1, "application/json; charset=utf-8");
					if (response != null
							&& response.statusCode > 0) {
						failed = false;
						if (response.statusCode == 200 && response.body != null) {
							// An is_crash value of 1 forces a 30-minute delay (1800000 ms), which
							// is exactly the value isSuspended checks.
							if (response.body.optInt("is_crash", 0) == 1) {
								retryDelayMs = 1800000L;
								retryCount = 3;
								return false;
							} else if ("success".equals(response.body.opt("message"))) {
								retryCount = 0;
								retryDelayMs = 0;
								return true;
							}
						}

						if (500 <= response.statusCode && response.statusCode <= 600) {
							// server error: back off for longer on each retry
							if (retryCount == 0) {
								// Example: the first 5xx reply waits 300000 ms (5 minutes), and
								// the second waits 900000 ms (15 minutes).
								retryDelayMs = 300000L;
								retryCount += 1;
							} else if (retryCount == 1) {
								retryDelayMs = 900000L;
								retryCount += 1;
							} else if (retryCount == 2) {
								retryDelayMs = 1800000L;
								retryDelayMs += 1;
							} else {
								retryDelayMs = 1800000L;
								retryDelayMs += 1;
							}
							return false;
						}
					} else {
						failed = true;
					}

					return false;
				}
			};
		}

		@Override
		public boolean shouldDrop(String params) {
			return client.enqueue(params);
		}

		@Override
		public boolean isSuspended() {
			return retryDelayMs == 1800000L;
		}
	}

	public interface Requester {
		HttpResponse send(long flags,
						  String url,
						  byte[] body,
						  int priority,
						  String contentType);
	}
}
