/*
 * Thin wrappers over one shared Gson instance; the Type overload keeps the generic parameters that
 * a Class argument would lose.
 */
package com.app.shippingcity.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Gson解析json */
public class JSONParse {
	private static final Gson GSON = new Gson();

	/** 按泛型类型解析，如 new TypeToken<Respond<String>>(){}.getType() */
	public static Object jsonToObject(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	public static <T> T jsonToBean(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
