/*
 * Robolectric shadow for MZRun that swaps its four native-facing static methods for recorders.
 * Each recorder appends a readable line to the static calls list so tests can compare the exact
 * order. The list outlives each test, so every test clears it first.
 */
package com.zx.meizhirun;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records MZRun's calls into the game's native library. */
@Implements(MZRun.class)
public class ShadowMZRun extends ShadowActivity {

	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void openMusic() {
		calls.add("openMusic");
	}

	@Implementation
	protected static void closeMusic() {
		calls.add("closeMusic");
	}

	@Implementation
	protected static void buySuccess(String goodId, int count) {
		calls.add("buySuccess " + goodId + " " + count);
	}

	@Implementation
	protected static void Failfuhuo() {
		calls.add("Failfuhuo");
	}
}
