/*
 * Finds, by reflection, the name of the field of an owner that holds a given object.
 */
package za.co.obranor.gui.form;

import java.lang.reflect.Field;

public class FormItemUtils
{

	/**
	 * Checks only fields declared on owner's own class, last to first, matching by type and
	 * identity; without a match it throws IllegalAccessException.
	 */
	public static String getComponentFieldName(Object owner,Object fieldInstance) throws IllegalArgumentException, IllegalAccessException
	{
		Field[] f = owner.getClass().getDeclaredFields();
		for (int i = f.length; --i >= 0;)
		{
			Field field = f[i];
			if (field.getType().isAssignableFrom(fieldInstance.getClass()) && field.get(owner)==fieldInstance)
				return field.getName();
		}
		throw new IllegalAccessException("Field not found. ("+fieldInstance+")");
	}
}
