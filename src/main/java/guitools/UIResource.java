/*
 * Provides a shared, static table of named UI resources, mostly system colors and dialog fonts,
 * filled on the first lookup. The typed getters return null when a key is missing or holds another
 * type, and put and remove let callers replace or drop entries. It also offers a beep and helpers
 * that find the Frame or Dialog enclosing a component.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;

import jet.Env;
import jet.util.FontSets;

public final class UIResource
{

	private static Hashtable resources = new Hashtable(100);
	private static boolean initialized = false;
	public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	private static void initResources()
	{
		resources.put("Control Background", (Color)SystemColor.control);
		resources.put("Control Foreground", (Color)SystemColor.controlText);
		// The control font is 13 pt when Env.isSolaris is set and 11 pt otherwise.
		resources.put("Control Font", (Font)FontSets.getFont(Font.DIALOG, Font.PLAIN, Env.isSolaris?13:11));
		resources.put("Window Background", (Color)SystemColor.window);
		resources.put("Window Foreground", (Color)SystemColor.windowText);
		resources.put("Tip Foreground", (Color)SystemColor.infoText);
		resources.put("Tip Background", (Color)SystemColor.info);
		resources.put("Tip Font", (Font)FontSets.getFont(Font.DIALOG, Font.PLAIN, 11));
		resources.put("Inactive Text", (Color)SystemColor.textInactiveText);
		resources.put("Text Color", (Color)SystemColor.windowText);
		resources.put("Highlited Text Color", (Color)SystemColor.textHighlightText);
		resources.put("Background of Text", (Color)SystemColor.text);
		resources.put("Background of Hightlited Text", (Color)SystemColor.textHighlight);
		// The flag is set only here, so a put of one of the keys above before the first get is
		// overwritten when this runs.
		initialized = true;
	}

	public static Font getFont(Object key)
	{
		Object resource = get(key);
		if (resource instanceof Font)
			return (Font)resource;
		else
			return null;
	}

	public static Color getColor(Object key)
	{
		Object resource = get(key);
		if (resource instanceof Color)
			return (Color)resource;
		else
			return null;
	}

	/**
	 * Every lookup goes through here, which is what fills the table lazily.
	 */
	public static Object get(Object key)
	{
		if (!initialized)
			initResources();
		return resources.get(key);
	}

	/**
	 * Hashtable rejects a null key or value with NullPointerException.
	 */
	public static void put(Object key, Object res)
	{
		resources.put(key, res);
	}

	public static void remove(Object key)
	{
		resources.remove(key);
	}

	public static void beep()
	{
		Toolkit.getDefaultToolkit().beep();
	}

	public static Frame getFrame(Component com)
	{
		while (com != null)
		{
			if (com instanceof Frame)
				break;
			com = com.getParent();
		}

		// With no Frame among the ancestors a new, unshown Frame is returned, so the result is
		// never null.
		if (com == null)
			com = new Frame();

		return	(Frame)com;
	}

	public static Dialog getDialog(Component com)
	{
		while (com != null)
		{
			if (com instanceof Dialog)
				break;
			com = com.getParent();
		}
		// Unlike getFrame, this returns null when no Dialog encloses the component.
		return (Dialog)com;
	}
}
