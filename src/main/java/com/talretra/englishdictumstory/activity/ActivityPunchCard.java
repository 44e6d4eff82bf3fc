package com.talretra.englishdictumstory.activity;

/**
 * 打卡界面
 */
public final class ActivityPunchCard extends BaseActivity {


}
