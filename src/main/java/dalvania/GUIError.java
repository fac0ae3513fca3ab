/*
 * Unchecked Error for dialog reading failures; throwError always throws, with a localized message
 * for missing or non-instantiable classes and the exception's class and message otherwise.
 */
package dalvania;

import jet.JResource;

class GUIError extends Error {
	public GUIError(String s) {
		super(s);
	}

	public GUIError() {
		super();
	}

	static void throwError(Exception e, String classname) {
		if (e instanceof ClassNotFoundException)
			throw new GUIError(JResource.getMessage("GUIError0",classname));
		else if (e instanceof InstantiationException)
			throw new GUIError(JResource.getMessage("GUIError1",classname));
		throw new GUIError(e.getClass().getName() + " : " + e.getMessage());
	}
}
