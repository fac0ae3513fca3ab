/*
 * Rebuilds an AWT component from a binary dialog stream. readComp reads a class name and
 * instantiates it by reflection, then setExtraInfo reads, in fixed order, the name, visibility,
 * enabled flag, a bounds key and three flag-guarded optional values: foreground, background and
 * font. Strings are an int byte count followed by that many ISO-8859-1 bytes. Bounds and property
 * texts are keys resolved through Reader against the locale table of the dialog being read.
 * findClass can also record each class name it loads, for later retrieval through getRegs.
 */
package dalvania;

import guitools.DialogLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class ComponentReg implements Register {
	public Component readComp(Container owner, DataInputStream in)
			throws IOException {
		Component rComp = instComp(in);
		if (rComp != null)
			setExtraInfo(rComp, owner, in);
		return rComp;
	}

	protected Component instComp(DataInputStream in) throws IOException {
		String classname = readString(in);
		try {
			Object o = findClass(classname).newInstance();
			return (Component) o;
		} catch (Exception e) {
			// throwError always throws a GUIError, so this return is never reached.
			GUIError.throwError(e, classname);
			return null;
		}
	}

	protected void setExtraInfo(Component rComp, Container owner,
			DataInputStream in) throws IOException {
		rComp.setName(readString(in));
		rComp.setVisible(in.readBoolean());
		rComp.setEnabled(in.readBoolean());
		readBounds(rComp, owner, in);
		if (in.readBoolean())
			rComp.setForeground(readColor(in));
		if (in.readBoolean())
			rComp.setBackground(readColor(in));
		if (in.readBoolean())
			rComp.setFont(readFont(in));
	}

	protected static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		byte value[] = new byte[length];
		in.readFully(value, 0, length);
		return new String(value, "8859_1");
	}

	protected static String readPropText(DataInputStream in) throws IOException {
		// A false flag means no text and yields an empty string without reading further.
		if (in.readBoolean())
			return Reader.getString(readString(in));
		else
			return "";
	}

	protected static Color readColor(DataInputStream in) throws IOException {
		// Color(int) takes RGB from the low 24 bits and is fully opaque.
		return new Color(in.readInt());
	}

	protected static Font readFont(DataInputStream in) throws IOException {
		// Arguments evaluate left to right, so the stream holds the font name, then the style,
		// then the point size.
		return new Font(readString(in), in.readInt(), in.readInt());
	}

	public static boolean bRecordReg = false;
	private static Vector registeredClasses = null;

	public static void clearReg() {
		if (registeredClasses != null)
			registeredClasses.removeAllElements();
	}

	protected static Register readRegister(DataInputStream in)
			throws IOException {
		String registerName = readString(in);
		try {
			// Register names are relative to this package, so only classes in dalvania can be
			// used as registers.
			Object o = findClass("dalvania." + registerName).newInstance();
			return (Register) o;
		} catch (Exception e) {
			GUIError.throwError(e, registerName);
			return null;
		}
	}

	protected static void readBounds(Component comp, Container owner,
			DataInputStream in) throws IOException {
		Rectangle shape = readRectangle(in);
		layoutBounds(comp, owner, shape);
	}

	static void layoutBounds(Component comp, Container owner, Rectangle shape) {
		LayoutManager layout = owner == null ? null : owner.getLayout();
		// When the owner lays out with DialogLayout, the shape is registered with that layout and
		// the owner is laid out again if it is showing. Otherwise, a container child with its own
		// DialogLayout gets the shape's width and height as its layout size and is sized to its
		// preferred size, keeping its current location. Any other component takes the shape
		// directly.
		if (layout instanceof DialogLayout) {
			((DialogLayout) layout).setShape(comp, shape);
			if (owner.isShowing())
				owner.doLayout();
		} else {
			if (comp instanceof Container) {
				LayoutManager subCompLayout = ((Container) comp).getLayout();
				if (subCompLayout instanceof DialogLayout) {
					((DialogLayout) subCompLayout).setLayoutSize(shape.width,
							shape.height);
					comp.setSize(((DialogLayout) subCompLayout)
							.preferredLayoutSize((Container) comp));
				} else
					comp.setBounds(shape);
			} else
				comp.setBounds(shape);
		}
	}

	protected static Rectangle readRectangle(DataInputStream in)
			throws IOException {
		return Reader.getRectangle(readString(in));
	}

	public static Vector getRegs() {
		return registeredClasses;
	}

	protected static Class findClass(String className)
			throws ClassNotFoundException {
		if (bRecordReg) {
			if (registeredClasses == null)
				registeredClasses = new Vector();
			// Recording happens only while bRecordReg is true; duplicates and java.awt classes are
			// skipped, and the vector stays null until the first name is recorded.
			if (!registeredClasses.contains(className)
					&& !className.startsWith("java.awt."))
				registeredClasses.addElement(className);
		}
		return Class.forName(className);
	}

}
