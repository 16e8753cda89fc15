package com.torlera.android.common.listener;

import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.common.network.TypedCallback;

/**
 * 连接网络监听 ，反射给前端
 */
public abstract class HttpNetListener extends TypedCallback {

	private Class<?> mclass;

	/**
	 * The class given here is the one returned by getResultType().
	 */
	public HttpNetListener(Class<?> mclass) {
		super(mclass);
		this.mclass = mclass;
	}

	public Class<?> getResultType() {
		return mclass;
	}

	public abstract void onResult(Result result, Object entity);

	/**
	 * Empty default, so subclasses override it only when they need it.
	 */
	public void onRemoteResult(String s) {
	}

}
