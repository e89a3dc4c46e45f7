// Stand-in for JNLua's NamedJavaFunction, the binding that the Corona engine ships (no registry serves it).
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
