/*
 * Tests MZPayManager, the singleton that forwards payments to one installed backend.
 * RecordingPaySdk shows what is forwarded, and ShadowGameJniTools records the results handed to
 * the native game. restore removes the backend so each test starts without one. The pay-type table
 * is static as well, so the third test resets every entry it set.
 */
package com.zx.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.app.Activity;

import com.zx.meizhirun.ShadowGameJniTools;
import com.zx.meizhirun.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGameJniTools.class})
public class MZPayManagerTest {

	private final MZPayManager pay = MZPayManager.getInstance();
	private Activity game;

	@Before
	public void start() throws Exception {
		game = StartTest.launch().get();
		ShadowGameJniTools.calls.clear();
	}

	@After
	public void restore() {
		pay.setSDKInstance(null, MZPayManager.PAYTYPE_Sms_mm);
	}

	@Test
	public void backendGetsTheGameAndTheOrders() {
		RecordingPaySdk backend = new RecordingPaySdk();
		// Installing a backend is expected to give it the running game activity and to make the
		// given type current.
		pay.setSDKInstance(backend, MZPayManager.PAYTYPE_Xiaomi);

		assertSame(game, backend.context);
		assertEquals(MZPayManager.PAYTYPE_Xiaomi, pay.getNowPayType());
		pay.initPaySDK("app", "key", true);
		assertEquals("order-3", pay.reqOrder("钻石", "10钻石", "P003", 3, "x"));
		assertTrue(pay.openPage());
		assertEquals(Arrays.asList("initPaySDK app key true", "reqOrder 钻石 10钻石 P003 3 x", "openPage"),
				backend.calls);
		// With a backend present, nothing is reported to the native side.
		assertEquals(0, ShadowGameJniTools.calls.size());
	}

	@Test
	public void withoutBackendTheGameIsToldThePaymentFailed() {
		// Without a backend, reqOrder answers an empty string and openPage false; across both
		// calls only one result, false with code 1, reaches the game.
		assertEquals("", pay.reqOrder("钻石", "10钻石", "P003", 3, "x"));
		assertFalse(pay.openPage());

		assertEquals("当前无可用支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("false 1"), ShadowGameJniTools.calls);
	}

	@Test
	public void onlyTheFiveListedPayTypesCanBeMarkedUsable() {
		// Negatives, the neighbours of each listed type and a large value are included, so
		// out-of-range types are expected neither to throw nor to become usable.
		int[] tried = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 100};
		StringBuilder usable = new StringBuilder();
		try {
			for (int type : tried) {
				MZPayManager.setPayTypeInitState(type, true);
			}
			for (int type : tried) {
				if (MZPayManager.getIsCanUsePayType(type)) {
					usable.append(type).append(' ');
				}
			}
		} finally {
			// Reset in finally because the state is static and would leak into other tests even
			// after a failed assertion.
			for (int type : tried) {
				MZPayManager.setPayTypeInitState(type, false);
			}
		}
		assertEquals("1 3 4 6 8 ", usable.toString());
	}
}
