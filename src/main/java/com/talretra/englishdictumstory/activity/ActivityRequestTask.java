/*
 * Ties an HTTP request task to a BaseActivity's screen: the loading indicator shows before the
 * request runs, progress strings become toasts, and the loading indicator hides once the Boolean
 * result arrives.
 */
package com.talretra.englishdictumstory.activity;

import com.talretra.englishdictumstory.entity.HttpResult;
import com.xiaotian.net.HttpAsyncExecutor;

public abstract class ActivityRequestTask extends HttpAsyncExecutor.RequestTask<String, String, Boolean> {

	private BaseActivity activity;

	public ActivityRequestTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	public final BaseActivity getActivity() {
		return activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showLoading();
	}

	// The first progress value is a message to show, unless it reports an invalid token
	protected void onProgressMessage(String... values) {
		// Progress that HttpResult flags as an invalid token gets no toast.
		if (HttpResult.isTokenInvalid(values)) {
			return;
		}
		activity.showToast(values[0]);
	}

	@Override
	public void onProgressUpdate(String... values) {
		onProgressMessage(values);
	}

	/**
	 * Overrides must call super, or the loading indicator stays visible.
	 */
	protected void onFinished(Boolean result) {
		activity.hideLoading();
	}

	@Override
	public void onPostExecute(Boolean result) {
		onFinished(result);
	}
}
