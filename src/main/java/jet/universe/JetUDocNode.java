package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;

/** This interface must be implemented for all DocNodes, which represent the abstract node in doc folder. */
public interface JetUDocNode {
	/**
	 * A constant, since interface fields are implicitly public static final. All locator building
	 * and parsing splits on this value.
	 */
	public String pathSeparator = "/";
	/** Returns the Name of DocNode */
	public String getName();
	/** Sets the Name of DocNode */
	public void setName( String name );

	/** 
	 * Gets the parent container of this object, or null if it has none. 
	 *@return the parent object, or null
	 */
	public JetContainable getParent();	
	/**
	 * Returns the ObjectInfo associated with this object.
	 */
	public ObjectInfo getObjectInfo();
	/**
	 * determine whether this node contains reports
	 * @return true if it contains reports
	 */
	public boolean containsReports();
	/**
	 * get the locator of  the object
	 * @return locator of the object
	 */
	public String getLocator();
	/**
	 * check whether this docnode match the pattern
	 * @param pattern string pattern
	 * @return true if the docnode matches the pattern
	 */		
	public boolean isMatch( String pattern, boolean caseSensitive );
	
	/** Deletes the docNode and all its children*/
	public boolean delete(boolean removeFile);
}
