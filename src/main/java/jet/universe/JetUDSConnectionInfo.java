/*
 * Stores a data-service connection's type, name and URL as persisted properties copied from a
 * JDSConnection, and rebuilds a connection from them. getDSConnection handles only type 0, which
 * becomes an XmlConnection with the stored name and URL; any other type fails the assertion, or
 * yields null when assertions are off.
 */
package jet.universe;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlConnection;

import java.util.HashMap;

import jet.JRException;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * @tag remapping
 * @label DS Connection 
 */
public class JetUDSConnectionInfo extends JetObject
{	
	private JetNumber connectionType = new JetNumber(this, "connectionType");
	private JetString connectionName = new JetString(this, "connectionName");
	private JetString connectionInfo = new JetString(this, "connectionInfo");

	public JetUDSConnectionInfo()
	{
		super();
	}
	
	public JetUDSConnectionInfo(JDSConnection connection)
	{
		super();
		connectionType.set(connection.getType());
		connectionName.set(connection.getName());
		connectionInfo.set(connection.getUrl());
	}
	
	public JDSConnection getDSConnection() throws JRException
	{
		JDSConnection conn = null;
		switch (connectionType.get())
		{
			case 0:
				conn = new XmlConnection(connectionName.get());
				conn.setUrl(connectionInfo.get());
				break;
			default:
				assert false;
		}
		
		return conn;
	}
	
	/**
	 * Fixed indices per property name, independent of field declaration order.
	 */
	private final static HashMap indecialMap = new HashMap(3);
	static 
	{
		indecialMap.put("connectionType", new Integer(0));
		indecialMap.put("connectionInfo", new Integer(1));
		indecialMap.put("connectionName", new Integer(2));	
	}
	
	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
	
	public HashVector getPropertyGroups()
	{
		HashVector groups = super.getPropertyGroups();
		// An empty group list is reported as null rather than as an empty HashVector.
		if (groups.size() == 0)
			return null;
		return groups;
	}
}
