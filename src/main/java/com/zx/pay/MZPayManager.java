/*
 * Singleton facade that forwards every payment and lifecycle call to one pluggable backend chosen
 * through setSDKInstance, together with the pay type it serves. The Activity and the backend can
 * be supplied in either order, because whichever arrives second pushes the stored context into the
 * backend. With no backend, calls become no-ops or return false or an empty string, except
 * reqOrder, which shows a toast and reports a failed payment to the game through GameJniTools.
 * Static state records which pay types exist and whether each initialized successfully, and is
 * shared by all callers.
 */
package com.zx.pay;

import android.app.Activity;
import android.widget.Toast;

import com.zx.jni.GameJniTools;

public class MZPayManager implements MPaySdkInterface
{
	/**
	 * Null until setSDKInstance is called, so every forwarding method checks it first.
	 */
	private MPaySdkInterface m_sdk;
	private Activity m_context;
	public static final byte PAYTYPE_Cmwap		= 0;//移动Wap支付
	public static final byte PAYTYPE_Sms_mm 	= 1;//移动短信支付
	public static final byte PAYTYPE_Alipay		= 2;//支付宝
	public static final byte PAYTYPE_Xiaomi		= 3;//小米
	public static final byte PAYTYPE_UUcun		= 4;//UU存
	public static final byte PAYTYPE_CMMCC_jd	= 5;//移动MM计点
	public static final byte PAYTYPE_TO_sms	= 6;    //走短代
	public static final byte PAYTYPE_IOS_store	= 7;
	public static final byte PAYTYPE_Xinyinhe	= 8;//新银禾
	/**
	 * Indexed directly by the PAYTYPE_ constants 0 to 8, so its length of 9 must grow if a higher
	 * type is added; entries start false.
	 */
	public static boolean[] misInitSucPay = new boolean[9];//初始化是否成功
	public static boolean isReqPayIng = false;//是否正在请求
	
	/**
	 * Default reported by getNowPayType until setSDKInstance replaces it.
	 */
	private int m_nowPayType = PAYTYPE_Sms_mm;
	
	public boolean m_isOpenPayFailToJfq = false;
	//////////////////////////////////////////////////////
	private static MZPayManager instance = null;
	
	public static MZPayManager getInstance()
	{
		if(instance == null)
			instance = new MZPayManager();
		return instance;
	}
	
	//////////////////////////////////////////////////////
	public void setSDKInstance(MPaySdkInterface sdk,int payType)
	{
		m_sdk = sdk;
		m_nowPayType = payType;
		// If setContext already ran, the new backend is given the Activity now, because setContext
		// will not be called again for it.
		if(m_sdk != null && m_context != null)
		{
			m_sdk.setContext(m_context);
		}
	}
	
	@Override
	public void setContext(Activity context) 
	{
		m_context = context;
		if(m_sdk != null)
			m_sdk.setContext(m_context);
	}

	@Override
	public void initPaySDK(String appID,String appKey,boolean isAlert)
	{
		if(m_sdk != null)
		{
			m_sdk.initPaySDK(appID,appKey,isAlert);
		}
	}

	@Override
	public String reqOrder(String ordername,String content,String payCode,int index, String ext) 
	{
		String ret = "";
		if(m_sdk != null)
		{
			// The backend's order string is returned as is; without a backend the result stays
			// empty.
			ret = m_sdk.reqOrder(ordername,content,payCode,index, ext);
		}
		else
		{
			Toast.makeText(m_context, "当前无可用支付方式", Toast.LENGTH_SHORT).show();
			// Without a backend the game still receives a failure callback, so it does not wait on
			// an order that was never sent.
			GameJniTools.CallGamePayBilling(false, 1);
		}
		
		return ret;
	}
	
	@Override
	public boolean openPage() 
	{
		if(m_sdk != null)
			return m_sdk.openPage();
		else
			return false;
	}
	
	public static boolean getIsCanUsePayType(int type)
	{
		// Checking support first keeps unknown types away from the array; for example, type 2
		// returns false, and type 99 cannot cause an out-of-bounds read.
		if(isHavePayType(type) == false)
			return false;
		else
			return misInitSucPay[type];
	}
	
	public static void setPayTypeInitState(int type,boolean isSuc)
	{
		// Unsupported or out-of-range types are ignored, so their flags stay false.
		if(isHavePayType(type))
		{
			misInitSucPay[type] = isSuc;
		}
	}
	
	public static boolean isHavePayType(int type)
	{
		// Only types 1, 3, 4, 6 and 8 count as supported; the other constants fall through to
		// false.
		switch(type)
		{
		case PAYTYPE_Sms_mm:
		case PAYTYPE_TO_sms:
		case PAYTYPE_UUcun:
		case PAYTYPE_Xiaomi:
		case PAYTYPE_Xinyinhe:
			return true;
		default:
			return false;
		}
	}
	
	public int getNowPayType() {
		return m_nowPayType;
	}

	@Override
	public void onResume() {
		if(m_sdk != null)
			m_sdk.onResume();
	}

	@Override
	public void onPause() {
		if(m_sdk != null)
			m_sdk.onPause();
	}

	@Override
	public void onDestroy() {
		if(m_sdk != null)
			m_sdk.onDestroy();
		
	}	
}
