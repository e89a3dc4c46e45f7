// Stand-in for the Corona (Solar2D) engine's runtime (no registry serves the engine): a LuaJ state with Corona's
// global Runtime object, and a require that loads a plugin NAME from class NAME.LuaLoader, as Corona does.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class CoronaRuntime {
	/**
	 * Only function listeners work here; Corona also accepts a table and calls its method named
	 * after the event.
	 */
	private static final String RUNTIME = "Runtime = { listeners = {} }\n"
		+ "function Runtime:addEventListener(name, listener)\n"
		+ "  self.listeners[name] = self.listeners[name] or {}\n"
		+ "  table.insert(self.listeners[name], listener)\n"
		+ "end\n"
		+ "function Runtime:dispatchEvent(event)\n"
		+ "  for _, listener in ipairs(self.listeners[event.name] or {}) do listener(event) end\n"
		+ "end\n";

	private final LuaState L;

	public CoronaRuntime() {
		final Globals globals = JsePlatform.standardGlobals();
		L = new LuaState(globals);
		globals.load(RUNTIME, "Runtime").call();

		final LuaValue luaRequire = globals.get("require");
		globals.set("require", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue name) {
				LuaValue loaded = globals.get("package").get("loaded").get(name);
				if (!loaded.isnil()) {
					return loaded;
				}
				try {
					Class<?> loader = Class.forName(name.checkjstring() + ".LuaLoader");
					return L.function((JavaFunction) loader.getDeclaredConstructor().newInstance()).call(name);
				} catch (ClassNotFoundException e) {
					return luaRequire.call(name);
				} catch (ReflectiveOperationException e) {
					throw new LuaError(e);
				}
			}
		});
	}

	public LuaState getLuaState() {
		return L;
	}

	/**
	 * Runs a chunk of the app's Lua code, as the engine runs main.lua.
	 */
	public LuaValue run(String code, String chunkName) {
		return L.globals.load(code, chunkName).call();
	}
}
