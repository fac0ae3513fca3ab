/*
 * Keeps the report object tree and its naming registry in step as components are added and
 * removed. Adding links the child under its parent, then walks the new subtree breadth-first,
 * giving each node a unique instance name in the root's naming table and hooking it into forms,
 * views, mode renderers and conditional formatting. Removing undoes the same registrations
 * depth-first and then unlinks. Both steps find the registry through the root reached by parent
 * links, a JetRootable, so the order of linking and registering matters. The other methods only
 * read the tree: ancestor and descendant search by class, nearest common parent, a filtered
 * depth-first listing, and finding the text field that overlaps a box most.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.css.CSSHandler;
import jet.css.CSSStyleManager;
import jet.css.CssStyleSheetManager;
import jet.dataengine.api.expression.ConditionException;
import jet.export.excel.ColumnedRptTool;
import jet.naming.ClassType;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.JetRptVirtualNode;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

class BasicComponentLogicImpl implements BasicComponentLogic{

	BasicComponentLogicImpl(){}
	
	public JetObject add(JetContainable parent, JetObject comp) {
		return add(parent, comp, LAST_POSTION);
	}

	public JetObject add(JetContainable parent, JetObject comp, int pos) {
		return add(parent,comp,pos,true);
	}

	/**
	 * A null parent leaves comp untouched and unregistered. A virtual node decides placement
	 * itself, so pos is ignored for it; otherwise -1 appends and any other value inserts at that
	 * index.
	 */
	public JetObject add(JetContainable parent, JetObject comp, int pos, boolean ncbindable) {
		if(parent==null){
			return comp;			
		}
		if (pos == -1) {
			if ( parent instanceof JetRptVirtualNode )
				( (JetRptVirtualNode) parent ).add( comp );
			else
				parent.getChildren().add( comp );
		} else {
			if ( parent instanceof JetRptVirtualNode )
				( (JetRptVirtualNode) parent ).add( comp );
			else
				parent.getChildren().add( pos, comp );
		}
		// The parent link must be set before naming, since assignUniqueNames finds the root by
		// climbing parents; if the root is not rootable, the subtree's names stay unregistered.
		comp.setParentDirectly(parent);
		assignUniqueNames(comp);
		// Only report-set roots get the after-new-tree pass: if the root has finished init, only
		// the added subtree is processed, otherwise the whole tree from the root is.
		JetObject root = JetObject.getRoot(comp);
		if (root instanceof JetRptReportSet) {
			if (root.isAfterInit())
				JetObject.afterNewTree(comp);
			else{
				JetObject.afterNewTree(root);
			}
		}
		return comp;
	}
	
	/**
	 * Returns false and does nothing when obj's tree has no JetRootable root, which supplies the
	 * naming table (name to object) and the naming count (base name to last suffix handed out).
	 */
	private boolean assignUniqueNames(JetObject obj){
		JetObject root = JetObject.getRoot(obj);
		if(root instanceof JetRootable){
			assignUniqueNamesInTree(obj, ((JetRootable)root).getNamingTable(), ((JetRootable)root).getNamingCount());
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Registers node, then its descendants level by level. Each pass removes the queue head and
	 * appends its containable children, so the loop ends when the queue empties; i stays 0 and
	 * only serves as that bound.
	 */
	private void assignUniqueNamesInTree(JetObject node, Hashtable namingTable, Hashtable namingCount) {
		if (!(node instanceof JetContainable)) {
			registerObject(node, namingTable, namingCount);
		} else {
			registerObject(node, namingTable, namingCount);			
			Vector queue = new Vector();
			queue.add(node);
			int i=0;
			while (i < queue.size()) {
				registerChildren((JetContainable) queue.remove(0), namingTable, namingCount,queue);
			}
		}
	}
	/**
	 * Registers every direct child and queues those that can hold children for a later pass.
	 */
	private void registerChildren(JetContainable containable, Hashtable namingTable,
			Hashtable namingCount, Vector queue) {
		JetObject obj;
		Vector children = containable.getChildren();
		for (int c = 0; c < children.size(); c++) {
			obj = (JetObject) children.get(c);
			registerObject(obj, namingTable, namingCount);
			if (obj instanceof JetContainable)
				queue.add(obj);
		}		
	}
	
	/**
	 * Form membership and view registration come first, then a clashing name is replaced. For
	 * example, if Text1 is already in the table, getUniqueName returns the next free suffix such
	 * as Text2, and the table then maps the new name to obj.
	 */
	private void registerObject(JetObject obj, Hashtable namingTable, Hashtable namingCount) {
		
		if (obj instanceof JetRptObject) {
			attachToForm(((JetRptObject) obj), namingTable);
			JetRptReport root = ObjectLogicFactory.getReportLogic().getRootReport((JetRptObject) obj);
			if (root != null) {
				ObjectLogicFactory.getViewLogic().addViewComponent(root, (JetRptObject)obj);
			}
		}
		
		String newInstName, instName;
		
		newInstName = instName = obj.getInstName();
		Object nameUsing = namingTable.get(instName);
		if (nameUsing!=null) {
			newInstName = getUniqueName(instName, namingTable, namingCount);
			obj.setInstNameDirectly(newInstName);
		}
		namingTable.put(newInstName, obj);		
				
		ObjectLogicFactory.getModeRendererLogic().hookOfComponentWithRender(obj);

		// Templates also register their mode with the container and, in a columned report, get
		// their row and column index set relative to their parent.
		if (obj instanceof JRObjectTemplate) {
			ObjectLogicFactory.getModeRendererLogic().addModeToContainer((JRObjectTemplate) obj);
			JetRptReport root = ObjectLogicFactory.getReportLogic().getRootReport((JetRptObject)obj);
			if(root!=null&&root.columned.get())
				new ColumnedRptTool().setRowColumnIndex(obj.getParent(), (JetRptObject)obj);				
		}
		
		// Objects bound to a crosstab first apply any formatting held in their temporary crosstab
		// store.
		if(obj instanceof JetRptObject
				&&ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetRptObject)obj) instanceof JetRptCTCrossTab)
			applyCrosstabConditionalFormats(obj);
		
		if (obj instanceof ConditionalFormatable) {
			ConditionalFormatable conditionalFormatable = (ConditionalFormatable) obj;
			if (conditionalFormatable.canDoConditionalFormatting()) {
				ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
				if (conditionalFormatable.hasConditionalFormat()) {					
					// A list referenced by more than one object is read out, dropped and set again
					// from that copy for this object; a ConditionException is printed and logged,
					// not rethrown.
					if (conditionalFormatable.getConditionalFormatList().getRefObjects().size() > 1) {
						try {
							Vector cpRsVec = conditionalFormattingLogic.getConditionalFormatting(conditionalFormatable);
							conditionalFormatable.setConditionalFormatList(null);
							conditionalFormattingLogic.setConditionalFormatting(conditionalFormatable, cpRsVec);
						} catch (ConditionException e) {
							e.printStackTrace();
							JRLog.error( 2, e );
						}
					}					
				} else {					
					// Formattable objects that have no list get one created.
					conditionalFormattingLogic.addConditionalFormatList((ConditionalFormatable) obj);
				}
			}
		}
	}

	/**
	 * Applies the info saved for a crosstab and clears the store so it is applied once; a null or
	 * empty store does nothing.
	 */
	private void applyCrosstabConditionalFormats(JetObject obj) {
		ConditionalFormattingLogic cfl  = ObjectLogicFactory.getConditionalFormattingLogic();		
		if (obj instanceof ConditionalFormatable) {
			ConditionalFormatable conditionalFormatable = (ConditionalFormatable) obj;			
			if (conditionalFormatable.getTempSaveConditionalFormatInfoVectorForCrosstab() != null
					&& conditionalFormatable.getTempSaveConditionalFormatInfoVectorForCrosstab().size() > 0) {
				try {
					cfl.setConditionalFormatting(conditionalFormatable, conditionalFormatable.getTempSaveConditionalFormatInfoVectorForCrosstab());
					conditionalFormatable.tempSaveConditionalFormatInfoVectorForCrosstab( null );
				} catch (ConditionException e) {
					e.printStackTrace();
					JRLog.error( 2, e );
				}
			}			
		}
	}
	
	/**
	 * Mirror of assignUniqueNames: it needs the rootable root, so it must run while obj is still
	 * attached.
	 */
	private boolean unregisterNames(JetObject obj){
		JetObject root = JetObject.getRoot(obj);
		if(root instanceof JetRootable){
			unregisterObject(obj, ((JetRootable)root).getNamingTable(), ((JetRootable)root).getNamingCount());
			return true;
		}else{
			return false;
		}
			
	}
	
	/**
	 * Reverses registerObject for obj and then, recursively, for each descendant. The naming count
	 * is lowered for the base name: with prefix Text and name Text12 the suffix 12 is stripped to
	 * give Text, whose stored count drops by one, or is removed if it is already below 1.
	 */
	private void unregisterObject(JetObject obj,Hashtable namingTable,Hashtable namingCount){
		
		String instName = obj.getInstName();
		JetRptReport removerRoot = null;
		if (obj instanceof JetRptObject) {
			detachFromForm(((JetRptObject) obj));
			removerRoot = ObjectLogicFactory.getReportLogic().getRootReport((JetRptObject)obj);
			if(removerRoot!=null)
				ObjectLogicFactory.getViewLogic().removeViewComponent(removerRoot, (JetRptObject)obj,false);
		}
		
		String prefix = obj.getInstancePrefix();
		String nameCandidate = instName;
		int num = getInstNameCount(prefix, instName);
		if (num > 0) nameCandidate = instName.substring(0, instName.length() - new String(num + "").length());
		Integer namingTableNum = (Integer)namingCount.get(nameCandidate);
		if (namingTableNum!=null) {
			int theNum=namingTableNum.intValue();
			if (theNum<1) namingCount.remove(nameCandidate);
			else {
				theNum--;
				namingCount.put(nameCandidate,new Integer(theNum));				
			}
		}


		// The name is freed only after the count update, so a later add can reuse it.
		namingTable.remove(instName);

		ObjectLogicFactory.getModeRendererLogic().removeMode(obj);
		if(obj instanceof JetRptDataContainer){
			ObjectLogicFactory.getDataContainerLogic().removeboundedSpecialDataSet((JetRptDataContainer)obj);
		}		
		if (obj instanceof JetContainable) {
			Vector children = ((JetContainable) obj).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject o = (JetObject) children.elementAt(i);
				unregisterObject(o, namingTable, namingCount);
			}
		}		
		// Lists are removed only for objects that can format and currently have one.
		if (obj instanceof ConditionalFormatable) {
			ConditionalFormatable conditionalFormatable = (ConditionalFormatable) obj;
			if (conditionalFormatable.canDoConditionalFormatting()) {
				if (conditionalFormatable.hasConditionalFormat()) {
					ObjectLogicFactory.getConditionalFormattingLogic().removeConditionalFormatList((ConditionalFormatable) obj);
				}
			}
		}
	}
	
	/**
	 * Strips any numeric suffix, then tries the next numbers up. With Text3 the base is Text and
	 * tries start at 4, skipping any number whose full name is in either table; the chosen number
	 * is stored as the base's count and returned appended, such as Text4.
	 */
	private String getUniqueName(String nameCandidate,Hashtable namingTable,Hashtable namingCount) {
		int num = getNameCount(nameCandidate);
		if (num > 0) nameCandidate = nameCandidate.substring(0, nameCandidate
			.length()
			- new String(num + "").length());
		num++;
		while (
				(namingTable.get(nameCandidate+ num)!=null)||
				(namingCount.get(nameCandidate+ num)!=null))
			num++;
		namingCount.put(nameCandidate, new Integer(num));
		return nameCandidate + num;
	}
	
	/**
	 * get the numeric suffix of name and return 0 if there is none. Caution should
	 * be taken when want to remove the count before add again
	 */
	public static int getNameCount(String name) {
		// Scans back over trailing ASCII digits: Text12 gives 12, Text gives 0, an empty name
		// gives 0, and an all-digit name such as 42 parses whole. The value is parsed as a long,
		// then narrowed to int.
		int i = name.length() - 1;
		while (i >= 0 && name.charAt(i) >= '0' && name.charAt(i) <= '9')
			i--;
		if (i == name.length() - 1)
			return 0;
		return (int) Long.parseLong(name.substring(i + 1));
	}

	/**
	 * Strips the instance prefix before reading the suffix, so digits inside the prefix are not
	 * taken as a count; a name equal to the prefix counts 0, and a name without the prefix is read
	 * whole.
	 */
	private static int getInstNameCount(String prev, String name) {
		if(name.startsWith(prev)) {
			String elem = name.substring(prev.length());
			if(elem.length()==0)
				return 0;
			return getNameCount(elem);
		} else return getNameCount(name);
	}

	/**
	 * A component with no parent is returned unchanged. Names are unregistered before unlinking,
	 * because unlinking would cut the path to the rootable root.
	 */
	public JetObject remove(JetObject comp) {
		JetContainable parent = comp.getParent();		
		if(parent==null) return comp;
		unregisterNames(comp);
		parent.getChildren().remove(comp);
		comp.setParentDirectly(null);
		return comp;
	}

	/**
	 * Looks instName up through the root of parent, so it can remove any object in that tree, not
	 * just a child of parent; returns null when there is no root or no match.
	 */
	public JetObject remove(JetObject parent, String instName) {
		JetObject root = JetObject.getRoot(parent);
		if(root==null) return null;
		JetObject theChild = root.nameToObject(instName);
		if(theChild==null) return null;
		return remove(theChild);
	}
	/**
	 * True only when both parents are non-null and are the same object.
	 */
	public boolean isSibling(JetObject comp0,JetObject comp1){
		JetContainable p0 = comp0.getParent();
		if (p0==null) return false;
		JetContainable p1 = comp1.getParent();
		if(p1==null) return false;
		if(p0!=p1) return false;
		return true;
	}

	/**
	 * get all the child of parent which's class is class
	 * @param parent parent object
	 * @param cls leaf object class
	 * @param bag a list to add the result
	 */
	public void getAllPosterityComponentByClass(JetObject parent,Class cls,List bag){
		// Preorder search that includes parent itself when it matches; null arguments add nothing.
		if(parent==null||cls==null||bag==null) return;
		
		if(cls.isInstance(parent)) bag.add(parent);
		Vector children = parent.getChildren();
		if(children==null) return ;
		int len = children.size();
		for(int i=0;i<len;i++){
			getAllPosterityComponentByClass(
				(JetObject)children.elementAt(i),cls,bag);				
		}			
	}

	/**
	 * get all the child of parent which's class is class
	 * @param parent parent object
	 * @param clsName name of leaf object class
	 * @param bag a list to add the result
	 */
	public void getAllPosterityComponentByClass(JetObject parent,String clsName,List bag){
		if(parent==null||clsName==null||bag==null) return;
		Class cls ;
		try {
			// An unknown class name adds nothing instead of throwing.
			cls = Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			return ;
		}
		getAllPosterityComponentByClass(parent,cls,bag);
	}

	/**
	 * find the parent of comp that instanceof cls through
	 * all the parent list of comp.
	 * @param comp comp
	 * @param cls target parent comp class
	 * @return the parent of comp if some parent of comp 
	 * instanceof cls;
	 * 			otherwise,null;
	 */
	public JetObject getAncestorComponentByClass(JetObject comp,Class cls){
		// Starts at comp itself, so comp is returned if it matches; reaching the top without a
		// match ends the loop with null.
		if(comp==null||cls==null) return null;
		JetObject parent = comp;
		while(parent!=null) {
			if(cls.isInstance(parent)) return parent;
			parent = (JetObject)parent.getParent();
		}
		return parent;
	}

	/**
	 * find the parent of comp that instanceof cls through
	 * all the parent list of comp.
	 * @param comp comp
	 * @param clsName target parent comp class's name
	 * @return the parent of comp if some parent of comp 
	 * instanceof cls;
	 * 			otherwise,null;
	 */
	public JetObject getAncestorComponentByClass(JetObject comp,String clsName){
		if(comp==null||clsName==null) return null;
		Class cls;
		try{
			// An unknown class name yields null.
			cls = Class.forName(clsName);
		}catch(ClassNotFoundException e){			
			return null;
		}
		return getAncestorComponentByClass(comp,cls);
	}

	/**
	 * apply css from cssFile to all the rpt objects in root.  assume it is called after root is created. 
	 * 
	 */
	public JetObject applyCSSFromFile(JetObject root, String cssFileName) {
		// Nothing is applied when no handler exists for the file; root must be a JetRptObject, or
		// the cast fails.
		CssStyleSheetManager csSManager = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager();
		CSSHandler cssHandler = null;				
		cssHandler = csSManager.getHandlerOfCssFile(cssFileName);
		if (cssHandler != null)
			cssHandler.applyCSS((JetRptObject) root, false);
		return root;		
	}

	public JetObject getNearParent(Vector objs){
		if(objs.size()>0){
			// Climbs from the first object's parent until a node is a strict ancestor of every
			// other object. For A under X and B under Y, with X and Y both under Z, X fails for B,
			// so Z is returned. A single object returns its parent; an empty vector returns null.
			JetObject parent = (JetObject) ((JetObject)objs.elementAt(0)).getParent();
			while(parent!=null){
				boolean ok=true;
				for(int i=1;i<objs.size();i++){
					if(isAncestorOf(parent, (JetObject)objs.elementAt(i))) continue;
					else {
						ok=false;
						break;
					}
				}
				if(ok)
					return parent;
				else
					parent = (JetObject) parent.getParent();
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Strict ancestry: the walk starts at child's parent, so an object is never its own ancestor.
	 */
	private boolean isAncestorOf(JetObject master,JetObject child){
		boolean contains=false;
		JetObject parent = (JetObject) child.getParent();
		while(parent!=null){
			if(parent==master){
				contains=true;
				break;
			}else{
				parent = (JetObject) parent.getParent();
			}
		}
		return contains ;
	}
	/**
	 * Stores the form's name on obj before leaving the form, so attachToForm can rejoin the same
	 * form when obj is registered again.
	 */
	private void detachFromForm(JetRptObject obj){
			FormLogic formLogic = ObjectLogicFactory.getFormLogic() ;
			JetRptForm form = formLogic.getObjectBelongFrom(obj);
			if (form != null) {
				obj.setBelongFormInstName(form.getInstName() );
				formLogic.deleteObjectFromForm(form, obj);
			}
	}
	
	/**
	 * Rejoins the stored form only if it is registered under that name, then clears the stored
	 * name; if the form is not found, the name is kept.
	 */
	private void attachToForm(JetRptObject obj, Hashtable namingTable) {
		FormLogic formLogic = ObjectLogicFactory.getFormLogic();
		String formName = obj.getBelongFormInstName();
		JetRptForm form = null;
		if (formName != null) {
			form = (JetRptForm)namingTable.get(formName);
			if (form != null) {
				formLogic.addObjectToForm(form, obj);
				obj.setBelongFormInstName( null );
			}
		}
	}

	/**
	 * get all jet objects on the 'tree' which is of the given class type
	 * @param tree the root of the given tree
	 * @param cls the given class type
	 * @param exclude the excluded object vector 
	 */
	public Vector getObjectsOnDeepTravelTree(JetObject tree, Class cls, Vector excludeVec) {
		// Iterative preorder walk over the tree's descendants, not the tree node itself, using
		// parallel stacks of child vectors and the index reached in each. A null tree or class
		// returns null; a null exclude vector means nothing is excluded.
		if(tree == null || cls == null) return null;
		Vector res = new Vector();
		if(excludeVec == null) excludeVec = new Vector(0);
		JetObject treeRoot = tree;
		boolean hasExceptionObject = true;
		HashSet excludeHS = new HashSet(excludeVec);
		
		int curChildIdx = -1;
		Vector curNonLeafChildrenVec = treeRoot.getChildren();
		
		Stack nonLeafNode_stack = new Stack();
		nonLeafNode_stack.add(curNonLeafChildrenVec);
		
		Stack idx_stack = new Stack();
		idx_stack.add(new Integer(curChildIdx));
		
		JetObject curNode;
		
		do{
			curNonLeafChildrenVec = (Vector) nonLeafNode_stack.pop();
			curChildIdx = ((Integer) idx_stack.pop()).intValue();
			
			for(++curChildIdx;curChildIdx<curNonLeafChildrenVec.size();){
				curNode = (JetObject) curNonLeafChildrenVec.get(curChildIdx);
				
				// reaching an excluded object stops the whole traversal
				if(excludeHS.contains(curNode)) {
					hasExceptionObject = false;
					break;
				}				
				if(cls.isInstance(curNode)){
					// A matching table cell adds the first child of its parent instead of itself.
					if(curNode instanceof JetRptTableCell){
						res.add((JetObject) ((JetObject)curNode.getParent()).getChildren().elementAt(0));
					}
					else 
					res.add(curNode);
				}
					
				// A leaf advances the index; a node with children saves the current position and
				// descends, and the saved index is incremented when popped, so that node is not
				// visited twice.
				if(curNode.getChildren()==null||curNode.getChildren().size()==0)
					curChildIdx++;
				else{
					idx_stack.add(new Integer(curChildIdx));
					nonLeafNode_stack.add(curNonLeafChildrenVec);
					curChildIdx = 0;
					curNonLeafChildrenVec = curNode.getChildren();
				}					
			}			
		}while(hasExceptionObject&&nonLeafNode_stack.size()!=0);
		
		nonLeafNode_stack.clear();
		nonLeafNode_stack = null;		
		idx_stack.clear();
		idx_stack = null;
		excludeHS.clear();
		excludeHS = null;
		return res;
	}

	/**
	 * get tag of jetobject. 
	 * @param obj the jetobject to operate
	 */
	public String getTagOfJetObject(JetObject obj) {
		// Null gives null; otherwise the tag is looked up by the runtime class name, so a subclass
		// is looked up under its own name.
		if (obj == null)
			return null;

		Class cls = obj.getClass();
		String className = cls.getName();
		return ClassType.getClassTagByClassName(className);
	}

	/**
	 * Each level is checked against every class before moving up, so the nearest match wins, obj
	 * itself included; with no match the loop ends with null.
	 */
	public JetObject getAncestorComponentByClass(JetObject obj, Class[] clss) {
		if(obj == null || clss == null || clss.length==0) return null;
		while(obj!=null){
			for(int i=0;i<clss.length;i++){
				if(clss[i].isInstance(obj)){
					return obj;
				}
			}
			obj = (JetObject)obj.getParent();
		}
		return obj;
	}

	public JetObject getAncestorComponentByClass(JetObject obj, String[] classes) {
		if(obj == null || classes == null || classes.length==0) return null;
		// Any name that cannot be loaded makes the whole call return null.
		Class[] clss = new Class[classes.length];
		for(int i=0;i<clss.length;i++){
			try{
				clss[i] = Class.forName(classes[i]);
			}catch(ClassNotFoundException e){			
				return null;
			}			
		}
		return getAncestorComponentByClass(obj,clss);
	}

	public JetObject getRelatedComponentOf(JetObject comp) {		
		// Uses comp's own parent as the container to search.
		return getRelatedComponentOf(comp.getParent(),comp);
	}
	
	/**
	 * get the most related component of given jetobject inside the union container,
	 * that is the text field overlapping it with the largest area.
	 * 
	 * @param parent the parent or the common parent & direct parent of components
	 * @param comp jetobject to be parent 
	 * @return the most related component of comp within
	 */
	public JetObject getRelatedComponentOf(JetContainable parent, JetObject comp) {
		
		// Only three class names are accepted, compared exactly, so even subclasses throw. A null
		// parent returns null only after this check.
		String compClassName = comp.getClass().getName();
		if(!compClassName.equals(ClassType.ClassName[10])
				&& !compClassName.equals(ClassType.ClassName[45])
				&& !compClassName.equals(ClassType.ClassName[9]))
			throw new UnsupportedOperationException();
		if(parent == null)
			return null;
		
		// comp is read as a JetRptBox for its position and size in units.
		int compX = ((JetRptBox) comp).x.getUnit();
		int compY = ((JetRptBox) comp).y.getUnit();
		int compWidth = ((JetRptBox) comp).width.getUnit();
		int compHeight = ((JetRptBox) comp).height.getUnit();
		
		// Inside a paragraph replacement element the search moves up two levels to a wider
		// container.
		if(parent instanceof JetRptParaReplaceElement)
			parent = (JetContainable) ((JetObject) ((JetObject)parent).getParent()).getParent();
		
		TreeIterater iter = new TreeIterater(parent, false);
		// the first element is the root itself
		JetObject rootParent = (JetObject) iter.next();
		JetObject curObj = (JetObject) iter.next();
		
		long lMInterArea = 0;
		JetObject relatedObj = null;
		
		while(curObj!=null){
			// the comp itself may be in the tree
			if(comp == curObj) {
				curObj = (JetObject) iter.next();
				continue;
			}
			// currently only textfield class type can be judged on
			if(!curObj.getClass().getName().equals(ClassType.ClassName[9])) {
				curObj = (JetObject) iter.next();
				continue;
			}
			
			JetRptTextField curTF = (JetRptTextField) curObj;
			
			int curX = curTF.x.getUnit();
			int curY = curTF.y.getUnit();
			int curWidth = curTF.width.getUnit();
			int curHeight = curTF.height.getUnit();
			
			// skip text fields that do not overlap comp
			if(((curX>compX&&curX>=compX+compWidth)||(curX<=compX&&curX+curWidth<=compX))
			||((curY>=compY&&curY>=compY+compHeight)||(curY<=compY&&curY+curHeight<=compY))){
				curObj = (JetObject) iter.next();
				continue;
			}
						
			// Overlap width: if the field starts left of comp, the part from compX to the field's
			// right edge is used, capped at compWidth. For
			// example, comp at 10 with width 20 and a field at 15 with width 30 gives min(30-15,
			// 30) = 15.
			int curXWeight = compX-curX;
			int curYWeight = compY-curY;
			
			if(curXWeight<=0) curXWeight = Math.min(compX+compWidth-curX,curWidth);
			else curXWeight = Math.min(curX+curWidth-compX,compWidth);
			// Vertical overlap uses the same rule: for comp at y 0 with height 10 and a field at y
			// -4 with height 6, curYWeight starts at 4 and becomes min(-4+6-0, 10) = 2.
			if(curYWeight<=0) curYWeight = Math.min(compY+compHeight-curY,curHeight);
			else curYWeight = Math.min(curY+curHeight-compY,compHeight);
			
			// Keeps the strictly largest overlap area, so ties go to the field met first, and with
			// no overlapping field the result stays null. For example, widths 15 and height 2 give
			// area 30.
			if((long)(curXWeight*curYWeight)>lMInterArea){
				lMInterArea = curXWeight*curYWeight;
				relatedObj = (JetObject) curObj;
			}
			
			curObj = (JetObject) iter.next();
		}
		
		return relatedObj;
	}	
}
