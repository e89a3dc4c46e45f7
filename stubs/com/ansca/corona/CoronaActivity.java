// Stand-in for the Corona (Solar2D) engine's activity (no registry serves the engine): its content is the overlay
// that plugins add views to, it makes the runtime, and hands its pause, resume and destroy to the runtime listeners.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
	private FrameLayout overlay;
	private CoronaRuntime runtime;
	private boolean suspended = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlay = new FrameLayout(this);
		setContentView(overlay);
		// No listener ever hears onLoaded or onStarted here, unlike Corona, which calls them
		// around running main.lua.
		runtime = new CoronaRuntime();
		CoronaEnvironment.activity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		suspended = true;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onSuspended(runtime);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (suspended) {
			suspended = false;
			for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
				listener.onResumed(runtime);
			}
		}
	}

	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(runtime);
		}
		CoronaEnvironment.listeners.clear();
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}

	public CoronaRuntime getRuntime() {
		return runtime;
	}

	public FrameLayout getOverlayView() {
		return overlay;
	}

	public DisplayCutout getDisplayCutout() {
		WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
		return insets == null ? null : insets.getDisplayCutout();
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return new CoronaRuntimeTaskDispatcher(runtime);
	}
}
