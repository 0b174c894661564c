package com.jallevo.terrainlwpfree;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL stand-in for tests, as EGL can't run here: a proxy of the given GL interfaces that records
 * each call by name with its arguments.
 */
class GLCalls implements InvocationHandler {
	final GL10 gl;
	final List<String> names = new ArrayList<>();
	final List<Object[]> args = new ArrayList<>();

	GLCalls(Class<?>... types) {
		gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), types, this);
	}

	public Object invoke(Object proxy, Method method, Object[] a) {
		names.add(method.getName());
		args.add(a);
		return null;
	}

	/** The arguments of the last call of the named method, or null when there was none. */
	Object[] last(String name) {
		int i = names.lastIndexOf(name);
		return i < 0 ? null : args.get(i);
	}

	void clear() {
		names.clear();
		args.clear();
	}
}
