/*
 * Hosts the app's four main pages in a HackyViewPager and keeps a row of four tab layouts in step
 * with it. onClickItem reads the tapped tab's numeric tag, marks every child of that tab selected
 * and the children of the other three not, and switches the pager without animation. onBackPressed
 * reuses onClickItem to return to the first page, and otherwise asks BaseActivity.confirmExit
 * before leaving. The pages come from MainPagerAdapter, which holds one fragment of each kind for
 * the life of the adapter.
 */
package com.talretra.englishdictumstory.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewGroupKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.ResourceIds;
import com.talretra.englishdictumstory.ads.AdLoader;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.data.ActivityHelper;
import com.talretra.englishdictumstory.data.DisplayUtil;
import com.talretra.englishdictumstory.view.HackyViewPager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 主界面
 */
public final class ActivityMain extends BaseActivity {

    /**
     * Id-to-view map filled lazily by findViewCached; the tab layouts and the pager are read
     * through it many times.
     */
    private HashMap viewCache;

    /**
     * Walks direct children only, so views nested deeper keep their selected state.
     */
    private final void setChildrenSelected(ViewGroup parent, boolean selected) {
        for (Iterator<View> iterator = ViewGroupKt.getChildren(parent).iterator(); iterator.hasNext();) {
            View view = iterator.next();
            view.setSelected(selected);
        }
    }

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

    /**
     * Back first jumps to the first tab, as a tap on it does. On the first tab, only a second
     * press within 2 seconds acts. The task is then moved to the back, and the activity finishes
     * and the app exits only if that move fails.
     */
    public void onBackPressed() {
        HackyViewPager viewPager = (HackyViewPager) findViewCached(ResourceIds.ViewId.viewPager);
        if (viewPager.getCurrentItem() != 0) {
            onClickItem(findViewCached(ResourceIds.ViewId.rl_tab_0));
        } else if (confirmExit() &&
                !this.moveTaskToBack(true)) {
            super.onBackPressed();
            DisplayUtil.exitApp();
        }
    }

    public final void onClickItem(final View view) {

        // The view's tag must hold the page index as a decimal string; a non-numeric tag makes
        // parseInt throw NumberFormatException, and a null tag fails at toString.
        int index = Integer.parseInt(view.getTag().toString());
        HackyViewPager viewPager = (HackyViewPager) findViewCached(ResourceIds.ViewId.viewPager);
        // Tapping the tab of the page already shown changes nothing, not even the highlights.
        if (viewPager.getCurrentItem() == index) return;

        // Example: a tap on the tab tagged 2 selects every child of rl_tab_2 and clears the
        // children of rl_tab_0, rl_tab_1 and rl_tab_3.
        setChildrenSelected((RelativeLayout) findViewCached(ResourceIds.ViewId.rl_tab_0),
                index == 0);

        setChildrenSelected((RelativeLayout) findViewCached(ResourceIds.ViewId.rl_tab_1),
                index == 1);

        setChildrenSelected((RelativeLayout) findViewCached(ResourceIds.ViewId.rl_tab_2),
                index == 2);

        setChildrenSelected((RelativeLayout) findViewCached(ResourceIds.ViewId.rl_tab_3),
                index == 3);

        ((HackyViewPager) findViewCached(ResourceIds.ViewId.viewPager))
                .setCurrentItem(index, false);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With an offscreen limit of 4 on the four-page pager set up below, each page stays alive
        // once created instead of being torn down when the user switches tabs.
        ActivityHelper.init(this);

        ((HackyViewPager) findViewCached(ResourceIds.ViewId.viewPager)).setLocked(true);
        ((HackyViewPager) findViewCached(ResourceIds.ViewId.viewPager)).setOffscreenPageLimit
                (4);
        ((HackyViewPager) findViewCached(ResourceIds.ViewId.viewPager))
                .setAdapter(new MainPagerAdapter(this.getSupportFragmentManager()));

        // Only tab 0's icon and text start selected, to match the pager's first page; later taps
        // toggle whole tab layouts instead.
        findViewCached(ResourceIds.ViewId.iv_tab_0).setSelected(true);
        findViewCached(ResourceIds.ViewId.tv_tab_0).setSelected
                (true);
        if (AppConfig.getAdEnabled()) {
            new AdLoader(getActivity(), 20, 5, true);
        }
    }

    /**
     * Returns the same four fragments on every call, created once with the adapter; any index
     * other than 0, 1 or 2 gets the about page.
     */
    private static final class MainPagerAdapter extends FragmentStatePagerAdapter {

        private final FragmentStory storyFragment = new FragmentStory();
        private final FragmentDiscover discoverFragment = new FragmentDiscover();
        private final FragmentMessage messageFragment = new FragmentMessage();
        private final FragmentAbout aboutFragment = new FragmentAbout();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return storyFragment;
                case 1:
                    return discoverFragment;
                case 2:
                    return messageFragment;
                default:
                    return aboutFragment;
            }
        }
    }
}
