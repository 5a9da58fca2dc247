/*
 * Static helpers that read a field, write a field or call a method by name on a given class,
 * turning every exception into a warning log instead of throwing it.
 */
package com.qualevex.fgelv.lib;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
	
	/**
	 * The fully qualified class name serves as the log tag.
	 */
	private static final String TAG = ReflectionUtils.class.getName();

	/**
	 * Reads a field declared on clazz itself, private ones included, since getDeclaredField does
	 * not search superclasses. Any failure is logged as a warning and yields null.
	 */
	public static Object getFieldValue(Class<?> clazz, String fieldName, Object target) {
		
		Object result = null;
		
		try {
			
			Field field = clazz.getDeclaredField(fieldName);
			
			// Lets private members be read, written or called; without it, those accesses would
			// fail and only be logged.
			field.setAccessible(true);
			
			result = field.get(target);
			
		} catch (Exception exception) {
			 Log.w(TAG, Log.getStackTraceString(exception));
		}
		
		return result;
	}
	
	/**
	 * Writes a declared field; failures are only logged, so the caller cannot tell whether the
	 * value was set.
	 */
	public static void setFieldValue(Class<?> clazz, String fieldName, Object target, Object value) {
		try {
			
			Field field = clazz.getDeclaredField(fieldName);
			
			field.setAccessible(true);
			
			field.set(target, value);
			
		} catch (Exception exception) {
			 Log.w(TAG, Log.getStackTraceString(exception));
		}
	}
	
	/**
	 * Null is returned both on failure and when the method itself returns null or is void.
	 */
	public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] methodParamsTypes, Object target, Object... methodParams) {
		
		Object result = null;
		
		try {
			
			// Parameter types must match the declaration exactly, and superclasses are not
			// searched.
			Method method = clazz.getDeclaredMethod(methodName, methodParamsTypes);
			
			method.setAccessible(true);
			
			// An exception thrown by the method itself arrives wrapped in
			// InvocationTargetException and is logged like any other failure.
			result = method.invoke(target, methodParams);
			
		} catch (Exception exception) {
			 Log.w(TAG, Log.getStackTraceString(exception));
		}
		
		return result;
	}
}
