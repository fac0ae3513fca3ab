/*
 * Describes where a query's data comes from: a result set, a hierarchical dataset, a catalog with
 * SQL, a JDBC connection or driver settings, JNDI properties, an external query runner, or
 * constant formulas. Each static create overload validates its arguments, throws DSException with
 * a numeric code on bad input, and fills only the fields of one composite type code from Types.
 * Getters call checkField, which tests the getter's field bits against that code and throws
 * DSException 1116 when they are missing. dump logs the fields of the chosen type at debug level,
 * and clone copies every field into a new instance of the same type.
 */
package jet.dataengine.api.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

public class DataDescription implements Cloneable {

	/**
	 * Per-instance logger used only by dump and logMappingNameBindInfos.
	 */
	private final DSLog log = DSLog.getDSLog(getClass().getName());
	/**
	 * Passed to every indent and deIndent call, so each pair uses the same key.
	 */
	private static String logName = "DataDescription";

	/**
	 * The low four bits (TypeMark) of a description type index Names;
	 * the other bits flag the fields that the type carries.
	 */
	public interface Types {
		/**
		 * Single-bit field flags sit in bits 8 to 21, above the four index bits covered by
		 * TypeMark, so a flag can never change the Names index.
		 */
		public final static int CATALOG = 0x100;
		public final static int DATA_SOURCE_NAME = 0x200;
		public final static int QUERY_NAME = 0x400;
		public final static int SQL = 0x800;
		public final static int CONNECTION = 0x1000;
		public final static int DRIVER = 0x2000;
		public final static int URL = 0x4000;
		public final static int USERNAME = 0x8000;
		public final static int PASSWORD = 0x10000;
		public final static int MAPPINGBIND = 0x20000;
		public final static int WherePortionString = 0x00040000;
		public final static int WhereString = 0x00080000;
		public final static int PolicyString = 0x00100000;
		public final static int JNDI = 0x00200000;
		
		/**
		 * ResultSet 0x20700 decodes as MAPPINGBIND 0x20000 + QUERY_NAME 0x400 + DATA_SOURCE_NAME
		 * 0x200 + CATALOG 0x100, with index 0.
		 */
		public final static int ResultSet = 0x20700;
		/**
		 * HDSResultSet and ConstantFormula carry no field flags, only their index (1 and 6).
		 */
		public final static int HDSResultSet = 0x00000001;
		public final static int CatalogSQL =0x00000b02;
		public final static int ConnectionSQL = 0x21F03;
		/**
		 * DriverSQL 0x3EF04 = MAPPINGBIND, PASSWORD, USERNAME, URL and DRIVER (0x3E000), plus SQL,
		 * query name, data source name and catalog (0xF00), with index 4.
		 */
		public final static int DriverSQL =  0x3EF04;
		public final static int ExternalQuery =  0x705;
		public final static int ConstantFormula =  0x00000006;
		/**
		 * ConnectionCatalogQuery 0x1C1707 = the policy, where and where-portion flags (0x1C0000) +
		 * CONNECTION 0x1000 + query name, data source name and catalog 0x700, with index 7.
		 */
		public final static int ConnectionCatalogQuery =  0x001C1707;
		public final static int DriverCatalogQuery =  0x001DE708;
		/**
		 * DemandConnectionInfo 0x1E009 carries driver, URL, user name and password but no catalog
		 * or name bits, so getCatalog fails on it.
		 */
		public final static int DemandConnectionInfo=0x0001E009;
		public final static int DemandConnectionObject=0x0000100A;
		public final static int JNDICatalogQuery=0x003C070B;
		public final static int JNDISQL=0x00220F0C;
		/**
		 * Masking a type code with this gives its Names index, e.g. JNDISQL 0x220F0C & 0xF = 12.
		 */
		public final static int TypeMark =  0x0000000F;
		/**
		 * Position must equal each type's low nibble: 13 entries for indices 0 to 12. A new type
		 * needs its name at that index, or typeName returns the wrong text or runs past the array.
		 */
		public final static String[] Names = {
			"ResultSet, datasourcename, queryname, catalog object, Mapping Name Bind Info",
			"HDSResultSet",
			"Catalog Object, Data Source Name, SQL Statement",
			"Connection Object, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info ",
			"Driver, URL, User, Password, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info",
			"External Query Runner Object, Catalog Object, Data Source Name, Query Name",
			"Constant formulas",
			"connection, catalog, data source name, query name, Where Portion String,  Where String , Policy String",
			"Driver, URL, User, Password, catalog object, data source name, query name, Where Portion String,  Where String , Policy String",
			"DemandConnectionInfo, Driver, URL,UserName , PassWord",
			"DemandConnectionObject, Connect",
			"JNDI,CATALOG, DATA_SOURCE_NAME,QUERY_NAME , WherePortionString , WhereString , PolicyString",
			"JNDI, SQL, MAPPINGBIND , CATALOG , DATA_SOURCE_NAME , QUERY_NAME"
		};
	}

	/**
	 * Fixed at construction, it decides which getters succeed and which dump case runs.
	 */
	private final int type;
	/**
	 * Each field is set only by the factory for a type that carries it; for other types it stays
	 * null.
	 */
	private ResultSet resultSet;
	private MappingNameBindInfo[] mappingNameBindInfos;
	private JRHierarchicalDataset hdsResultSet;
	private JetUUniverse catalog;
	private String dataSourceName;
	private String sql;
	private Connection connection;
	private String driver;
	private String url;
	private String username;
	private String password;
	private JRExternalQueryRunner queryRunner;
	private String queryName;
	private JetRptFormula[] constantFormulas;
	private String wherePortionString;
	private String whereString;
	private String policyString;
	private Properties jndi;
	
	/**
	 * Needs every argument non-null and a query name that isEmptyStringWithTrim does not report
	 * empty. The mapping array may be empty here, while the connection, driver and JNDI SQL
	 * variants demand at least one entry.
	 */
	public static DataDescription create(ResultSet rs, JetUUniverse cat, String dsName, String qryName, MappingNameBindInfo[] mnbis) throws DSException {
		if (rs == null || mnbis == null || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName)) throw new DSException(1010);
		DataDescription dd = new DataDescription(Types.ResultSet);
		dd.resultSet = rs;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		// A copy of the array keeps later slot changes in the caller's array out of this
		// description; the elements themselves are shared.
		dd.mappingNameBindInfos = (MappingNameBindInfo[]) mnbis.clone();
		return dd;
	}

	public static DataDescription create(JRHierarchicalDataset hds) throws DSException {
		if (hds == null) throw new DSException(1011);
		DataDescription dd = new DataDescription(Types.HDSResultSet);
		dd.hdsResultSet = hds;
		return dd;		
	}

	public static DataDescription create(JetUUniverse cat, String dsName, String sql) throws DSException {
		// Only sql is tested with isEmptyStringWithTrim; dsName is only null-checked, so an empty
		// string passes.
		if (cat == null || dsName == null || StringTools.isEmptyStringWithTrim(sql)) throw new DSException(1012);
		DataDescription dd = new DataDescription(Types.CatalogSQL);
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.sql = sql;
		return dd;
	}

	public static DataDescription create(Connection con, String sql, JetUUniverse cat, String dsName, String qryName, MappingNameBindInfo[] mnbis) throws DSException {
		// Code 1013 is also thrown by the JNDI SQL factory, so the code alone does not tell the
		// two apart.
		if (con == null || StringTools.isEmptyStringWithTrim(sql) || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName) || mnbis == null || mnbis.length < 1) throw new DSException(1013);
		DataDescription dd = new DataDescription(Types.ConnectionSQL);
		dd.connection = con;
		dd.sql = sql;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		dd.mappingNameBindInfos = (MappingNameBindInfo[]) mnbis.clone();
		return dd;
	}

	public static DataDescription create(String driver, String url, String username, String password, String sql, JetUUniverse cat, String dsName, String qryName, MappingNameBindInfo[] mnbis) throws DSException {
		// username and password are not validated and may be null; getUsername and getPassword
		// then return null.
		if (StringTools.isEmptyStringWithTrim(driver) || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName) || StringTools.isEmptyStringWithTrim(url) || StringTools.isEmptyStringWithTrim(sql) || mnbis == null || mnbis.length < 1) throw new DSException(1014);
		DataDescription dd = new DataDescription(Types.DriverSQL);
		dd.driver = driver;
		dd.url = url;
		dd.username = username;
		dd.password = password;
		dd.sql = sql;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		dd.mappingNameBindInfos = (MappingNameBindInfo[]) mnbis.clone();
		return dd;
	}
	
	public static DataDescription create(JRExternalQueryRunner qr, JetUUniverse cat, String dsName, String qryName) throws DSException {
		if (qr == null || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName)) throw new DSException(1015);
		DataDescription dd = new DataDescription(Types.ExternalQuery);
		dd.queryRunner = qr;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		return dd;		
	}
	
	public static DataDescription create(JetRptFormula[] jrfs) throws DSException {
		// At least one formula is required; the array is copied, the formulas are not.
		if (jrfs == null || jrfs.length < 1) throw new DSException(1016);
		DataDescription dd = new DataDescription(Types.ConstantFormula);
		dd.constantFormulas = (JetRptFormula[]) jrfs.clone();
		return dd;
	}
	
	/**	connection, catalog, data source name, query name, Where Portion String,  Where String , Policy String */
	public static DataDescription create(Connection con, JetUUniverse cat, String dsName, String qryName
										,String wherePortionString,String whereString,String  policyString) throws DSException {		
		// The where, where-portion and policy strings are stored unchecked and may be null. Code
		// 1022 is shared with the JNDI catalog query factory.
		if (con == null  || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName)  ) throw new DSException(1022);
		DataDescription dd = new DataDescription(Types.ConnectionCatalogQuery);
		dd.connection=con;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		dd.wherePortionString=wherePortionString;
		dd.whereString=whereString;
		dd.policyString=policyString;
		return dd;
	}
	
	//  JNDI, SQL, MAPPINGBIND , CATALOG , DATA_SOURCE_NAME , QUERY_NAME
	public static DataDescription create(Properties jndi, String sql, JetUUniverse cat, String dsName, String qryName, MappingNameBindInfo[] mnbis) throws DSException {
		if (jndi == null || StringTools.isEmptyStringWithTrim(sql) || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName) || mnbis == null || mnbis.length < 1) throw new DSException(1013);
		DataDescription dd = new DataDescription(Types.JNDISQL);
		dd.jndi = jndi;
		dd.sql = sql;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		dd.mappingNameBindInfos = (MappingNameBindInfo[]) mnbis.clone();
		return dd;
	}

	//JNDI,CATALOG, DATA_SOURCE_NAME,QUERY_NAME , WherePortionString , WhereString , PolicyString 
	public static DataDescription create(Properties jndi, JetUUniverse cat, String dsName, String qryName
			,String wherePortionString,String whereString,String  policyString) throws DSException {		
		if (jndi == null  || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName)  ) throw new DSException(1022);
		DataDescription dd = new DataDescription(Types.JNDICatalogQuery);
		dd.jndi = jndi;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		dd.wherePortionString=wherePortionString;
		dd.whereString=whereString;
		dd.policyString=policyString;
		return dd;

	}
	/**
	 * Passes only for JNDICatalogQuery and JNDISQL, the only codes with the 0x200000 bit. It
	 * returns the stored Properties object itself.
	 */
	public Properties getJNDI() throws DSException{
		checkField("JNDI", Types.JNDI);
		return jndi;
	}
	/**	Driver, URL, User, Password, catalog object, data source name, query name, Where Portion String,  Where String , Policy String */

	public static DataDescription create(String driver, String url, String username, String password, JetUUniverse cat, String dsName, String qryName,String wherePortionString,String whereString,String  policyString) throws DSException {
		// Only driver and url get the emptiness test; username, password and the three filter
		// strings may be null.
		if (StringTools.isEmptyStringWithTrim(driver) || StringTools.isEmptyStringWithTrim(url) || cat == null || dsName == null || StringTools.isEmptyStringWithTrim(qryName)  ) throw new DSException(1023);
		DataDescription dd = new DataDescription(Types.DriverCatalogQuery);
		dd.driver = driver;
		dd.url = url;
		dd.username = username;
		dd.password = password;
		dd.catalog = cat;
		dd.dataSourceName = dsName;
		dd.queryName = qryName;
		dd.wherePortionString=wherePortionString;
		dd.whereString=whereString;
		dd.policyString=policyString;
		return dd;
	}
	
	/**	DemandConnectionInfo: Driver, URL,UserName , PassWord */

	public static DataDescription create(String driver, String url,String username, String password) throws DSException {
		// Only driver and url are required; null credentials are stored as given.
		if (StringTools.isEmptyStringWithTrim(driver) || StringTools.isEmptyStringWithTrim(url) ) throw new DSException(1149);
		DataDescription dd = new DataDescription(Types.DemandConnectionInfo);
		dd.driver = driver;
		dd.url = url;		
		dd.username = username;		
		dd.password = password;		
		return dd;
	}
	/**
	 * DemandConnectionObject, Connect
	 */
	public static DataDescription create(Connection con)throws DSException{
		if (con == null )throw new DSException(1150);
		 DataDescription dd = new DataDescription(Types.DemandConnectionObject);
		 dd.connection = con;
		 return dd;
	}
	/**
	 * Private, so instances come only from the factories or clone, and type always holds one of
	 * the composite constants they pass.
	 */
	private DataDescription(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}

	public ResultSet getResultSet() throws DSException {
		checkField("ResultSet", Types.ResultSet);
		return resultSet;
	}

	public MappingNameBindInfo[] getMappingNameBindInfos() throws DSException {
		checkField("Mapping name bind info", Types.MAPPINGBIND);
		// Returns a copy of the array, so a caller replacing slots leaves this description
		// unchanged.
		return (MappingNameBindInfo[]) mappingNameBindInfos.clone();
	}

	public MappingNameBindInfo[] getMappingNameBindInfoRefs() throws DSException {
		checkField("Mapping name bind info", Types.MAPPINGBIND);
		// Returns the stored array itself; writes into it change what this description and its
		// later copies hold.
		return mappingNameBindInfos;
	}

	public JRHierarchicalDataset getHdsResultSet() throws DSException {
		checkField("HDSResultSet", Types.HDSResultSet);
		return hdsResultSet;
	}

	public JetUUniverse getCatalog() throws DSException {
		checkField("Catalog", Types.CATALOG);
		return catalog;
	}

	public String getDataSourceName() throws DSException {
		// Guarded by the catalog bit rather than DATA_SOURCE_NAME. Every composite code that sets
		// DATA_SOURCE_NAME also sets CATALOG, so the outcome is the same.
		checkField("Catalog", Types.CATALOG);
		return dataSourceName;
	}

	public String getSql() throws DSException {
		checkField("SQL", Types.SQL);
		return sql;
	}
	public Connection getConnection() throws DSException {
		checkField("connection", Types.CONNECTION);
		return connection;
	}
	public String getDriver() throws DSException {
		checkField("driver", Types.DRIVER);
		return driver;
	}
	public String getURL() throws DSException {
		checkField("URL", Types.URL);
		return url;
	}
	public String getUsername() throws DSException {
		checkField("user name", Types.USERNAME);
		return username;
	}
	public String getPassword() throws DSException {
		checkField("password", Types.PASSWORD);
		return password;
	}
	public JRExternalQueryRunner getQueryRunner() throws DSException {
		checkField("JRExternalQueryRunner", Types.ExternalQuery);
		return queryRunner;
	}
	public String getQueryName() throws DSException {
		checkField("query name", Types.QUERY_NAME);
		return queryName;
	}
	public JetRptFormula[] getConstantFormulas() throws DSException {
		checkField("constant formula", Types.ConstantFormula);
		// The array is copied on each call, so callers cannot reorder the stored formulas.
		return (JetRptFormula[]) constantFormulas.clone();
	}
	
	public String getWherePortionString() throws DSException {
		checkField("where portion string", Types.WherePortionString);
		return wherePortionString;
	}
	public String getWhereString() throws DSException {
		checkField("where string", Types.WhereString);
		return whereString;
	}
	public String getPolicyString() throws DSException {
		checkField("policy string", Types.PolicyString);
		return policyString;
	}

	/**
	 * Succeeds only when every bit of fieldType is present in type. For example, getSql on
	 * ExternalQuery: 0x705 & 0x800 = 0, not 0x800, so it throws.
	 */
	private void checkField(String fieldName, int fieldType) throws DSException {
		if ((type & fieldType) != fieldType) {
			// The message arguments are the readable field name and the Names index, e.g. "SQL"
			// and "5" in the ExternalQuery case.
			throw new DSException(1116,
					new Object[] { fieldName, String.valueOf(type & Types.TypeMark)
					});
		}
	}

	/**
	 * Needs a non-null array. dump calls it only for ResultSet, ConnectionSQL, DriverSQL and
	 * JNDISQL, whose factories reject a null array; an empty array logs size 0 and no entries.
	 */
	private void logMappingNameBindInfos() {
		log.debug("Mapping Name bind infomation: size = "
				+ mappingNameBindInfos.length);
		log.indent(logName);
		for (int i = 0, length = mappingNameBindInfos.length; i < length; i++) {
			MappingNameBindInfo mnbi = mappingNameBindInfos[i];
			log.debug(i + ")" + mnbi.toString());
		}
		log.deIndent(logName);
		log.debug("End Mapping Name bind infomation.");
	}

	public void dump() {
		// Both conditions must hold, so outside ad hoc debug logging no strings are built.
		if (DSLog.isAdhoc() && log.isDebugEnabled()) {
			log.debug("DataDescription:");
			log.indent(logName);
			String typeName = typeName();
			// Cases match the full composite constant, not the index, so type must equal one
			// constant exactly.
			switch (type) {
					case Types.HDSResultSet:
					log.debug("type: " + typeName);
					log.debug("HDSResultSet: " + hdsResultSet);
					break;
				case Types.CatalogSQL:
					log.debug("type: " + typeName);
					// catalog is non-null in this and the later cases because each matching
					// factory rejects a null catalog.
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("SQL: " + sql);
					break;


				case Types.ConnectionSQL:
					log.debug("type: " + typeName);
					log.debug("Connection: " + connection);
					log.debug("SQL: " + sql);
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					logMappingNameBindInfos();
					break;
				case Types.ResultSet:
					log.debug("type: " + typeName);
					log.debug("Resultset: " + resultSet);
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					logMappingNameBindInfos();
					break;
				case Types.ExternalQuery:
					log.debug("type: " + typeName);
					log.debug("queryRunner: " + queryRunner);
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					break;
				case Types.DriverSQL:
					log.debug("type: " + typeName);
					log.debug("Driver: " + driver);
					log.debug("URL: " + url);
					log.debug("username: " + username);
					// The password is never written to the log, only a fixed mask.
					log.debug("password: ******");
					log.debug("SQL: " + sql);
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					logMappingNameBindInfos();
					break;
				case Types.ConstantFormula:
					log.debug("type: " + typeName);
					// Prints each formula with its toString; the array holds at least one entry
					// because its factory requires it.
					for ( int i=0;i<constantFormulas.length;i++)
						log.debug("constant formula: " + constantFormulas[i]);
					break;
				case Types.ConnectionCatalogQuery:
					log.debug("type: " + typeName);
					log.debug("Connection: " + connection);
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					log.debug("wherePortionString: " + wherePortionString);
					log.debug("whereString: " + whereString);
					log.debug("policyString: " + policyString);			
					break;
				case Types.DriverCatalogQuery:
					log.debug("type: " + typeName);
					log.debug("Driver: " + driver);
					log.debug("URL: " + url);
					log.debug("username: " + username);
					log.debug("password: ******");
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					log.debug("wherePortionString: " + wherePortionString);
					log.debug("whereString: " + whereString);
					log.debug("policyString: " + policyString);			
					break;	
				case Types.JNDICatalogQuery:
					log.debug("type: " + typeName);
					log.debug("jndi: " + jndi);
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					log.debug("wherePortionString: " + wherePortionString);
					log.debug("whereString: " + whereString);
					log.debug("policyString: " + policyString);			
					break;	
				case Types.JNDISQL:
					log.debug("type: " + typeName);
					log.debug("JNDI: " + jndi);
					log.debug("SQL: " + sql);
					log.debug("Catalog: " + catalog.getName());
					log.debug("Data source name: " + dataSourceName);
					log.debug("queryName: " + queryName);
					logMappingNameBindInfos();
					break;
					
				// Reached by codes without a case. With assertions enabled it throws
				// AssertionError; otherwise it logs the raw number and still closes the indent
				// below.
				default:
					assert false : "unknow data description type: " + type;
					log.debug("unknow data description type: " + type);
					break;
			}
			// Must pair with the indent above on every path, including the default case, or later
			// log output stays indented.
			log.deIndent(logName);
			log.debug("End DataDescription:");
		}
	}

	private String typeName() {
		// Uses the low nibble as the Names index, e.g. ConnectionSQL 0x21F03 & 0x0f = 3 selects
		// the connection/SQL entry.
		return Types.Names[type & 0x0f];
	}
	
	/**
	 * Builds a fresh instance rather than calling super.clone, so the copy gets its own logger and
	 * declares no CloneNotSupportedException. Arrays are copied one level deep; every other field
	 * is shared by reference.
	 */
	public Object clone() {
		DataDescription dd = new DataDescription(type);
		if (constantFormulas != null) dd.constantFormulas = (JetRptFormula[]) constantFormulas.clone();
		// for result set
		if ((type & (Types.ResultSet|Types.MAPPINGBIND)) == Types.ResultSet) {
			try {
				dd.resultSet = getResultSet();
			} catch (DSException se) {
			}
		}
		dd.catalog = catalog;
		dd.dataSourceName = dataSourceName;
		dd.queryName = queryName;
		if (mappingNameBindInfos != null) dd.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
		// for HDS result set
		dd.hdsResultSet = hdsResultSet;
		// for connection object sql
		dd.sql = sql;
		// The copy shares the same Connection object; closing it through either instance affects
		// both.
		dd.connection = connection;
		// for JNDI and driver sql
		dd.jndi=jndi;
		// Driver settings and credentials are plain strings copied by reference, null where the
		// type does not carry them.
		dd.driver = driver;
		dd.url = url;
		dd.username = username;
		dd.password = password;
		// for external query runner
		dd.queryRunner = queryRunner;
		// for database associate
		dd.wherePortionString = wherePortionString;
		// The filter strings are copied even for types that never set them, so they stay null
		// there.
		dd.whereString = whereString;
		dd.policyString = policyString;
		
		return dd;
	}

}
