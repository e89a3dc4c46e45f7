// Stand-in for the Corona (Solar2D) engine's CoronaRuntimeTaskDispatcher (no registry serves the engine): a task
// sent runs with the runtime on the main thread, after what is already queued there.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	public CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	public void send(final CoronaRuntimeTask task) {
		// Runs on Android's main thread, not Corona's runtime thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				task.executeUsing(runtime);
			}
		});
	}
}
