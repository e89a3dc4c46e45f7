/*
 * Relays a Java notice to Lua as a runtime event, built and dispatched later inside a runtime task
 * rather than in the caller.
 */
package com.bubadu.utils;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import java.util.Map;

public class BL_Events {

	/**
	 * Dispatches a Lua runtime event named name, with one string field per entry of params, to the
	 * Runtime:addEventListener(name, f) listeners. With no Corona activity nothing is sent.
	 */
	public static void sendRuntimeEvent(final String name, final Map<String, String> params) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity == null) {
			return;
		}

		activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();

				CoronaLua.newEvent(L, name);
				// params is read only when the task runs, so changes made to the map before then
				// reach the event.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					L.pushString(entry.getValue());
					// The value sits on top, so -2 is the event table.
					L.setField(-2, entry.getKey());
				}
				CoronaLua.dispatchRuntimeEvent(L, 0);
			}
		});
	}
}
