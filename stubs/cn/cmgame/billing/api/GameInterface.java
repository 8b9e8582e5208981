/*
 * Stand-in for the China Mobile game billing SDK (its native part, libmegjb, is not rebuilt).
 * It charges nothing: doBilling answers unpaid (result 2) unless a test's own call set another
 * result code. The music switch is a setting, on by default; exit asks in a plain dialog.
 */
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class GameInterface {

	public static final String SETTINGS = "cmgame_billing";
	public static final String KEY_MUSIC = "music_enabled";
	public static final int RESULT_FAILED = 2;

	private static Context appContext;
	private static int billingResult = RESULT_FAILED;

	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Context context) {
		appContext = context;
	}

	public static Context getInitializedContext() {
		return appContext;
	}

	public static boolean isMusicEnabled() {
		SharedPreferences settings = appContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_MUSIC, true);
	}

	/** For tests only: the result code that the following doBilling calls answer. */
	public static void setBillingResultForTest(int resultCode) {
		billingResult = resultCode;
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		// The real SDK shows its billing screen before calling back; this calls back at once,
		// ignoring the other arguments.
		callback.onResult(billingResult, billingIndex, null);
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}
}
