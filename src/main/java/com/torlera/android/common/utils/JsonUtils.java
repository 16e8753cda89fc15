/*
 * Wraps fastjson parsing and serialising. fromJson does not throw: on a null result or a parse
 * failure it builds a fallback instance through reflection. parseObject and parseArray pass
 * failures on to the caller. parseJsonSafely picks array, object or plain-string handling from the
 * first character.
 */
package com.torlera.android.common.utils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.List;

public class JsonUtils {

	public static <T> T fromJson(String json, Class<T> clazz) {
		T result;
		try {
			result = JSON.parseObject(json, clazz);
			if (result == null) {
				result = createErrorInstance(json, clazz);
			}
		} catch (Exception e) {
			result = createErrorInstance(json, clazz);
			e.printStackTrace();
		}
		return result;
	}

	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}
	
	public static <T> T parseObject(String json, Class<T> clazz){
		return JSON.parseObject(json, clazz);
	}
	
	public static <T> List<T> parseArray(String json, Class<T> clazz){
		return  JSON.parseArray(json, clazz);
	}
	
	/**
	 * 转换json参数对象，如果不是简单类型，都尝试转换
	 */
	public static <T> Object parseJsonSafely(String json, Class<T> clazz){
		if(json == null){
			return null;
		}
		Object o = json;
		try{
			// Only the very first character decides, so leading whitespace or any other start
			// returns the input string unchanged. A parse failure returns null.
			if(json.startsWith("[")){
				o = JSON.parseArray(json, clazz);
			}else if(json.startsWith("{")){
				o = JSON.parseObject(json, clazz);
			}
		}catch(Exception e){
			o = null;
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * The class needs a public no-argument constructor and public setS(boolean) and setM(String)
	 * methods. The instance gets setS(false), plus a timeout message when the raw text contains
	 * "Timeout" and a general network-error message otherwise. If any reflective step fails, a
	 * fresh unset instance is returned instead, or null if even that cannot be created.
	 */
	private static <T> T createErrorInstance(String json, Class<T> clazz) {
		T result = null;
		try {
			result = clazz.newInstance();
			Method setS = clazz.getMethod("setS",boolean.class);
			setS.invoke(result,false);
			Method setM = clazz.getMethod("setM", String.class);
			if (json.contains("Timeout")) {
				setM.invoke(result, "网络超时");
			} else {
				setM.invoke(result, "网络错误");
			}
			
		} catch (Exception e) {
			try {
				result = clazz.newInstance();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} 
		return result;
	}
}
