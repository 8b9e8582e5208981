/*
 * Robolectric tests of the launched MZRun activity. They cover buying through GameInterface, the
 * back-key exit dialog, progress dialogs driven by handler ids, toasts requested from another
 * thread, and lifecycle calls forwarded to MZPayManager's backend and to TalkingDataGA. Every test
 * starts from StartTest.launch, so the activity is built from the launcher intent, and ShadowMZRun
 * records its native calls in a static list that start clears. The billing result and the payment
 * backend are static, so restore resets both after each test to keep one test's setting out of the
 * next.
 */
package com.zx.meizhirun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.zx.pay.MZPayManager;
import com.zx.pay.RecordingPaySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMZRun.class})
public class MZRunTest {

	private ActivityController<? extends Activity> controller;
	private MZRun run;

	@Before
	public void start() throws Exception {
		// The launch has already brought MZRun to resumed, and that start recorded openMusic or
		// closeMusic in ShadowMZRun.calls, which the clear below drops.
		controller = StartTest.launch();
		run = (MZRun) controller.get();
		ShadowMZRun.calls.clear();
	}

	@After
	public void restore() {
		// GameInterface keeps the billing result in a static field, so it goes back to
		// RESULT_FAILED (2); the backend is cleared the same way.
		GameInterface.setBillingResultForTest(GameInterface.RESULT_FAILED);
		MZPayManager.getInstance().setSDKInstance(null, MZPayManager.PAYTYPE_Sms_mm);
	}

	// GameInterface's doBilling hands this code to its callback inside the call, so the toast and
	// the recorded calls can be checked straight after buy returns.
	private void buy(int resultCode, String product) {
		GameInterface.setBillingResultForTest(resultCode);
		run.buy(product);
	}

	@Test
	public void buyingReportsEachResultToTheGame() {
		// No code has been set yet, so the default RESULT_FAILED (2) applies and this first
		// purchase expects a failure toast.
		run.buy(MZRun.SHOP_DIAMOND_3);
		assertEquals("购买道具：[003] 失败！", ShadowToast.getTextOfLatestToast());

		// Judging by the toasts, code 1 means success, 2 failure and 3 cancel; each toast names
		// the product in brackets.
		buy(1, MZRun.SHOP_DIAMOND_1);
		assertEquals("购买道具：[001] 成功！", ShadowToast.getTextOfLatestToast());
		buy(1, MZRun.FUHUO);
		buy(2, MZRun.FUHUO);
		assertEquals("购买道具：[011] 失败！", ShadowToast.getTextOfLatestToast());
		buy(3, MZRun.FUHUO);
		assertEquals("购买道具：[011] 取消！", ShadowToast.getTextOfLatestToast());
		buy(2, MZRun.SHOP_DIAMOND_2);
		buy(3, MZRun.SHOP_DIAMOND_15);

		// Trace: D3 failure adds nothing, D1 success adds the first entry, the FUHUO success adds
		// the second buySuccess, FUHUO failure and cancel each add Failfuhuo, and failed or
		// cancelled diamond purchases add nothing.
		assertEquals(Arrays.asList("buySuccess com.xiaomeiren.diamond1 1",
				"buySuccess com.xiaomeiren.diamond11 1", "Failfuhuo", "Failfuhuo"), ShadowMZRun.calls);
	}

	/** Refuses System.exit, so that the confirm button can end the activity without the JVM. */
	@DoNotInstrument
	private static class NoExit extends SecurityManager {
		/**
		 * Every other permission check passes, so installing this manager blocks nothing but exit.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// The status goes into the message so the test can check that the exit code was 0.
			throw new SecurityException("exit " + status);
		}
	}

	// A full press, down then up; exactly one dialog is expected, so a handler that showed the
	// exit dialog on both events would fail here.
	private AlertDialog pressBack() {
		run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void backAsksOnceThenCancelsOrExits() {
		// Cancel first: the negative button calls onCancelExit, and idling runs any posted work
		// before the toast is counted.
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(run.isFinishing());

		// ShadowDialog keeps earlier dialogs, and pressBack expects exactly one, so the list is
		// emptied before the second press.
		ShadowDialog.reset();
		AlertDialog dialog = pressBack();
		// Installed only around the click so System.exit throws instead of stopping the test JVM;
		// finally removes it even when an assertion fails.
		System.setSecurityManager(new NoExit());
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Reached only if confirming did not call System.exit.
			fail("System.exit was not called");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The SecurityException ends the click at the exit call, so the activity must have called
		// finish before exiting.
		assertTrue(run.isFinishing());
	}

	// Idling the main looper lets the handler act on the id before the latest dialog is read.
	private ProgressDialog progress(int handlerID) {
		run.sendHandlerMsg(handlerID);
		shadowOf(Looper.getMainLooper()).idle();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void progressDialogShowsItsTextAndIsDismissed() {
		// Each row pairs a handler id with the message its progress dialog is expected to show.
		String[][] shown = {
				{"1000", "请稍候..."},
				{"1001", "正在准备安全支付环境，请稍候..."},
				{"1003", "正在打开页面，请稍候..."}};
		for (String[] row : shown) {
			ProgressDialog dialog = progress(Integer.parseInt(row[0]));
			assertTrue(dialog.isShowing());
			assertEquals(row[1], shadowOf(dialog).getMessage().toString());
		}
		// No new dialog is shown on dismiss, so the latest one is still the dialog from id 1003,
		// now expected to be hidden.
		assertFalse(progress(MZRun.HANDLER_Dismiss_ProgressDialog).isShowing());
	}

	@Test
	public void toastFromAnotherThreadShowsOnTheMainThread() throws Exception {
		// join guarantees showToast has returned; the zero count then shows the toast was only
		// posted and appears once the main looper idles.
		Thread game = new Thread(() -> run.showToast("来自游戏线程"));
		game.start();
		game.join();
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("来自游戏线程", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleReachesAnalyticsAndThePayBackend() {
		// The backend is installed before the lifecycle steps so each forwarded call lands in its
		// list; the log is cleared to drop session lines written during launch.
		RecordingPaySdk backend = new RecordingPaySdk();
		MZPayManager.getInstance().setSDKInstance(backend, MZPayManager.PAYTYPE_Sms_mm);
		ShadowLog.clear();

		// stop is in the chain but not among the expected calls, so stop is expected not to reach
		// the backend; resume and pause map to session start and end.
		controller.pause().resume().pause().stop().destroy();

		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onDestroy"), backend.calls);
		String name = MZRun.class.getName();
		StringBuilder sessions = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataGA")) {
			sessions.append(item.msg).append(';');
		}
		// Two pauses and one resume give end, start, end; destroy adds no session line.
		assertEquals("session end: " + name + ";session start: " + name + ";session end: " + name + ";",
				sessions.toString());
	}
}
