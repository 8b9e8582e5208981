/*
 * Tests the GameTools singleton against Robolectric's shadows of Android services. It covers
 * opening pages in a WebDialog or the browser, SMS payment with its sent report, device identity
 * and info strings, network state, records, location, vibration, sharing, file and text helpers,
 * and the debug file read at start. Each test launches the game first and clears
 * ShadowGameJniTools.calls. Phone, network, location and memory values are planted in the shadows
 * before the calls that read them.
 */
package com.zx.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zx.config.GameConfig;
import com.zx.meizhirun.ShadowGameJniTools;
import com.zx.meizhirun.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGameJniTools.class})
public class GameToolsTest {

	private final GameTools tools = GameTools.getInstance();
	private Activity game;

	@Before
	public void start() throws Exception {
		game = StartTest.launch().get();
		ShadowGameJniTools.calls.clear();
	}

	// WebDialog's setContentView makes the WebView the first child of the content view; the dialog
	// must also be showing, which setUrl brings about.
	private String loadedUrl() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		ViewGroup content = dialog.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void opensPagesInTheGameOrInTheBrowser() {
		tools.toOpenUrl("http://example.com/a.html", false);
		assertEquals("http://example.com/a.html", loadedUrl());
		// Empty and null addresses both fall back to the same default page.
		tools.toOpenUrl("", false);
		assertEquals("http://www.game-portal.example/gamemobile/index.html", loadedUrl());
		tools.toOpenUrl(null, false);
		assertEquals("http://www.game-portal.example/gamemobile/index.html", loadedUrl());

		// true hands the address to the browser as an ACTION_VIEW intent instead of the dialog.
		tools.toOpenUrl("http://example.com/b.html", true);
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/b.html", view.getDataString());
	}

	// Returns the intent saved in the sent PendingIntent, which the tests later broadcast as the
	// send report.
	private Intent sendSms(String text) {
		tools.sendSMS("10658000", text);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658000", sent.getDestinationAddress());
		assertEquals(text, sent.getText());
		return shadowOf(sent.getSentIntent()).getSavedIntent();
	}

	private void report(Intent sentReport, int resultCode) {
		// An ordered broadcast carries the result code the receiver reads, as a system send report
		// would; idling delivers it on the main thread.
		game.sendOrderedBroadcast(sentReport, null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smsPaymentReportsOnlyItsOwnSendResult() {
		Intent first = sendSms("PAY 001");
		// A copy with a different sms_token mimics another send's report; it is expected to be
		// ignored, so the receiver tells reports apart by that extra.
		Intent other = new Intent(first).putExtra("sms_token", "another send");
		report(other, Activity.RESULT_OK);
		assertEquals(0, ShadowGameJniTools.calls.size());
		report(first, Activity.RESULT_OK);
		// A successful send reaches the game as true with code 0.
		assertEquals(Arrays.asList("true 0"), ShadowGameJniTools.calls);

		// A generic failure reaches the game as false with code 1, together with a toast.
		report(sendSms("PAY 002"), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(Arrays.asList("true 0", "false 1"), ShadowGameJniTools.calls);
		assertEquals("支付短信发送失败,请检查手机设置并重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceIdentityAndInfo() {
		// READ_PHONE_STATE is granted first, since the identity reads below need it.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = game.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSubscriberId("460001234567890");
		shadowOf(phone).setDeviceId("867530900000001");
		shadowOf(phone).setSimOperatorName("中国移动");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// One byte over 512 MB, and the info string shows 512MB, so the amount is expected in
		// whole megabytes, rounded down.
		memory.availMem = 512L * 1024 * 1024 + 1;
		shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

		assertEquals("460001234567890", tools.getIMSI());
		assertEquals("867530900000001", tools.getIMEI());
		// Fields are model as n=, OS release as s=, memory as m= and SIM operator name as son=,
		// joined by |.
		assertEquals("n=" + Build.MODEL + "|s=" + Build.VERSION.RELEASE + "|m=512MB|son=中国移动",
				tools.getDeviceInfo());
		assertEquals("1.0", GameTools.getAppVer(game, game.getPackageName()));
		// A package that is not installed gives null rather than an exception.
		assertNull(GameTools.getAppVer(game, "com.example.not.installed"));

		shadowOf(phone).setSubscriberId(null);
		shadowOf(phone).setDeviceId(null);
		// null identifiers from TelephonyManager come back as empty strings.
		assertEquals("", tools.getIMSI());
		assertEquals("", tools.getIMEI());
	}

	// The active network is chosen by active: TYPE_WIFI, TYPE_MOBILE, or any other value for none.
	// Each type's info is set separately, and a null mobile state leaves the mobile entry null.
	private void network(NetworkInfo.State wifi, NetworkInfo.State mobile, int active) {
		ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				wifi == NetworkInfo.State.CONNECTED, wifi);
		NetworkInfo mobileInfo = mobile == null ? null : ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, mobile == NetworkInfo.State.CONNECTED, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(
				active == ConnectivityManager.TYPE_WIFI ? wifiInfo
						: active == ConnectivityManager.TYPE_MOBILE ? mobileInfo : null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		NetworkInfo.State on = NetworkInfo.State.CONNECTED;
		NetworkInfo.State off = NetworkInfo.State.DISCONNECTED;
		// -1 matches neither type, so there is no active network.
		network(off, off, -1);
		assertEquals(GameTools.NETSTATE_NONE, tools.getNetState());
		assertFalse(tools.isNetOK());
		network(off, on, ConnectivityManager.TYPE_MOBILE);
		assertEquals(GameTools.NETSTATE_3G, tools.getNetState());
		assertTrue(tools.isNetOK());
		// Both are connected here; wifi being the active one gives NETSTATE_WIFI.
		network(on, on, ConnectivityManager.TYPE_WIFI);
		assertEquals(GameTools.NETSTATE_WIFI, tools.getNetState());
		assertTrue(tools.isNetOK());
		network(on, null, ConnectivityManager.TYPE_WIFI); // a wifi-only tablet has no mobile network
		assertEquals(GameTools.NETSTATE_WIFI, tools.getNetState());
	}

	@Test
	public void recordsAreReadBack() {
		assertTrue(tools.writeRecords("best", "1200"));
		assertEquals("1200", tools.readRecords(0, "best"));
		// A key never written reads as an empty string, not null.
		assertEquals("", tools.readRecords(0, "missing"));
	}

	@Test
	public void locationIsTheLastKnownFix() {
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// With no last known fix, the location is an empty string.
		assertEquals("", tools.getLocation());

		LocationManager locations = game.getSystemService(LocationManager.class);
		// The fix is planted under the provider getBestProvider names for empty criteria, enabled
		// only; the result joins provider, latitude and longitude with |.
		String provider = locations.getBestProvider(new android.location.Criteria(), true);
		Location fix = new Location(provider);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf(locations).setLastKnownLocation(provider, fix);
		assertEquals(provider + "|39.9|116.4", tools.getLocation());
	}

	@Test
	public void vibrates() {
		// The shadow records both the vibrating state and the duration, 300 ms.
		tools.vibrate(300);
		Vibrator vibrator = game.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void sharesTheText() {
		// shareSms opens an SMS screen with the text as sms_body; shareOther wraps an ACTION_SEND
		// in a chooser, so the inner intent is read from EXTRA_INTENT.
		tools.shareSms("来跑吧");
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("来跑吧", sms.getStringExtra("sms_body"));

		tools.shareOther("一起跑");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("一起跑", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void helpers() throws Exception {
		String path = GameTools.getSdcardPath();
		// The path ends with a slash and the folder is expected to exist after the call;
		// isSDFileExist looks names up inside it.
		assertTrue(path.endsWith("/mzdmx/"));
		assertTrue(new File(path).isDirectory());
		assertFalse(GameTools.isSDFileExist("helpers.txt"));
		new File(path, "helpers.txt").createNewFile();
		assertTrue(GameTools.isSDFileExist("helpers.txt"));

		assertTrue(GameTools.isChinese('跑'));
		assertFalse(GameTools.isChinese('a'));
		// Exactly fourteen digits and nothing else.
		assertTrue(GameTools.getNowDateTime().matches("\\d{14}"));

		byte[] png = GameTools.bmpToByteArray(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true);
		// Bytes 1 to 3 of a PNG file spell PNG, which shows the bitmap was compressed as PNG.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
	}

	@Test
	public void debugFileSetsTheSwitchesWhenTheGameStarts() throws Exception {
		// The debug file lives in the same folder, one key=value pair per line.
		File debug = new File(GameTools.getSdcardPath(), "luyoudebug.txt");
		try (FileWriter out = new FileWriter(debug)) {
			out.write("testNet=true\nopenLog=false\n");
		}
		// The file is read while the game starts, so each change to it is followed by a fresh
		// launch.
		StartTest.launch();
		assertTrue(GameConfig.m_netTest);
		assertFalse(GameConfig.m_openLog);

		debug.delete();
		// With the file gone, both switches are expected back at false rather than keeping the
		// earlier values.
		StartTest.launch();
		assertFalse(GameConfig.m_netTest);
		assertFalse(GameConfig.m_openLog);
	}
}
