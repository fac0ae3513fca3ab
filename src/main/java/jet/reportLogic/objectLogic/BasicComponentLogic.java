package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Structural operations on the report object tree: inserting and removing children, naming,
 * class-based searches and geometric lookups.
 */
public interface BasicComponentLogic{
	/**
	 * add a comp to JetContainable as last children.
	 * @param parent the parent of comp
	 * @param comp the child to be add to parent
	 * @return the comp itself
	 */
	JetObject add(JetContainable parent,JetObject comp);
	
	/**
	 * Position value meaning "append after the existing children"; add(parent, comp) passes it.
	 */
	int LAST_POSTION = -1;
	/**
	 * add a comp to JetContainable.
	 * @param parent the parent of comp
	 * @param comp the child to be add to parent
	 * @param pos the position index of child to be add.if pos 
	 * is 	LAST_POSTION,the child will be the last children of 
	 * 		parent.
	 * @return the comp itself
	 */
	JetObject add(JetContainable parent,JetObject comp,int pos);
	/**
	 * Same as add(parent, comp, pos); the ncbindable flag is accepted but does not change what the
	 * implementation does.
	 */
	JetObject add(JetContainable parent,JetObject comp,int pos,boolean ncbindable);
	
	/**
	 * remove a comp from parent's children
	 * @param comp the child to be removed from the parent
	 * @return the comp itself
	 */
	JetObject remove(JetObject comp);
	
	/**
	 * get comp from obj by instance name and remove it from 
	 * parent's children
	 * @param obj a jet object
	 * @param instName the instance name
	 * @return the object removed if exists;otherwise ,null
	 */
	JetObject remove(JetObject obj,String instName);
	
	/**
	 * apply css from cssFile to all the rpt objects in root.  assume it is called after root is created. 
	 * 
	 */
	JetObject applyCSSFromFile(JetObject root,String cssFileName);
	
	/**
	 * True only when both objects have a non-null parent and the parents are the same object.
	 */
	boolean isSibling(JetObject comp0,JetObject comp1);
	
	/**
	 * get all the child of parent which's class is class
	 * @param parent parent object
	 * @param cls leaf object class
	 * @param bag a list to add the result
	 */
	void getAllPosterityComponentByClass(
		JetObject parent,Class cls,List bag);

	/**
	 * get all the child of parent which's class is class
	 * @param parent parent object
	 * @param clsName name of leaf object class
	 * @param bag a list to add the result
	 */
	void getAllPosterityComponentByClass(
		JetObject parent,String clsName,List bag);
	/**
	 * find the parent of comp that instanceof cls through
	 * all the parent list of comp.
	 * @param comp comp
	 * @param cls target parent comp class
	 * @return the parent of comp if some parent of comp 
	 * instanceof cls;
	 * 			otherwise,null;
	 */
	JetObject getAncestorComponentByClass(JetObject comp,Class cls);

	/**
	 * find the parent of comp that instanceof cls through
	 * all the parent list of comp.
	 * @param comp comp
	 * @param className target class's name
	 * @return the parent of comp if some parent of comp 
	 * instanceof cls;
	 * 			otherwise,null;
	 */
	JetObject getAncestorComponentByClass(JetObject comp,String className);
	
	/**
	 * find an ancestor of 'obj' which class fit inside 'clss' .
	 * 
	 * @param obj the object
	 * @param clss the target parent classes
	 * 
	 * @return the object if found.
	 * 		      otherwise null;
	 * */
	JetObject getAncestorComponentByClass(JetObject obj,Class[] clss);
	
	/**
	 * find an ancestor of 'obj' which class fit inside 'clss' .
	 * 
	 * @param obj the object
	 * @param classes the target parent class namse
	 * 
	 * @return the object if found.
	 * 		      otherwise null;
	 * */
	JetObject getAncestorComponentByClass(JetObject obj, String[] classes);
	
	/**
	 * get the nearest common parent of objs.
	 * @return the near Parent if exist.else null;
	 */
	JetObject getNearParent(Vector objects);
	/**
	 * Maps the runtime class name of obj to its tag through ClassType; returns null for a null
	 * obj.
	 */
	String getTagOfJetObject(JetObject obj);
	
	/**
	 * get all jet objects on the 'tree' which is of the given class type
	 * @param tree the root of the given tree
	 * @param cls the given class type
	 * @param exclude the excluded object vector
	 * @return the result vector
	 */
	Vector getObjectsOnDeepTravelTree(JetObject tree, Class cls, Vector exclude);
	
	/**
	 * Uses comp's own parent as the search container; comp must not be null.
	 */
	JetObject getRelatedComponentOf(JetObject comp);
	/**
	 * Finds the text field under parent that overlaps comp by the largest area, or null if none
	 * overlaps.
	 */
	JetObject getRelatedComponentOf(JetContainable parent,JetObject comp);
}
