/*
 * Base for report objects. The constructor creates four properties: StyleName, TOCAnchor,
 * AnchorDispValue and DisplayName. getIndecialMap numbers these four after the superclass's own
 * properties. Several methods walk the object tree: afterInit resolves reference properties once
 * the object sits under a report set or report panel, setNewDataSource and getNeededColumns
 * recurse through the JetRptObject children of containers, and getRptDataSource reads the data
 * source from a root report panel. setChangeBy maps a numeric property id back to its name through
 * getPrimProp and forwards it to the name-based setChangeBy of break containers and templates.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.util.HashVector;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.reportset.JetRptReportSet;

public class JetRptObject extends JetObject 
{

	/**
	* for export object name
	*/
	private String belongFormInstName;
	  /**
	  * get belongFormInstName.
	  * @return belongFormInstName String
	  */
	  public String getBelongFormInstName()
	  {
		  return belongFormInstName;
	  }
	  /**
	  * set belongFormInstName
	  * @param belongFormInstName String
	  */
	  public void setBelongFormInstName(String belongFormInstName)
	  {
		  this.belongFormInstName=belongFormInstName;
	  }
	  
	/**
	 * Uses the instance prefix tag from UpgradeName, and falls back to the fully qualified class
	 * name when that tag is null or empty.
	 */
	public String getPrefix()
	{
		String temp = UpgradeName.getInstancePrefixTag(this);
		return (temp == null || temp.length() == 0) ? getClass().getName() : temp;
	}
	public String getRptObjectDisplayName()
	{
		return getDisplayName();
	}
	public void setRptObjectDisplayName(String name)
	{
		 setDisplayName(name);
	}
	private String viewComponentName;
	/**
	  * get viewComponentName
	  * @return viewComponentName String
	  */
		public String getViewComponentName()
		{
			return viewComponentName;
		}
		/**
		  * set viewComponentName
		  * @param viewComponentName String
		   */
			public void setViewComponentName(String viewComponentName)
			{
				this.viewComponentName=viewComponentName;
			}
	/**
	 * Position of this object in its parent's children list. It is -1 when there is no parent,
	 * when the parent has no children list, or when this object is not in that list.
	 */
	public int getIndexInChildren()
	{
		int index=-1;
		JetContainable parent=getParent();
		if (parent!=null)
		{
			Vector children=parent.getChildren();
			if (children!=null)
			{
				index=children.indexOf(this);
			}
		}
		return index;
	}
	
	public JetString styleName;
	public JetBoolean anchor;
	
	/**
	 * Opaque object stored by setEdMethod and cleared by delete.
	 */
	private Object edMethod;
	public JetString anchorDispValue;
	
	public JetString displayName;//用来在界面上区分对象
	public JetRptObject()
	{
		// The properties are created here, so every subclass constructor body runs after these
		// four exist.
		createProperties();
	}
	
	public boolean isViewableObject(){
		return false;
	}
	
	public final void setEdMethod(Object method)
	{
		edMethod = method;
	}
	
	public Object getEdMethod()
	{
		return edMethod;
	}
	
    public void afterInit(){ 
		// References are resolved only while isAfterInit reports false, but the superclass
		// afterInit is called either way.
		if(!isAfterInit()){
			JetObject root = getRoot(this);
			JetRptReportPanel reportPanel = JetRptReportPanel.getReportPanel(this);
			// Resolution happens only once the object is attached under a report set root or
			// inside a report panel.
			if (root instanceof JetRptReportSet || reportPanel != null)
			{	
				Hashtable properties = getProperties();
				Enumeration enumeration = properties.keys();
				while(enumeration.hasMoreElements())
				{
					JetProperty property = (JetProperty)properties.get(enumeration.nextElement());
					if (property instanceof JetReference)
					{
						// resolves the referenced object
						((JetReference)property).getObject();
					}
				}
			}
		}
		super.afterInit();
    }
    
    public JetRptDataSource getRptDataSource(){
    	JetRptReportPanel rp = null;
    	JetObject root = getRoot(this);
		// Only a report panel root supplies a data source; any other root, including a report set,
		// gives null.
		if(root instanceof JetRptReportPanel)
			rp = (JetRptReportPanel)root;
		else return null;
		return rp.getDataSource();
	}
	
	public void setNewDataSource(JetRptDataSource ds){
		// Objects without a DataSource property are skipped, but their JetRptObject children are
		// still updated.
		JetReference ref = (JetReference)nameToProperty("DataSource");
		if(ref != null)
			ref.setObject(ds);
		if(this instanceof JetContainable){
			Vector children = ((JetContainable)this).getChildren();
			for (int i = 0, len = children.size(); i < len; i++){
				if(children.elementAt(i) instanceof JetRptObject)
					((JetRptObject)children.elementAt(i)).setNewDataSource(ds);
			}
		}
	}
	/**
	 * Appends to col the column names that this object and all its nested JetRptObject children
	 * depend on. Nothing is removed or deduplicated, so a column used twice appears twice.
	 */
	public final void getNeededColumns(Vector col)
	{
		Hashtable properties = getProperties();
		for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();)
		{
			JetProperty  property = (JetProperty)properties.get(enumeration.nextElement());
			// A property bound to another field contributes that field's name, upper-cased, and
			// its own value is not examined.
			if(property.isChangeByOther())
			{
				col.addElement(((String)property.getChangeByObject()).toUpperCase());
				continue;
			}
				
			if(property instanceof JetColumnable)
			{
				// A non-empty column name is added as written, without upper-casing, while vector
				// entries are upper-cased. For example, a vector holding "id" and "name" adds "ID"
				// and "NAME".
				if (property instanceof JetColumnName && property.toString() != null && property.toString().length() != 0)
				{
					col.addElement(property.toString());
				}
				else if(property instanceof JetVector)
				{
					Vector temp = ((JetVector)property).get();
				  	for(int i = 0; i < temp.size(); i++)
				  		col.addElement(temp.elementAt(i).toString().toUpperCase());
				}
			}
		}
			
		if(this instanceof JetContainable){
			Vector children = ((JetContainable)this).getChildren();
			for (int i = 0, len = children.size(); i < len; i++){
				if(children.elementAt(i) instanceof JetRptObject)
					((JetRptObject)children.elementAt(i)).getNeededColumns(col);
			}
		}
	}
	
	public void delete()
	{
		super.delete();
		// The superclass delete runs first, then the stored edMethod is dropped.
		edMethod = null;
	}
	
	/**
	 * Static, so it is built on the first getIndecialMap call and then reused by every instance
	 * that uses this class's getIndecialMap.
	 */
	static private HashMap indecialMapCache = null;
	
	/**
	 * No primitive property ids at this level; subclasses that have them return their own table.
	 */
	public Hashtable getPrimProp()
	{
		return null;
	}
	
	public String getDisplayName()
	{
		return  displayName.get();
	}
	
	public void setDisplayName(String displayname)
	  {
		   displayName.set(displayname);;
	  }
	
	/**
	 * Finds the property name registered under primid in the getPrimProp table and forwards the
	 * formula to the name-based setChangeBy. Only DSTemplatible break containers and templates act
	 * on it, and the first matching name wins. Nothing happens when no name matches.
	 */
	public void setChangeBy(int primid,String sValue)
	{
		if ((this instanceof DSTemplatible ))
		{
			Hashtable prim = ((DSTemplatible)this).getPrimProp();
			Iterator itera = (Iterator)prim.keys();
			while(itera.hasNext())
			{
				String key = (String)itera.next();
				if(((Integer)prim.get(key)).intValue() == primid)
				{
					 if(this instanceof JetRptBreakContainer)
					 {
						((JetRptBreakContainer)this).setChangeBy(key,sValue);
						return;
					 }
					 else if (this instanceof JRObjectTemplate)
					 {
						((JRObjectTemplate)this).setChangeBy(key, sValue);
						return;
					 }
				}
			}
		
		}
	}
	
	public HashMap getIndecialMap()
	{
		if(indecialMapCache != null)
			return indecialMapCache;
		indecialMapCache = new HashMap();//从超类获得基本属性

		HashMap primMap = super.getIndecialMap();
		indecialMapCache.putAll(primMap);
		
		// New names continue numbering after the inherited ones. If the superclass map has 10
		// entries, AnchorDispValue gets 10, TOCAnchor 11, StyleName 12 and DisplayName 13.
		int offset = primMap.size();		
		indecialMapCache.put("AnchorDispValue", new Integer(offset++));
		indecialMapCache.put("TOCAnchor", new Integer(offset++));	
		indecialMapCache.put("StyleName", new Integer(offset++));
		indecialMapCache.put("DisplayName", new Integer(offset++));
		
		return indecialMapCache;
	}
	
	private void createProperties()
	{
		styleName = new JetString(this, "StyleName");
		anchor = new JetBoolean(this, "TOCAnchor");
		anchorDispValue = new JetString(this, "AnchorDispValue");
		displayName = new JetString(this,"DisplayName");	
		// StyleName is marked transient, unlike the other three properties.
		styleName.setTransient(true);
	}

	/**
	 * The groups of the property sheet (group name to property names); the object's own groups,
	 * for objects that describe none of their own.
	 */
	public HashVector getPropGrpsDesc() {
		return getPropertyGroups();
	}

	/** Whether the object shows in the tree of the report's objects; most do. */
	public boolean canBeBrowse() {
		return true;
	}
}
