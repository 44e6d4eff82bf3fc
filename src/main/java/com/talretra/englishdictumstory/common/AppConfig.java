/*
 * Holds process-wide static settings: the server base URL (which the app.server system property
 * can override), level titles, the permission list, the ad on/off state, and pickers that return a
 * random ad slot id. Two methods write the ad state. enableAdsByLocalTime can only turn adEnabled
 * on. applyAdStatus, given a non-null status, sets adEnabled to whether any ad network is enabled,
 * so it can also turn ads off. getAdStatus and the two boolean getters only read that state. Every
 * field is static and unsynchronized, so all callers in the process share one copy.
 */
package com.talretra.englishdictumstory.common;

import com.talretra.englishdictumstory.entity.ADStatus;

public class AppConfig {
    /** Base URL of the app's server; the stand-in in stubs/server is reached with -Dapp.server=http://127.0.0.1:<port>/ */
    public static String SERVER_URL = System.getProperty("app.server", "https://www.server.example/");
    public static String level1 = "伴读小书童 Lv1";
    public static String level2 = "秀才 Lv2";
    public static String level3 = "举人 Lv3";
    public static String level4 = "进士 Lv4";
    public static String level5 = "金科状元 Lv5";
    
    public static final String[] requiredPermissions = new String[] {
        "android.permission.VIBRATE","android.permission.INTERNET","android.permission.WAKE_LOCK",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_PHONE_STATE"
    };
    
    /**
     * Holds the last status passed to applyAdStatus. It stays null until then, and a later call
     * with null clears it again.
     */
    private static ADStatus adStatus;
    // Public so Kotlin reads it as AppConfig.adEnabled.
    public static boolean adEnabled = false;
    /**
     * Returns the applied status, or ADStatus.NORMAL when none has been applied or the last one
     * was null, and logs which source it used.
     */
    public static ADStatus getAdStatus() {
        if (adStatus == null) {
            Logger.log("网络配置失败,本地配置");
            return ADStatus.NORMAL;
        }

        Logger.log("网络配置");
        return adStatus;
    }

    /**
     * Switches ads on only when the given time is more than 864000000 ms past the fixed mark and
     * the network is up. Otherwise adEnabled keeps its current value, so this never turns ads off.
     * For example, a time 864000001 ms past the mark with networkConnected true sets it, while the
     * same time offline leaves it unchanged.
     */
    public static final void enableAdsByLocalTime(long currentMilliseconds, boolean networkConnected) {
        if (((currentMilliseconds - 1642493645094L > 864000000L) && networkConnected)) {
            Logger.log("本地时间判断开启广告");
            adEnabled = true;
        }
    }

    public static final void applyAdStatus(ADStatus status) {
        // The status is stored before the null check, so a null argument still clears what
        // getAdStatus returns but leaves adEnabled untouched.
        adStatus = status;
        if (adStatus == null)return;
        // Starts false so the result is the OR of the five network flags. One enabled network is
        // enough to turn ads on, and none turns them off even if enableAdsByLocalTime had set
        // them.
        boolean enabled = false;
        if (adStatus.isGDTEnable()) {
            Logger.log("网络开启广点通");
            enabled = true;
        }
        if (adStatus.isAdMobEnable()) {
            Logger.log("网络开启ADMOB");
            enabled = true;
        }
        if (adStatus.isTTEnable()) {
            Logger.log("网络开启头条");
            enabled = true;
        }
        if (adStatus.isBDEnable()) {
            Logger.log("网络开启百度");
            enabled = true;
        }
        if (adStatus.isKSEnable()) {
            Logger.log("网络开启快手");
            enabled = true;
        }
        adEnabled = enabled;
        if (!adEnabled) {
            Logger.log("网络关闭");
        }
    }

    /**
     * getAdEnabled and isAdEnabled both return the same field.
     */
    public static final boolean getAdEnabled() {
        return adEnabled;
    }

    public static final boolean isAdEnabled() {
        return adEnabled;
    }
    
    /**
     * Each picker below scales Math.random() from [0,1) to [0,1000), takes it modulo the slot
     * count and truncates, giving an index from 0 to count-1. For example, 0.4567 gives 456.7 % 28
     * = 8.7, which selects index 8 here.
     */
    public static final class GdtPosIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 28);
            if (s == 0)return "4041568629309789";
            else if (s == 1)return "7061167639008830";
            else if (s == 2)return "3031969639108841";
            else if (s == 3)return "8031060669204802";
            else if (s == 4)return "8041562699408854";
            else if (s == 5)return "4031866699500855";
            else if (s == 6)return "4071062629006886";
            else if (s == 7)return "7051762679107887";
            else if (s == 8)return "1061267649907898";
            else if (s == 9)return "1081868609900809";
            else if (s == 10)return "4021866659908991";
            else if (s == 11)return "5091762639204913";
            else if (s == 12)return "5091961699606964";
            else if (s == 13)return "6021462679209975";
            else if (s == 14)return "2081368659208976";
            else if (s == 15)return "7061960649202967";
            else if (s == 16)return "8001663689803938";
            else if (s == 17)return "8071866609003949";
            else if (s == 18)return "7081468649011070";
            else if (s == 19)return "6001365639115071";
            else if (s == 20)return "8001763699519002";
            else if (s == 21)return "3031669699517013";
            else if (s == 22)return "6071263669113064";
            else if (s == 23)return "7091466609719065";
            else if (s == 24)return "4061764639816096";
            else if (s == 25)return "7061464629919017";
            else if (s == 26)return "8031662639510068";
            else if (s == 27)return "2051566679115019";
            return "4041568629309789";
        }
    }
    
    /**
     * Picks one of eight express slots; all are 1080 wide and they differ in height.
     */
    public static final class TTExpressSlots {
        public static final ExpressSlot pickRandomSlot() {
            int s = (int) ((Math.random() * 1000) % 8);
            if (s == 0)return new ExpressSlot("945908480", 1080, 684);
            else if (s == 1)return new ExpressSlot("945908481", 1080, 100);
            else if (s == 2)return new ExpressSlot("945908482", 1080, 270);
            else if (s == 3)return new ExpressSlot("945908483", 1080, 162);
            else if (s == 4)return new ExpressSlot("945908484", 1080, 468);
            else if (s == 5)return new ExpressSlot("945908485", 1080, 900);
            else if (s == 6)return new ExpressSlot("945908486", 1080, 720);
            else if (s == 7)return new ExpressSlot("945908487", 1080, 540);
            return new ExpressSlot("945908483", 1080, 162);
        }
        public static class ExpressSlot {
            public String id;
            public int width, height;
            /**
             * Width and height arrive as doubles and are truncated to int, so a height of 684.9
             * would be stored as 684.
             */
            public ExpressSlot(String id, double width, double height) {
                this.id = id;
                this.width = (int) width;this.height = (int) height;
            }
        }
    }
    
    /**
     * Three indices map one-to-one onto three splash ids.
     */
    public static final class TTSplashIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 3);
            if (s == 0)return "945908488";
            else if (s == 1)return "945908489";
            else if (s == 2)return "945908490";
            return "945908488";
        }
    }
    
    /**
     * Two indices, so each id comes back about half the time.
     */
    public static final class NativeAdIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)return "7127000016";
            return "7127000012";
        }
    }
    
    /**
     * Only index 0 of eight maps to the first id, so 945908494 comes back about one time in eight
     * and 945908493 the rest of the time.
     */
    public static final class TTFeedIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 8);
            if (s == 0)return "945908494";
            return "945908493";
        }
    }
    
    /**
     * Index 1 gives 945908491. Index 0 and indices 2 to 7 all give 945908492, which comes back
     * about seven times in eight.
     */
    public static final class TTBannerIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 8);
            if (s == 0)return "945908492";
            else if (s == 1)return "945908491";
            return "945908492";
        }
    }
    
    /**
     * One index in five selects 7127000010; the other four give 7127000009.
     */
    public static final class InterstitialAdIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 5);
            if (s == 0)return "7127000010";
            return "7127000009";
        }
    }

    /**
     * Each of the four indices maps to its own id, so the ids come back about equally often.
     */
    public static final class BaiduBannerIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 4);
            if (s == 0)           return "7800322";
            else if (s == 1)           return "7800321";
            else if (s == 2)           return "7800320";
            else if (s == 3)           return "7800319";
            return "7800319";
        }
    }
    
    public static final class BaiduSplashIds {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)           return "7800325";
            return "7800324";
        }
    }

    // Placeholder ids for the ad loaders in ads/AdLoader.java. The two KS ids go through
    // Long.parseLong, so they must stay decimal numbers.
    public static final class TTInteractionAdId {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)return "000000011";
            return "000000012";
        }
    }

    public static final class TTFullScreenAdId {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)return "000000021";
            return "000000022";
        }
    }

    public static final class TTRewardAdId {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)return "000000031";
            return "000000032";
        }
    }

    public static final class BDInterstitialAdId {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)return "0000041";
            return "0000042";
        }
    }

    /**
     * Both ids are all digits, so Long.parseLong turns them into 51 or 52 once the leading zeros
     * drop.
     */
    public static final class KSInterstitialAdId {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)return "0000000051";
            return "0000000052";
        }
    }

    public static final class KSRewardAdId {
        public static final String pickRandomId() {
            int s = (int) ((Math.random() * 1000) % 2);
            if (s == 0)return "0000000061";
            return "0000000062";
        }
    }
}
