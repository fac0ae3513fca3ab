/*
 * Reads a whole dialog. It checks a header string, reads a version number, loads the register
 * class named in the stream, lets it build the root component and wraps the result in a JGUIReg
 * that indexes components by name. The property table is kept in a static field during the read,
 * so that getString and getRectangle, called while components are built, resolve keys against it.
 * readDialog is synchronized because of that shared state.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

class Reader {
	private static Hashtable props;

	static double version;

	static synchronized JGUIReg readDialog(InputStream dialogIn,
			Container owner, Hashtable propTable) {
		Component comp = null;
		try {
			DataInputStream in = new DataInputStream(dialogIn);
			if (!ComponentReg.readString(in).equals("@Mirevo Dialog Editor@"))
				throw new GUIError(JResource.getDebug(2090007));
			version = in.readDouble();
			props = propTable;
			comp = readRootComponent(owner, in);
			in.close();
		} catch (Exception e) {
			// Any exception, including a GUIError from a nested read, is rethrown as a new
			// GUIError carrying only its message.
			throw new GUIError(e.getMessage());
		}

		if (comp != null) {
			JGUIReg reg = new JGUIReg() {
				Component rootComponent;

				Hashtable names = new Hashtable();

				public void setRootComponent(Component root) {
					rootComponent = root;
					names = Reader.namesOf(rootComponent);
				}

				public Component getRootComponent() {
					return rootComponent;
				}

				public Component getComponent(String name) {
					return (Component) names.get(name);
				}

				protected void finalize() {
					names.clear();
				}

				public Enumeration getCompsName() {
					return names.keys();
				}
			};
			reg.setRootComponent(comp);
			return reg;
		} else
			return null;
	}

	private static Component readRootComponent(Container owner,
			DataInputStream in) throws IOException {

		Register reg = ComponentReg.readRegister(in);

		return reg.readComp(owner, in);
	}

	/**
	 * Children are indexed before their container, so a container's name overrides a same-named
	 * descendant; among same-named descendants the last one visited wins. Blank names are skipped.
	 */
	private static void collectNames(Container c, Hashtable names) {
		Component comp[] = c.getComponents();
		for (int i = 0; i < comp.length; i++) {
			Component sub = comp[i];
			if (sub instanceof Container)
				collectNames((Container) sub, names);
			String name = sub.getName();
			if (name != null && name.length() > 0 && !name.trim().equals(""))
				names.put(name, sub);
		}
		String name = c.getName();
		if (name != null && name.length() > 0 && !name.trim().equals(""))
			names.put(name, c);

	}

	private static Hashtable namesOf(Component comp) {
		Hashtable names = new Hashtable();
		if (comp instanceof Container)
			collectNames((Container) comp, names);
		else
			names.put(comp.getName(), comp);
		return names;
	}

	/**
	 * props holds the table of the most recent readDialog, even after that call returns.
	 */
	static Rectangle getRectangle(String name) {
		return PropTable.parseRectangle(name, props);
	}

	static String getString(String name) {
		return PropTable.lookup(name, props);
	}
}
