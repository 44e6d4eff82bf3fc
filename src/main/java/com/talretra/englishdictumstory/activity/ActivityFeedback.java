/*
 * Feedback screen that opens ActivityFeedbackCommit when an item is tapped and closes itself once
 * that screen reports success. The toolbar's navigation button finishes the activity. When ads are
 * enabled, an AdLoader is created, and 200 ms later a task posted on the toolbar hands the banner
 * slot and six ad slots to AdDispatcher.
 */
package com.talretra.englishdictumstory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.ResourceIds;
import com.talretra.englishdictumstory.ads.AdDispatcher;
import com.talretra.englishdictumstory.ads.AdLoader;
import com.talretra.englishdictumstory.data.ActivityHelper;
import com.talretra.englishdictumstory.common.AppConfig;

import java.util.HashMap;

/**
 * 意见反馈界面
 */
public final class ActivityFeedback extends BaseActivity {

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

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, such as the user backing out of the commit screen, keeps
    // this screen open.
    if (resultCode != RESULT_OK) return;

    switch (requestCode) {
      // Request code 1 is the one onClickItem uses, so a successful commit closes this screen as
      // well.
      case 1:
        finish();
        break;
    }
  }

  public final void onClickItem(final View view) {
    Bundle bundle;

    ((TextView) view).getText();
    bundle = new Bundle();
    // The bundle is empty, so the commit screen gets no extras from the tapped item.
    startActivity(ActivityFeedbackCommit.class, 1, bundle);
  }

  protected void onCreate(Bundle savedInstanceState) {
    final Activity activity = this;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    ActivityHelper.init(activity);
    setSupportActionBar((Toolbar) findViewCached(ResourceIds.ViewId.toolbar));
    ((Toolbar) findViewCached(ResourceIds.ViewId.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(final View view) {
        finish();
      }

    });
    if (AppConfig.getAdEnabled()) {
      new AdLoader(activity, 20, 5, true);
      // Posting on the toolbar runs the ad calls on the main thread, after the layout has been
      // set, with every slot found through the view cache.
      findViewCached(ResourceIds.ViewId.toolbar).postDelayed(new Runnable() {

        @Override
        public final void run() {
          AdDispatcher.showBanner(activity, findViewCached(ResourceIds.ViewId.flb0));
          AdDispatcher.showAd(activity, findViewCached(ResourceIds.ViewId.fl0));
          AdDispatcher.showAd(activity, findViewCached(ResourceIds.ViewId.fl1));
          AdDispatcher.showAd(activity, findViewCached(ResourceIds.ViewId.fl2));
          AdDispatcher.showAd(activity, findViewCached(ResourceIds.ViewId.fl3));
          AdDispatcher.showAd(activity, findViewCached(ResourceIds.ViewId.fl4));
          AdDispatcher.showAd(activity, findViewCached(ResourceIds.ViewId.fl5));
        }

      }, 200L);
    }
  }

}
