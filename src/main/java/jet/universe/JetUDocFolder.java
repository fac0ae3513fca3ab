package jet.universe;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * This class represents a doc folder, it is used to store a group of documents.
 * A folder can contain documents and also contains other folders.
 * <DT><B>See Also:</B><DD><A HREF="jet.universe.JetUDocument.html">
 * JetUDocument</A>
 * <DT><A HREF="jet.universe.JetUReportDoc.html">JetUReportDoc</A>
*/
public class JetUDocFolder extends JetUTree implements JetUDocNode{
    public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");

	transient ObjectInfo objectInfo = null;
	private static JRLogger logger = JRLogger.getLogger(JetUDocFolder.class.getName());
	
	/**
	 * Property names mapped to their index; the static block fills it once and every instance
	 * shares the same map.
	 */
	private static final HashMap indecialMap = new HashMap(2);	
	static{
		indecialMap.put("Description", new Integer(0));
		indecialMap.put("Name", new Integer(1));	
	}    

	public JetUDocFolder()
	{
	}
	public JetUDocFolder( String name ,  String desc )
	{
		setName(name);
		setDesc(desc);
	}
	public  JetObject add(JetObject child, int index)
	{
		// Only folders and documents may be children. This check runs only when assertions are
		// enabled; otherwise any JetObject is accepted.
		assert ( child instanceof JetUDocFolder || child instanceof JetUDocument) : "Invalid child of JetUDocFolder! ";
		 super.add(child,index);
		 return child;
	}
	
	public String    getName( )
	{
		return ( String) name.get();
	}
	public void      setName( String name )
	{
		this.name.set((String) name);
	}
	public String    getDesc()
	{
		return ( String) desc.get();
	}
	public void      setDesc( String desc )
	{
		this.desc.set((String) desc);
	}

	public JetUUniverse getUniverse()
	{
		// Walks up past any number of folders until a JetUUniverse is found. Returns null when the
		// chain ends without one.
		JetUTreeNode node = (JetUTreeNode) getParent();
		while ( node != null )
		{
			if ( node instanceof JetUUniverse ) 
				return (JetUUniverse) node;
			node = (JetUTreeNode) node.getParent();
		}
		return null;
	}
	
	/**
	 * Returns the part of the folder locator before the folder name.
	 * The locator has separator("/") in it and should always start with a separator also.
	 */
	protected String getPath()
	{
		String path = "";
		JetUTree parent = (JetUTree) getParent();
		// Only a folder parent adds a path segment. A root folder, whose parent is not a folder,
		// gets an empty path here.
		if(parent instanceof JetUDocFolder){
			path = ( (JetUDocFolder) parent).getLocator();
		}
		return path;
	}
	/**
	 * Returns the Locator of this folder. The locator has separator("/") in it and should always start with a separator also.
	 */
	public String getLocator()
	{
		String path = getPath();
		// An empty path marks the root folder, whose locator is just the separator. The root's own
		// name never appears in any locator.
		if ( path.equals("") ){
			return JetUDocNode.pathSeparator;
		}else if(path.equals(JetUDocNode.pathSeparator)){
			return path + getName();
		}
		else
			return path + JetUDocNode.pathSeparator + getName();
	}

	/**
	 * Returns the Root doc folder of this doc folder.
	 * @return JetUDocFolder the doc node.
	 */
	public JetUDocFolder getRootFolder(){
		JetUDocFolder rootFolder = this;
		JetUTree parent = (JetUTree) this.getParent();
		// Stops at the topmost ancestor that is still a folder. If the parent is not a folder,
		// this folder is itself the root.
		while ( parent != null && ( parent instanceof JetUDocFolder) ){
			rootFolder = ( JetUDocFolder) parent;
			parent = ( JetUTree) parent.getParent();
		}
		return rootFolder;
	}

	/**
	 * Inserts the doc folder as a child.
	 * Returns the added folder.
	 */
	public JetUDocFolder addFolder( String name , String desc )
	{
		JetUDocFolder newFolder = new JetUDocFolder(name,desc);
		return addFolder( newFolder );
	}
	
	/**
	 * Inserts a doc folder into a certain folder path.
	 */
	public JetUDocFolder addFolder(String locator) throws DocException {
		// Only absolute locators are accepted. They are always resolved from the root, whichever
		// folder this is called on.
		if(!locator.startsWith(JetUDocNode.pathSeparator)){
			throw new DocException(1,locator);
		}
		// StringTokenizer skips empty tokens, so "/a//b/" walks only "a" and "b". A locator of "/"
		// returns the root unchanged.
		StringTokenizer strToken = new StringTokenizer(locator,JetUDocNode.pathSeparator);
		JetUDocFolder currentFolder = getRootFolder();
		String nodeLocator = "";
		JetUDocNode	docNode = null;
		while (strToken.hasMoreTokens()) {
			nodeLocator = strToken.nextToken();
			docNode = currentFolder.getChildByName(nodeLocator);
			// A report in the path cannot hold folders, so the whole locator is rejected. Any
			// earlier missing folders have already been created and are not removed.
			if(docNode != null && docNode instanceof JetUReportDoc){	//not end with docNode
				throw new DocException(1,locator);				 
			}
			if(docNode == null){
				// Each missing segment becomes a new folder with an empty description, so every
				// intermediate folder on the path ends up existing.
				currentFolder = currentFolder.addFolder(nodeLocator, "");
			}else{
				currentFolder = (JetUDocFolder)docNode;					
			}
		}
		return currentFolder;								
	}

	/**
	 * Return the node by name. This is not a recursive search, only looks in the children of this folder.
	 */
	protected JetUDocNode  getChildByName( String name )
	{
		Vector children = getChildren();
		int size = children.size();
		JetUDocNode node = null;
		for ( int i = 0; i < size; i++ )
		{
			node = (JetUDocNode) children.elementAt(i);
			// Names match case-insensitively, so "Sales" and "sales" name the same child. The
			// first match in child order wins.
			if ( node.getName().equalsIgnoreCase(name) )
				return node;
		}
		return null;
	}

	/**
	 * Adds a folder and returns it.
	 */
	public JetUDocFolder addFolder( JetUDocFolder folder )
	{
		// No check for an existing child with the same name, so duplicate names are possible;
		// later lookups by name then return only the first.
		add( folder );
		return folder;
	}
	/**
	 * Returns a doc folder by name if it has it as a child. This is not a recursive search,
	 * it only looks in the children of this folder.
	 */
	public JetUDocFolder getFolderByName(  String name )
	{
		JetUDocNode node = getChildByName(name);
		return ( node != null && node instanceof JetUDocFolder ) ? (JetUDocFolder) node : null;
	}
	
	/**
	 * Creates a report document and adds it to a doc folder.
	 */
	public JetUReportDoc addReport( String name,
									String desc,
									String docfile,
									String docURL,
									String docType,
									String catalog,
									String server,
									long width,
									long height,
									long numpages )
	{
		JetUReportDoc doc = new JetUReportDoc( name,desc,docfile,docURL,docType,catalog,server, width, height, numpages);
		return addReport( doc );
	}
	/**
	 * Inserts a report document as a child. Returns the report doc.
	 */
	public JetUReportDoc addReport( JetUReportDoc doc )
	{
		add( doc );
		return doc;
	}	
	
	/**
	 * Delete this folder. Deletes the reports it contains and removes it from its parent.
	 */
	public boolean delete(boolean removeFile)
	{
		JetUTree parent = (JetUTree) getParent();
		if ( parent instanceof JetUDocFolder )
		{
			((JetUDocFolder) parent).removeDocNode(this, removeFile);
			((JetUDocFolder) parent).remove( this );
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the given node from this doc folder and does not delete it.
	 */
	public JetUDocNode removeDocNode(JetUDocNode docNode) throws SecurityException {
		return (JetUDocNode)remove((JetObject) docNode);
	}	
	
	/**
	 * Deletes the given report, or all reports under the given folder.
	 */
	public void removeDocNode(JetUDocNode docNode,boolean removeFile) {
		if(docNode instanceof JetUReportDoc){
			JetUReportDoc docObject = (JetUReportDoc)docNode;
			docObject.delete(removeFile);
		}else if(docNode instanceof JetUDocFolder){
			JetUDocFolder docFolder = (JetUDocFolder)docNode;
			// The loop runs over a copy because deleting a report may change the live child list.
			Vector children = (Vector) docFolder.getChildren().clone();
			int size = children.size();
			JetUDocNode child = null;
			for ( int i = 0; i < size; i++ )
			{
				child = (JetUDocNode) children.elementAt(i);
				// Subfolders are recursed into but never detached. Only the reports inside them
				// are deleted.
				docFolder.removeDocNode(child, removeFile);
			}
		}				
	}
	
	/**
	 * Returns true if this folder or any of its children folders contains reports.
	 */
	public boolean containsReports()
	{
		return getAllReports().size() > 0;
	}
	/**
	 * Gets all the reports contained in this folder or its children folders.
	 */
	public Vector  getAllReports( )
	{
		Vector reports = new Vector();
		Vector children = getChildren();
		if ( children != null )
		{
			getReports( children, reports );
		}
		return reports;
	}
	/**
	 * Gets all the doc files contained in this folder or its children folders.
	 */
	public Vector getAllDocFiles(){
		Vector docFiles = new Vector();
		Vector pAllReports = getAllReports();
		int reportSize = pAllReports.size();
		JetUReportDoc doc = null;
		for(int i=0;i<reportSize;i++){
			doc = (JetUReportDoc)pAllReports.elementAt(i);
			docFiles.addElement(doc.getFile());
		}
		return docFiles;
	}
	
	/**
	 * Gets all the Children(report & folder) contained in this folder or its children folders.
	 */
	public Vector  getAllChildren( )
	{
		Vector children = new Vector();
		// Adds nodes in pre-order: each folder comes before its own contents.
		Vector currentChildren = getChildren();
		if ( currentChildren != null ){
			getAllChildren( currentChildren, children );
		}
		return children;
	}	
	
	protected void getAllChildren(Vector children , Vector allChildren){
		int size = children.size();
		JetUDocNode child = null;
		for ( int i = 0; i < size; i++ )
		{
			child = (JetUDocNode) children.elementAt(i);
			allChildren.addElement(child);
			if ( child instanceof JetUDocFolder ){
				getAllChildren( ((JetUDocFolder) child).getChildren(), allChildren );
			}
		}		
	}	
	
	/**
	 * Returns a JetUDocNode by locator. If the locator is not found, a null object will be returned.
	 * The locator has separator("/") in it and should always start with a separator also.
	 */
	public JetUDocNode getChildByLocator(String pLocator) {
		// This check runs only when assertions are enabled; otherwise an empty locator goes to the
		// relative branch and is looked up as a child named "".
		assert ( !pLocator.equals("") ): "The Locator can not be empty";
		JetUDocFolder rootFolder = getRootFolder();
		if(pLocator.equals(JetUDocNode.pathSeparator)){	// if pLocator = "/"
			return rootFolder;			
		}
		else if(pLocator.startsWith(JetUDocNode.pathSeparator)){
			// Drops the leading separator and resolves the rest from the root, so "/a/b" becomes
			// "a/b".
			return rootFolder.getChildByRelativeLocator(pLocator.substring(JetUDocNode.pathSeparator.length()));			
		}else{
			return getChildByRelativeLocator(pLocator);
		}
	}
	
	/**
	 * Returns a JetUDocNode by the relative locator according to this JetUDocFolder.
	 * The locator has separator("/") in it and should not start with a separator.
	 */
	public JetUDocNode getChildByRelativeLocator(String pLocator){
		int firstPathTokenPos  = pLocator.indexOf(JetUDocNode.pathSeparator);
		// The last segment may name a report or a folder. The intermediate segments must name
		// folders, or the result is null.
		if(firstPathTokenPos ==-1 ){
			return getChildByName(pLocator);
		}
		String pathName = pLocator.substring(0,firstPathTokenPos);
		JetUDocFolder pathFolder = getFolderByName(pathName);
		if(pathFolder != null){
			return pathFolder.getChildByRelativeLocator(pLocator.substring(firstPathTokenPos + JetUDocNode.pathSeparator.length()));	
		}else{
			return null;
		}	
	}
	
	/**
	 * Gets all the reports contained in this folder or its children folders.
	 */
	public void      getReports( Vector children , Vector reports )
	{
		int size = children.size();
		JetUDocNode child = null;
		for ( int i = 0; i < size; i++ )
		{
			child = (JetUDocNode) children.elementAt(i);
			// Reports are collected in pre-order. Folders themselves are never added to the
			// result.
			if ( child instanceof JetUReportDoc )// the Reports and sub*folders/file is in the same Vector
			{
				reports.addElement(child);
			}
			else if ( child instanceof JetUDocFolder )
				getReports( ((JetUDocFolder) child).getChildren(), reports );
		}
	}	
	/**
	 * Returns all the items (folder and report) contained in this folder and all its children folders 
	 * with name that matched the pPattern.
	 */
	public Vector getItemsByName(String pPattern){
		Vector matches = new Vector();
		
		Vector allChildren = getAllChildren();
		int size = allChildren.size();
		JetUDocNode child = null;
		for(int i=0;i<size;i++){
			child = (JetUDocNode)allChildren.elementAt(i);
			// Name matching here is always case-sensitive, whatever the caller's usual setting.
			if(child.isMatch(pPattern,true)){
				matches.addElement(child);
			}
		}
		return matches;
	}
	/**
	 * Returns a report by name if it has it as a child. This is not a recursive search,
	 * it only looks in the children of this folder.
	 */
	public JetUReportDoc getReportByName(  String name )
	{
		JetUDocNode node = getChildByName(name);
		return ( node != null && node instanceof JetUReportDoc ) ? (JetUReportDoc) node : null;
	}
	/**
	 * Finds the reports and folders matching the passed arguments.
	 * The returned Vector has all matching items.
	 */
	public Vector  search( String pattern,
	                             boolean  matchCase, 
	                             boolean  sysAssets, 
	                             boolean  userAssets,
	                             boolean  searchName,
	                             boolean  searchDesc,
	                             boolean  searchFolders)
	{
		Vector foundssets = new Vector();
		search( foundssets, pattern, matchCase, sysAssets, userAssets, searchName, searchDesc, searchFolders );
		return foundssets;
	}	
	/**
	 * Finds the reports and folders matching the passed arguments, optionally
	 * also in the children folders. The matching items are added to the assets passed in.
	 */	
	public void search(Vector allAssets, 
							String pattern,
							boolean  matchCase, 
							boolean  sysAssets, 
							boolean  userAssets,
							boolean  searchName,
							boolean  searchDesc,
							boolean  searchFolders)					
	{
		Vector children = getChildren();
		int size = children.size();
		JetUDocNode child;
		for ( int i = 0 ; i < size; i++ )
		{
			child = (JetUDocNode) children.elementAt(i);
			boolean match = false;
			// Reports are tested only when searchName is set, and searchDesc and searchFolders are
			// passed to the report's own matcher. Folders are tested only when userAssets is set.
			if ( child instanceof JetUReportDoc && searchName )
				match = ((JetUReportDoc) child).isMatch( pattern, matchCase, searchDesc, searchFolders );
			else if ( child instanceof JetUDocFolder && userAssets )
				match = child.isMatch( pattern, matchCase);
			if ( match )
				allAssets.addElement( child );
		}
		// Subfolders are searched recursively only when sysAssets is set. Otherwise only the
		// direct children are checked.
		if ( sysAssets )
		{
			for ( int i = 0; i < size; i++ )
			{
				child = (JetUDocNode) children.elementAt(i);
				if ( child instanceof JetUDocFolder )
					((JetUDocFolder)child).search( allAssets, pattern, matchCase, sysAssets, userAssets, searchName, searchDesc, searchFolders);
			}
		}
	}
	/**
	 * Returns true if the item name matches the pattern.
	 */
	public boolean isMatch(String pattern,boolean pCaseSensitive) {
		return WildcardMatcher.matchWildcard(getName(), pattern, pCaseSensitive);
	}
	/**
	  * Creates the object info for this instance of the class.
	 */
	protected void createObjectInfo()
	{
		this.objectInfo = new ObjectInfo(this,null);
	}
	
	/**
	 * Returns the object info of this folder, creating it on first use.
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
	 * Returns the locator of this node.
	 */
	public String toString(){
		// The locator is used as the display text, so the root folder shows as "/".
		return getLocator();
	}
	public String getInstancePrefix()
	{
		return "DocFolder";
	}
	/**
	 * Gets the collection of indecials that are used to locate the properties.
	 */
	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
}
