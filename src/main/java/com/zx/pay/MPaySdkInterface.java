/*
 * Payment backend contract: receive the Activity first, initialize with app credentials, request
 * orders, open a page, and follow Activity lifecycle callbacks.
 */
package com.zx.pay;

import android.app.Activity;

public interface MPaySdkInterface 
{
	public void		setContext(Activity context);//设置当前上下文,必须先设置
	public void		initPaySDK(String appID,String appKey,boolean isAlert);
	public String	reqOrder(String ordername,String content,String payCode,int index,String ext);
	public boolean	openPage();
	public void		onResume();
	public void		onPause();
	public void		onDestroy();
}
