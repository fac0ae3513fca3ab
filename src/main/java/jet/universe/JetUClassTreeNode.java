/*
 * Abstract base of the class tree, where each node has a name and a description. A node may be
 * backed by a class file at getPath()+name+".jcls", which is loaded lazily into a cached
 * ObjectInfo. That file's instance can be deep-duplicated to create and save a derived user class.
 * Tree helpers flatten descendants, find a class by name ignoring case, copy a subtree's
 * structure, and walk up to the enclosing universe or built-in ancestor. Subclasses supply
 * getPath. Removing a user class deletes its file first, and the node is detached only if deletion
 * succeeded or there was no file.
 */
package jet.universe;

import java.io.File;
import java.util.Vector;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;

public abstract class JetUClassTreeNode extends JetUTree
{
	private static final String templatePath = ReportEnv.templatePath;
	public JetString name = new JetString(this,"Name");
	public JetString desc = new JetString(this,"Description");
	protected transient ObjectInfo objInfo = null;//generated from the jetc file in jcls
	public static final String extCls=".jcls";

	/**
	 * Transient cache filled on the first getUnvPath call.
	 */
	private transient String unvPath=null;

	private static JRLogger logger = JRLogger.getLogger(JetUClassTreeNode.class.getName());

	public JetUClassTreeNode(){
	}

	public JetUClassTreeNode(String name,String desc){
		setName(name);
		setDesc(desc);
	}

	/**
	 * The assertion requires a class node with a non-null name; with assertions disabled nothing
	 * is checked here.
	 */
	public JetObject add(JetObject node,int index){
		assert (node instanceof JetUClassTreeNode) && ((JetUClassTreeNode)node).getName()!=null : new StringBuffer().append("Invalid child of JetUClassTreeNode! ").append(node.getClass().getName()).append(" Can not be child of ").append(getClass().getName()).toString();
		super.add(node,index);
		return node;
	}

	public String getName(){
		return name.get();
	}

	public void setName(String Name){
		name.set(Name);
	}

	/**
	 * For example, path "/t/" and name "Label" give "/t/Label.jcls". The result is null when that
	 * file does not exist, and callers treat null as meaning there is no class file.
	 */
	public String getFullJetcFile(){
		String fileFullPath = getPath() + getName()+extCls;
		File File=null;
		File=new File(fileFullPath);
		if(File!=null&&File.exists()){
			fileFullPath=File.getPath();
		}else
			fileFullPath=null;
		return fileFullPath;
	}

	public abstract String getPath();

	/**
	 * For example, a node A with leaf children B and C renders as "A[B C ]", with each child
	 * followed by a space.
	 */
	public String toString(){
		Vector children = getChildren();

		int size = children.size();
		String name = getName();

		if ( size > 0 )
		{
			String result = new StringBuffer().append(name).append("[").toString();
			for ( int i = 0; i < size; ++i)
				result = new StringBuffer().append(result).append(((JetUClassTreeNode)children.elementAt(i)).toString()).append(" ").toString();
			result = new StringBuffer().append(result).append("]").toString();
			return result;
		}
		else return name;
	}

	public String getDesc(){
		return desc.get();
	}

	public void setDesc(String className){
		desc.set(className);
	}

	public JetUClassTreeNode addClass(JetUClassTreeNode myClass){
		add(myClass);
		return myClass;
	}

	/**
	 * Starts from a copy of the child list and appends each child's descendants in pre-order. The
	 * loop bound is fixed at the original child count, so appended nodes are not walked a second
	 * time at the top level.
	 */
	public Vector getClasses(){
		Vector classGroup = (Vector)getChildren().clone();
		Vector vector = classGroup;
		int count = classGroup.size();
		Object ob = null;
		for (int i = 0; i < count; ++i)
			collectDescendants( (JetUClassTreeNode)classGroup.elementAt(i), vector);
		return vector;
	}

	/**
	 * Returns the first case-insensitive match in getClasses order, so direct children win over
	 * deeper nodes. Returns null if nothing matches.
	 */
	public JetUClassTreeNode getClassByName(String name){
		JetUClassTreeNode tmpNode=null;
		Vector ClassGroups=null;
		Object ob=null;
		ClassGroups = this.getClasses();
		for (int i=0;i < ClassGroups.size();i++){
			ob=ClassGroups.elementAt(i);
			if ( ((JetUClassTreeNode)ob).getName().equalsIgnoreCase(name)){
				tmpNode=(JetUClassTreeNode)ob;
				break;
			}
		}
		return tmpNode;
	}

	/**
	 * On failure, the reason is appended to ErrorReason and false is returned. On success, the
	 * loaded object is cached in objInfo.
	 */
	protected boolean createObjectInfo(StringBuffer ErrorReason){
		boolean readStatus=false;
		String jetcFileName=getFullJetcFile();
		if(jetcFileName!=null){
			ReportLoader reportLoader = new ReportLoader(jetcFileName);
			try{
				objInfo = new ObjectInfo(reportLoader.loadObject(), null);
				readStatus=true;
			}catch(ReadFailureException rfe){
				ErrorReason.append(rfe.toString());
			}
		}else{
			ErrorReason.append(JResource.getMessage("CAT_11",new Object[]{getName(),getPath()}));
		}
		return readStatus;
	}

	/**
	 * Loads only while objInfo is null. After a failure each call retries and appends another
	 * reason.
	 */
	public ObjectInfo getObjectInfo(StringBuffer ErrorReason){
		if(objInfo==null)
			createObjectInfo(ErrorReason);
		return objInfo;
	}

	/**
	 * Returns the cached object itself, not a copy, or null when loading failed.
	 */
	public JetObject getInstance(StringBuffer ErrorReason){
		getObjectInfo(ErrorReason);
		JetObject result=null;
		if(objInfo!=null)
			result=objInfo.getObject();
		return result;
	}

	/**
	 * The search starts at the parent, so the node itself is never returned. Returns null when no
	 * universe is an ancestor.
	 */
	public JetUUniverse getUniverse(){
		JetUUniverse universe=null;
		JetUTreeNode tree=null;
		tree=(JetUTreeNode)this.getParent();
		while(tree!=null){
			if(tree instanceof JetUUniverse){
				universe=(JetUUniverse)tree;
				break;
			}
			tree=(JetUTreeNode)tree.getParent();
		}
		return universe;
	}

	/**
     * A valid class name is the combination of English letters, numbers and '_',
     * and must begin with a letter.
     */
	public static boolean isValidClassName(String cn){
		if ( cn == null || cn.length( ) == 0)
			return false;

		int len = cn.length( );
		char c = cn.charAt( 0);

		// The first character must be an ASCII letter, so "a_1" passes while "_a" and "1a" fail.
		// Non-ASCII letters are rejected anywhere.
		if ( !( (c >= 'a' && c <= 'z') || (c >= 'A' && c<='Z') ) ) return false;
		
		for (int i = 1 ; i < len; ++i)
		{
			c = cn.charAt(i);

			if ( !( (c >= 'a' && c<='z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_'))
				return false;
		}
		return true;
	}

	/**
	 * The new class gets a deep duplicate of this node's instance and joins the tree only after
	 * saveInstance succeeds. Otherwise null is returned and the reason is in ErrorReason.
	 */
	public JetUUserDefinedClassNode addDerivedClass(String className,String classDesc,StringBuffer ErrorReason){
		JetUUserDefinedClassNode child = null;
		child=null;
        child=new JetUUserDefinedClassNode(className,classDesc);
        JetObject object = this.getInstance(ErrorReason);
		if(object!=null){
			child.setInstance(object.deepDup());

			if(!child.saveInstance(ErrorReason)){
				child = null;
			}else{
				addClass(child);
			}
		}else
			child=null;
		return child;
	}

	/**
	 * If the class file exists but cannot be deleted, the node stays in the tree and null is
	 * returned. A node with no file is simply removed.
	 */
	public synchronized JetUClassTreeNode removeClass(JetUUserDefinedClassNode myNode){
		JetUClassTreeNode classNode=null;
		String fullJetcFile=null;
		fullJetcFile=myNode.getFullJetcFile();
		boolean deleteStatus=false;
		if(fullJetcFile!=null){
			File file=new File(fullJetcFile);
			if(file.exists()){
				deleteStatus=file.delete();
			}
		}
		else deleteStatus=true;
		if (deleteStatus) classNode=(JetUClassTreeNode)remove(myNode);
		return classNode;
	}

	/**
	 * Cached after the first call, so a later change of the current universe is not reflected
	 * here.
	 */
	public String getUnvPath(){
		if (unvPath==null){
			JetUUniverse universe = JetUUniverse.GetCurrentUniverse();
			assert universe!=null : "Not found the current universe!";
			unvPath = universe.getFilePath();
		}
		return unvPath;
	}

	/**
	 * Guarantees a trailing separator so getFullJetcFile can append the class name directly.
	 */
	protected String getTempPath(){
		String path;
		if (templatePath.endsWith(File.separator))
			path = templatePath;
		else
			path = new StringBuffer().append(templatePath).append(File.separator).toString();
		return path;
	}

	/**
	 * Builds a detached tree: a fresh user-defined root under a new empty universe. It holds
	 * copies of the built-in children that have at least one derived class.
	 */
	protected JetUUserDefinedClassNode buildAllUserClassTree(){
		JetUUserDefinedClassNode newNode = new JetUUserDefinedClassNode();
		JetUUniverse parents = new JetUUniverse();
		newNode.setParent(parents);
		Vector vs = getChildren();
		JetUClassTreeNode node;
		Object ob = null;
		for (int i=0,j=vs.size();i<j;i++){
			node = (JetUClassTreeNode)vs.elementAt(i);
			if ( (node instanceof JetUBuildInClassNode)&&
				 (((JetUBuildInClassNode)node).getDerived())) {
				newNode.add(copyTree(node));
			}
		}
		return newNode;
	}

	/**
	 * Copies only name, description and children, recursively; instances and loaded object info
	 * are not carried. Built-in nodes stay built-in and all other nodes become user-defined.
	 */
	static JetUClassTreeNode copyTree(JetUClassTreeNode node){
		String name = node.getName();
		Object instance = null;
		JetUClassTreeNode newNode;
		if (node instanceof JetUBuildInClassNode){
			newNode = new JetUBuildInClassNode(name,node.getDesc());
		}else{
			newNode = new JetUUserDefinedClassNode(name,node.getDesc());
		}
		Vector vs = node.getChildren();
		Object ob = null;
		int count = vs.size();
		for (int i = 0; i < count; ++i)
			newNode.add(copyTree( (JetUClassTreeNode)vs.elementAt(i)));
		return newNode;
	}

	/**
	 * Appends in pre-order, each node before its own descendants.
	 */
	static void collectDescendants(JetUClassTreeNode parent, Vector vector){
        JetUClassTreeNode node = null;
        Vector children = parent.getChildren();
        int count = children.size();
        Object ob = null;
        for (int i=0; i < count; ++i){
            ob = children.elementAt(i);
            node = (JetUClassTreeNode)ob;
            vector.addElement(node);
            collectDescendants(node, vector);
        }
    }

	// 沿树的祖父关系网向上溯源，直到遇到一个内建节点
	// 找不到时返回null（即node并非处于内建类中）
	public static JetUBuildInClassNode getBuildSuperNode(JetUClassTreeNode node){
		if ( node instanceof JetUBuildInClassNode )
			return (JetUBuildInClassNode)node;

		// Recursion stops at the first ancestor that is not a class node, such as a universe, or
		// when there is no parent.
		JetObject par = (JetObject)node.getParent();
		if ( par instanceof JetUClassTreeNode )
			return getBuildSuperNode((JetUClassTreeNode)par);

		return null;
	}
	// 调用getBuildSuperNode返回非空时，本方法获取内建类父亲的类型标签
	// 返回值可以是null.
	public String getBuildSuperType(){
		JetUBuildInClassNode node = getBuildSuperNode(this);
		return node!=null?node.getBuildType():null;
	}
}
