package jet.universe;

import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.exception.DocException;

/**
 * DocObject class represents an object in universe catalog. It can be a Folder
 * or a Report. The path string represents the identification of an object.
 * 
 */

public class DocObject {
	/**
	 * Paths are built and split on this separator; getParent keeps the trailing separator.
	 */
	public final static String pathSeparator = "/";
	protected JetUUniverse unvs = null;
	/**
	 * For objects built from a path, the node is only looked up lazily in resolve.
	 */
	protected String strPath = null;
	boolean resolved = false;
	protected JetUDocNode node = null;
	protected static JRLogger logger = JRLogger.getLogger(DocObject.class
			.getName());

	protected DocObject(JetUUniverse u, JetUDocNode n) {
		assert (u != null) : "Null Pointer of unvs";
		assert (n != null) : "Null Pointer of node";

		unvs = u;
		node = n;
		strPath = n.getLocator();
		// Built from an existing node, so no lookup is needed later.
		resolved = true;
	}

	/**
	 * A constructor of report doc object. The specified path can be either a
	 * present node under universe or a prospective one.
	 * 
	 * @param u
	 *            universe instance
	 * @param strPath
	 *            path of doc object
	 */
	public DocObject(JetUUniverse u, String strPath) {
		assert (u != null) : "Null Pointer of unvs";
		assert (strPath != null) : "Null Pointer of strPath";
		unvs = u;
		this.strPath = strPath;
	}

	/**
	 * Create an object by its parent path and name
	 * 
	 * @param u
	 *            universe instance
	 * @param strParent
	 *            parent node path
	 * @param strName
	 *            simple name of child node
	 */
	public DocObject(JetUUniverse u, String strParent, String strName) {
		assert (u != null) : "Null Pointer of unvs";
		assert (strParent != null) : "Null Pointer of strParent";
		assert (strName != null) : "Null Pointer of strName";
		unvs = u;
		// Avoids a doubled separator when the parent already ends with one, e.g. "a/" plus "b"
		// gives "a/b", as does "a" plus "b".
		if (strParent.endsWith(pathSeparator)) {
			strPath = (new StringBuffer()).append(strParent).append(strName)
					.toString();
		} else {
			strPath = (new StringBuffer()).append(strParent)
					.append(pathSeparator).append(strName).toString();
		}
	}

	/**
	 * Creates a child object.
	 * 
	 * @param universe
	 *            universe instance
	 * @param parent
	 *            parent node
	 * @param child
	 *            simple name of child node
	 */
	public DocObject(JetUUniverse universe, DocObject parent, String child) {
		this(universe, parent.getPath(), child);
	}

	/**
	 * Gets name of doc node.
	 * 
	 * @return Name of doc node.
	 */
	public String getName() {
		int idx = strPath.lastIndexOf(pathSeparator);
		// With no separator the whole path is the name; "a/b/c" gives "c".
		return (idx < 0) ? strPath : strPath.substring(idx + 1);
	}

	/**
	 * Gets path of this doc object.
	 * 
	 * @return Path of doc node.
	 */
	public String getPath() {
		return strPath;
	}

	/**
	 * Gets parent path of this node.
	 * 
	 * @return Parent path of doc node.
	 */
	public String getParent() {
		// Returns the parent with its trailing separator: "a/b/c" gives "a/b/"; a path with no
		// separator gives null.
		int index = strPath.lastIndexOf(pathSeparator);
		if (index < 0)
			return null;
		else
			return strPath.substring(0, index + 1);
	}

	/**
	 * To get a DocObject referring to the parent of this node.
	 * 
	 * @return An DocObject object, or null when the path has no separator.
	 */
	public DocObject getParentObject() {
		// A path without a separator has no parent path, so it has no parent object either.
		String parent = getParent();
		return parent == null ? null : new DocObject(unvs, parent);
	}

	// Load doc node under universe
	protected void resolve() {
		if (resolved)
			return;

		node = unvs.getDocNodeByPath(strPath);
		if (node != null) {
			resolved = true;
		}
	}

	/**
	 * Judges specified node existing or not under an universe.
	 * 
	 * @return True if node is existing or false if not.
	 */
	public boolean exists() {
		resolve();
		return resolved;
	}

	/**
	 * Tests specified node is a Report or not.
	 * 
	 * @return True if node is a Report or false if not.
	 */
	public boolean isReport() {
		// Unresolved paths read as neither report nor folder; getters then return null or 0 and
		// setters do nothing.
		resolve();
		if (!resolved)
			return false;
		return node instanceof JetUReportDoc;
	}

	/**
	 * Tests specified node is a Folder or not.
	 * 
	 * @return True if node is a Folder or false if not.
	 */
	public boolean isFolder() {
		resolve();
		if (!resolved)
			return false;
		return node instanceof JetUDocFolder;
	}

	/**
	 * Gets a Report's description.
	 * 
	 * @return Report's description or null if just a folder.
	 */
	public String getDescription() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getDesc();
		}
		return null;
	}

	/**
	 * Gets a Report's file.
	 * 
	 * @return Report's file or null if just a folder.
	 */
	public String getFile() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getFile();
		}
		return null;
	}

	/**
	 * Gets a Report type.
	 * 
	 * @return Report type or null if just a folder.
	 */
	public String getType() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getType();
		}
		return null;
	}

	/**
	 * Gets a Report's query name.
	 * 
	 * @return Query Name or null if just a folder.
	 */
	public String getQueryName() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getQueryName();
		}
		return null;
	}

	/**
	 * Gets a Report's author.
	 * 
	 * @return author property or null if just a folder.
	 */
	public String getAuthor() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getAuthor();
		}
		return null;
	}

	/**
	 * Gets a Report's last modified time.
	 * 
	 * @return the time value or 0 if just a folder.
	 */
	public long lastModified() {
		resolve();
		if (!resolved)
			return 0;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getLastModifiedTime();
		}
		return 0;
	}

	/**
	 * Gets a Report's last run time.
	 * 
	 * @return the time value or 0 if just a folder.
	 */
	public long lastRun() {
		resolve();
		if (!resolved)
			return 0;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getLastRunTime();
		}
		return 0;
	}

	/**
	 * Gets a Report's last printed time.
	 * 
	 * @return the time value or 0 if just a folder.
	 */
	public long lastPrinted() {
		resolve();
		if (!resolved)
			return 0;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getLastPrintTime();
		}
		return 0;
	}

	/**
	 * Gets a Report's keywords.
	 * 
	 * @return keyword field or null if just a folder.
	 */
	public String getKeywords() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUReportDoc) {
			return ((JetUReportDoc) node).getKeywords();
		}
		return null;
	}

	/**
	 * Sets a Report file property.
	 * 
	 * @param v
	 *            set a new file
	 */
	public void setFile(String v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setFile(v);
		}
	}

	/**
	 * Sets a Report's type.
	 * 
	 * @param v
	 *            property set a new type
	 */
	public void setType(String v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setType(v);
		}
	}

	/**
	 * Sets a query name.
	 * 
	 * @param v
	 *            new query name
	 */
	public void setQueryName(String v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setQueryName(v);
		}
	}

	/**
	 * Sets a Report's author property.
	 * 
	 * @param v
	 *            new author
	 */
	public void setAuthor(String v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setAuthor(v);
		}
	}

	/**
	 * Sets a Report's last modified time.
	 * 
	 * @param v
	 *            new last modified time
	 */
	public void setLastModified(long v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setLastModifiedTime(v);
		}
	}

	/**
	 * Sets a Report's last run time.
	 * 
	 * @param v
	 *            new last run time
	 */
	public void setLastRun(long v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setLastRunTime(v);
		}
	}

	/**
	 * Sets a Report's last printed time.
	 * 
	 * @param v
	 *            new last printed time
	 */
	public void setLastPrinted(long v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setLastPrintTime(v);
		}
	}

	/**
	 * Sets a Report's keywords.
	 * 
	 * @param v
	 *            new keywords.
	 */
	public void setKeywords(String v) {
		resolve();
		if (!resolved)
			return;
		if (node instanceof JetUReportDoc) {
			((JetUReportDoc) node).setKeywords(v);
		}
	}

	/**
	 * This method creates the folder named by this path.
	 * 
	 * @return the result reported by the universe
	 * 
	 * @throws DocException
	 *             if an error occurs during the access
	 */
	public boolean createFolder() throws DocException {
		return unvs.createReportFolder(strPath);
	}

	/**
	 * This method creates a Report named by this path.
	 * 
	 * @return the result reported by the universe
	 * 
	 * @throws DocException
	 *             if an error occurs during the access
	 */
	public boolean createReport() throws DocException {
		// The universe receives the parent without its trailing separator, e.g. "/a" and "b" for
		// "/a/b"; the root stays "/".
		String parent = getParent();
		if (parent != null && parent.length() > 1)
			parent = parent.substring(0, parent.length() - 1);
		return unvs.createReportEntity(parent, getName());
	}

	/**
	 * Renames the object denoted by this path.
	 * 
	 * @param dest
	 *            dest name to renamed to
	 * @return the result reported by the universe
	 */
	public boolean renameTo(DocObject dest) {
		return unvs.renameTo(this, dest);
	}

	/**
	 * Removes this report.
	 * 
	 * @param recursively
	 *            passed on to the universe's delete
	 * 
	 * @return the result reported by the universe
	 */
	public boolean delete(boolean recursively) {
		return unvs.deleteReport(this, recursively);
	}

	/**
	 * Compares universe and path with the specified object.
	 * 
	 * @param obj
	 *            an object to compare with
	 */
	public boolean equals(Object obj) {
		// Equality needs the very same universe instance and an equal path string; hashCode is not
		// overridden to match.
		if (obj == null || !(obj instanceof DocObject))
			return false;
		return unvs == ((DocObject) obj).unvs
				&& strPath.equals(((DocObject) obj).strPath);
	}

	/**
	 * Collects the names of the children of this folder.
	 * 
	 * @return the children's names, or null if this is not an existing folder.
	 */
	public Vector list() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUDocFolder) {
			Vector v = new Vector();
			Vector children = ((JetUDocFolder) node).getChildren();
			int n = children.size();
			for (int i = 0; i < n; i++) {
				v.addElement(((JetUDocNode) children.elementAt(i)).getName());
			}
			return v;
		} else {
			return null;
		}
	}

	/**
	 * Collects DocObjects for the children of this folder.
	 * 
	 * @return the children's objects, or null if this is not an existing folder.
	 */
	public Vector listObjects() {
		resolve();
		if (!resolved)
			return null;
		if (node instanceof JetUDocFolder) {
			Vector v = new Vector();
			Vector children = ((JetUDocFolder) node).getChildren();
			int n = children.size();
			for (int i = 0; i < n; i++) {
				JetUDocNode child = (JetUDocNode) children.elementAt(i);
				v.addElement(new DocObject(unvs, child));
			}
			return v;
		} else {
			return null;
		}
	}
}
