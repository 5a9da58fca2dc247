package com.qualevex.fgelv.lib;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class a_2 {
	
	private static final String TAG = a_2.class.getName();

	/**
	 * Reads a field declared on clazz itself, private ones included, since getDeclaredField does
	 * not search superclasses. Any failure is logged as a warning and yields null.
	 */
	public static Object a(Class<?> clazz, String fieldName, Object target) {
		
		Object result = null;
		
		try {
			
			Field mMaxYOverscrollDistanceField = clazz.getDeclaredField(fieldName);
			
			mMaxYOverscrollDistanceField.setAccessible(true);
			
			result = mMaxYOverscrollDistanceField.get(target);
			
		} catch (Exception exception) {
			 Log.w(TAG, Log.getStackTraceString(exception));
		}
		
		return result;
	}
	
	/**
	 * Writes a declared field; failures are only logged, so the caller cannot tell whether the
	 * value was set.
	 */
	public static void a(Class<?> clazz, String fieldName, Object target, Object value) {
		try {
			
			Field mMaxYOverscrollDistanceField = clazz.getDeclaredField(fieldName);
			
			mMaxYOverscrollDistanceField.setAccessible(true);
			
			mMaxYOverscrollDistanceField.set(target, value);
			
		} catch (Exception exception) {
			 Log.w(TAG, Log.getStackTraceString(exception));
		}
	}
	
	/**
	 * Null is returned both on failure and when the method itself returns null or is void.
	 */
	public static Object a(Class<?> clazz, String methodName, Class<?>[] methodParamsTypes, Object target, Object... methodParams) {
		
		Object result = null;
		
		try {
			
			Method method = clazz.getDeclaredMethod(methodName, methodParamsTypes);
			
			method.setAccessible(true);
			
			result = method.invoke(target, methodParams);
			
		} catch (Exception exception) {
			 Log.w(TAG, Log.getStackTraceString(exception));
		}
		
		return result;
	}
}
