/*
 * Builds a tree of column mappings on top of Tree, where each node carries a mapping name, a
 * column index into a list of ColumnInfo objects, and optional grouping data. setColumnInfos walks
 * the whole subtree and resolves each node's ColumnInfo by its index. Path strings are built from
 * the mapping names joined by "/", with the root as "/". Static helpers split such path strings
 * back into a parent path and a last name.
 */
package toolkit.db;

import java.util.Vector;

import jet.util.Tree;

public class ColumnInfoTree extends Tree {
	public static String strPathSeparator = "/";
	public static String strRoot = strPathSeparator;
	
	/**
	 * A value of -1 means the node is bound to no column, so setColumnInfos skips the lookup for
	 * it.
	 */
	int		columnIndex		= -1;
	int		mappingColumnIndex = -1;
	int		autoGroupIndex = -1;
	boolean	collection		= false;
	String	columnMappingName = null;
	ColumnInfo  columnInfo  = null;
	
	public ColumnInfoTree(String columnMappingName, int columnIndex) {
		this.columnMappingName = columnMappingName;
		this.columnIndex = columnIndex;
		this.mappingColumnIndex = columnIndex;
	}
	
	public ColumnInfoTree(String columnMappingName, int columnIndex, int autoGroupIndex) {
		this.columnMappingName = columnMappingName;
		this.columnIndex = columnIndex;
		this.mappingColumnIndex = columnIndex;
		this.autoGroupIndex = autoGroupIndex;
	}
	
	/**
	 * The copy keeps only the name, the column index, the auto-group index and the attached
	 * object. Children, the collection flag and the ColumnInfo are not copied, and the mapping
	 * index is reset to the column index by the constructor.
	 */
	public ColumnInfoTree copy() {
		ColumnInfoTree columnInfoTree = new ColumnInfoTree(this.getColumnMappingName(),this.getColumnIndex(),this.getAutoGroupIndex());
		columnInfoTree.setObject(getObject());
		return columnInfoTree;
	}
	
	public int getColumnIndex() {
		return columnIndex;
	}
	
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	
	public boolean isCollection() {
		return collection;
	}
	
	public void setIsCollection(boolean collection) {
		this.collection = collection;
	}

	public int getMappingColumnIndex() {
		return mappingColumnIndex;
	}
	
	public void setMappingColumnIndex(int mappingColumnIndex) {
		this.mappingColumnIndex = mappingColumnIndex;
	}
	
	public int getAutoGroupIndex() {
		return autoGroupIndex;
	}
	
	public void setAutoGroupIndex(int autoGroupIndex) {
		this.autoGroupIndex = autoGroupIndex;
	}
	
	public String getColumnMappingName() {
		return columnMappingName;
	}
	
	public void setColumnMappingName(String columnMappingName) {
		this.columnMappingName = columnMappingName;
	}

	public ColumnInfo getColumnInfo() {
		return columnInfo;
	}
	
	public void setColumnInfo(ColumnInfo columnInfo) {
		this.columnInfo= columnInfo;
	}
	
	public void setColumnInfos(Vector resultSetInfoVector) {

		if (columnIndex != -1) {
			// The column index is used as a position in the vector, so it must be below the
			// vector's size or elementAt throws.
			columnInfo = (ColumnInfo)resultSetInfoVector.elementAt(columnIndex);
		}
						
		// Loops over a copy of the children list, so the loop covers exactly the children present
		// when it starts.
		Vector columnInfoTrees = (Vector)getChildren().clone();
		int n = columnInfoTrees.size();
		ColumnInfoTree columnInfoTree = null;
		
		for (int i=0; i<n; i++) {
			columnInfoTree = (ColumnInfoTree)columnInfoTrees.elementAt(i);		
			columnInfoTree.setColumnInfos(resultSetInfoVector);
			 
		} 
	}
	
	
    public String getPathString() {
    
    	if (parent == null) {
    		return strPathSeparator;
    	}
    	else {
    		// Builds the path from the root down, for example root "/", child "a" gives "/a/", and
    		// its child "b" gives "/a/b/".
    		return ((ColumnInfoTree)parent).getPathString() + columnMappingName + strPathSeparator;
    	}
    	
    }
    
    public String getParentString() {
    
    	if (parent == null) {
    		return strPathSeparator;
    	}
    	else {
    		// Returns the parent's full path, so the node at "/a/b/" gives "/a/".
    		return ((ColumnInfoTree)parent).getPathString();
    	}
    	
    }

    public ColumnInfoTree getChildByColumnIndex(int columnIndex) {
    
    	Vector columnInfoTrees = (Vector)getChildren().clone();
    	
    	int n = columnInfoTrees.size();
    	
    	ColumnInfoTree columnInfoTree = null;
    	
		// Searches depth first, testing each child before descending into it, and returns the
		// first match in child order; the node itself is never compared.
		for (int i=0; i<n; i++) {
			columnInfoTree = (ColumnInfoTree)columnInfoTrees.elementAt(i);
			
			if (columnInfoTree.getColumnIndex() == columnIndex) {
				return columnInfoTree;
			}
			else {
				columnInfoTree = columnInfoTree.getChildByColumnIndex(columnIndex);
				
				if (columnInfoTree != null) {
					return columnInfoTree;
				}
			} 
		} 
		
		return null;
    	
    }

    public static boolean isRoot(String strPath) {
    	return strRoot.equals(strPath);
    }
    
    public static String getParentString(String strPath) {
    	// Example: "/a/b/" loses its trailing "/" to become "/a/b", the last "/" is at position 2,
    	// giving "/a/". A path with no separator, a null path, or the root gives "".
    	if ((strPath != null) && (!isRoot(strPath))) {
    		
    		if (strPath.endsWith(strPathSeparator)) {
    			strPath = strPath.substring(0, strPath.length() - strPathSeparator.length());
		    }
		    
	    	int index = strPath.lastIndexOf(strPathSeparator);
	    	if (index != -1) {
	    		return strPath.substring(0, index + 1);
	    	}
		    else {
		    	return "";
		    }
	    	
    	}
    	else {
    		return "";
    	}
    	
    }
    
    public static String getNameString(String strPath) {
    
    	// Example: "/a/b/" becomes "/a/b" and yields "b"; a string with no "/" yields "".
    	if (strPath.endsWith(strPathSeparator)) {
    		strPath = strPath.substring(0, strPath.length() - strPathSeparator.length());
    	}
    	
    	int index = strPath.lastIndexOf(strPathSeparator);
    	if (index != -1) {
    		return strPath.substring(index + 1, strPath.length());
    	}
    	else {
    		return "";
    	}
    }
    
    public String toString() {
    	return "ColumnInfoTree[" + columnIndex + " , " + columnMappingName + "]";
    }
    
}
