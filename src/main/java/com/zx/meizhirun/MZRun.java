/*
 * Runs a Cocos2d-x game and connects its native code to the GameInterface billing SDK, the
 * progress dialog and analytics. The static initializer loads the native library, and the
 * constructor registers the singleton and hands this activity to GameTools and MZPayManager.
 * onCreate initializes billing and pushes the SDK's music setting into native code. buy maps a
 * product id string to a three-digit billing index, and payCallback maps the index back and
 * reports the outcome to native code. Other threads use the sendHandlerMsg overloads to drive the
 * progress dialog on the main thread. Resume, pause and destroy are forwarded to TalkingDataGA and
 * MZPayManager.
 */
package com.zx.meizhirun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.tendcloud.tenddata.TalkingDataGA;
import com.zx.pay.MZPayManager;
import com.zx.tool.GameTools;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MZRun extends Cocos2dxActivity {

	/**
	 * Assigned in the constructor, so getInstance returns the most recently constructed activity,
	 * or null before one exists.
	 */
	private static MZRun instance;
	
	public static MZRun getInstance(){
		return instance;
	}

	// 定义商品代码
	public static final String SHOP_DIAMOND_1 = "com.xiaomeiren.diamond1";
	public static final String SHOP_DIAMOND_2 = "com.xiaomeiren.diamond2";
	public static final String SHOP_DIAMOND_3 = "com.xiaomeiren.diamond3";
	public static final String SHOP_DIAMOND_4 = "com.xiaomeiren.diamond4";
	public static final String SHOP_DIAMOND_5 = "com.xiaomeiren.diamond5";
	public static final String SHOP_DIAMOND_6 = "com.xiaomeiren.diamond6";
	public static final String SHOP_DIAMOND_7 = "com.xiaomeiren.diamond7";
	public static final String SHOP_DIAMOND_8 = "com.xiaomeiren.diamond8";
	public static final String SHOP_DIAMOND_9 = "com.xiaomeiren.diamond9";
	public static final String SHOP_DIAMOND_12 = "com.xiaomeiren.diamond12";
	public static final String SHOP_DIAMOND_13 = "com.xiaomeiren.diamond13";
	public static final String SHOP_DIAMOND_14 = "com.xiaomeiren.diamond14";
	public static final String SHOP_DIAMOND_15 = "com.xiaomeiren.diamond15";
	/**
	 * LIBAO and FUHUO use ids diamond10 and diamond11 and billing indices "010" and "011"; FUHUO's
	 * index is the only one whose failure or cancel is reported back to native code.
	 */
	public static final String LIBAO="com.xiaomeiren.diamond10";
	public static final String FUHUO="com.xiaomeiren.diamond11";
	
	
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	/**
	 * Set in onCreate and read by exitGame, buy and payCallback, so those need onCreate to have
	 * run first.
	 */
	static Activity activity=null;
	static{
		// Runs when the class loads, so the native methods below are bound before any instance
		// calls them.
		System.loadLibrary("meizhiRun");	
	}
	public static String m_userID = "";
	
    public static native void openMusic();
    public static native void closeMusic();
    /**
     * Takes a product id string such as SHOP_DIAMOND_3; payCallback always passes a count of 1.
     */
    public static native void buySuccess(String goodId, int count); 
    public static native void Failfuhuo();
	public MZRun(){
		// The constructor runs before onCreate, so the helpers have their context before any
		// lifecycle callback.
		instance = this;
		
		GameTools.getInstance().setContext(this);
		MZPayManager.getInstance().setContext(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		activity = this;
		// GameInterface is initialized before its music flag is read; the flag then switches
		// native sound on or off, so the game starts with the SDK's sound setting.
		GameInterface.initializeApp(this);
		boolean musicFlag=GameInterface.isMusicEnabled();
		if(!musicFlag){
			closeMusic();
		}
		else{
					openMusic();
		}	
	}

	
	private void exitGame() {
		// Hands the exit prompt to GameInterface; the activity only closes on confirm, and cancel
		// just shows a toast.
		GameInterface.exit(this, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				activity.finish();
				// finish() only schedules destruction, and System.exit(0) then ends the process at
				// once.
				System.exit(0); 
			}

			@Override
			public void onCancelExit() {
				Toast.makeText(activity, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
        // 按下的如果是BACK
        
        // BACK is consumed here; dispatchKeyEvent has already shown the exit dialog for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           handled = true;
        } else {
                // Keys other than BACK keep Cocos2dxActivity's default handling.
                handled = super.onKeyDown(keyCode, event);
        }
 
        return handled;
	}

	/**
	 * A back press reaches exitGame once, here on the first ACTION_DOWN; onKeyDown only consumes
	 * it when the super call dispatches it.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
	        && event.getAction() == KeyEvent.ACTION_DOWN
	        && event.getRepeatCount() == 0) {
	    	exitGame();
	    }
	    // Returns super's result, so the back event continues on to onKeyDown instead of being
	    // consumed here.
	    return super.dispatchKeyEvent(event);
	}	
	/**
	 * 购买通知接口
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

		@Override
		public void onResult(int resultCode,final String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1: // 成功
				result = "购买道具：[" + billingIndex + "] 成功！";
				// Reverses the mapping in buy, e.g. index "010" with code 1 calls
				// buySuccess(LIBAO, 1); a successful index outside 001–015 only produces the
				// toast.
				if(billingIndex.equals("001"))
		    			buySuccess(SHOP_DIAMOND_1,1);
		    		else if(billingIndex.equals("002"))
		    			buySuccess(SHOP_DIAMOND_2,1);
		    		else if(billingIndex.equals("003"))
		    			buySuccess(SHOP_DIAMOND_3,1);
		    		else if(billingIndex.equals("004"))
		    			buySuccess(SHOP_DIAMOND_4,1);
		    		else if(billingIndex.equals("005"))
		    			buySuccess(SHOP_DIAMOND_5,1);
		    		else if(billingIndex.equals("006"))
		    			buySuccess(SHOP_DIAMOND_6,1);
		    		else if(billingIndex.equals("007"))
		    			buySuccess(SHOP_DIAMOND_7,1);
		    		else if(billingIndex.equals("008"))
		    			buySuccess(SHOP_DIAMOND_8,1);
		    		else if(billingIndex.equals("009"))
		    			buySuccess(SHOP_DIAMOND_9,1);
		    		else if(billingIndex.equals("010"))
		    			buySuccess(LIBAO,1);
		    		else if(billingIndex.equals("011"))
		    			buySuccess(FUHUO,1);
		    		else if(billingIndex.equals("012"))
		    			buySuccess(SHOP_DIAMOND_12,1);
		    		else if(billingIndex.equals("013"))
		    			buySuccess(SHOP_DIAMOND_13,1);
		    		else if(billingIndex.equals("014"))
		    			buySuccess(SHOP_DIAMOND_14,1);
		    		else if(billingIndex.equals("015"))
		    			buySuccess(SHOP_DIAMOND_15,1);
				break;
			case 2: // 失败
				result = "购买道具：[" + billingIndex + "] 失败！";
				// Only index "011" (FUHUO) notifies native code of failure; other failed products
				// just show the toast.
				if(billingIndex.equals("011"))
					Failfuhuo();
				break;
			case 3: // 取消
				result = "购买道具：[" + billingIndex + "] 取消！";
				// Cancelling FUHUO is reported through the same Failfuhuo call as a failure.
				if(billingIndex.equals("011"))
					Failfuhuo();
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				break;
			}
			// Every result code ends with a toast on the static activity.
			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * A productId that matches no product is silently ignored, and a null one throws
	 * NullPointerException.
	 */
	public void buy(final String productId) {
		// Every branch passes the same flags and null argument and differs only in the index, e.g.
		// SHOP_DIAMOND_12 sends "012"; the outcome arrives later in payCallback.
		if(productId.equals(SHOP_DIAMOND_1))
			GameInterface.doBilling(activity, true, true, "001", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_2))
			GameInterface.doBilling(activity, true, true, "002", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_3))
			GameInterface.doBilling(activity, true, true, "003", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_4))
			GameInterface.doBilling(activity, true, true, "004", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_5))
			GameInterface.doBilling(activity, true, true, "005", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_6))
			GameInterface.doBilling(activity, true, true, "006", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_7))
			GameInterface.doBilling(activity, true, true, "007", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_8))
			GameInterface.doBilling(activity, true, true, "008", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_9))
			GameInterface.doBilling(activity, true, true, "009", null, payCallback);
		else if(productId.equals(LIBAO))
			GameInterface.doBilling(activity, true, true, "010", null, payCallback);
		else if(productId.equals(FUHUO))
			GameInterface.doBilling(activity, true, true, "011", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_12))
			GameInterface.doBilling(activity, true, true, "012", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_13))
			GameInterface.doBilling(activity, true, true, "013", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_14))
			GameInterface.doBilling(activity, true, true, "014", null, payCallback);
		else if(productId.equals(SHOP_DIAMOND_15))
			GameInterface.doBilling(activity, true, true, "015", null, payCallback);
	}

	/**
	 * Created on first show and then reused for every later show and dismiss.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes for myHandler; any other what value is ignored.
	 */
	public static final int HANDLER_Show_ProgressDialog_def		= 1000;
	public static final int HANDLER_Show_ProgressDialog_initPay	= 1001;
	public static final int HANDLER_Dismiss_ProgressDialog		= 1002;
	public static final int HANDLER_Show_ProgressDialog_openurl = 1003;
	
	/**
	 * These overloads let any thread queue a code, a full Message or a Runnable onto myHandler's
	 * thread.
	 */
	public void sendHandlerMsg(int handlerID) {
		myHandler.sendEmptyMessage(handlerID);
	}
	
	public void sendHandlerMsg(Message msg) {
		myHandler.sendMessage(msg);
	}

	public void sendHandlerMsg(Runnable run) {
		myHandler.post(run);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so the dialog is always touched there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_Show_ProgressDialog_def:
					showProgressDialog(null);
					break;
				case HANDLER_Show_ProgressDialog_initPay:
					showProgressDialog("正在准备安全支付环境，请稍候...");
					break;
				case HANDLER_Show_ProgressDialog_openurl:
					showProgressDialog("正在打开页面，请稍候...");
					break;					
				case HANDLER_Dismiss_ProgressDialog:
					dismissProgressDialog();
					break;
			}
		}
	};
	
	/**
	 * A null or empty text falls back to the default, so showProgressDialog(null) shows "请稍候...".
	 */
	private void showProgressDialog(String text) {
		String msgText = "请稍候...";
		if (text != null && text.length() > 0) {
			msgText = text;
		}
		// The dialog ignores back and outside touches, so only HANDLER_Dismiss_ProgressDialog or
		// dismissProgressDialog removes it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}

		// The message is updated even while the dialog is already showing, e.g. switching from the
		// default text to the payment text without a second show().
		mProgressDialog.setMessage(msgText);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

	}

	public void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (null != mProgressDialog
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		// The trackers are notified before super.onResume, and onPause does the same before
		// super.onPause.
		TalkingDataGA.onResume(this);
		MZPayManager.getInstance().onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		TalkingDataGA.onPause(this);
		MZPayManager.getInstance().onPause();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pay manager is torn down after super.onDestroy has run.
		MZPayManager.getInstance().onDestroy();
	}
	
	private boolean isInitWanpu=false;
	public void showJfq_wp(final String type)
	{		
		if(!isInitWanpu)
		{			
			isInitWanpu=true;
		}

		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
			}
		});			
	}
	/**
	 * The toast can be posted from any thread and still runs on the UI thread.
	 */
	public void showToast(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				   // Uses MZRun.this rather than the static activity, so it does not depend on
				   // onCreate having set that field.
				   Toast.makeText(MZRun.this, content, Toast.LENGTH_SHORT).show();
			}
		});
		}
	public void openJfqInit()
	{
	}
}
