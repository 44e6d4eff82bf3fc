// The view ids the app reads as ResourceIds.ViewId.X, mapped onto R.id.
package com.talretra.englishdictumstory;

/**
 * Holds only constants. Nothing here is instantiated or changed after class initialisation.
 */
public final class ResourceIds {
    public static final class ViewId {
        /**
         * Each field copies the int of the R.id entry with the same name. So ResourceIds.ViewId.X
         * equals R.id.X, and either can be passed to findViewById or compared with View.getId.
         */
        public static final int viewPager = R.id.viewPager;
        public static final int rl_tab_0 = R.id.rl_tab_0;
        public static final int rl_tab_1 = R.id.rl_tab_1;
        public static final int rl_tab_2 = R.id.rl_tab_2;
        public static final int rl_tab_3 = R.id.rl_tab_3;
        public static final int iv_tab_0 = R.id.iv_tab_0;
        public static final int tv_tab_0 = R.id.tv_tab_0;
        public static final int toolbar = R.id.toolbar;
        public static final int iv_content = R.id.iv_content;
        public static final int flb0 = R.id.flb0;
        public static final int fl0 = R.id.fl0;
        public static final int fl1 = R.id.fl1;
        public static final int fl2 = R.id.fl2;
        public static final int fl3 = R.id.fl3;
        public static final int fl4 = R.id.fl4;
        public static final int fl5 = R.id.fl5;
    }
}
