package jet.report.filter.convert;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.dataengine.api.expression.ConditionException;

/**
 * Calls the overload of a method that fits the classes the arguments have when the program
 * runs: both expression trees type their children by kind (variable, calculation, condition...),
 * and a converter only knows the kind of a child once it has made it.
 */
class Overloads {
	/**
	 * Static helpers only; never instantiated.
	 */
	private Overloads() {
	}

	/**
	 * Calls the public method name of type on target (null for a static one) with args; the most
	 * specific of the methods whose parameters take the arguments.
	 */
	static Object call(Class type, Object target, String name, Object[] args) throws ConditionException {
		Method found = null;
		// getMethods returns the public methods, inherited ones included.
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().equals(name) || m.getParameterTypes().length != args.length)
				continue;
			if (!fits(m.getParameterTypes(), args))
				continue;
			// A candidate replaces the one kept when each of its parameter types is assignable to
			// the kept one's. When neither is more specific the kept one stays, so the choice
			// follows the order getMethods returns.
			if (found == null || moreSpecific(m.getParameterTypes(), found.getParameterTypes()))
				found = m;
		}
		if (found == null)
			throw new ConditionException(8230, new Object[] { type.getName() + "." + name });
		try {
			return found.invoke(target, args);
		} catch (InvocationTargetException e) {
			// The factory's own exceptions are rethrown unwrapped, so callers see them as if
			// called directly.
			Throwable cause = e.getTargetException();
			if (cause instanceof ConditionException)
				throw (ConditionException) cause;
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new ConditionException(8230, new Object[] { name }, cause);
		} catch (IllegalAccessException e) {
			throw new ConditionException(8230, new Object[] { name }, e);
		}
	}

	private static boolean fits(Class[] params, Object[] args) {
		for (int i = 0; i < params.length; i++) {
			// A null argument fits any reference parameter but never a primitive one.
			if (args[i] == null) {
				if (params[i].isPrimitive())
					return false;
			} else if (!wrap(params[i]).isInstance(args[i]))
				return false;
		}
		return true;
	}

	private static boolean moreSpecific(Class[] a, Class[] b) {
		for (int i = 0; i < a.length; i++) {
			if (!b[i].isAssignableFrom(a[i]))
				return false;
		}
		return true;
	}

	/**
	 * Only int, boolean, double and long are boxed. Any other primitive class comes back as is,
	 * and a non-null argument is never an instance of it, so such a parameter never fits.
	 */
	private static Class wrap(Class c) {
		if (!c.isPrimitive())
			return c;
		if (c == Integer.TYPE)
			return Integer.class;
		if (c == Boolean.TYPE)
			return Boolean.class;
		if (c == Double.TYPE)
			return Double.class;
		if (c == Long.TYPE)
			return Long.class;
		return c;
	}
}
