/*
 * Thread factory that names threads prefix-N, with N counting up from 1 for each factory instance.
 * A non-daemon factory also makes every thread non-daemon with normal priority.
 */
package com.bytedance.article.common.utility.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

 /**
  * 线程创建工厂
  * 
  */
public class NamedThreadFactory implements ThreadFactory {
	/**
	 * 线程id
	 */
	private AtomicInteger threadCount = new AtomicInteger();
	/**
	 * 线程id的前缀
	 */
	private String namePrefix;
	/**
	 * 是否创建守护线程，默认为false
	 */
	private boolean daemon = false;

	/**
	 * 构造函数
	 * @param namePrefix 线程名称前缀
	 * @param daemon 是否是守护线程
	 */
	public NamedThreadFactory(String namePrefix, boolean daemon) {
		this.namePrefix = namePrefix;
		this.daemon = daemon;
	}

	/**
	 * 实现ThreadFactory.newThread
	 */
	@Override
	public Thread newThread(Runnable r) {
		int t = threadCount.incrementAndGet();
		String n = namePrefix + "-" + t;

		Thread thread = new Thread(r, n);
		// When daemon is true, each thread keeps the daemon flag and priority inherited from the
		// creating thread; the flag is never set to true here.
		if (!daemon) {
			if (thread.isDaemon()) {
				thread.setDaemon(false);
			}
			if (thread.getPriority() != Thread.NORM_PRIORITY) {
				thread.setPriority(Thread.NORM_PRIORITY);
			}
		}
		return thread;
	}
}
