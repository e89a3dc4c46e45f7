/*
 * Connects Lua code on the Corona runtime to the IronSource ad SDK for interstitials, rewarded
 * videos and one banner with an optional sticker. invoke publishes the Lua functions, and they
 * share state through this instance's fields. Several flags are read only by init, so their
 * setters must run before it. init installs either demand-only listeners keyed by instance id or
 * LevelPlay listeners, writes privacy metadata, then starts the SDK. SDK callbacks return to Lua
 * as string maps passed to BL_Events.sendRuntimeEvent. Banner and sticker views change only inside
 * runOnUiThread or View.post runnables, so the Lua calls return before that work runs.
 */
package plugin.bubadu.lib_ads.ironsource;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.bubadu.utils.BL_Events;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor subscribes each instance to runtime lifecycle callbacks, and invoke publishes
 * the Lua API. The nested function and listener classes are inner classes, so they read and write
 * this instance's flags and banner views directly.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

	// Plugin Data
	private static final String TAG = "plugin.ironsource 1.15";
  /**
   * Passed to IronSource.setMediationType only on the demand-only init path.
   */
  private static final String mediation_type = "bubadu";

  // Global variables
	private int fListener = CoronaLua.REFNIL;
  /**
   * Set from init's result. The pre-init setters refuse changes once it is true, and
   * launch_test_suite requires it. A failed init leaves it false, so those setters still accept
   * values afterwards.
   */
  private boolean initialized = false;
  /**
   * Gates all print_debug output and print_ad_info. check_integration also needs it, and adapter
   * debug logging needs it together with SetDebugMode's second argument.
   */
  private boolean debug_mode = false;
  /**
   * Set by init argument 4 before the privacy helpers run. When false, those helpers write only
   * the IronSource-level keys and skip every per-network metadata key.
   */
  private boolean mediation_enabled = false;
  /**
   * Set by init argument 5. When true, onSuspended and onResumed forward to IronSource.onPause and
   * onResume. When false, they only log a warning.
   */
  private boolean lifecycle_events = false;
  /**
   * Set by init argument 6 and assigned nowhere else. It decides which listener set init installs.
   * In every ready, load and show function it also decides whether Lua argument 1 is read as a
   * demand-only instance id or as a placement name.
   */
  private boolean is_demandOnly_mode = false;
  /**
   * Chooses the manual rewarded-video listener in init and lets load_video request loads. It can
   * only be changed before init.
   */
  private boolean rv_manual_mode = false;
  /**
   * When true, init writes the test-suite metadata, and launch_test_suite is allowed once init has
   * succeeded.
   */
  private boolean test_suite_enabled = false;
  /**
   * When true, init registers an impression-data listener before starting the SDK.
   */
  private boolean impression_listener = false;

  /**
   * The last requested banner visibility. A sticker created later copies it, so a sticker made
   * while the banner is hidden starts hidden too.
   */
  private boolean banner_visibility = true;
  /**
   * When true, every banner load success also places a sticker below the banner.
   */
  private boolean auto_banner_sticker = false;
  /**
   * Sticker style read by create_banner_sticker. It starts at 2, but set_auto_banner_sticker sets
   * it to 1 when that call's second argument is omitted.
   */
  private int banner_sticker_image = 2;

	public LuaLoader() {
		// Registering here means lifecycle callbacks reach this object from construction on, even
		// before any Lua function has been called.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Receives the library name as argument 1 and registers each NamedJavaFunction under its
	 * getName value. It returns 1 so the resulting table is what the Lua side gets back. Adding a
	 * Lua function takes both a new class and an entry in this array.
	 */
	@Override
	public int invoke(LuaState L) {
		// add the plugin class functions to lua

		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new init(),

			new set_addImpressionDataListener(),

			new show_interstitial(),
			new load_interstitial(),
			new is_interstitial_loaded(),

			new load_video(),
			new show_video(),
			new is_video_loaded(),

			new SetDebugMode(),
			new check_integration(),
			new enable_test_suite(),
			new launch_test_suite(),
			new set_rv_manual_mode(),
			new set_level_play_listeners(),
			new enable_impression_listener(),

			new load_banner(),
			new show_banner(),
			new hide_banner(),
			new destroy_banner(),
			new show_banner_sticker(),
			new set_auto_banner_sticker(),
			new get_auto_banner_sticker()
		};
		// The library name supplied by the runtime. L.register uses it as the name of the table
		// that receives the functions.
		String libName = L.toString( 1 );

		L.register(libName, luaFunctions);

		// plugin table is left on top of stack
		return 1;
	}

	// ------------------------------------------------------------------
	// CoronaRuntimeListener interface

  @Override
    public void onLoaded(CoronaRuntime runtime) {
  	// Loading and starting need no SDK work, so these two callbacks only log.
  	print_debug("onLoaded");
  }

	@Override
    public void onStarted(CoronaRuntime runtime) {
      print_debug("onStarted");
  }

	@Override
    public void onSuspended(CoronaRuntime runtime) {
			print_debug("onSuspended");

			// Suspend and resume both stop when there is no activity, because the SDK pause and
			// resume calls take the activity as their argument.
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			if (activity == null) {
				print_debug("No activity");
				return;
			}

  		// lifecycle_events is assigned only in init. Any suspend before init therefore takes the
  		// warning branch.
  		if (lifecycle_events) {
				print_debug("call: IronSource.onPause()");
  			IronSource.onPause(activity);
			} else {
				print_debug("WARNING: lifecycle events disabled in plugin - call from CoronaApplication!");
			}
  }

	@Override
    public void onResumed(CoronaRuntime runtime) {
  	print_debug("onResumed");

		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity == null) {
			print_debug("No activity");
			return;
		}

		// Uses the same flag as onSuspended, so the SDK gets pause and resume calls together or
		// not at all.
		if (lifecycle_events) {
			print_debug("call: IronSource.onResume()");
			IronSource.onResume(activity);
		} else {
			print_debug("WARNING: lifecycle events disabled in plugin - call from CoronaApplication!");
		}
  }

	@Override
    public void onExiting(CoronaRuntime runtime) {
  	print_debug("onExiting");

		// The registry reference is released with the runtime's own Lua state and the slot is
		// reset to CoronaLua.REFNIL.
		CoronaLua.deleteRef( runtime.getLuaState(), fListener );
		fListener = CoronaLua.REFNIL;
  }

	// Helper functions

	private void print_debug(String message) {
		// Messages go to standard output with the TAG prefix, and only while debug_mode is on.
		// Callers still build the message string when it is off.
		if (debug_mode) {
    	System.out.println(TAG + ": " + message);
		}
  }


	// ============================================================
	// MISC FUNCTIONS
	// ============================================================

	// -----------------------------------------------------
	// SetDebugMode
	// -----------------------------------------------------

	private class SetDebugMode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "SetDebugMode";
		}
		@Override
		public int invoke(LuaState L) {
			// Argument 1 sets debug_mode and argument 2 asks for adapter debugging. Both default
			// to false when omitted.
			debug_mode = L.checkBoolean(1,false);
			boolean enable_adapters = L.checkBoolean(2,false);

			// Adapter debugging is enabled only when both values are true, and is switched off
			// explicitly otherwise. For example, (false, true) gives debug_mode false and adapters
			// off, and (true, false) turns off adapter debugging that was enabled earlier.
			if (enable_adapters && debug_mode) {
				IronSource.setAdaptersDebug(true);
			} else {
				IronSource.setAdaptersDebug(false);
			}

			return 0;
		}
	}

	// -----------------------------------------------------
	// check_integration
	// -----------------------------------------------------

	private class check_integration implements NamedJavaFunction {
		@Override
		public String getName() {
			return "check_integration";
		}
		@Override
		public int invoke(LuaState L) {

			// Validation runs only in debug mode. With debug_mode off the call has no effect, and
			// nothing is returned to Lua either way.
			if (debug_mode) {
				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

				if (activity == null) {
					print_debug("No activity");
				} else {
					IntegrationHelper.validateIntegration(activity);
				}
			}
			return 0;
		}
	}

	// -----------------------------------------------------
	// set_level_play_listeners
	// -----------------------------------------------------

	private class set_level_play_listeners implements NamedJavaFunction {
		@Override
		public String getName() {
			return "set_level_play_listeners";
		}
		@Override
		public int invoke(LuaState L) {
			// Changes no field and only logs. init installs the LevelPlay listeners whenever
			// demand-only mode is off.
			if (initialized) {
				print_debug("set_level_play_listeners must be called prior to init");
			} else {
				print_debug("lvl_play_listeners are enabled by default");
			}
			return 0;
		}
	}

	// -----------------------------------------------------
	// set_rv_manual_mode
	// -----------------------------------------------------

	private class set_rv_manual_mode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "set_rv_manual_mode";
		}
		@Override
		public int invoke(LuaState L) {
			// After init the listener choice is already fixed, so the value is ignored and only a
			// message is logged. Before init, argument 1 replaces the flag and defaults to false
			// when omitted.
			if (initialized) {
				print_debug("set_rv_manual_mode must be called prior to init");
			} else {
				rv_manual_mode = L.checkBoolean(1,false);
				print_debug("rv_manual_mode set to: " + rv_manual_mode);
			}
			return 0;
		}
	}

	// -----------------------------------------------------
	// enable_test_suite
	// -----------------------------------------------------

	private class enable_test_suite implements NamedJavaFunction {
		@Override
		public String getName() {
			return "enable_test_suite";
		}
		@Override
		public int invoke(LuaState L) {
			// Same pre-init rule as set_rv_manual_mode. After init the metadata has already been
			// written, so a change here could not reach the SDK.
			if (initialized) {
				print_debug("enable_test_suite must be called prior to init");
			} else {
				test_suite_enabled = L.checkBoolean(1,false);
				print_debug("test_suite_enabled set to: " + test_suite_enabled);
			}
			return 0;
		}
	}

	// -----------------------------------------------------
	// enable_impression_listener
	// -----------------------------------------------------

	private class enable_impression_listener implements NamedJavaFunction {
		@Override
		public String getName() {
			return "enable_impression_listener";
		}
		@Override
		public int invoke(LuaState L) {
			// Pre-init only, because init is where this flag registers the listener. Use
			// set_addImpressionDataListener to register after init.
			if (initialized) {
				print_debug("enable_impression_listener must be called prior to init");
			} else {
				impression_listener = L.checkBoolean(1,false);
				print_debug("impression_listener set to: " + impression_listener);
			}
			return 0;
		}
	}

	// -----------------------------------------------------
	// launch_test_suite
	// -----------------------------------------------------

	private class launch_test_suite implements NamedJavaFunction {
		@Override
		public String getName() {
			return "launch_test_suite";
		}
		@Override
		public int invoke(LuaState L) {

			// Needs both enable_test_suite(true) before init and a successful init. The nested
			// checks log which of the two is missing.
			if (test_suite_enabled) {
				if (initialized) {
					print_debug("starting levelplay test_suite");

					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

					if (activity == null) {
						print_debug("No activity");
					} else {
						// Launched with the application context rather than the activity itself.
						IronSource.launchTestSuite(activity.getApplicationContext());
					}
				} else {
					print_debug("test_suite should be launched after init");
				}
			} else {
				print_debug("test_suite not enabled");
			}
			return 0;
		}
	}

	// ============================================================
	// GOOGLE FAMILY POLICY | COPPA | GDPR
	// ============================================================

	// -----------------------------------------------------
	// set_google_family_policy
	// -----------------------------------------------------

	private void set_google_family_policy() {
		// Called from init only when argument 7 is true, after set_child_directed and set_gdpr and
		// before the SDK starts. The device-id opt-out and self-certification keys are written on
		// every call.
		print_debug("Google Play Families programs - set IS_DeviceID_OptOut = true");
		IronSource.setMetaData("is_deviceid_optout", "true");

		print_debug("Google Play Families programs - set Google_Family_Self_Certified_SDKS = true");
		IronSource.setMetaData("Google_Family_Self_Certified_SDKS", "true");

		// Network-specific content-rating and child keys, written only when init enabled
		// mediation.
		if (mediation_enabled) {
			print_debug("Set DFF for AdColony: AdColony_APP_Child_Directed = true");
			IronSource.setMetaData("AdColony_APP_Child_Directed", "true");

			print_debug("Set Content Rating for AdMob: AdMob_MaxContentRating = MAX_AD_CONTENT_RATING_G");
			IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");

			print_debug("Set DFF for Fyber - Digital Turbine: DT_IsChild = true");
			IronSource.setMetaData("DT_IsChild", "true");
		}

	}

	// -----------------------------------------------------
	// set_child_directed
	// -----------------------------------------------------

	private void set_child_directed(boolean is_child_directed) {
		print_debug("-- COPPA ----------------------------------------");
		print_debug("COPPA - is_child_directed: " + is_child_directed);

		// The flag becomes the string "true" or "false" because these metadata values are passed
		// as strings. init always calls this with true, so every key below receives "true".
		String dff = Boolean.toString(is_child_directed);

		print_debug("Set COPPA for IronSource: is_child_directed = " + dff);
		IronSource.setMetaData("is_child_directed", dff);

		// With mediation enabled, the same string goes to seven network-specific COPPA keys.
		// Otherwise only the IronSource key above is set.
		if (mediation_enabled) {
			print_debug("Set COPPA for AdColony (AdColonyAppOptions.COPPA): AdColony_COPPA = " + dff);
			IronSource.setMetaData("AdColony_COPPA", dff);

			print_debug("Set COPPA for AdMob (setTagForChildDirectedTreatment): AdMob_TFCD = " + dff);
			IronSource.setMetaData("AdMob_TFCD", dff);

			print_debug("Set COPPA for Chartboost: Chartboost_Coppa = " + dff);
			IronSource.setMetaData("Chartboost_Coppa", dff);

			print_debug("Set COPPA for Fyber - Digital Turbine: DT_COPPA = " + dff);
			IronSource.setMetaData("DT_COPPA", dff);

			print_debug("Set COPPA for InMobi (setIsAgeRestricted): InMobi_AgeRestricted = " + dff);
			IronSource.setMetaData("InMobi_AgeRestricted", dff);

			print_debug("Set COPPA for UnityAds (user.nonBehavioral): UnityAds_coppa = " + dff);
			IronSource.setMetaData("UnityAds_coppa", dff);

			print_debug("Set COPPA for Vungle (COPPA User Status): Vungle_coppa = " + dff);
			IronSource.setMetaData("Vungle_coppa", dff);
		} else {
			print_debug("MEDIATION NOT ENABLED");
		}

		print_debug("-------------------------------------------------");
	}

	// -----------------------------------------------------
	// set_gdpr
	// -----------------------------------------------------

	private void set_gdpr(boolean is_gdpr_request, boolean gdpr_consent) {
		print_debug("-- GDPR -----------------------------------------");
		print_debug("GDPR - is_gdpr_request: " + is_gdpr_request);

		// When is_gdpr_request is false, no consent call or metadata is sent, whatever
		// gdpr_consent holds.
		if (is_gdpr_request) {
			String dff_consent = Boolean.toString(gdpr_consent);
			// The under-age value is the negation of consent. Consent true gives "false" and
			// consent false gives "true", so a refusal also flags the user as under the age of
			// consent for that network's key.
			String dff_underage = Boolean.toString(!gdpr_consent);

			print_debug("Set GDPR for IronSource - set gdpr consent to: " + dff_consent);
			IronSource.setConsent(gdpr_consent);

			// Only one mediated network receives a GDPR key. The other lines only log that nothing
			// is set.
			if (mediation_enabled) {
				print_debug("Set GDPR for AdColony: NO SETTING !!!");

				print_debug("Set GDPR for AdMob (setTagForUnderAgeOfConsent): AdMob_TFUA = " + dff_underage);
				IronSource.setMetaData("AdMob_TFUA", dff_underage);

				print_debug("Set GDPR for InMobi: NO SETTING !!!");

				print_debug("Set GDPR for UnityAds: NO SETTING !!!");

				print_debug("Set GDPR for Vungle: NO SETTING !!!");
			} else {
				print_debug("MEDIATION NOT ENABLED");
			}
		}

		print_debug("-------------------------------------------------");
	}

	// ============================================================
	// READY FUNCTIONS
	// ============================================================

	boolean is_interstitial_ready(LuaState L) {

		// Shared by is_interstitial_loaded, load_interstitial and show_interstitial, and it reads
		// argument 1 from the caller's Lua stack. Those Lua functions must therefore keep the
		// instance id first. In LevelPlay mode no argument is read and the global readiness is
		// returned.
		boolean ready = false;

		if (is_demandOnly_mode) {
			String instance_id = L.checkString(1,"");

			// An omitted or empty id reports not ready without asking the SDK. checkString's
			// default makes omission and "" equivalent.
			if (instance_id.equals("")) {
				print_debug("is_interstitial_ready - missing instance_id in demandOnly mode !");
				ready = false;
			} else {
				ready = IronSource.isISDemandOnlyInterstitialReady(instance_id);
			}

			print_debug("is_interstitial_ready for instance_id " + instance_id + ": " + ready);
		} else {
			ready = IronSource.isInterstitialReady();
			print_debug("is_interstitial_ready: " + ready);
		}

		return ready;
	}

	boolean is_video_ready(LuaState L) {

		// Same contract as is_interstitial_ready, but for rewarded video. Demand-only mode checks
		// availability for one instance id, and LevelPlay mode asks whether any rewarded video is
		// available.
		boolean ready = false;

		if (is_demandOnly_mode) {
			String instance_id = L.checkString(1,"");

			if (instance_id.equals("")) {
				print_debug("is_video_ready - missing instance_id in demandOnly mode !");
				ready = false;
			} else {
				ready = IronSource.isISDemandOnlyRewardedVideoAvailable(instance_id);
			}

			print_debug("is_video_ready for instance_id " + instance_id + ": " +ready);
		} else {
			ready = IronSource.isRewardedVideoAvailable();
			print_debug("is_video_ready: " + ready);
		}

		return ready;
	}

	// ============================================================
	// DemandOnly Ad events
	// ============================================================

	private class DemandOnlyInterstitialAdListener implements ISDemandOnlyInterstitialListener {
    /**
     * Installed by init in demand-only mode. Each callback turns an SDK event into an
     * IronsourceEvent map with provider, type "interstitial", a status and the instance_id, so Lua
     * can match events to the id it passed to load or show.
     */
    @Override
    public void onInterstitialAdReady(String instance_id){
      print_debug("ISDemandOnly onInterstitialAdReady: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "loaded");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onInterstitialAdLoadFailed(String instance_id, IronSourceError error){
			// Failure events add "info" with the SDK message and "code" with the numeric error
			// code. String.valueOf gives the code as its decimal text.
			String err_message = error.getErrorMessage();
    	String err_code = String.valueOf(error.getErrorCode());
			print_debug("ISDemandOnly onInterstitialAdLoadFailed: " + instance_id + " (" + err_code + ": " + err_message + ")");

      Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "noads");
			additionalParams.put("instance_id", instance_id);
      additionalParams.put("info", err_message);
      additionalParams.put("code", err_code);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onInterstitialAdOpened(String instance_id){
			print_debug("ISDemandOnly onInterstitialAdOpened: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "opened");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onInterstitialAdClosed(String instance_id){
			print_debug("ISDemandOnly onInterstitialAdClosed: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "closed");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onInterstitialAdShowFailed(String instance_id, IronSourceError error){
			// Show failure uses status "show_error", which Lua can tell apart from the load
			// failure status "noads".
			String err_message = error.getErrorMessage();
			String err_code = String.valueOf(error.getErrorCode());
			print_debug("ISDemandOnly onInterstitialAdShowFailed: " + instance_id + " (" + err_code + ": " + err_message + ")");
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "show_error");
			additionalParams.put("instance_id", instance_id);
			additionalParams.put("info", err_message);
			additionalParams.put("code", err_code);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onInterstitialAdClicked(String instance_id){
			print_debug("ISDemandOnly onInterstitialAdClicked: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "clicked");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }
	}

	/**
	 * Demand-only rewarded-video counterpart with type "rewardedVideo". Its statuses match the
	 * LevelPlay rewarded listeners where the events correspond (loaded, noads, opened, closed,
	 * clicked, show_video_finished, show_video_error), so Lua can handle both modes with the same
	 * status names.
	 */
	private class DemandOnlyRewardedVideoAdListener implements ISDemandOnlyRewardedVideoListener {

    @Override
    public void onRewardedVideoAdLoadSuccess(String instance_id) {
			print_debug("ISDemandOnly onRewardedVideoAdLoadSuccess: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "loaded");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instance_id, IronSourceError error) {
			String err_message = error.getErrorMessage();
			String err_code = String.valueOf(error.getErrorCode());
			print_debug("ISDemandOnly onRewardedVideoAdLoadFailed: " + instance_id + " (" + err_code + ": " + err_message + ")");
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "noads");
			additionalParams.put("instance_id", instance_id);
			additionalParams.put("info", err_message);
			additionalParams.put("code", err_code);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onRewardedVideoAdOpened(String instance_id) {
			print_debug("ISDemandOnly onRewardedVideoAdOpened: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "opened");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onRewardedVideoAdClosed(String instance_id) {
			print_debug("ISDemandOnly onRewardedVideoAdClosed: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "closed");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onRewardedVideoAdRewarded(String instance_id) {
			// The reward callback maps to status "show_video_finished", the same status every
			// rewarded listener here uses for a reward.
			print_debug("ISDemandOnly onRewardedVideoAdRewarded: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "show_video_finished");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instance_id, IronSourceError error) {
			String err_message = error.getErrorMessage();
			String err_code = String.valueOf(error.getErrorCode());
			print_debug("ISDemandOnly onRewardedVideoAdShowFailed: " + instance_id + " (" + err_code + ": " + err_message + ")");
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "show_video_error");
			additionalParams.put("instance_id", instance_id);
			additionalParams.put("info", err_message);
			additionalParams.put("code", err_code);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onRewardedVideoAdClicked(String instance_id) {
			print_debug("ISDemandOnly onRewardedVideoAdClicked: " + instance_id);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "clicked");
			additionalParams.put("instance_id", instance_id);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }
	}


	// ============================================================
	// LevelPlay (default) Ad events
	// ============================================================

	private class LevelPlayInterstitialAdListener implements LevelPlayInterstitialListener {
  	/**
  	 * Installed by init when demand-only mode is off. Events that carry AdInfo add the network,
  	 * instance name and instance id from it. The load-failure callback has no AdInfo, so it sends
  	 * only info and code.
  	 */
  	@Override
  	public void onAdReady(AdInfo adInfo) {
			print_debug("LevelPlayInterstitialAdListener onAdReady");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "loaded");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdLoadFailed(IronSourceError ironSourceError) {
			print_debug("LevelPlayInterstitialAdListener onAdLoadFailed: " + ironSourceError.getErrorMessage());
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "noads");
			additionalParams.put("info", ironSourceError.getErrorMessage());
			additionalParams.put("code", String.valueOf(ironSourceError.getErrorCode()));
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdOpened(AdInfo adInfo) {
			print_debug("LevelPlayInterstitialAdListener onAdOpened");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "opened");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

	  @Override
  	public void onAdShowSucceeded(AdInfo adInfo) {
			// "show_success" is a separate status from "opened", so one display can produce both
			// events.
			print_debug("LevelPlayInterstitialAdListener onAdShowSucceeded");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "show_success");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
			// Show failures carry both the error fields and the AdInfo fields, so Lua learns which
			// network failed to show.
			print_debug("LevelPlayInterstitialAdListener onAdShowFailed: " + ironSourceError.getErrorMessage());
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "show_error");
			additionalParams.put("info", ironSourceError.getErrorMessage());
			additionalParams.put("code", String.valueOf(ironSourceError.getErrorCode()));
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdClicked(AdInfo adInfo) {
			print_debug("LevelPlayInterstitialAdListener onAdClicked");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "clicked");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdClosed(AdInfo adInfo) {
			print_debug("LevelPlayInterstitialAdListener onAdClosed");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "interstitial");
			additionalParams.put("status", "closed");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}
	}

	/**
	 * Automatic-mode rewarded listener, installed when rv_manual_mode is false at init.
	 * Availability changes arrive as status "availability" with info "loaded" or "noads". They do
	 * not use the load statuses that the manual and demand-only listeners send.
	 */
	private class LevelPlayRewardedVideoAdListener implements LevelPlayRewardedVideoListener {

  	@Override
  	public void onAdAvailable(AdInfo adInfo) {
			print_debug("LevelPlayRewardedVideoAdListener onAdAvailable");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "availability");
			additionalParams.put("info", "loaded");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdUnavailable() {
			// No AdInfo is available here, so the map has no network or instance keys.
			print_debug("LevelPlayRewardedVideoAdListener onAdUnavailable");
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "availability");
			additionalParams.put("info", "noads");
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdOpened(AdInfo adInfo) {
  		print_debug("LevelPlayRewardedVideoAdListener onAdOpened");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "opened");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
			String err_message = ironSourceError.getErrorMessage();
			String err_code = String.valueOf(ironSourceError.getErrorCode());
			print_debug("LevelPlayRewardedVideoAdListener onAdShowFailed: " + err_code + ": " + err_message);
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "show_video_error");
			additionalParams.put("info", err_message);
			additionalParams.put("code", err_code);
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdClicked(Placement placement, AdInfo adInfo) {
			print_debug("LevelPlayRewardedVideoAdListener onAdClicked");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "clicked");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdRewarded(Placement placement, AdInfo adInfo) {
  		// Reward events go out with status "show_video_finished" and the AdInfo fields. That
  		// status differs from "closed", which follows separately.
  		print_debug("LevelPlayRewardedVideoAdListener onAdRewarded");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "show_video_finished");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdClosed(AdInfo adInfo) {
			// Unlike the other events of this listener, the close event carries no network or
			// instance keys, even though adInfo is available.
			print_debug("LevelPlayRewardedVideoAdListener onAdClosed");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "closed");
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}
	}

	private class LevelPlayRewardedVideoManualAdListener implements LevelPlayRewardedVideoManualListener {

		/**
		 * Manual-mode rewarded listener, installed when set_rv_manual_mode(true) ran before init.
		 * load_video requests the loads, and the results come back as "loaded" or "noads", as with
		 * interstitials.
		 */
		@Override
    public void onAdReady(AdInfo adInfo) {
			print_debug("LevelPlayRewardedVideoManualAdListener onAdReady");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "loaded");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
    	String err_message = ironSourceError.getErrorMessage();
    	String err_code = String.valueOf(ironSourceError.getErrorCode());
			// Load failures have no AdInfo, so this event sends only info and code.
			print_debug("LevelPlayRewardedVideoManualAdListener onAdLoadFailed: " + err_code + ": " + err_message);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "noads");
			additionalParams.put("info", err_message);
			additionalParams.put("code", err_code);
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
			print_debug("LevelPlayRewardedVideoManualAdListener onAdOpened");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "opened");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
			String err_message = ironSourceError.getErrorMessage();
    	String err_code = String.valueOf(ironSourceError.getErrorCode());
			print_debug("LevelPlayRewardedVideoManualAdListener onAdShowFailed: " + err_code + ": " + err_message);
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "show_video_error");
			additionalParams.put("info", err_message);
			additionalParams.put("code", err_code);
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
			print_debug("LevelPlayRewardedVideoManualAdListener onAdClicked");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "clicked");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
			print_debug("LevelPlayRewardedVideoManualAdListener onAdRewarded");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "show_video_finished");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
			print_debug("LevelPlayRewardedVideoManualAdListener onAdClosed");
			print_ad_info(adInfo);
			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "rewardedVideo");
			additionalParams.put("status", "closed");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
    }
	}

	// ============================================================
	// INTERSTITIAL
	// ============================================================

	// -----------------------------------------------------
	// INTERSTITIAL is_interstitial_loaded
	// -----------------------------------------------------

	private class is_interstitial_loaded implements NamedJavaFunction {
		@Override
		public String getName() {
			return "is_interstitial_loaded";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("is_interstitial_loaded");
			// Pushes the readiness boolean to Lua. In demand-only mode, pass the instance id as
			// argument 1.
			L.pushBoolean(is_interstitial_ready(L));
			return 1;
		}
	}

	// -----------------------------------------------------
	// INTERSTITIAL load_interstitial
	// -----------------------------------------------------

	private class load_interstitial implements NamedJavaFunction {
		@Override
		public String getName() {
			return "load_interstitial";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("load_interstitial");

			// When an ad is already ready, no load is requested. A synthetic "loaded" event with
			// info "already_loaded" is sent instead, so Lua code waiting for a load event still
			// receives one.
			if (is_interstitial_ready(L)) {
				print_debug("interstitial already loaded");
				final Map<String, String> additionalParams = new HashMap<String, String>();
				additionalParams.put("provider", "ironsource");
				additionalParams.put("type", "interstitial");
				additionalParams.put("status", "loaded");
				additionalParams.put("info", "already_loaded");

				// Argument 1 is read again here only to tag the event. In LevelPlay mode the map
				// has no instance_id.
				if (is_demandOnly_mode) {
					String instance_id = L.checkString(1,"");
					additionalParams.put("instance_id", instance_id);
				}

				BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
			} else {
				if (is_demandOnly_mode) {
					String instance_id = L.checkString(1,"");

					if (instance_id.equals("")) {
						print_debug("load_interstitial - missing instance_id in demandOnly mode !");
					} else {
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

						if (activity == null) {
							print_debug("No activity");
						} else {
							// Demand-only loads need both the activity and the instance id.
							// Results arrive later through DemandOnlyInterstitialAdListener.
							IronSource.loadISDemandOnlyInterstitial(activity, instance_id);
						}
					}
				} else {
					// The LevelPlay load takes no arguments, so any Lua argument is ignored.
					// Results arrive through LevelPlayInterstitialAdListener.
					IronSource.loadInterstitial();
				}
			}

			// Always true, even when nothing was requested because the id or activity was missing.
			// The load outcome reaches Lua only as events.
			L.pushBoolean(true);
			return 1;
		}
	}

	// -----------------------------------------------------
	// INTERSTITIAL show_interstitial
	// -----------------------------------------------------

	private class show_interstitial implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show_interstitial";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("show_interstitial");

			// Readiness is checked first, and if not ready the call returns false without sending
			// an event. In demand-only mode argument 1 is the instance id. Otherwise it is an
			// optional placement name, so show_interstitial("") uses the default placement and
			// show_interstitial("Home") uses placement "Home".
			if (is_interstitial_ready(L)) {
				if (is_demandOnly_mode) {
					String instance_id = L.checkString(1,"");

					if (instance_id.equals("")) {
						print_debug("show_interstitial - missing instance_id in demandOnly mode !");
						L.pushBoolean(false);
						return 1;
					}

					print_debug("show_interstitial for instance_id: " + instance_id);
					IronSource.showISDemandOnlyInterstitial(instance_id);
					L.pushBoolean(true);
					return 1;
				} else {
					String placement = L.checkString(1,"");

					if (placement.equals("")) {
						print_debug("show_interstitial without placement");
						IronSource.showInterstitial();
					} else {
						print_debug("show_interstitial for placement: " + placement);
						IronSource.showInterstitial(placement);
					}

					L.pushBoolean(true);
					return 1;
				}
			}

			print_debug("interstitial not ready");
			L.pushBoolean(false);
			return 1;
		}
	}

	// -----------------------------------------------------
	// set_addImpressionDataListener
	// -----------------------------------------------------

	private class set_addImpressionDataListener implements NamedJavaFunction {
		@Override
		public String getName() {
			return "set_addImpressionDataListener";
		}
		@Override
		public int invoke(LuaState L) {
			// Registers at call time, before or after init. Each call gives the SDK a new
			// adImpressionDataListener, separate from the one init adds when impression_listener
			// is set.
			addImpressionDataListener();
			return 0;
		}
	}

	// ============================================================
	// VIDEO
	// ============================================================

	// -----------------------------------------------------
	// VIDEO is_video_loaded
	// -----------------------------------------------------

	private class is_video_loaded implements NamedJavaFunction {
		@Override
		public String getName() {
			return "is_video_loaded";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("is_video_loaded");
			// Pushes rewarded-video readiness. As with interstitials, demand-only mode expects the
			// instance id as argument 1.
			L.pushBoolean(is_video_ready(L));
			return 1;
		}
	}

	// -----------------------------------------------------
	// VIDEO load_video
	// -----------------------------------------------------

	private class load_video implements NamedJavaFunction {
		@Override
		public String getName() {
			return "load_video";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("load_video");

			// Readiness is read once at the start. The mode branches below then choose between a
			// synthetic "loaded" event, a load request and a "noads" event.
			boolean ready = is_video_ready(L);

			if (is_demandOnly_mode) {
				String instance_id = L.checkString(1,"");

				if (instance_id.equals("")) {
					print_debug("load_video - missing instance_id in demandOnly mode !");
				} else {
					// Already available: only a synthetic event is sent, tagged "already_loaded"
					// and carrying the instance id.
					if (ready) {
						print_debug("rewardedVideo already loaded for instance_id: " + instance_id);
						Map<String, String> additionalParams = new HashMap<String, String>();
						additionalParams.put("provider", "ironsource");
						additionalParams.put("type", "rewardedVideo");
						additionalParams.put("status", "loaded");
						additionalParams.put("info", "already_loaded");
						additionalParams.put("instance_id", instance_id);
						BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
					} else {
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

						if (activity == null) {
							print_debug("No activity");
						} else {
							IronSource.loadISDemandOnlyRewardedVideo(activity, instance_id);
						}
					}
				}
			} else {
				// In LevelPlay mode the already-loaded event carries no "info" key, unlike the
				// demand-only and interstitial versions.
				if (ready) {
					print_debug("rewardedVideo already loaded");
					Map<String, String> additionalParams = new HashMap<String, String>();
					additionalParams.put("provider", "ironsource");
					additionalParams.put("type", "rewardedVideo");
					additionalParams.put("status", "loaded");
					BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
				} else if (rv_manual_mode) {
					IronSource.loadRewardedVideo();
				} else {
					print_debug("rewardedVideo no ads");
					Map<String, String> additionalParams = new HashMap<String, String>();
					additionalParams.put("provider", "ironsource");
					additionalParams.put("type", "rewardedVideo");
					additionalParams.put("status", "noads");
					BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
				}
			}

			// Returns true in every branch, and the outcome reaches Lua through events.
			L.pushBoolean(true);
			return 1;
		}
	}

	// -----------------------------------------------------
	// VIDEO show_video
	// -----------------------------------------------------

	private class show_video implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show_video";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("show_video");

			// Works like show_interstitial. It returns false when not ready. Otherwise argument 1
			// is the demand-only instance id or an optional placement name, and a show that has
			// started returns true.
			if (is_video_ready(L)) {
				if (is_demandOnly_mode) {
					String instance_id = L.checkString(1,"");

					if (instance_id.equals("")) {
						print_debug("show_video - missing instance_id in demandOnly mode !");
						L.pushBoolean(false);
						return 1;
					} else {
						print_debug("show_video for instance_id: " + instance_id);
						IronSource.showISDemandOnlyRewardedVideo(instance_id);
						L.pushBoolean(true);
						return 1;
					}
				} else {
					String placement = L.checkString(1,"");

					if (placement.equals("")) {
						print_debug("show_video without placement");
						IronSource.showRewardedVideo();
					} else {
						print_debug("show_video for placement: " + placement);
						IronSource.showRewardedVideo(placement);
					}

					L.pushBoolean(true);
					return 1;
				}
			}

			print_debug("rewarded video not ready");
			L.pushBoolean(false);
			return 1;
		}
	}

	// ============================================================
	// Events
	// ============================================================

	// -----------------------------------------------------
	// adImpressionDataListener
	// -----------------------------------------------------

	private class adImpressionDataListener implements ImpressionDataListener {
		/**
		 * Each impression is forwarded as a separate "IronsourceImpressionEvent". Besides
		 * provider, its only entry is impressionData, the string form of getAllData(), so Lua
		 * receives text rather than a table.
		 */
		@Override
		public void onImpressionSuccess(ImpressionData impressionData) {

			// A null impression is logged and dropped, and no event is sent.
			if (impressionData != null) {
				print_debug("**************************************************");
				print_debug("* onImpressionSuccess: ");
				print_debug("* impressionData: " + impressionData.toString());
				print_debug("* adNetwork:      " + impressionData.getAdNetwork());
				print_debug("* adUnit:         " + impressionData.getAdUnit());
				print_debug("* instanceName:   " + impressionData.getInstanceName());
				print_debug("* revenue (USD):  " + impressionData.getRevenue());
				print_debug("**************************************************");

				Map<String, String> additionalParams = new HashMap<String, String>();
				additionalParams.put("provider", "ironsource");
				additionalParams.put("impressionData", impressionData.getAllData().toString());
				BL_Events.sendRuntimeEvent("IronsourceImpressionEvent", additionalParams);
			} else {
				print_debug("onImpressionSuccess: failed to get impressionData (null)");
			}
		}
	}

	private void addImpressionDataListener() {
		print_debug("addImpressionDataListener()");
		// Called both from init, when impression_listener is set, and from the Lua function
		// set_addImpressionDataListener.
		IronSource.addImpressionDataListener(new adImpressionDataListener());
	}

	private void print_ad_info(AdInfo adInfo) {
		// Prints AdInfo through its toString and skips null.
		if (debug_mode) {
			if (adInfo != null) {
	    	print_debug("AdInfo: " + adInfo);
			}
		}
	}

	// ============================================================
	// BANNER
	// ============================================================

	ImageView adView_sticker;

	private void set_banner_visibility(boolean visibility) {
		// Records the visibility even when no banner exists yet, so create_banner_sticker can
		// apply it later. GONE, unlike INVISIBLE, also takes the views out of layout. Callers run
		// this on the UI thread: show_banner, hide_banner and the reuse path of load_banner.
		banner_visibility = visibility;
		int flag = visibility ? View.VISIBLE : View.GONE;

		if (adView != null) {
			adView.setVisibility(flag);
		}

		if (adView_sticker != null) {
			adView_sticker.setVisibility(flag);
		}
	}

	private void destroy_banner_view() {
		// The sticker goes first so it does not outlive the banner it labels. The banner is then
		// detached from its parent and passed to IronSource.destroyBanner, and the field is
		// cleared so the next load_banner builds a new layout.
		destroy_banner_sticker();

		if (adView != null) {
			ViewGroup parentView = (ViewGroup) adView.getParent();
			parentView.removeView(adView);
			parentView.invalidate();

			IronSource.destroyBanner(adView);
			adView = null;
		}
	}

	private void destroy_banner_sticker() {
		print_debug("destroy_banner_sticker");

		// With no sticker it only logs, so callers do not need to check first.
		if (adView_sticker != null) {
			ViewGroup parentView = (ViewGroup) adView_sticker.getParent();
			parentView.removeView(adView_sticker);
			parentView.invalidate();
			adView_sticker = null;
		} else {
			print_debug("no sticker");
		}
	}


	private void create_banner_sticker() {
		// Any existing sticker is removed before a new one is built, so repeated banner loads
		// leave one sticker, not a stack.
		if (adView_sticker != null) {
			destroy_banner_sticker();
		}

		print_debug("create_banner_sticker");

		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity == null) {
			print_debug("no activity");
			return;
		}

		// The sticker is positioned from the banner, so without a banner none is made.
		if (adView == null) {
			print_debug("no adview");
			return;
		}

	  int[] outLocation = new int[2];
	  // Window coordinates of the banner's top-left corner. They are used directly as margins in
	  // the overlay view that holds both views.
	  adView.getLocationInWindow(outLocation);

		int x = outLocation[0];
		int y = outLocation[1];

		print_debug("adView position: " + x + ", " + y);

		adView_sticker = new ImageView(activity);
		int drawable_id = R.drawable.ad_sticker;

		// Mapping of banner_sticker_image: 2 gives ad_sticker_low_round, 3 gives ad_sticker_low,
		// and 1 or any other value keeps ad_sticker.
		if (banner_sticker_image == 2) {
			drawable_id = R.drawable.ad_sticker_low_round;
		}

		if (banner_sticker_image == 3) {
			drawable_id = R.drawable.ad_sticker_low;
		}

		adView_sticker.setImageResource(drawable_id);

		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT,
      FrameLayout.LayoutParams.WRAP_CONTENT);

			// position it right below the banner's left edge
			adParams.leftMargin = x;
			// Example: a banner at window position (200, 80) with height 150 gives leftMargin 200
			// and topMargin 230. A banner not yet laid out reports height 0, which places the
			// sticker at the banner's top edge.
			adParams.topMargin = y + adView.getHeight();

		adView_sticker.setLayoutParams(adParams);

		activity.getOverlayView().addView(adView_sticker);

		// A sticker created while the banner is hidden starts hidden too, keeping the pair in step
		// with set_banner_visibility.
		if (!banner_visibility) {
			adView_sticker.setVisibility(View.GONE);
		}
	}

	// -----------------------------------------------------
	// get_auto_banner_sticker
	// -----------------------------------------------------

	private class get_auto_banner_sticker implements NamedJavaFunction {
		@Override
		public String getName() {
			return "get_auto_banner_sticker";
		}
		@Override
		public int invoke(LuaState L) {

			print_debug("auto_banner_sticker: " + auto_banner_sticker);
			// Reports the flag only. The sticker image choice is not returned.
			L.pushBoolean(auto_banner_sticker);
			return 1;
		}
	}

	// -----------------------------------------------------
	// set_auto_banner_sticker
	// -----------------------------------------------------

	private class set_auto_banner_sticker implements NamedJavaFunction {
		@Override
		public String getName() {
			return "set_auto_banner_sticker";
		}
		@Override
		public int invoke(LuaState L) {

			// Takes effect at the next banner load event. An already shown banner gets no sticker
			// from this call alone, but show_banner_sticker can add one. Argument 2 picks the
			// sticker image and defaults to 1.
			auto_banner_sticker = L.checkBoolean(1,false);
			banner_sticker_image = L.checkInteger(2, 1);

			print_debug("set_auto_banner_sticker to: " + auto_banner_sticker);
			print_debug("set banner_sticker_image to: " + banner_sticker_image);

			return 0;
		}
	}

	// -----------------------------------------------------
	// show_banner_sticker
	// -----------------------------------------------------

	private class show_banner_sticker implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show_banner_sticker";
		}
		@Override
		public int invoke(LuaState L) {

			// Argument 1 defaults to true, so show_banner_sticker() creates a sticker and false
			// removes it. The work is queued on the UI thread because it touches views, and
			// nothing is returned to Lua.
			final boolean show = L.checkBoolean(1, true);
			print_debug("show_banner_sticker: " + show);

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			if (activity != null) {
	      activity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
						if (show) {
							create_banner_sticker();
						} else {
							destroy_banner_sticker();
						}
					}
	      });

			} else {
				print_debug("no activity");
			}

			return 0;
		}
	}

	// -----------------------------------------------------
	// LevelPlayBannerAdListener
	// -----------------------------------------------------

	private class LevelPlayBannerAdListener implements LevelPlayBannerListener {
  	/**
  	 * Attached to each banner layout that load_banner creates. Events use type "banner", with
  	 * screen presented reported as "opened" and dismissed as "closed".
  	 */
  	@Override
  	public void onAdLoaded(AdInfo adInfo) {
  		Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "banner");
			additionalParams.put("status", "loaded");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);

			// When auto_banner_sticker is on, a sticker is attached after every successful load.
			// Posting through the banner view runs create_banner_sticker on the UI thread, where
			// all other view changes here happen.
			if (auto_banner_sticker && adView != null) {
				adView.post(new Runnable() {
						@Override
						public void run() {
							create_banner_sticker();
						}
				});
			}
  	}

  	@Override
  	public void onAdLoadFailed(IronSourceError ironSourceError) {
			String err_message = ironSourceError.getErrorMessage();
    	String err_code = String.valueOf(ironSourceError.getErrorCode());
  		// Banner load failures send info and code but no AdInfo fields, the same as the
  		// interstitial load-failure event.
  		print_debug("LevelPlayBannerAdListener onAdLoadFailed: " + err_code + ": " + err_message);
  		Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "banner");
			additionalParams.put("status", "noads");
  		additionalParams.put("info", err_message);
  		additionalParams.put("code", err_code);
  		BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdClicked(AdInfo adInfo) {
  		Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "banner");
			additionalParams.put("status", "clicked");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdLeftApplication(AdInfo adInfo) {
  		Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "banner");
			additionalParams.put("status", "left_application");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdScreenPresented(AdInfo adInfo) {
  		Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "banner");
			additionalParams.put("status", "opened");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}

  	@Override
  	public void onAdScreenDismissed(AdInfo adInfo) {
  		Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("provider", "ironsource");
			additionalParams.put("type", "banner");
			additionalParams.put("status", "closed");
			additionalParams.put("network", adInfo.getAdNetwork());
			additionalParams.put("instance", adInfo.getInstanceName());
			additionalParams.put("instance_id", adInfo.getInstanceId());
			BL_Events.sendRuntimeEvent("IronsourceEvent", additionalParams);
  	}
	}

	/**
	 * The single banner layout this plugin manages, attached to the activity's overlay view. It is
	 * null until load_banner creates it and again after destroy_banner_view, and it is written
	 * only inside UI-thread runnables.
	 */
	private IronSourceBannerLayout adView;

	// -----------------------------------------------------
	// destroy_banner
	// -----------------------------------------------------

	private class destroy_banner implements NamedJavaFunction {
		@Override
		public String getName() {
			return "destroy_banner";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("destroy_banner");

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destroy_banner_view();
					}
				});

				// true means the removal was queued, not done. The views are gone only after the
				// runnable runs.
				L.pushBoolean(true);
			}
			return 1;
		}
	}

	// -----------------------------------------------------
	// hide_banner
	// -----------------------------------------------------

	private class hide_banner implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hide_banner";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("hide_banner");

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Hiding keeps the banner layout and its loaded ad, unlike destroy_banner,
						// so show_banner can bring it back without a new load.
						set_banner_visibility(false);
					}
				});
				L.pushBoolean(true);
			}
			return 1;
		}
	}

	// -----------------------------------------------------
	// show_banner
	// -----------------------------------------------------

	private class show_banner implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show_banner";
		}
		@Override
		public int invoke(LuaState L) {
			print_debug("show_banner");

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Restores both banner and sticker. With no banner it still records
						// visibility for the next sticker.
						set_banner_visibility(true);
					}
				});
				L.pushBoolean(true);
			}
			return 1;
		}
	}

	// -----------------------------------------------------
	// load_banner
	// -----------------------------------------------------

	private class load_banner implements NamedJavaFunction {
		@Override
		public String getName() {
			return "load_banner";
		}
		@Override
		public int invoke(final LuaState L) {
			print_debug("load_banner");

			// Arguments: placement (empty means the default), position ("bottom" or top), size
			// name, custom width and height used only for "CUSTOM", top margin, and reset. For
			// example, load_banner("", "bottom", "CUSTOM", 300, 100) requests a 300 by 100 banner
			// at the bottom centre.
			final String placement = L.checkString(1,"");
			final String position = L.checkString(2,"top");
			final String bannerSize = L.checkString(3,"BANNER");
			final int banner_width = L.checkInteger(4,320);
			final int banner_height = L.checkInteger(5,50);
			final int banner_margin_top = L.checkInteger(6,0);
			final boolean reset = L.checkBoolean(7, false);

			print_debug("banner_size: " + bannerSize);
			if (bannerSize.equals("CUSTOM")) {
				print_debug("banner_width:  " + banner_width);
				print_debug("banner_height: " + banner_height);
			}

			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			// All view work runs later on the UI thread. The Lua call returns true once the work
			// is queued, before the layout exists.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Loading counts as a show request, so a banner hidden earlier becomes visible
					// again.
					banner_visibility = true;

					// reset true forces a fresh layout so new size and position arguments take
					// effect. Without it, an existing banner keeps its original size and position
					// and is only reloaded.
					if (reset) {
						destroy_banner_view();
					}

					if (adView == null) {
						ISBannerSize size;

						// Size names are matched exactly. Unknown names, such as lowercase
						// "banner", fall back to BANNER.
						switch (bannerSize) {
							case "BANNER":
								size = ISBannerSize.BANNER;
								break;
							case "RECTANGLE":
								size = ISBannerSize.RECTANGLE;
								break;
							case "LARGE":
								size = ISBannerSize.LARGE;
								break;
							case "SMART":
								size = ISBannerSize.SMART;
								break;
							case "CUSTOM":
								size = new ISBannerSize(banner_width, banner_height);
								break;
							default:
								size = ISBannerSize.BANNER;
						}

						adView = IronSource.createBanner(activity, size);
						adView.setLevelPlayBannerListener(new LevelPlayBannerAdListener());
						FrameLayout.LayoutParams adParams;

						// Any value other than "bottom", including "top" and misspellings, places
						// the banner at the top. The top margin applies only in that case.
						if (position.equals("bottom")) {
							print_debug("set banner position: bottom");
							adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						} else {
							adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							print_debug("banner margin top: " + banner_margin_top);

							// A nonzero margin overrides the cutout inset. With 0 on Android P and
							// later, the display cutout's safe top inset is used, so an 80 px
							// inset gives topMargin 80. Below P, or with no cutout, the banner
							// sits flush at the top.
							if (banner_margin_top != 0) {
								adParams.topMargin = banner_margin_top;
							} else {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
									DisplayCutout cutout = activity.getDisplayCutout();

									if (cutout != null) {
										int inset = cutout.getSafeInsetTop();

										if (inset != 0) {
											adParams.topMargin = inset;
										}

										print_debug("TOP INSET: " + inset);
									}	else {
										print_debug("No cutout");
									}
								}
							}
						}

						// Added to the same overlay view that create_banner_sticker uses, so the
						// sticker's window-based margins line up with the banner.
						activity.getOverlayView().addView(adView, adParams);
					} else {
						// always show banner if already created
						set_banner_visibility(true);
					}

					// Every load_banner call issues a load, whether the layout was just created or
					// reused. Results come back through LevelPlayBannerAdListener.
					if (!placement.equals("")) {
						IronSource.loadBanner(adView, placement);
					} else {
						IronSource.loadBanner(adView);
					}
				}
			});

			L.pushBoolean(true);
			return 1;
		}
	}


	// ============================================================
	// INIT
	// ============================================================

	// -----------------------------------------------------
	// INIT init
	// -----------------------------------------------------

	private class init implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}
		@Override
		public int invoke(LuaState L) {

			// Arguments in order: app key, GDPR consent, whether GDPR applies, mediation,
			// lifecycle forwarding, demand-only mode and family policy. All flags default to
			// false. The three field assignments happen before the activity check, so they persist
			// even if init fails.
			String app_key = L.checkString(1,"");
			boolean gdpr_consent = L.checkBoolean(2,false);
			boolean is_gdpr_request = L.checkBoolean(3,false);
			mediation_enabled = L.checkBoolean(4,false);
			lifecycle_events = L.checkBoolean(5,false);
			is_demandOnly_mode = L.checkBoolean(6, false);
			boolean is_family_policy = L.checkBoolean(7, false);
			boolean result = false;

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			// Without an activity nothing is configured, and result and initialized both stay
			// false.
			if (activity == null) {
				print_debug("No activity");
			} else {

				// Listeners are set before the SDK init call at the end. rv_manual_mode is read
				// here, which is why set_rv_manual_mode rejects changes after init.
				if (is_demandOnly_mode) {
					print_debug("Setting DemandOnly mode listeners");
					IronSource.setISDemandOnlyInterstitialListener(new DemandOnlyInterstitialAdListener());
					IronSource.setISDemandOnlyRewardedVideoListener(new DemandOnlyRewardedVideoAdListener());
				} else {
					print_debug("Setting LevelPlay listeners");
					IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialAdListener());

					if (rv_manual_mode) {
						print_debug("Setting rv manual mode");
						IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualAdListener());
					} else {
						print_debug("Using rv in automatic mode (default)");
						IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoAdListener());
					}
				}

				// impression-level revenue listener
				if (impression_listener) {
					addImpressionDataListener();
				}

				// Child-directed is passed as true on every init, regardless of arguments, while
				// GDPR follows arguments 2 and 3. mediation_enabled is already set, so these
				// helpers see this call's value.
				set_child_directed(true);
				set_gdpr(is_gdpr_request, gdpr_consent);

				if (is_family_policy) {
					set_google_family_policy();
				}

				// Like the privacy keys above, the test-suite key is written before the SDK init
				// call.
				if (test_suite_enabled) {
					print_debug("set: is_test_suite = enable");
					IronSource.setMetaData("is_test_suite", "enable");
				}

				if (is_demandOnly_mode) {
					print_debug("init in demandOnly mode with app_key: " + app_key);

					// Demand-only init uses the application context and then sets the mediation
					// type. The LevelPlay path passes the activity and does not set a mediation
					// type.
					Context appContext = activity.getApplicationContext();

					if (appContext == null) {
						print_debug("No context");
					} else {
	        	IronSource.initISDemandOnly(appContext, app_key);
						IronSource.setMediationType(mediation_type);
						result = true;
					}
				}				else {
					print_debug("init with app_key: " + app_key);
					IronSource.init(activity, app_key);
					result = true;
				}

				// Only a log message. The actual forwarding depends on lifecycle_events in
				// onSuspended and onResumed.
				if (!lifecycle_events) {
					print_debug("WARNING: this plugin version has lifecycle callbacks disabled. Make sure to handle them elsewhere !!!");
				}
			}

			// is initialized
			initialized = result;
			L.pushBoolean(result);
			return 1;
		}
	}
}
