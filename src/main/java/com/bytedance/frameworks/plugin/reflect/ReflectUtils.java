/*
 * Finds methods by name and argument types through reflection and invokes them on instances or
 * classes. findMethod walks from the given class up through its superclasses. It first tries an
 * exact declared match, then a loose match that treats primitives and their wrappers as
 * interchangeable. Each hit is made accessible and cached in a shared map under a key built from
 * the class, name and parameter types, and access to that map is synchronized on it. The invoke
 * helpers normalize arguments, take or derive the parameter types, and return null when no method
 * is found.
 */
package com.bytedance.frameworks.plugin.reflect;

import android.text.TextUtils;

import com.bytedance.frameworks.plugin.utils.ArrayUtils;
import com.bytedance.frameworks.plugin.utils.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

	private static Map<String, Method> methodCache = new HashMap<String, Method>();

	/**
	 * Example: class Foo, name run and no types give "class Foo#runclass java.lang.Void"; one int
	 * parameter gives "class Foo#runint#". Null and empty type arrays produce the same key.
	 */
	private static String methodKey(Class<?> cls, String methodName, Class<?>... parameterTypes) {
		StringBuilder builder = new StringBuilder();

		builder.append(cls.toString()).append("#").append(methodName);
		if (parameterTypes != null && parameterTypes.length > 0) {
			for (Class<?> type : parameterTypes) {
				builder.append(type.toString()).append("#");
			}
		} else {
			builder.append(Void.class.toString());
		}

		return builder.toString();
	}

	public static Method findMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
		Preconditions.checkNotNull(cls, "The class must not be null");
		Preconditions.checkArgument(!TextUtils.isEmpty(methodName), "The method name must not be blank");

		Method method = null;
		String methodKey = methodKey(cls, methodName, parameterTypes);
		// Only the map access is locked and the class walk runs outside it, so two threads may
		// both search for and store the same method.
		synchronized (methodCache) {
			method = methodCache.get(methodKey);
		}

		if (method != null) {
			if (!method.isAccessible()) {
				method.setAccessible(true);
			}
			return method;
		}

		// The search climbs superclasses, so inherited private or protected methods are found as
		// well; interfaces are not visited.
		for (; cls != null; cls = cls.getSuperclass()) {
			try {
				method = cls.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException exception) {
				// Ignore this exception.
			}

			//对于带有可变参数或者基本参数的方法，需要额外的进行参数匹配
			if (method == null) {
				Method[] methods = cls.getDeclaredMethods();
				if (methods != null) {
					// Loose pass: same name, same parameter count, and each given type assignable
					// to the declared one. If several methods match, the last one in
					// getDeclaredMethods order wins.
					for (Method item : methods) {
						if (item != null && TextUtils.equals(item.getName(), methodName)) {
							Class<?>[] methodDeclareParams = item.getParameterTypes();
							if (parameterTypes != null && methodDeclareParams != null &&
									parameterTypes.length == methodDeclareParams.length) {
								boolean canInvoke = true;
								for (int i = 0; i < parameterTypes.length; ++i) {
									if (!isAssignable(parameterTypes[i], methodDeclareParams[i])) {
										canInvoke = false;
									}
								}
								if (canInvoke) {
									method = item;
								}

							}
						}
					}
				}
			}

			if (method != null) {
				method.setAccessible(true);
				synchronized (methodCache) {
					methodCache.put(methodKey, method);
				}
				return method;
			}
		}

		// Misses are not cached, so each repeated lookup of a missing method walks the whole
		// hierarchy again.
		return null;
	}

	/**
	 * A null fromType, standing for a null argument, fits any non-primitive declared type. When
	 * exactly one side is primitive it is boxed first, so int fits Integer and Number, and Integer
	 * fits int. Two primitives must be the same type, because isAssignableFrom does no widening;
	 * int does not fit long.
	 */
	public static boolean isAssignable(Class<?> fromType, Class<?> declareType) {
		if (declareType == null) {
			return false;
		}

		if (fromType == null) {
			return !declareType.isPrimitive();
		}

		if (fromType.isPrimitive() && !declareType.isPrimitive()) {
			fromType = primitiveWrappers.get(fromType);
		}

		if (declareType.isPrimitive() && !fromType.isPrimitive()) {
			declareType = primitiveWrappers.get(declareType);
		}

		return declareType.isAssignableFrom(fromType);
	}

	/**
	 * Maps each primitive type, void included, to its wrapper class for isAssignable.
	 */
	private static final HashMap<Class<?>, Class<?>> primitiveWrappers = new HashMap<Class<?>, Class<?>>();
	static {
		primitiveWrappers.put(Boolean.TYPE, Boolean.class);
		primitiveWrappers.put(Byte.TYPE, Byte.class);
		primitiveWrappers.put(Character.TYPE, Character.class);
		primitiveWrappers.put(Short.TYPE, Short.class);
		primitiveWrappers.put(Integer.TYPE, Integer.class);
		primitiveWrappers.put(Long.TYPE, Long.class);
		primitiveWrappers.put(Double.TYPE, Double.class);
		primitiveWrappers.put(Float.TYPE, Float.class);
		primitiveWrappers.put(Void.TYPE, Void.class);
	}


	/**
	 * object must not be null, since its runtime class is searched. Returns the method's result,
	 * or null when no method matches; exceptions thrown by the target arrive wrapped in
	 * InvocationTargetException.
	 */
	public static Object invokeInstance(Object object, String methodName, Object[] params,
			Class<?>[] paramTypes) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		paramTypes = ArrayUtils.normalizeTypes(paramTypes);
		params = ArrayUtils.normalizeArgs(params);
		Method method = findMethod(object.getClass(), methodName, paramTypes);
		if (method != null) {
			return method.invoke(object, params);
		}
		return null;
	}

	public static Object invokeStatic(Class cls, String methodName, Object[] params,
			Class<?>[] paramTypes) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		paramTypes = ArrayUtils.normalizeTypes(paramTypes);
		params = ArrayUtils.normalizeArgs(params);
		Method method = findMethod(cls, methodName, paramTypes);
		if (method != null) {
			// A null receiver only works for static methods; Method.invoke throws
			// NullPointerException for an instance method.
			return method.invoke(null, params);
		}
		return null;
	}

	/**
	 * Parameter types come from the runtime classes of the arguments. The loose pass in findMethod
	 * then lets wrapper types match primitive parameters.
	 */
	public static Object invokeStaticVarargs(Class cls, String methodName, Object... params)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		params = ArrayUtils.normalizeArgs(params);
		Class<?>[] paramTypes = ArrayUtils.toClasses(params);
		return invokeStatic(cls, methodName, params, paramTypes);
	}

	public static Object invokeInstanceVarargs(Object object, String methodName, Object... params)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		params = ArrayUtils.normalizeArgs(params);
		Class<?>[] paramTypes = ArrayUtils.toClasses(params);
		return invokeInstance(object, methodName, params, paramTypes);
	}

}
