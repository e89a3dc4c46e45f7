// Stand-in for JNLua's LuaState, the binding that the Corona engine ships (no registry serves it). It hands on to
// LuaJ: a Java function called from Lua sees its arguments at indexes 1..n and returns the values it pushed last.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public class LuaState {
	public final Globals globals;
	private List<LuaValue> stack = new ArrayList<LuaValue>();

	public LuaState(Globals globals) {
		this.globals = globals;
	}

	/**
	 * A Lua function that calls the Java function on a stack of its own, as JNLua does.
	 */
	public LuaValue function(final JavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> caller = stack;
				stack = new ArrayList<LuaValue>();
				for (int i = 1; i <= args.narg(); i++) {
					stack.add(args.arg(i));
				}
				try {
					int results = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - results, stack.size()).toArray(new LuaValue[0]));
				} finally {
					stack = caller;
				}
			}
		};
	}

	public void push(LuaValue value) {
		stack.add(value);
	}

	/**
	 * Removes and returns the top value, whereas JNLua's pop takes a count and returns nothing.
	 */
	public LuaValue pop() {
		return stack.remove(stack.size() - 1);
	}

	private LuaValue get(int index) {
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	/**
	 * Builds a LuaJ LuaError with Lua's bad-argument message, where JNLua raises its own
	 * LuaRuntimeException.
	 */
	private static LuaError badArgument(int index, String expected, LuaValue value) {
		return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + value.typename() + ")");
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public String checkString(int index, String d) {
		LuaValue value = get(index);
		if (value.isnil()) {
			return d;
		}
		if (!value.isstring()) {
			throw badArgument(index, "string", value);
		}
		return value.tojstring();
	}

	public boolean checkBoolean(int index, boolean d) {
		LuaValue value = get(index);
		if (value.isnil()) {
			return d;
		}
		if (!value.isboolean()) {
			throw badArgument(index, "boolean", value);
		}
		return value.toboolean();
	}

	public int checkInteger(int index, int d) {
		LuaValue value = get(index);
		if (value.isnil()) {
			return d;
		}
		if (!value.isnumber()) {
			throw badArgument(index, "number", value);
		}
		return value.toint();
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushString(String s) {
		push(LuaValue.valueOf(s));
	}

	/**
	 * t[key] = v, where t is the value at index and v the value on top, which is popped.
	 */
	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, pop());
	}

	/**
	 * Makes the module table, keeps it as package.loaded[name] and leaves it on the stack.
	 */
	public void register(String name, NamedJavaFunction[] functions) {
		// Always makes a new table and sets no global of that name, whereas JNLua's register, like
		// luaL_register, reuses a table already in package.loaded.
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), function(function));
		}
		globals.get("package").get("loaded").set(name, module);
		push(module);
	}
}
