/*
 * Specializes AbsAsyncLoader so that each key carries a set of observers in an MNode. The
 * background work and the result delivery are passed to a LoaderProxy. The loader holds the proxy
 * only weakly, so after the proxy is collected or stop is called, loads return null and no
 * callbacks are made.
 */
package com.ss.android.common.load;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * key对应多个observer。
 * @param <K> key type
 * @param <T> param type
 * @param <E> list item type
 * @param <V> value type
 * @param <R> 最终返回值
 */
public class MultiAsyncLoader<K, T, E, V, R> extends
		AbsAsyncLoader<K, T, E, V, R, Set<V>, MNode<K, T, E, V, R>> {

	public interface LoaderProxy<K, T, E, V, R> {
		R doInBackground(K key, T param, E extra);

		void onLoaded(K key, T param, E extra, Collection<V> obs, R result);
	}

	private final WeakReference<LoaderProxy<K, T, E, V, R>> mProxyRef;
	private final Collection<V> mTmpColl;

	/**
	 * The proxy's class name is passed to the base loader. The no-queue and queue-size
	 * constructors default to a queue of 20 and 3 threads.
	 */
	public MultiAsyncLoader(int queueSize, int threadNum, LoaderProxy<K, T, E, V, R> proxy) {
		super(queueSize, threadNum, proxy.getClass().getName());
		mProxyRef = new WeakReference<LoaderProxy<K, T, E, V, R>>(proxy);
		mTmpColl = new ArrayList<V>();
	}

	public MultiAsyncLoader(LoaderProxy<K, T, E, V, R> proxy) {
		this(20, 3, proxy);
	}

	public MultiAsyncLoader(int queueSize, LoaderProxy<K, T, E, V, R> proxy) {
		this(queueSize, 3, proxy);
	}

	@Override
	protected MNode<K, T, E, V, R> makeNode() {
		return new MNode<K, T, E, V, R>();
	}

	@Override
	protected R doInBackground(K key, T param, E extraParam) {
		R result = null;
		LoaderProxy<K, T, E, V, R> proxy = mProxyRef.get();
		if (proxy != null) {
			result = proxy.doInBackground(key, param, extraParam);
		}
		return result;
	}

	@Override
	protected void onLoaded(K key, T param, E extraParam, Set<V> obj, R value) {
		LoaderProxy<K, T, E, V, R> proxy = mProxyRef.get();
		if (proxy != null) {
			// 只返回枚举器，防止copy回调函数内修改到原来的Set
			mTmpColl.clear();
			for (V v : obj) {
				if (v != null) {
					mTmpColl.add(v);
				}
			}
			proxy.onLoaded(key, param, extraParam, mTmpColl, value);
			mTmpColl.clear();
		}
	}

	@Override
	public void stop() {
		super.stop();
		mProxyRef.clear();
	}

}
