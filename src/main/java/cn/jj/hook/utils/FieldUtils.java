/*
 * Finds a field by name on a class or any of its superclasses, and reads or writes it through
 * reflection.
 */
package cn.jj.hook.utils;

import java.lang.reflect.Field;

public class FieldUtils {

	public static Field getField(Class<?> cls, String fieldName) {
		// Walking up from cls also finds private fields declared in a parent class. The match
		// nearest cls wins, and null means no class in the chain declares the name.
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	public static Object readField(Field field, Object target) throws IllegalAccessException {
		return field.get(target);
	}

	public static void writeField(Field field, Object target, Object value) throws IllegalAccessException {
		field.set(target, value);
	}
}
