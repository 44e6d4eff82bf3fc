/*
 * Screen built from activity_wechat_code whose only behaviour is a toolbar back button that
 * finishes it. When ads are enabled, an AdLoader is created, and 200 ms later the banner slot and
 * six ad slots are handed to AdDispatcher. The delayed task runs on the main thread through the
 * toolbar's message queue and looks up every slot through findViewCached.
 */
package com.talretra.englishdictumstory.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.ResourceIds;
import com.talretra.englishdictumstory.ads.AdDispatcher;
import com.talretra.englishdictumstory.ads.AdLoader;
import com.talretra.englishdictumstory.data.ActivityHelper;
import com.talretra.englishdictumstory.common.AppConfig;

import java.util.HashMap;

public final class ActivityWeChatCode extends BaseActivity {

  /**
   * Lazily created cache of views by id; a missing view is stored as null and is looked up again
   * on the next call.
   */
  private HashMap viewCache;

  public View findViewCached(int id) {
    View view;

    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wechat_code);
    ActivityHelper.init(this);
    setSupportActionBar((Toolbar) findViewCached(ResourceIds.ViewId.toolbar));
    ((Toolbar) findViewCached(ResourceIds.ViewId.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
          finish();
        }
      });
    if (AppConfig.getAdEnabled()) {
      // Built with different arguments from the feedback and main screens, which pass 20, 5 and
      // true.
      new AdLoader(getActivity(), 5, 1, true);
      findViewCached(ResourceIds.ViewId.toolbar).postDelayed(new Runnable() {
          @Override
          public final void run() {
            // getActivity() returns this activity, so the slots are filled on the same screen that
            // posted the task.
            AdDispatcher.showBanner(getActivity(),
                findViewCached(ResourceIds.ViewId.flb0));
            AdDispatcher
                .showAd(getActivity(), findViewCached(ResourceIds.ViewId.fl0));
            AdDispatcher
                .showAd(getActivity(), findViewCached(ResourceIds.ViewId.fl1));
            AdDispatcher
                .showAd(getActivity(), findViewCached(ResourceIds.ViewId.fl2));
            AdDispatcher
                .showAd(getActivity(), findViewCached(ResourceIds.ViewId.fl3));
            AdDispatcher
                .showAd(getActivity(), findViewCached(ResourceIds.ViewId.fl4));
            AdDispatcher
                .showAd(getActivity(), findViewCached(ResourceIds.ViewId.fl5));
          }
        }, 200L);
    }
  }

}
