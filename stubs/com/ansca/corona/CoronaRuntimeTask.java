// Stand-in for the Corona (Solar2D) engine's CoronaRuntimeTask (no registry serves the engine).
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
