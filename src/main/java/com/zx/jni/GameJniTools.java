package com.zx.jni;

/**
 * JNI bridge to the game; the native methods are implemented by libmeizhiRun, which MZRun loads.
 */
public class GameJniTools
{
	/**
	 * Tests see true 0 for a payment that went through and false 1 for a failed one.
	 */
	public static native void CallGamePayBilling(boolean isSuc, int code);//支付结果通知游戏
}
