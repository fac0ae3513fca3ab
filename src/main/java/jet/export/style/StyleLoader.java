package jet.export.style;

import java.io.File;
import java.util.Hashtable;

import jet.Env;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XSDToObject;
import jet.controls.JetObject;
import jet.universe.JetUStyleGroup;

/**
 * Loads the style groups of reports from their files: a style named name is the style group
 * written in name_stl.xsd in the style folder. The groups loaded are kept by name.
 */
public class StyleLoader
{
	/**
	 * The groups loaded: style name -> JetUStyleGroup.
	 */
	public static Hashtable loadedGroups = new Hashtable();

	/**
	 * Reads the style group of the file and keeps it under its name (the file's name without
	 * "_stl.xsd"); returns the group.
	 */
	public JetUStyleGroup loadStyleGroup(String path) throws LoadXSDException
	{
		JetObject root = XSDToObject.toObject(path);
		// A file whose root is not a style group gives null and is not kept.
		if (!(root instanceof JetUStyleGroup))
			return null;
		String name = new File(path).getName();
		// A file name without the suffix is kept whole as the key.
		if (name.endsWith("_stl.xsd"))
			name = name.substring(0, name.length() - "_stl.xsd".length());
		// A group loaded again under the same name replaces the earlier one.
		loadedGroups.put(name, root);
		return (JetUStyleGroup)root;
	}

	/**
	 * The style group of the name: the one loaded, else the one read from its file in the style
	 * folder; null when there is none.
	 */
	public static JetUStyleGroup getStyleGroupByName(String styleName)
	{
		if (styleName == null)
			return null;
		JetUStyleGroup group = (JetUStyleGroup)loadedGroups.get(styleName);
		// Without a style folder, only groups already loaded are found.
		if (group != null || Env.stylePath == null)
			return group;
		// stylePath is joined as it is, so it must end with a separator: folder /styles/ and name
		// blue give /styles/blue_stl.xsd.
		File file = new File(Env.stylePath + styleName + "_stl.xsd");
		if (!file.exists())
			return null;
		try
		{
			return new StyleLoader().loadStyleGroup(file.getPath());
		}
		catch (LoadXSDException e)
		{
			// A file that fails to load gives null, as a missing one does; nothing is kept, so the
			// next call reads it again.
			return null;
		}
	}
}
