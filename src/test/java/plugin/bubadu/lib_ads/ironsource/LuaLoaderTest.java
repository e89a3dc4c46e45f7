/*
 * Each test clears the IronSource class's static state, builds a fresh activity with Robolectric,
 * and requires the plugin in that activity's runtime, whose Lua listeners keep the latest event in
 * last and log each one as 'type status [info]'. Every chunk goes through lua(), which then idles
 * the main looper, because the plugin's events reach Lua through tasks posted there. events()
 * drains that log, so each check sees only what happened since the previous drain, and output()
 * captures what a chunk prints by swapping System.out.
 */
package plugin.bubadu.lib_ads.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The plugin's Lua functions, called as Corona joins them: the runtime requires the plugin, Lua calls it, and the
 * outcome is read from the Lua events, the values returned, the overlay's views and what the IronSource stand-in was
 * told.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private ActivityController<CoronaActivity> controller;
	private CoronaRuntime runtime;

	/**
	 * reset() has to come first, since the class keeps keys, listeners and ready ads in static
	 * fields that would carry over between tests; setup() runs create and resume, registering the
	 * activity in CoronaEnvironment before the plugin loads.
	 */
	@Before
	public void start() {
		IronSource.reset();
		controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		load(controller.get().getRuntime());
	}

	/**
	 * A test may have destroyed the activity already, which leaves CoronaEnvironment empty; the
	 * check avoids destroying it twice.
	 */
	@After
	public void stop() {
		if (CoronaEnvironment.getCoronaActivity() != null) {
			controller.destroy();
		}
	}

	private void load(CoronaRuntime coronaRuntime) {
		runtime = coronaRuntime;
		lua("ads = require 'plugin.bubadu.lib_ads.ironsource' events = {} impressions = {}"
			+ " Runtime:addEventListener('IronsourceEvent', function(e) last = e"
			+ "   events[#events + 1] = e.type .. ' ' .. e.status .. (e.info and ' ' .. e.info or '') end)"
			+ " Runtime:addEventListener('IronsourceImpressionEvent', function(e)"
			+ "   impressions[#impressions + 1] = e.impressionData end)");
	}

	private LuaValue lua(String code) {
		LuaValue result = runtime.run(code, "test");
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private boolean is(String code) {
		return lua("return " + code).toboolean();
	}

	/** The events received since the last call, as "type status [info]". */
	private String events() {
		return lua("local received = table.concat(events, ', ') events = {} return received").tojstring();
	}

	private String output(String code) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			lua(code);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private FrameLayout overlay() {
		return controller.get().getOverlayView();
	}

	// Load

	@Test
	public void requireGivesTheTableOfTwentyTwoFunctions() {
		// pairs counts every key, so adding or removing an exported function changes the 22; the
		// assert fails the chunk on any value that is not a function.
		assertEquals(22, lua("local n = 0 for _, f in pairs(ads) do assert(type(f) == 'function') n = n + 1 end return n").toint());
		// Holds only if the loader left its table in package.loaded, where the runtime's require
		// looks before building a new LuaLoader.
		assertTrue(is("require 'plugin.bubadu.lib_ads.ironsource' == ads"));
	}

	// init, LevelPlay mode

	@Test
	public void initInLevelPlayModeSendsConsentAndMetadataThenStarts() {
		// Arguments after the key are positional flags; this call sets the second, third, fourth
		// and seventh.
		assertTrue(is("ads.init('key', true, true, true, false, false, true)"));
		assertEquals("key", IronSource.appKey);
		assertEquals(Boolean.TRUE, IronSource.consent);
		assertEquals("true", IronSource.metaData.get("is_child_directed"));
		assertEquals("true", IronSource.metaData.get("Vungle_coppa"));
		assertEquals("false", IronSource.metaData.get("AdMob_TFUA"));
		assertEquals("true", IronSource.metaData.get("is_deviceid_optout"));
		assertEquals("true", IronSource.metaData.get("DT_IsChild"));
		assertNull(IronSource.mediationType);
		// This is the stub's init announcing a video, which it does only for an automatic listener
		// already set, so the plugin sets that listener before IronSource.init.
		assertEquals("rewardedVideo availability loaded", events());
	}

	@Test
	public void networkKeysNeedMediationAndFamilyKeysNeedArgumentSeven() {
		lua("ads.init('key', false, true, false, false, false, true)");
		// With argument three true, consent follows argument two, so false gives FALSE, not null.
		assertEquals(Boolean.FALSE, IronSource.consent);
		assertEquals("true", IronSource.metaData.get("is_child_directed"));
		assertEquals("true", IronSource.metaData.get("is_deviceid_optout"));
		// Argument four is false, so no AdMob or DT key is set although argument seven is true.
		assertNull(IronSource.metaData.get("AdMob_TFCD"));
		assertNull(IronSource.metaData.get("AdMob_TFUA"));
		assertNull(IronSource.metaData.get("DT_IsChild"));

		IronSource.reset();
		lua("ads.init('key', true, false, true)");
		// Argument three false leaves consent and is_deviceid_optout unset even with argument two
		// true.
		assertNull(IronSource.consent);
		assertNull(IronSource.metaData.get("AdMob_TFUA"));
		// Argument four alone gives AdMob_TFCD; AdMob_TFUA also needs argument seven.
		assertEquals("true", IronSource.metaData.get("AdMob_TFCD"));
		assertNull(IronSource.metaData.get("is_deviceid_optout"));
	}

	@Test
	public void withNoActivityInitFailsAndNothingIsSent() {
		controller.destroy();
		// A runtime built with no activity, after destroy cleared CoronaEnvironment, so every call
		// below finds getCoronaActivity() null.
		load(new CoronaRuntime());
		assertFalse(is("ads.init('key')"));
		assertNull(IronSource.appKey);
		assertFalse(is("ads.load_banner()"));
		assertFalse(is("ads.hide_banner()"));
		lua("ads.load_interstitial()");
		assertEquals("", events());
	}

	@Test
	public void settingsAreRefusedAfterInit() {
		// Every setting here comes after init and is refused: no impression listener, no test
		// suite, and automatic rewarded video stays.
		lua("ads.SetDebugMode(true) ads.init('key') ads.set_rv_manual_mode(true) ads.enable_test_suite(true)"
			+ " ads.enable_impression_listener(true) ads.show_video() ads.load_video()");
		assertEquals(0, lua("return #impressions").toint());
		// The video announced at init was shown, so load_video reports noads; in manual mode the
		// last event would instead be 'rewardedVideo loaded'.
		assertTrue(events().endsWith("rewardedVideo noads"));
		assertTrue(output("ads.launch_test_suite()").contains("test_suite not enabled"));
	}

	// init, demandOnly mode

	@Test
	public void initInDemandOnlyModeSetsTheMediationType() {
		assertTrue(is("ads.init('key', false, false, false, false, true)"));
		assertEquals("key", IronSource.appKey);
		assertEquals("bubadu", IronSource.mediationType);
		assertNull(IronSource.consent);
		assertEquals("", events());
	}

	// Interstitial, LevelPlay

	@Test
	public void interstitialLoadsAndShows() {
		lua("ads.init('key')");
		events();
		// Nothing is loaded yet, and no show-failed event shows up in the next drain either.
		assertFalse(is("ads.show_interstitial()"));
		assertTrue(is("ads.load_interstitial() and ads.load_interstitial() and ads.is_interstitial_loaded()"));
		// The second load finds an ad ready and reports already_loaded instead of loading again.
		assertEquals("interstitial loaded, interstitial loaded already_loaded", events());
		assertTrue(is("ads.show_interstitial('menu')"));
		// The stub fires opened, show-succeeded and closed in that order and drops its ready ad,
		// so nothing is loaded afterwards.
		assertEquals("interstitial opened, interstitial show_success, interstitial closed", events());
		assertFalse(is("ads.is_interstitial_loaded()"));
	}

	@Test
	public void loadFailureReachesLuaAsNoads() {
		// The empty key makes each load fail with the stub's code 508; manual mode is needed since
		// the stub loads rewarded video only for a manual listener.
		lua("ads.set_rv_manual_mode(true) ads.init('') ads.load_interstitial() ads.load_video()");
		assertEquals("interstitial noads", lua("return events[1]:sub(1, 18)").tojstring());
		assertEquals("rewardedVideo noads", lua("return events[2]:sub(1, 19)").tojstring());
		assertEquals("508", lua("return last.code").tojstring());
	}

	// Interstitial, demandOnly

	@Test
	public void demandOnlyInterstitialGoesByInstanceId() {
		// The empty id produces no event, so it is turned away before the SDK; only id 7 loads.
		lua("ads.init('key', false, false, false, false, true) ads.load_interstitial('') ads.load_interstitial('7')");
		assertEquals("interstitial loaded", events());
		assertEquals("7", lua("return last.instance_id").tojstring());
		assertTrue(is("ads.is_interstitial_loaded('7')"));
		assertFalse(is("ads.is_interstitial_loaded('')"));
		assertFalse(is("ads.show_interstitial('')"));
		assertTrue(is("ads.show_interstitial('7')"));
		// Demand-only interstitials report only opened and closed, with no show_success.
		assertEquals("interstitial opened, interstitial closed", events());
	}

	// Rewarded video, automatic

	@Test
	public void automaticRewardedVideoIsAvailableAfterInit() {
		lua("ads.init('key')");
		assertEquals("rewardedVideo availability loaded", events());
		assertTrue(is("ads.is_video_loaded()"));
		lua("ads.load_video()");
		assertEquals("rewardedVideo loaded", events());
		assertTrue(is("ads.show_video('level_end')"));
		// The show uses up the video and the stub calls onAdUnavailable, reaching Lua as
		// 'availability noads'; nothing new loads, so the next load_video reports noads.
		assertEquals("rewardedVideo opened, rewardedVideo show_video_finished, rewardedVideo closed,"
			+ " rewardedVideo availability noads", events());
		lua("ads.load_video()");
		assertEquals("rewardedVideo noads", events());
		assertFalse(is("ads.show_video()"));
	}

	// Rewarded video, manual

	@Test
	public void manualRewardedVideoLoadsOnRequest() {
		lua("ads.set_rv_manual_mode(true) ads.init('key')");
		// A manual listener hears nothing at init, so no video exists until load_video.
		assertEquals("", events());
		assertFalse(is("ads.is_video_loaded()"));
		lua("ads.load_video()");
		assertEquals("rewardedVideo loaded", events());
		assertTrue(is("ads.show_video()"));
		assertEquals("rewardedVideo opened, rewardedVideo show_video_finished, rewardedVideo closed", events());
	}

	// Rewarded video, demandOnly

	@Test
	public void demandOnlyRewardedVideoGoesByInstanceId() {
		lua("ads.init('key', false, false, false, false, true) ads.load_video('') ads.load_video('3') ads.load_video('3')");
		assertEquals("rewardedVideo loaded, rewardedVideo loaded already_loaded", events());
		assertTrue(is("ads.is_video_loaded('3')"));
		assertFalse(is("ads.show_video('')"));
		assertTrue(is("ads.show_video('3')"));
		assertEquals("rewardedVideo opened, rewardedVideo show_video_finished, rewardedVideo closed", events());
	}

	// Banner

	@Test
	public void bannerLoadsHidesShowsAndGoes() {
		lua("ads.init('key')");
		events();
		assertTrue(is("ads.load_banner('', 'bottom')"));
		assertEquals("banner loaded", events());
		IronSourceBannerLayout banner = (IronSourceBannerLayout) overlay().getChildAt(0);
		// An empty placement and 'bottom' give bottom centre; with no size the height matches
		// ISBannerSize.BANNER's 50.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(50, banner.getMinimumHeight());
		lua("ads.hide_banner()");
		assertEquals(View.GONE, banner.getVisibility());
		lua("ads.show_banner()");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(is("ads.destroy_banner()"));
		assertEquals(0, overlay().getChildCount());
	}

	@Test
	public void bannerIsReusedUnlessResetAndLoadingShowsItAgain() {
		lua("ads.set_rv_manual_mode(true) ads.init('key') ads.load_banner('p', 'top', 'CUSTOM', 200, 40, 30)");
		IronSourceBannerLayout banner = (IronSourceBannerLayout) overlay().getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
		// The sixth argument, 30, becomes the top margin, and CUSTOM takes the given 200 by 40.
		assertEquals(30, params.topMargin);
		assertEquals(200, banner.getMinimumWidth());

		lua("ads.hide_banner() ads.load_banner('p', 'top', 'LARGE')");
		// Without the seventh argument the same view is reused, shown again and kept at its CUSTOM
		// width, so LARGE is ignored.
		assertSame(banner, overlay().getChildAt(0));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(200, banner.getMinimumWidth());

		lua("ads.load_banner('p', 'top', 'RECTANGLE', 0, 0, 0, true)");
		// The seventh argument true replaces the view: the old one leaves the overlay and the new
		// one gets RECTANGLE's 250 and a zero offset.
		assertEquals(1, overlay().getChildCount());
		IronSourceBannerLayout fresh = (IronSourceBannerLayout) overlay().getChildAt(0);
		assertNotSame(banner, fresh);
		assertEquals(0, ((FrameLayout.LayoutParams) fresh.getLayoutParams()).topMargin);
		assertEquals(250, fresh.getMinimumHeight());
		assertEquals("banner loaded, banner loaded, banner loaded", events());
	}

	// Banner sticker

	@Test
	public void autoStickerSitsUnderTheBannerAndHidesWithIt() {
		lua("ads.init('key') ads.set_auto_banner_sticker(true, 3) ads.load_banner('', 'top')");
		assertTrue(is("ads.get_auto_banner_sticker()"));
		View banner = overlay().getChildAt(0);
		// Turned on before the banner loads, the sticker arrives with it as the overlay's second
		// child; number 3 picks ad_sticker_low.
		ImageView sticker = (ImageView) overlay().getChildAt(1);
		assertEquals(R.drawable.ad_sticker_low, shadowOf(sticker.getDrawable()).getCreatedFromResId());
		int[] location = new int[2];
		banner.getLocationInWindow(location);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
		assertEquals(location[0], params.leftMargin);
		// Same window x, and y plus the banner's height, so the sticker sits right under the
		// banner; the height check keeps this from passing on a zero-height view.
		assertEquals(location[1] + banner.getHeight(), params.topMargin);
		assertTrue(banner.getHeight() > 0);

		lua("ads.hide_banner()");
		assertEquals(View.GONE, sticker.getVisibility());
		lua("ads.show_banner_sticker(false)");
		assertEquals(1, overlay().getChildCount());
	}

	@Test
	public void stickerImageIsChosenByNumberAndFollowsTheBannersVisibility() {
		lua("ads.init('key') ads.load_banner()");
		int[] images = { R.drawable.ad_sticker, R.drawable.ad_sticker_low_round, R.drawable.ad_sticker_low };
		for (int image = 1; image <= 3; image++) {
			lua("ads.set_auto_banner_sticker(false, " + image + ") ads.show_banner_sticker()");
			assertEquals(2, overlay().getChildCount());
			ImageView sticker = (ImageView) overlay().getChildAt(1);
			assertEquals(images[image - 1], shadowOf(sticker.getDrawable()).getCreatedFromResId());
		}
		assertFalse(is("ads.get_auto_banner_sticker()"));
		lua("ads.hide_banner() ads.show_banner_sticker()");
		assertEquals(View.GONE, overlay().getChildAt(1).getVisibility());
	}

	// Impression data

	@Test
	public void impressionListenerEnabledBeforeInitSendsImpressionData() throws Exception {
		lua("ads.enable_impression_listener(true) ads.init('key') ads.load_interstitial() ads.show_interstitial()");
		// The stub gives its impression listeners data once per show, so one shown interstitial
		// yields exactly one entry, as a JSON string.
		assertEquals(1, lua("return #impressions").toint());
		JSONObject data = new JSONObject(lua("return impressions[1]").tojstring());
		assertEquals("interstitial", data.getString("adUnit"));
		assertEquals(IronSource.NETWORK, data.getString("adNetwork"));
	}

	@Test
	public void impressionListenerCanBeAddedAfterInit() {
		lua("ads.init('key') ads.show_video()");
		assertEquals(0, lua("return #impressions").toint());
		lua("ads.set_addImpressionDataListener() ads.load_interstitial() ads.show_interstitial()");
		assertEquals(1, lua("return #impressions").toint());
	}

	// Debug

	@Test
	public void debugModeLogsEnablesAdaptersAndChecksIntegration() {
		lua("ads.SetDebugMode(true, true)");
		// The second argument turns adapters debug on only together with the first.
		assertTrue(IronSource.adaptersDebug);
		String printed = output("ads.check_integration()");
		assertTrue(printed.contains("validateIntegration"));
		assertTrue(output("ads.is_video_loaded()").contains("plugin.ironsource 1.15: is_video_ready: false"));
	}

	@Test
	public void adaptersDebugAndIntegrationCheckNeedDebugMode() {
		lua("ads.SetDebugMode(true, true) ads.SetDebugMode(false, true)");
		// Each call sets adapters debug anew, so (false, true) clears it, and below an omitted
		// second argument clears it as well.
		assertFalse(IronSource.adaptersDebug);
		// With debug mode off, neither the integration check nor init prints anything.
		assertEquals("", output("ads.check_integration() ads.init('key')"));
		lua("ads.SetDebugMode(true, true) ads.SetDebugMode(true)");
		assertFalse(IronSource.adaptersDebug);
	}

	// Test suite

	@Test
	public void testSuiteNeedsEnablingBeforeInitAndInit() {
		lua("ads.SetDebugMode(true) ads.enable_test_suite(true)");
		assertFalse(output("ads.launch_test_suite()").contains("launchTestSuite"));
		lua("ads.init('key')");
		assertEquals("enable", IronSource.metaData.get("is_test_suite"));
		assertTrue(output("ads.launch_test_suite()").contains("launchTestSuite"));
	}

	// set_level_play_listeners

	@Test
	public void setLevelPlayListenersOnlyLogs() {
		lua("ads.SetDebugMode(true)");
		// The function only logs, and its message depends on whether init has run.
		assertTrue(output("ads.set_level_play_listeners()").contains("lvl_play_listeners are enabled by default"));
		lua("ads.init('key')");
		assertTrue(output("ads.set_level_play_listeners()").contains("must be called prior to init"));
	}

	// Lifecycle

	@Test
	public void pauseAndResumeAreForwardedWhenInitAskedForIt() {
		// Argument five true makes the activity's pause and resume reach IronSource.onPause and
		// onResume.
		lua("ads.init('key', false, false, false, true)");
		controller.pause();
		assertTrue(IronSource.paused);
		controller.resume();
		assertFalse(IronSource.paused);
		controller.destroy();
		assertNull(CoronaEnvironment.getCoronaActivity());
	}

	@Test
	public void pauseIsNotForwardedWithoutLifecycleEvents() {
		lua("ads.init('key')");
		controller.pause();
		assertFalse(IronSource.paused);
	}

	// Event relay

	@Test
	public void eventsReachLuaWithTheirFields() {
		lua("ads.init('key') ads.load_interstitial()");
		// The stub's load counter reads 2: init's announced rewarded video took 1, so the
		// interstitial's AdInfo holds 'interstitial 2' and '2', which reach Lua as instance and
		// instance_id.
		assertEquals("IronsourceEvent ironsource interstitial loaded " + IronSource.NETWORK + " interstitial 2 2",
			lua("return table.concat({ last.name, last.provider, last.type, last.status, last.network,"
				+ " last.instance, last.instance_id }, ' ')").tojstring());
	}
}
