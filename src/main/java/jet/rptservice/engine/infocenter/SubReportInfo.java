package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.util.ITreeNode;

/**
 * One node in a tree of sub-reports; each node holds its parent and a lazily created child list,
 * which stays null for a leaf.
 */
public class SubReportInfo implements ITreeNode{
    private String subRptSetName;
    private String subRptName;
    private String subRptViewName;
    private String instName;
    private String subRptSetFullPath;
    private JetRptReportSet rptSet;
    private JetRptSubReport subReport;
	private boolean shared = false;
	private SubReportInfo parent;
    private List children;
    private JSubReportEngine subRptViewEngine;
    private JSubRptSetEngine subRptSetEngine;
    private int rsdIndex = 0;
    
    public String toString(){
    	return subRptSetName;
    }
    
    public SubReportInfo(){
    	
    }
    
    /**
     * The constructor of the class
     * @param subRptSetName sub-report set name
     * @param subRptName sub-report name
     * @param subRptViewName sub-report view name
     * @param subRptSetFullPath sub-report set full path
     * @param rptSet report set
     * @param subReport sub-report
     */
    public SubReportInfo(String subRptSetName, String subRptName, String subRptViewName, 
    						String subRptSetFullPath, JetRptReportSet rptSet, JetRptSubReport subReport,boolean shared, int rsdIndex) {
        this.subRptSetName = subRptSetName;
        this.subRptName = subRptName;
        this.subRptViewName = subRptViewName;
        // The instance name is read from the sub-report here, so this constructor requires a
        // non-null subReport.
        this.instName = subReport.getInstName();
        this.subRptSetFullPath = subRptSetFullPath;
        this.rptSet = rptSet;
        this.subReport = subReport;
        this.shared = shared;
        this.rsdIndex = rsdIndex;
    }
    	
    /**
     * The hash is the sum of the name hashes, so equal objects always get equal hashes; the shared
     * flag is left out, which is allowed because it only narrows equality.
     */
    public int hashCode()	{
    	// With all three names null the identity hash is used, so such an object matches only
    	// itself in hashed collections.
    	if(subRptSetName == null && subRptName == null && subRptViewName == null)
    		return super.hashCode();
    	
    	int hashVal = 0;    	
    	
    	if(subRptSetName != null)
    		hashVal += subRptSetName.hashCode();
    	
    	if(subRptName != null)
    		hashVal += subRptName.hashCode();    	
    	
    	if(subRptViewName != null)
    		hashVal += subRptViewName.hashCode();    	
    	
    	if(instName != null)
    		hashVal += instName.hashCode();
    	
    	return hashVal;
    }
    
    public boolean equals(Object other){
    	if(this == other)
    		return true;
    	
    	if(other == null)
    		return false;
    	
    	if(getClass() != other.getClass())
    		return false;
    	
    	SubReportInfo thatObj = (SubReportInfo) other;
    	// Equality calls equals on each name, so any null name in this object throws
    	// NullPointerException rather than returning false.
    	return subRptSetName.equals(thatObj.subRptSetName) &&
    			subRptName.equals(thatObj.subRptName) &&
    			subRptViewName.equals(thatObj.subRptViewName) &&
    			instName.equals(thatObj.instName) &&
    			shared == thatObj.shared;
    }
   	
    public boolean isShared(){
    	return shared;
    }
	
	public void setShare(boolean flag){
		shared = flag;
	}
    
	/**
	 * Returns the report set
	 * @return
	 */
    public JetRptReportSet getRptSet(){
    	return rptSet;
    }
    
    public JetRptSubReport getSubReport(){
    	return subReport;
    }
    
    /**
     * Returns the sub-report set full path
     * @return the sub-report set full path
     */
    public String getSubRptSetFullPath() {
        return this.subRptSetFullPath;
    }

    /**
     * Returns the sub-report set name
     * @return String
     */
    public String getSubRptSetName() {
        return this.subRptSetName;
    }

    /**
     * Returns the sub-report name
     * @return String
     */
    public String getSubRptName() {
        return this.subRptName;
    }

    /**
     * Returns the sub-report view name
     * @return String
     */
    public String getSubRptViewName() {
        return this.subRptViewName;
    }

    public void setParent(SubReportInfo subRptInfo){
    	this.parent = subRptInfo;
    }
    
    /**
     * Adding a child also sets its parent, keeping the two links consistent; the same node added
     * twice appears twice in the list.
     */
    public void addChild(SubReportInfo subRptInfo){
    	if(children == null)
    		children = new ArrayList(4);
    	
    	children.add(subRptInfo);
    	subRptInfo.setParent(this);
    }
    
    /**
     * Sets the sub-report view engine
     * @param engine a sub-report view engine
     * @see JSubReportEngine
     */
    public void setSubRptViewEngine(JSubReportEngine engine){
    	subRptViewEngine = engine;
    }

    /**
     * Returns the sub-report view engine
     * @return the sub-report view engine
     * @see JSubReportEngine
     */
    public JSubReportEngine getSubRptViewEngine() {
        return subRptViewEngine;
    }
    
    /**
     * Sets the sub-report set engine
     * @param engine a sub-report set engine
     * @see JSubRptSetEngine
     */
    public void setSubRptSetEngine(JSubRptSetEngine engine){
    	subRptSetEngine = engine;
    }
    
    /**
     * Returns sub-report set engine
     * @return the sub-report set engine
     * @see JSubRptSetEngine
     */
    public JSubRptSetEngine getSubRptSetEngine() {
        return subRptSetEngine;
    }
    
    public int getRsdIndex() {
		return rsdIndex;
	}

	public void setRSDIndex(int index) {
		this.rsdIndex = index;
	}
    
	public ITreeNode getParent(){
		return parent;
	}
	
	public int getChildrenCount(){
		if(children == null)
			return 0;
		
		return children.size();
	}
	
	/**
	 * Returns null when there are no children at all, but an out-of-range position on a non-empty
	 * list throws.
	 */
	public ITreeNode getChildAt(int pos){
		if(children == null)
			return null;
		
		return (ITreeNode) children.get(pos);
	}
	
	public boolean isRoot(){
		if(parent == null)
			return true;
		else
			return false;
	}
	
	/**
	 * A node counts as a leaf only while its list is null; after clear() it is a leaf again.
	 */
	public boolean isLeaf(){
		if(children == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Children are matched by identity, not equals, so an equal but distinct node is not found.
	 */
	public int getChildIndex(ITreeNode child){
		int item;
		int itemNums = getChildrenCount();
		
		for(item=0; item<itemNums; item++)
			if(child == getChildAt(item))
				return item;
		
		throw new java.util.NoSuchElementException("This node: " + this + " does not contain child: " + child);
	}
	
	/**
	 * Children are cleared depth-first before this node drops its list, releasing engines and
	 * report references throughout the subtree.
	 */
	public void clear(){
		int item;
		int itemNums = getChildrenCount();
		SubReportInfo subRpt;
		
		for(item=0; item<itemNums; item++){
			subRpt = (SubReportInfo) getChildAt(item);
			if(subRpt != null)
				subRpt.clear();
		}
		
		if(children != null){
			children.clear();
			children	= null;
		}
		
		this.rptSet			= null;
		this.subReport		= null;
		this.subRptViewEngine	= null;
		this.subRptSetEngine	= null;
		this.parent		= null;
	}
}
