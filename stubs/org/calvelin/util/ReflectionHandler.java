/*
 * Stand-in for the outside service framework: finds an instance field in an object's class or
 * its superclasses, made accessible.
 */
package org.calvelin.util;

import java.lang.reflect.Field;

public class ReflectionHandler
{
	public static Field getInstanceField(final Object object, final String name) throws Exception
	{
		for(Class cls = object.getClass(); cls != null; cls = cls.getSuperclass())
		{
			try
			{
				final Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch(NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}
}
