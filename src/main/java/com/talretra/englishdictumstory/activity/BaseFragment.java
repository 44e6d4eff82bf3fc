/*
 * Base for fragments that caches views found in its root view by id, creates the shared HTTP
 * executor and default preferences on first use, and records when it has been destroyed. The view
 * cache is emptied in onDestroyView, so views from a discarded layout are not returned after the
 * fragment builds a new one.
 */
package com.talretra.englishdictumstory.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.xiaotian.net.HttpAsyncExecutor;

import java.util.HashMap;

public class BaseFragment extends Fragment {

  private HttpAsyncExecutor httpExecutor;
  private SharedPreferences preferences;
  private HashMap viewCache;
  private boolean destroyed;

  public View findViewCached(int id) {

    if (this.viewCache == null) this.viewCache = new HashMap();
    View v = (View) this.viewCache.get(id);
    if (v != null)
      return v;
    else {
      View rootView = getView();
      // Before the fragment's view exists or after it is gone, nothing is cached and null is
      // returned.
      if (rootView == null) return null;
      v = rootView.findViewById(id);
      this.viewCache.put(id, v);
      return v;
    }
  }

  public final boolean isDestroyed() {
    return this.destroyed;
  }

  public HttpAsyncExecutor getHttpExecutor() {
    return this.httpExecutor != null ? this.httpExecutor
        : (this.httpExecutor = HttpAsyncExecutor.getInstance());
  }

  public SharedPreferences getPreferences() {
    return this.preferences != null ? this.preferences
        : (this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()));
  }

  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  @Override
  public void onDestroy() {
    this.destroyed = true;
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

}
