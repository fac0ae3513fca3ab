/*
 * Bundles a JdbcDriversConfig with optional server, database and schema names and an enabled flag;
 * the fields have no getters here and are reachable only within the package.
 */
package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;

public class EngineProperties {
	
	String serverName;
	String databaseName;
	String schemaName;
	JdbcDriversConfig jdbcConfig;
	boolean enabled;
	
	/**
	 * Leaves the three names null and enabled false.
	 */
	public EngineProperties(JdbcDriversConfig jdbcConfig)	{
		this.jdbcConfig = jdbcConfig;
	}
	
	public EngineProperties(String serverName, String databaseName, String schemaName, JdbcDriversConfig jdbcConfig)	{
        this.jdbcConfig = jdbcConfig;
        this.serverName = serverName;
        this.databaseName = databaseName;
        this.schemaName = schemaName;
    }
	
	public EngineProperties(String serverName, String databaseName, String schemaName, JdbcDriversConfig jdbcConfig, boolean enabled)	{
        this.jdbcConfig = jdbcConfig;
        this.serverName = serverName;
        this.databaseName = databaseName;
        this.schemaName = schemaName;
        this.enabled = enabled;
    }
	
}
