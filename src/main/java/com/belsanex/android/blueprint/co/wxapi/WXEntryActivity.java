/*
 * Inherits all behavior unchanged from the Umeng WeChat callback activity.
 */
package com.belsanex.android.blueprint.co.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
