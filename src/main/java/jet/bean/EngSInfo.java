/*
 * Holds the connection, server info, where clause and name, URL, SQL text, driver name and order
 * string given to the constructor, and returns some of them through getters.
 */
package jet.bean;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.server.api.ServerInfo;

public class EngSInfo {
			
	ResultSet resultSet;

	Connection connection;

	ServerInfo serverInfo;

	String whereString;

	String whereName;

	String strURL;

	String sqlText;
	
	String driverName;
	
	String orderString;

	/**
	 * Stores each argument reference as given, with no null checks.
	 */
	public EngSInfo(
			Connection connection, 
			ServerInfo serverInfo, 
			String whereString,
			String whereName, 
			String strURL, 
			String sqlText, 
			String driverName,
			String orderString) {
			
			this.resultSet = resultSet;
			
			this.connection = connection;

			this.serverInfo = serverInfo;

			this.whereString = whereString;

			this.whereName = whereName;

			this.strURL = strURL;

			this.sqlText = sqlText;
			
			this.driverName = driverName;
			
			this.orderString = orderString;
	}

	public ResultSet getResultSet()	{
		return this.resultSet;
	}
	
	public Connection getConnection()	{
		return this.connection;
	}

	public ServerInfo getServerInfo()	{
		return this.serverInfo;
	}

	public String getWhereString()	{
		return this.whereString;
	}

	/**
	 * getwhereName and getWhereName both return the same whereName field.
	 */
	public String getwhereName()	{
		return this.whereName;
	}

	public String getStrURL()	{
		return this.strURL;
	}

	public String getWhereName(){
		return this.whereName;
	}

}
