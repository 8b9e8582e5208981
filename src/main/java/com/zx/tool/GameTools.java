/*
 * Singleton of Android helpers for the game. setContext stores the Activity and reloads debug
 * flags from a properties file in the app's external-storage folder. Instance methods then read
 * telephony IDs, network state, device info and location, keep string records in the default
 * SharedPreferences, open URLs, vibrate, share text, and send SMS whose send result is reported to
 * the game through GameJniTools. Many instance methods use the context without a null check, so
 * setContext is expected to run before them. Static helpers cover memory, app version, PNG
 * encoding, the cached storage path, a CJK character test and a compact timestamp.
 */
package com.zx.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zx.config.GameConfig;
import com.zx.jni.GameJniTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Properties;

public class GameTools
{
	/**
	 * Values returned by getNetState.
	 */
	public final static byte NETSTATE_NONE = 0;
	public final static byte NETSTATE_WIFI = 1;
	public final static byte NETSTATE_3G = 2;
	
	private Activity context;
	
	private static GameTools instance = null;
	
	public static GameTools getInstance()
	{
		if(instance == null)
			instance = new GameTools();
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the shared object.
	 */
	private GameTools(){}
	
	public void setContext(Activity _context)
	{
		context = _context;
		// Runs on every setContext, so the debug flags are re-read each time the context changes.
		initDebug();
	}
	
	private static final int THUMB_SIZE = 64;
	private static final String m_debugFile = "luyoudebug.txt";
	private void initDebug()
	{
		// Both flags are cleared first, so a missing file or a failed read leaves logging and net
		// testing off.
		GameConfig.m_netTest = false;
		GameConfig.m_openLog = false;
		
		// Also creates the storage folder if it is absent.
		String filePath = getSdcardPath();
		File file = new File(filePath, m_debugFile);
		if (file.exists())
		{
			try
			{
				Properties pro = new Properties();
				InputStream is = new FileInputStream(file);
				pro.load(is);
				
				String info = pro.getProperty("testNet");
				// Only the exact value true enables a flag; a missing key gives null, which
				// compares unequal without throwing.
				if("true".equals(info))
				{
					GameConfig.m_netTest = true;
				}
				
				info = pro.getProperty("openLog");
				if("true".equals(info))
				{
					GameConfig.m_openLog = true;
				}
	
				is.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////
	public String getIMSI()
	{
		String imsi = "";
		
		// Without a context the empty string is returned rather than throwing.
		if(context == null)
		{
			return imsi;
		}
		
		TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(
				Context.TELEPHONY_SERVICE);

		imsi = telephonyMgr.getSubscriberId();
		// getSubscriberId returns null when no subscriber ID is available, so callers always get a
		// non-null string.
		if (imsi==null)
		{
			imsi = "";
		}
		
		Log.v("tool","imsi:" + imsi);
		
		return imsi;
	}
	
	public String getIMEI()
	{
		String imei = "";
		
		if(context == null)
		{
			return imei;
		}
		
		TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(
				Context.TELEPHONY_SERVICE);

		imei = telephonyMgr.getDeviceId();
		// Normalized to empty for the same reason as the IMSI.
		if (imei==null)
		{
			imei = "";
		}
		
		Log.v("tool","imei:" + imei);
		
		return imei;
	}
	
	public boolean isNetOK()
	{
		ConnectivityManager cManager;
		cManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info =cManager.getActiveNetworkInfo();
		// An active network that is not available still counts as offline.
		if(info!=null&&info.isAvailable())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public byte getNetState()
	{
		byte ret = NETSTATE_NONE;
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without one of the radios (a wifi-only tablet) has no NetworkInfo for it.
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing radio yields a null state, which matches neither check below and leaves the
		// result at NETSTATE_NONE.
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// Wi-Fi is tested first, so it wins when both are up, and CONNECTING counts as up; for
		// example, Wi-Fi CONNECTING with mobile CONNECTED gives NETSTATE_WIFI.
		if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
		{
			ret = NETSTATE_WIFI;
		}
		else if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
		{
			ret = NETSTATE_3G;
		}
		
		return ret;
	}
	
	public boolean writeRecords(String key,String info)
	{
		boolean ret = false;
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString(key, info);
			// commit writes synchronously; the method returns true only when no exception was
			// thrown.
			editor.commit();
			ret = true;
		}
		catch(Exception e){}
		
		return ret;
	}
	
	public String readRecords(int gameId,String key)
	{
		// gameId plays no part in the lookup, so all records share the one namespace written by
		// writeRecords; a missing key returns the empty string.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, "");
	}
	
	public String getDeviceInfo()
	{
		// Builds a string such as n=MODEL|s=RELEASE|m=512MB|son=OPERATOR; if a step throws, the
		// fields appended so far are still returned.
		StringBuffer sb = new StringBuffer();
		try
		{
			String phoneModel = Build.MODEL;
			String version = Build.VERSION.RELEASE;
			sb.append("n=" + phoneModel).append("|");
			sb.append("s=" + version).append("|");
			sb.append("m=" + getSystemMemory(context)).append("|");
			
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			sb.append("son=" + tm.getSimOperatorName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	public String getLocation()
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setCostAllowed(false);
			// 设置是否需要海拔信息
			criteria.setAltitudeRequired(false);
			// 设置是否需要方位信息
			criteria.setBearingRequired(false);
			// 设置低功耗
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			// The true flag limits the choice to enabled providers; null means none fits, which
			// leaves the result empty.
			String provider = lm.getBestProvider(criteria, true);
			Log.i("8023","------位置服务："+provider);

			if(provider != null)
			{
				// Only a cached fix is read, and no new one is requested, so a provider that has
				// no fix yet gives the empty string.
				Location location =lm.getLastKnownLocation(provider);

				if(location == null)
					return "";
				Log.i("8023","-------"+location);

				double latitude = location.getLatitude();// 纬度
				double longitude = location.getLongitude();

				// The result has the form provider|latitude|longitude.
				sb.append(provider).append("|");
				sb.append(latitude).append("|");
				sb.append(longitude);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sb.toString();
	}
	
	public static String getSystemMemory(Context ctx)
	{
		String ret = "";
		try
		{
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi);
			// availMem is in bytes and integer division truncates to whole megabytes; for example,
			// 1610612736 bytes gives 1536MB.
			ret = String.valueOf(mi.availMem / (1024 * 1024)) + "MB";
		}
		catch (Exception e) {}

		return ret;
	}
	
	public static String getAppVer(Context context,String packageName)
	{
		String ret = null;
		PackageManager packageManager = context.getPackageManager();
	    PackageInfo packInfo = null;
	    try 
	    {
		  packInfo = packageManager.getPackageInfo(packageName, 0);
		  // If the package is not found, the exception is printed and null is returned.
		  ret = packInfo.versionName;
	    }
	    catch (Exception e)
	    {
		  e.printStackTrace();
	    }
	    
	    return ret;
	}
	
	////////////////////////////////////////////////
	public boolean toOpenUrl(String url, boolean isOutBrowser)
	{
		// A null or empty URL falls back to the fixed portal page.
		if (url == null || url.length() <= 0)
		{
			url = "http://www.game-portal.example/gamemobile/index.html";
		}
		
		// true hands the URL to the system browser through ACTION_VIEW, and false shows it in a
		// full-screen WebDialog; either way the method returns true.
		if (isOutBrowser)
		{
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url=Uri.parse(url);
			intent.setData(content_url);
			context.startActivity(intent);
		}
		else
		{
			WebDialog webDialog = new WebDialog(context,android.R.style.Theme_NoTitleBar_Fullscreen);
			webDialog.setUrl(url);
		}
		
		return true;
	}
	
	public void vibrate(long time)
	{
		if(context != null)
		{
			try
			{
				Vibrator vib=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(time);
			}
			catch (Exception e) {e.printStackTrace();}
		}
	}
	
	/**
	 * 分享短信
	 */
	public void shareSms(String info)
	{
		// smsto with no number lets the user pick the recipient, and sms_body pre-fills the text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", info);
		context.startActivity(intent);
	}
	
	/**
	 * 分享到微信
	 */
	public void shareWeixin(String info)
	{
		String gameUrl = "";
		try
		{
			if(info.length() > 4)
			{
				int index = info.indexOf("||");
				if(index > 0)
				{
					gameUrl = info.substring(index + 2);
				}
			}
		}
		catch(Exception e){}

		if(gameUrl.length() < 4)
		{
		}
		
	}
	
	public void shareWeixinForImg(String imgpath)
	{
		if(imgpath.length() < 2)
			return;
		
	}
	
	/**
	 * 分享其它
	 */
	public void shareOther(String info)
	{
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,"好友推荐");
		intent.putExtra(Intent.EXTRA_TEXT,info);
		// NEW_TASK lets the chooser start even if the stored context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "邀请分享"));
	}
	
	public static byte[] bmpToByteArray(Bitmap bmp,boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			// Recycling happens after compress has already copied the pixels, but the caller must
			// not use the bitmap again when needRecycle is true.
			bmp.recycle();
		}
        
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Empty until the first getSdcardPath call fills and caches it.
	 */
	private static String sdcardPath = "";
	public static String getSdcardPath()
	{
		// Built once; mkdirs also creates missing parent folders, and the trailing slash lets
		// callers append a file name directly.
		if(sdcardPath == null || sdcardPath.length() <= 0)
		{
			sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/mzdmx";
			File sdcardFolder = new File(sdcardPath);
			if(sdcardFolder.exists() == false)
				sdcardFolder.mkdirs();
			
			sdcardPath += "/";
		}
		
		return sdcardPath;
	}
	
	public static boolean isChinese(char ch)
	{
		String str = String.valueOf(ch);
		// Matches a single character in the basic CJK ideograph block U+4E00 to U+9FA5; other
		// characters, including extension-block ideographs, return false.
		if(str.matches("[\u4E00-\u9FA5]"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static boolean isSDFileExist(String fileName)
	{
		String filePath = getSdcardPath();
		File file = new File(filePath, fileName);
		return file.exists();
	}
	
	public static String getNowDateTime()
	{
		StringBuffer sb = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so index 2 becomes 3 and is then padded to 03.
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int mi = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		
		// Produces yyyyMMddHHmmss, which is 14 digits for a four-digit year, with every field
		// after the year zero-padded to two digits.
		sb.append(y);
		
		if(m < 10)
			sb.append(0);
		sb.append(m);

		if(d < 10)
			sb.append(0);
		sb.append(d);

		if(h < 10)
			sb.append(0);
		sb.append(h);

		if(mi < 10)
			sb.append(0);
		sb.append(mi);
		
		if(s < 10)
			sb.append(0);
		sb.append(s);
		
		return sb.toString();
	}
	
	public boolean isNight()
	{
		boolean isN = false;
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Night covers hours 0 to 6 and 20 to 23; for example, hour 19 is day and hour 20 is
		// night.
		if(h < 7 || h > 19)
			isN = true;
		
		return isN;
	}
	
	private static final String EXTRA_SMS_TOKEN = "sms_token";
	
	private static String newSmsToken()
	{
		SecureRandom random = new SecureRandom();
		// Two random longs in hex without zero padding, so the token is at most 32 characters long
		// and can be shorter.
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}
	
	public boolean sendSMS(String phoneNum,String text)
	{
		try
		{
			SmsManager smsManager = SmsManager.getDefault();
			
			// create the sentIntent parameter
			String SENT_SMS_ACTION ="SENT_SMS_ACTION";
			final String smsToken = newSmsToken();
			Intent sentIntent = new Intent(SENT_SMS_ACTION);
			// Restricting the broadcast to this package, and tagging it with the token, keeps
			// other apps and other sends from triggering this send's receiver.
			sentIntent.setPackage(context.getPackageName());
			sentIntent.putExtra(EXTRA_SMS_TOKEN, smsToken);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching pending intent
			// and replaces its extras with this token.
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// register the Broadcast Receivers
			context.registerReceiver(new BroadcastReceiver(){
				@Override
				public void onReceive(Context _context, Intent _intent)
				{
					// Ignores broadcasts whose token does not match this call, so each receiver
					// reacts only to its own message.
					if(_intent == null || !smsToken.equals(_intent.getStringExtra(EXTRA_SMS_TOKEN)))
						return;
					switch (getResultCode())
					{
					// RESULT_OK reports a successful payment to the game; any other result code
					// reports failure and shows a toast.
					case Activity.RESULT_OK:
						GameJniTools.CallGamePayBilling(true, 0);
						break;
					default:
						GameJniTools.CallGamePayBilling(false, 1);
						Toast.makeText(context, "支付短信发送失败,请检查手机设置并重试", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}, new IntentFilter(SENT_SMS_ACTION));

			// register the DeliveryReport BroadcastReceiver
			String DELIVERED_SMS_ACTION ="DELIVERED_SMS_ACTION";
			Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
			// The delivery report only logs; it does not affect the billing callback.
			PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,deliverIntent, 0);
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context _context, Intent _intent)
				{
					 Log.d("Tool", "对方已经成功接收到短信");
				}
			}, new IntentFilter(DELIVERED_SMS_ACTION));
			smsManager.sendTextMessage(phoneNum, null, text, sentPI, deliverPI);
		}catch(Exception e){
			// A failure before or during sending is reported to the game immediately, because no
			// sent broadcast will arrive.
			GameJniTools.CallGamePayBilling(false, 1);
			e.printStackTrace();
		}

		// The real outcome arrives later through the sent receiver, so the return value never
		// signals success.
		return false;//先失败
	}
}
