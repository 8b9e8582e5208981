/*
 * MPaySdkInterface implementation that keeps the activity it is given. It appends one line per
 * forwarded call, naming the method and its arguments, to a public list that tests compare
 * against. reqOrder answers order- plus the index, so index 3 gives order-3, and openPage always
 * answers true.
 */
package com.zx.pay;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/** A payment backend that records what the facade forwards to it. */
public class RecordingPaySdk implements MPaySdkInterface {

	public final List<String> calls = new ArrayList<>();
	public Activity context;

	@Override
	public void setContext(Activity context) {
		this.context = context;
	}

	@Override
	public void initPaySDK(String appID, String appKey, boolean isAlert) {
		calls.add("initPaySDK " + appID + " " + appKey + " " + isAlert);
	}

	@Override
	public String reqOrder(String ordername, String content, String payCode, int index, String ext) {
		calls.add("reqOrder " + ordername + " " + content + " " + payCode + " " + index + " " + ext);
		return "order-" + index;
	}

	@Override
	public boolean openPage() {
		calls.add("openPage");
		return true;
	}

	@Override
	public void onResume() {
		calls.add("onResume");
	}

	@Override
	public void onPause() {
		calls.add("onPause");
	}

	@Override
	public void onDestroy() {
		calls.add("onDestroy");
	}
}
