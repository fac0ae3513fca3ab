/*
 * Wraps a JetAcl as a named universe resource whose only child is that ACL. setAcl replaces all
 * children with the given ACL and renames the ACL after the resource. getAcl and afterInit recover
 * the ACL from the children after loading, and create an empty one when none is found. The ACL can
 * be imported from XML or text and exported to XML, and getMappingFields gathers the mapping names
 * used by its policies.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetAclEntry;
import jet.acl.JetPermission;
import jet.acl.JetPolicy;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.log.JRLogger;

import toolkit.db.DbTools;

/**
 * ACL properties cluster
 */
public class JetUAcl extends JetUResourceContainer {
	private static JRLogger logger = JRLogger.getLogger(JetUResourceContainer.class.getName());
	private JetAcl acl = null;
	
	/**
	 * Maps the property names Description and Name to indexes 0 and 1. getIndecialMap returns this
	 * same static map to every instance.
	 */
	private final static HashMap indecialMap = new HashMap(2);
	
	static {		
		indecialMap.put("Description", new Integer(0));
		indecialMap.put("Name", new Integer(1));
	}
// constructor -------
	public JetUAcl()
	{
		super();
	}
	
	/**
	 * Two ACL resources are similar when their names match and they share one JetAcl or their ACLs
	 * compare equal with equalsTo. A null ACL against a non-null one is not similar.
	 */
	public boolean isSimilar(JetUResourceContainer other)
	{
		if(!(other instanceof JetUAcl))
			return false;
		if(!this.name.equal(other.name) )
			return false;
		JetUAcl otherAcl = (JetUAcl)other;
		if(this.acl == otherAcl.acl)
			return true;
		
		if(this.acl == null || otherAcl.acl == null)
			return false;
		return this.acl.equalsTo(otherAcl.acl);
	}
	public JetUAcl(String name)
	{
		super(name,"");
		JetAcl acl = new JetAcl();
		setAcl(acl);
	}
	
	public JetUAcl(String name, JetAcl acl)
	{
		super(name, "");
		setAcl(acl);
	}
	
	
	/**
	 * Every earlier child is removed, so the container holds exactly this ACL.
	 */
	public void setAcl(JetAcl acl)
	{
		this.acl = acl;
		acl.setName(getResourceName());
		
		this.removeall();
		this.add(acl);
	}
	
	/**
	 * The cached ACL comes first. Otherwise the first JetAcl child is cached and renamed, and with
	 * none a new empty ACL is installed through setAcl.
	 */
	public JetAcl getAcl()
	{
		if(acl != null)
			return acl;
		
		Vector v = this.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			JetObject obj = (JetObject)v.elementAt(i);
			if(obj instanceof JetAcl)
			{
				acl = (JetAcl)obj;
				acl.setName(getResourceName());
				return acl;	
			}
		}
		setAcl(new JetAcl());
		return acl;
	}
	
	/**
	 * Runs the same child search as getAcl after loading, so the acl field is set before use.
	 */
	public void afterInit()
	{
		Vector v = this.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			JetObject obj = (JetObject)v.elementAt(i);
			if(obj instanceof JetAcl)
			{
				acl = (JetAcl)obj;
				acl.setName(getResourceName());
				return;
			}
		}
		setAcl(new JetAcl());
	}
	
	
// method ------
	
	/**
	 * Get filename to store.
	 * @return file name string.
	 */
	public String generateFileName()
	{
		return getResourceName();
	}
	
	
	/**
	 * Get database to which this acl valid.
	 */
	public JetUDatabase getDatabase()
	{
		// The parent is cast to JetUDatabase, so any other kind of parent throws
		// ClassCastException.
		return (JetUDatabase)getParent();
	}	
	/**
	 * Get a new UAcl which is a copy of this one.
	 */
	public JetUAcl cloneEntity()
	{
		JetAcl acl = (JetAcl)getAcl().clone();
		return new JetUAcl(getResourceName(), acl);
	}
	
// I/O ---------
	public String getInstancePrefix()
	{
		return "UACL";
	}
	
	public void importXMLAsACL(String fullFilePath) throws ACLException
	{
		JetAcl realACL = JetAcl.importXML(fullFilePath);
		realACL = (JetAcl)realACL.copy();
		if(realACL !=null)
		{
			realACL.setName(getResourceName());
			this.setAcl(realACL);
		}
	}
	
	public void exportACLToXML(String filePath) throws ACLException
	{
		JetAcl realACL = this.getAcl();
		if(realACL == null)
			return;
		// An ACL attached under a JetRootable root is exported directly. Otherwise a copy is
		// exported, with its instance name set to the ACL's name.
		if(JetObject.getRoot(realACL) instanceof JetRootable)
		{
			JetAcl.exportToXML(realACL,filePath);
		} else
		{
			JetAcl realACLCopy = (JetAcl)realACL.copy();
			realACLCopy.setInstName(realACL.getName());
			JetAcl.exportToXML(realACLCopy,filePath);
		}
	}
	
	public void importTXTAsACL(String filePath) throws ACLException
	{
		JetAcl realACL = JetAcl.importTxt(filePath);
		if(realACL !=null)
		{
			realACL.setName(getResourceName());
			this.setAcl(realACL);
		}
	}

	/**
	 * Walks each entry's permissions and, for every JetPolicy, extracts mapping names from its
	 * text. Duplicates are dropped case-insensitively, keeping the first spelling in order of
	 * first appearance; for example "Dept" then "DEPT" yields only "Dept".
	 */
	public Vector getMappingFields()
	{
		JetAcl acl = getAcl();
		Vector allMappingNames = new Vector();
		Hashtable allMappingNamesTmp = new Hashtable();
		Vector entries = acl.getEntries();
		
		for(int i=0, iMax=(entries==null ? 0 : entries.size()); i<iMax; ++i)
		{
			JetAclEntry entry = (JetAclEntry)entries.elementAt(i);
			Vector permissions = entry.getPermissions();
			for(int j=0, jMax=(permissions==null ? 0 : permissions.size()); j<jMax; ++j)
			{
				JetPermission perm = (JetPermission)permissions.elementAt(j);
				if(perm.getPolicy() instanceof JetPolicy)
				{
					JetPolicy policy = (JetPolicy)perm.getPolicy();
					if(policy == null)
						continue;
					String raw = policy.toString();
					Vector mappingNames = DbTools.getMappingNamesInRawSql(raw);
					for(int k=0, kMax=(mappingNames==null?0 : mappingNames.size()); k<kMax; ++k)
					{
						String mappingName = (String)mappingNames.elementAt(k);
						if(allMappingNamesTmp.containsKey(mappingName.toUpperCase()))
							continue;
						allMappingNamesTmp.put(mappingName.toUpperCase(), mappingName);
						allMappingNames.addElement(mappingName);
					}
				}
			}
		}
		return allMappingNames;
	}
	
	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
	
}
