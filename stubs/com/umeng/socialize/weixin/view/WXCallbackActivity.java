// Stand-in for WXCallbackActivity of the Umeng share SDK's WeChat module, which the registry here
// does not serve: an Activity that closes once created.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only finishes; Umeng's class first handles the WeChat response.
		finish();
	}
}
