// Stand-in for the Corona (Solar2D) engine's CoronaLua (no registry serves the engine).
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.Varargs;

public class CoronaLua {
	/**
	 * The reference that refers to nothing.
	 */
	public static final int REFNIL = -1;

	/**
	 * Pushes an event table with the given name.
	 */
	public static void newEvent(LuaState L, String name) {
		LuaTable event = new LuaTable();
		event.set("name", name);
		L.push(event);
	}

	/**
	 * Pops the event table on top and hands it to Runtime:dispatchEvent, pushing nresults of its results.
	 */
	public static void dispatchRuntimeEvent(LuaState L, int nresults) {
		Varargs results = L.globals.get("Runtime").method("dispatchEvent", L.pop());
		for (int i = 1; i <= nresults; i++) {
			L.push(results.arg(i));
		}
	}

	/**
	 * This stand-in makes no registry references, so there is none to release.
	 */
	public static void deleteRef(LuaState L, int ref) {
	}
}
