// Stand-in for JNLua's JavaFunction, the binding that the Corona engine ships (no registry serves it).
package com.naef.jnlua;

public interface JavaFunction {
	int invoke(LuaState L);
}
