package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * Represents a document within a folder. 
 * A document has a name and a description.
 * @see         JetUDocNode
 */
public abstract class JetUDocument extends JetUTreeNode implements JetUDocNode {
	
    public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
    
	transient ObjectInfo objectInfo = null;
    public JetUDocument()
    {
    }
    public JetUDocument( String name , String desc )
    {
		setName( name );
		setDesc( desc );
    }

	public String getName()
	{
		return (String) name.get();
	}
	public void setName( String name )
	{
		this.name.set((String) name);
	}
	public String getDesc()
	{
    return (String) desc.get();
	}
	public void setDesc( String desc )
	{
		this.desc.set((String) desc);
	}
	/**
	 * Returns true if the item name matches the pattern.
	 */
	public boolean isMatch(String pattern,boolean pCaseSensitive) {
		return WildcardMatcher.matchWildcard(getName(), pattern, pCaseSensitive);
	}
	/**
	 * Deletes this instance.
	 */
	public abstract boolean delete(boolean removeFile);
	/**
	 * Creates the object info for this instance of the class.
	 */
	protected void createObjectInfo()
	{
		this.objectInfo = new ObjectInfo(this,null);
	}
	
	/**
	 * Returns the object info of this document, creating it on first use.
	 */
	public ObjectInfo getObjectInfo()
	{
		// Built lazily. The field is transient, so after deserialization it is rebuilt on the next
		// call.
		if ( objectInfo == null )
		{
			createObjectInfo();
		}
		return objectInfo;
	}
	/**
	 * Always true for a document.
	 */
	public boolean containsReports(){
	    // A document counts as a report itself, so a folder holding it reports true.
	    return true;
	}	
}
