package com.zx.meizhirun;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.zx.jni.GameJniTools;

/** Records the payment results handed to the game's native library. */
@Implements(GameJniTools.class)
public class ShadowGameJniTools {

	/**
	 * Static, so tests clear it in their setup; each entry reads "isSuc code".
	 */
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void CallGamePayBilling(boolean isSuc, int code) {
		calls.add(isSuc + " " + code);
	}
}
