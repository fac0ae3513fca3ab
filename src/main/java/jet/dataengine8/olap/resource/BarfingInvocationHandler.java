package jet.dataengine8.olap.resource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler of a proxy that implements an interface with only some of its methods: a call goes to
 * the public method of the same name and parameter types of the handler (a subclass declares
 * them); a method the handler lacks fails with UnsupportedOperationException.
 */
public class BarfingInvocationHandler implements InvocationHandler
{
	protected BarfingInvocationHandler()
	{
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		Method own;
		try
		{
			// Only public methods are found, inherited ones included, so equals, hashCode and
			// toString called on the proxy run those of this handler.
			own = getClass().getMethod(method.getName(), method.getParameterTypes());
		}
		catch (NoSuchMethodException e)
		{
			throw new UnsupportedOperationException(method.getDeclaringClass().getName() + "."
				+ method.getName());
		}
		try
		{
			return own.invoke(this, args);
		}
		catch (InvocationTargetException e)
		{
			// Unwraps the reflection wrapper so the caller sees the exception the handler method
			// threw.
			throw e.getTargetException();
		}
	}
}
