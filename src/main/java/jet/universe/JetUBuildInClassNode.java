/*
 * Represents a built-in report element class as a node in the class tree, and only user-defined
 * class nodes may be its children. Static tables map three localized category tags to the element
 * names in each category, and getBuildType uses them to classify a node by its name. The static
 * vectors vContainers, vDraws, vSpecialFields and vAllBuildIn hold the shared built-in nodes.
 * changeNode swaps a node for a structural copy of a replacement in its parent and in these
 * vectors, so the vectors must be filled before it runs. The node's class file is looked up under
 * the template directory.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.log.JRLogger;

public class JetUBuildInClassNode extends JetUClassTreeNode {

	/**
	 * Shared category lists; changeNode finds entries with indexOf and overwrites them in place,
	 * so list positions stay stable.
	 */
	public static Vector vContainers = null;
	public static Vector vDraws = null;
	public static Vector vSpecialFields = null;
	/**这个vAllBuildIn不要跟上面三个vector混淆了，该变量用来保存所有的BuildInClass*/
	public static Vector vAllBuildIn = null;
	
	public JetUBuildInClassNode(){
		
	}
	
	public static final String containersTag = JResource.getMessage("Container");
	public static final String drawsTag = JResource.getMessage("Draw");
	public static final String specialFieldsTag = JResource.getMessage("SpecialField");
	
	private static final String [] containerNames = {
	"Text","Chart","CrossTab","Section","GroupSort","Subreport",};
	
	private static final String [] drawNames = {
	"Line","Box","RoundBox","Arc","Oval","Label","Image",};
	
	private static String [] specialFieldNames = {
	"PrintDate",
	"PrintTime",
	"FetchDate",
	"FetchTime",
	"RecordNumber",
	"GroupName",
	"GroupNumber",
	"TotalGroupNumber",
	"PageNumber",
	"TotalPageNumber",
	"SQLStatement",
	"PageNofM",
	};
	/**
	 * Keyed by the localized tag strings, so lookups must use these same tag constants; static
	 * initializers run in textual order, so the arrays are already set when the block below fills
	 * the table.
	 */
	public static Hashtable hashClassName = new Hashtable(3);
	static{
		hashClassName.put(containersTag,containerNames);
		hashClassName.put(drawsTag,drawNames);
		hashClassName.put(specialFieldsTag,specialFieldNames);
	}
	
	public JetUBuildInClassNode(String name,String desc) {
		super(name,desc);
	}


	private static JRLogger logger = JRLogger.getLogger(JetUBuildInClassNode.class.getName());

	public String getPath(){
		return getTempPath();
	}

	/**
	 * A built-in node counts as derived once it has at least one user-defined child;
	 * buildAllUserClassTree copies only such nodes.
	 */
	protected boolean getDerived(){
		if (getChildren().size()> 0) return true;
		else return false;
	}

	public String toString(){
		return super.toString();
	}

	public JetObject add(JetObject node,int index){
		assert (node instanceof JetUUserDefinedClassNode) : new StringBuffer().append("Only JetUUserDefinedClassNode can be the child of ").append(this).toString();
		super.add(node,index);
		return node;
	}

	/**
	 * The replacement is copied with copyTree, so only names, descriptions and the child structure
	 * carry over. If there is a parent, it must be a JetUUserDefinedClassNode, or the cast throws
	 * ClassCastException.
	 */
	public synchronized JetUBuildInClassNode changeNode(JetUBuildInClassNode newNode){
		String name = getName();
		assert name.equals(newNode.getName()) : new StringBuffer().append("Old node is : ").append(this).append("----- New node is :").append(newNode).append(" name is different!").toString();

		JetUUserDefinedClassNode parent = (JetUUserDefinedClassNode)getParent();

		JetUBuildInClassNode clonedNewNode = (JetUBuildInClassNode)JetUClassTreeNode.copyTree(newNode);
		if (parent!=null){
			parent.remove(this);
			parent.add(clonedNewNode);
		}

		int index=-1;
		if (vAllBuildIn!=null) index = vAllBuildIn.indexOf(this);
		assert index!=-1 : new StringBuffer().append(this).append(" not in vAllBuildIn!").toString();
		if (index!=-1){
			vAllBuildIn.setElementAt(clonedNewNode,index);
		}
		// The lists are searched in order and only the first one holding this node is updated. A
		// null list makes indexOf throw NullPointerException, which is caught. With assertions
		// disabled a miss is silent and the copy is still returned.
		int index1;
		try{
			if ((index1 = vContainers.indexOf(this))!=-1) {
				vContainers.setElementAt(clonedNewNode,index1);
			} else if ((index1 = vDraws.indexOf(this))!=-1){
				vDraws.setElementAt(clonedNewNode,index1);
			} else if((index1 = vSpecialFields.indexOf(this))!=-1) {
				vSpecialFields.setElementAt(clonedNewNode,index1);
			} else {
				assert false : new StringBuffer().append("Not found the buildIn which changing: ").append(this).toString();
			}
		}catch(NullPointerException e){
			assert false : new StringBuffer().append("Not found the buildIn which changing: ").append(this).toString();
		}
		return clonedNewNode;
	}

	/**
	 * The match is case-sensitive and checks containers, then draws, then special fields. For
	 * example, "Label" is not a container name but is in drawNames, so the result is drawsTag.
	 * Unknown names give null.
	 */
	public String getBuildType(){
		String name = getName();
		for(int i=0,j=containerNames.length;i<j;i++){
			if (name.equals(containerNames[i])) return containersTag;
		}
		for(int i=0,j=drawNames.length;i<j;i++){
			if (name.equals(drawNames[i])) return drawsTag;
		}
		for(int i=0,j=specialFieldNames.length;i<j;i++){
			if (name.equals(specialFieldNames[i])) return specialFieldsTag;
		}
		return null;
	}

	public String getInstancePrefix(){
		return "BuildInClassNode";
	}

	/**
	 * Property name to display index, shared by every instance.
	 */
	private static final HashMap indecialMap=new HashMap(2);
	static{
		indecialMap.put("Description",new Integer(0));
		indecialMap.put("Name",new Integer(1));
	}
	public HashMap getIndecialMap(){
		return indecialMap;
	}
}
