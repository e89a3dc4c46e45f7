// Stand-in for the Corona (Solar2D) engine's CoronaEnvironment (no registry serves the engine).
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {
	static CoronaActivity activity;
	static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	/**
	 * The activity while it lives, null otherwise.
	 */
	public static CoronaActivity getCoronaActivity() {
		return activity;
	}
}
