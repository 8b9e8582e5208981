/*
 * Launches the game the way a home-screen launcher does and checks what the start sets up. launch
 * resolves the package's launch intent, loads the activity class it names and runs it through
 * Robolectric's setup; MZRunTest, MZPayManagerTest and GameToolsTest all start from it. Because
 * ShadowMZRun.calls is static, clearCalls empties it before each test here.
 */
package com.zx.meizhirun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: MZRun launched from the manifest's launcher intent, as a launcher would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMZRun.class})
public class StartTest {

	@Before
	public void clearCalls() {
		ShadowMZRun.calls.clear();
	}

	/** Starts the activity that the package's launcher intent names, as a launcher would. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher entry is read from the manifest rather than naming MZRun, so tests break if
		// it points elsewhere; with no launcher entry this is null and the next line throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, so callers get a resumed,
		// visible activity.
		return Robolectric.buildActivity(type, intent).setup();
	}

	@Test
	public void startsFromTheLauncherWithMusicOn() throws Exception {
		MZRun run = (MZRun) launch().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		assertSame(run, MZRun.getInstance());
		assertTrue((run.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(run, GameInterface.getInitializedContext());
		assertEquals("[openMusic]", ShadowMZRun.calls.toString());
	}

	@Test
	public void musicSwitchedOffClosesMusic() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Music is switched off in GameInterface's settings before launch; commit writes at once,
		// so the start reads false.
		app.getSharedPreferences(GameInterface.SETTINGS, Context.MODE_PRIVATE)
				.edit().putBoolean(GameInterface.KEY_MUSIC, false).commit();

		launch();

		assertEquals("[closeMusic]", ShadowMZRun.calls.toString());
	}
}
