package jet.rptservice.pub;

import com.mirevo.api.datatypes.Types;
import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbArray;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.RLSTools;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/**
 * Turns a data set's record security (RLS rules and the user-column function) or its ACL policy
 * into a filter for one user. The getters return only the filter that matches the category, and
 * none once noRecordForSecurity is set.
 */
public class JRecordSecurityContainer {
	//categories
	public static final int NO_SECURITY = 0; //indicate no record secuity exists, free of setting
	public static final int RECORD_SECURITY = 1; //indicate record security exists
	public static final int ACL = 2; //indicate acl exists
	/**
	 * Set when the user may see no record at all. Callers must check it before any filter, since
	 * the filter getters return null both for "no filter" and for "nothing visible".
	 */
	private boolean noRecordForSecurity = false; //describe the security result, including acl and Record security.

	/**
	 * The category that this container belongs to. Currently, it only can be <code>NO_SECURITY</code>,
	 * <code>RECORD_SECURITY</code> or <code>ACL</code>.
	 */
	private int category = NO_SECURITY;

	/**
	 * Used to hold a String-typed filtration condition converted from ACL. If this
	 * attribute is not <code>null</code>, the <code>category</code> must be
	 * <code>ACL</code>. But if it is <code>null</code>, the <code>category</code>
	 * may be another.
	 */
	private String whereStringForAcl = null;

	/**
	 * Used to hold a set of <code>DbValueComparer</code> objects converted
	 * from RLS (Record-Level Security). If this
	 * attribute is not <code>null</code>, the <code>category</code> must be
	 * <code>RECORD_SECURITY</code>. But if it is <code>null</code>, the
	 * <code>category</code> may be another.
	 */
	private Vector recordConditions;
	
	private Vector vGrp = null;
	private IExpression vGrpExpression = null;

	private JetUUniverse universe;
	private JetRptDataSet dataSet;

	/**
	 * The no-argument form builds a container that hides every record, since it passes false.
	 */
	public JRecordSecurityContainer() {
		this(false);
	}
	
	/**
	 * Passing false gives RECORD_SECURITY with noRecordForSecurity set, so no record is visible.
	 * Only true gives an unrestricted container.
	 */
	public JRecordSecurityContainer(boolean bNoSecurity) {
		if(bNoSecurity) {
			category = NO_SECURITY;
		} else {
			category = RECORD_SECURITY;
			noRecordForSecurity = true;
		}
	}

	/**
	 * Constructs a <code>JRecordSecurityContainer</code> depended on what the security statement is as follows,
	 * <i>Acl</i> or <i>Record Security</i> or <i>Acl & Record Security</i>. However, RLS is included in
	 * <i>Record Security</i>.
	 *
	 * @param dataSet {@link JetRptDataSet} the RLS data depended on
	 * @param userName  the username in the securityData, empty indicates the securityContext
	 * @param securityData {@link SecurityData}
	 * @param securityContext {@link SecurityContext}
	 * @exception java.text.ParseException if the value string treated as DATETIME type in {@link RecordSecurity} is wrong
	 */
	public JRecordSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, String userName, SecurityData securityData, SecurityContext securityContext) throws ParseException {
		if(JRLog.isTrace(JRLog.l6Database)) {
			JRLog.trace(JRLog.l6Database, "JRecordSecurityContainer()..., userName: " + userName + " secData: " + securityData + " secCxt: " + securityContext);
		}
		// The early return leaves universe and dataSet null, so hasParameters() must not reach
		// them for a NO_SECURITY container. It does not, because getMappingNamesInRLS() returns
		// null in that case.
		if(!dataSet.hasRecSec()) {
			category = NO_SECURITY;
			JRLog.trace(JRLog.l6Database, "has no security, category = NO_SECURITY");
			return;
		}
		this.universe = universe;
		this.dataSet = dataSet;
		String dataSourceName = dataSet.getDataSourceName(); 
		String queryName = dataSet.getQueryName();
		
		RecordSecurity rs = dataSet.getRecordSecurity();
		// A null user name is matched as the empty string, both by the func column condition and
		// by the admin and per-user lookups.
		String theUserName = (userName == null)?"":userName;
		String func = dataSet.getFunc();
		// The func column and the RLS rules outrank the ACL. ACL is used only when the data set
		// has neither.
		if((rs != null) || ((func != null) && (func.length() > 0))) {
			JRLog.trace(JRLog.l6Database, "record security, category = RECORD_SECURITY");
			category = RECORD_SECURITY;
			// This starts at 1 so the loop bound below is recSize - 1. With three filters for the
			// user, recSize is 4 and the loop runs i = 0..2.
			int recSize = 1;

			recordConditions = new Vector(3);

			//prepare func
			if(rs == null) {
				// A func column with no RLS restricts rows to those whose column matches the user
				// name.
				DbValueComparer newCond = new DbValueComparer();
				newCond.columnName = func.toUpperCase();
				newCond.value = new DbChar(theUserName);
				newCond.operator = DbValueComparer.getOperatorForName("IN");
		
				recordConditions.addElement(newCond);
			} else {
				// Admins keep RECORD_SECURITY with no conditions. The size check below is skipped,
				// so noRecordForSecurity stays false and getConditionForRecord() returns null,
				// which means no filter.
				if(rs.isAdmin(theUserName)) {
					return;
				}
				//add func
				if((func != null) && (func.length() > 0)) {
					DbValueComparer newCond = new DbValueComparer();
					newCond.columnName = func.toUpperCase();
					newCond.value = new DbChar(theUserName);
					newCond.operator = DbValueComparer.getOperatorForName("IN");
			
					recordConditions.addElement(newCond);
				} 
				Vector vSecByUser = rs.getSecuByUser(theUserName);
				if(vSecByUser != null) {
					recSize += vSecByUser.size();
				}
		
				for(int i = 0; i < (recSize - 1); i++) {
					SecurityFilterInfo sfi = (SecurityFilterInfo)vSecByUser.elementAt(i);
					DbValueComparer dbValueComparer = new DbValueComparer();
					dbValueComparer.columnName = sfi.getColumn().toUpperCase();
					
					boolean isInOperator = isInOperator(sfi.getOperator()); 
					DbColDesc colDesc = universe.getSQLType(dataSourceName, queryName, dbValueComparer.columnName);
					if(isInOperator) {
						// IN values are held as a DbArray, so the column descriptor has to be
						// marked as an array before makeDbValue. The cast to DbArray below relies
						// on this.
						colDesc.setArray(true);
					}
					dbValueComparer.value = DbValue.makeDbValue(colDesc);
					String value = sfi.getValue();
					if(isInOperator) {
						String[] strArray = toValueArray(value, universe, dataSourceName, colDesc);
						String formatedValue = getFormatForSqlType(colDesc.getSqlType(), universe, dataSourceName);
						 ((DbArray) dbValueComparer.value).setValues(strArray, formatedValue);

					} else if (dbValueComparer.value instanceof DbDateTime) {
						String format = null;
						if (dbValueComparer.value instanceof DbDate) {
							JetUJDBCConnection jConn = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection();
							format = jConn.getDateFormat();
						} else if (dbValueComparer.value instanceof DbTimestamp) {
							JetUJDBCConnection jConn = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection();
							format = jConn.getTimestampFormat();
						} else {
							JetUJDBCConnection jConn = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection();
							format = jConn.getTimeFormat();
						}
						SimpleDateFormat sdf = new SimpleDateFormat(format);
						String str = sfi.getValue();
						if (str.startsWith("'") || str.startsWith("\"")) {
							str = str.substring(1, str.length() - 1);
						}
						try {
							Date date = sdf.parse(str);
							long d = date.getTime();
							((DbDateTime) dbValueComparer.value).set(d);
						} catch (ParseException e) {
							throw e;
						}
					} else {
						if(dbValueComparer.value instanceof DbChar) {
							// Every leading and trailing single quote is removed, not just one
							// pair, so 'abc' becomes abc.
							value = trimChar(value, '\'');
						}
						dbValueComparer.value.setValue(value);
					}
					// The operator string comes straight from the filter info through
					// getOperatorForNameLeft, unlike the func conditions, which always use IN.
					dbValueComparer.operator = DbValueComparer.getOperatorForNameLeft(sfi.getOperator());
					recordConditions.addElement(dbValueComparer);
				}
			}
			
			// When a non-admin ends up with no conditions at all, no record is visible.
			if(recordConditions.size() == 0) {
				JRLog.trace(JRLog.l6Database, "vRecordCondition.size()==0, bNoRecForSec = true.");
				noRecordForSecurity = true;
			}
		} else {
			JRLog.trace(JRLog.l6Database, "acl, category = acl");
			category = ACL;

			JetAcl theAcl = null;
			try{
				theAcl = dataSet.getAcl();
			} catch (JSecurityEntryException e) {
				JRLog.error(JRLog.L3_SERVICE, e);
				// If the ACL cannot be read, the result is to show nothing, and the category stays
				// ACL.
				noRecordForSecurity = true;
				JRLog.trace(JRLog.l6Database, "get acl throw exception, bNoRecForSec = true.");
				return;
			}
			
			PermissionManager permission = null;
			//if acl exists
			if(theAcl.isValidRLS()){
				JetPolicy jpl = null;
				
				try {
					// permission is always null here, since it was set to null just above, so the
					// else branch is the one that runs.
					if(permission!=null){
						jpl = permission.getRLSPolicy();
					} else {
						if(securityContext == null) {
							permission = new PermissionManager(theAcl, theUserName, securityData);
						} else {
							permission = new PermissionManager(theAcl, securityContext);
						}
						if(permission!=null){
							jpl = permission.getRLSPolicy();
						}
					}
				} catch (Exception e) {
					JRLog.error(JRLog.L3_SERVICE, e);
				}
				
				// if securityContext.securityinfo and acl have the same name, users is admin user, can view all data
				if((securityContext == null && !theAcl.isAdminUser(theUserName)) || (securityContext != null && !theAcl.isAdmin(securityContext))) {
					//if the policy instance is not null
					if(jpl != null){
						vGrp = RLSTools.mergeSCGroups(jpl);
						//if vGrp has elements
						if(vGrp.size() > 0){
							// The merged groups are kept in two forms: a WHERE string for SQL and
							// an expression for the data engine.
							whereStringForAcl = PsqlQuery.getStringOfWPGroups(vGrp);
							vGrpExpression = PsqlQuery.scGroup2scExpression(vGrp);
						}else{//if vGrp has no element, no record is visible
							JRLog.trace(JRLog.l6Database, "vGrp.size()<=0, bNoRecForSec = true.");
							noRecordForSecurity = true;
						}
					}else{//jpl==null, no record is visible
						JRLog.trace(JRLog.l6Database, "policy==null, bNoRecForSec = true.");
						noRecordForSecurity = true;
					}
				} else {
					JRLog.trace(JRLog.l6Database, "secCxt: " + securityContext + " category = NO_SECURITY.");
					category = NO_SECURITY;
				}
			} else {
				JRLog.trace(JRLog.l6Database, "!acl.isValidRLS(), category = NO_SECURITY.");
				category = NO_SECURITY;
			}
		}
	}
	
	private boolean isInOperator(String operator) {
		return "IN".equals(operator);
	}
	
	/**
	 * Splits an IN list such as "('a', 'b')" into a, b. Quotes are stripped only for string
	 * columns. Commas inside a quoted value also split, and empty tokens are dropped.
	 */
	private String[] toValueArray(String aVal, JetUUniverse universe, String dataSourceName, DbColDesc colDesc) {
		String value = aVal;
		if (value.startsWith("(") && value.endsWith(")")) {
			value = value.substring(1, value.length() - 1);
		}
		StringTokenizer st = new StringTokenizer(value, ",", false);
		ArrayList valueList = new ArrayList();
		
		int sqlType = colDesc.getSqlType();
		while (st.hasMoreTokens()) {
	        String s = st.nextToken().trim();
	        if (Types.isStringType(sqlType)) {
		        if (s.startsWith("'")) {
		        	s = s.substring(1);
		        }
		        if (s.endsWith("'")) {
		        	s = s.substring(0, s.length() - 1); 
		        }
		        valueList.add(s);
	        } else {
	        	valueList.add(s);
	        }
	    }
		return (String[]) valueList.toArray(new String[valueList.size()]);
	}
	
	/**
	 * Returns the connection's date, timestamp or time format for time types, or null for every
	 * other type.
	 */
	private String getFormatForSqlType(int sqlType, JetUUniverse universe, String dataSourceName){
		String format;
		if(Types.isTimeType(sqlType)) {
			switch(sqlType) {
				case java.sql.Types.DATE:
					JetUJDBCConnection daJConn = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection();
					format = daJConn.getDateFormat();
					break;
			    case java.sql.Types.TIMESTAMP:
					JetUJDBCConnection tsJConn = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection();
					format = tsJConn.getTimestampFormat();
			    	break;
			    default:
					JetUJDBCConnection tJConn = (JetUJDBCConnection) this.universe.getDatabase(dataSourceName).getConnection();
					format = tJConn.getTimeFormat();
			}
		} else{
			format = null;		
		}
		return format;
	}

	public boolean isNoRecordForSecurity() {
		return noRecordForSecurity;
	}

	public int getCategory() {
		return category;
	}

	public String getWhereStringForAcl() {
		if(category != ACL) {
			return null;
		}
		return noRecordForSecurity?null:whereStringForAcl;
	}

	public Vector getConditionForRecord() {
		if(category != RECORD_SECURITY) {
			return null;
		}
		// A clone is returned, so callers may change the vector without touching the stored
		// conditions.
		return (!noRecordForSecurity && (recordConditions != null) && !recordConditions.isEmpty())?(Vector) recordConditions.clone():null;
	}

	public Vector getVGrp() {
		return vGrp;
	}
	
	public IExpression getVGrpExpression(){
		return vGrpExpression;
	}

	/**
	 * Get a conditional expression for record filter. The expression involves the
	 * record security conditions. If there is no such condition, <code>null</code>
	 * will be returned.
	 * 
	 * @param universe the <code>JetUUniverse</code> to process physical data query
	 * @param dataSourceName the data source name, used when querying physical data
	 * @param queryName the query name, used when querying physical data
	 * @return the expression of the record security conditions
	 * @throws JRScheduleException if the expression cannot be built
	 * @throws ConditionException If syntax in filter condition is error
	 */
	public IBooleanExpression getIExpressionForRecord(JetUUniverse universe, String dataSourceName, String queryName) throws JRScheduleException, ConditionException {
		JRLog.trace(JRLog.l6Database, "JRecordSecurityContainer.getIExpressionForRecord()...");
		Vector filters = getConditionForRecord();
		if (filters == null) {
			return null;
		} else {
			List cachedGroupFilters = new ArrayList();
			cachedGroupFilters.addAll(filters);
			IBooleanExpression ret;
			ret = (IBooleanExpression)ReportTools.getOrExpression(null, cachedGroupFilters, universe, dataSourceName, queryName);
			JRLog.trace(JRLog.l6Database, "End of JRecordSecurityContainer.getIExpressionForRecord(), return: " + ret.toExpString());
			return ret;
		}
		
	}
	
	/**
	 * Gives the column or mapping names used by the active filter. It returns an empty vector when
	 * nothing is visible, and null when there is no security or no condition. setCategory is never
	 * read.
	 */
	public Vector getMappingNamesInRLS(){	
		boolean setCategory = false;
		Vector mappingNames = null;

		if(category != NO_SECURITY){ 
			if(noRecordForSecurity){
				setCategory = true;
			}else if(category == RECORD_SECURITY){
				Vector vRec = getConditionForRecord();
				if(vRec!=null && vRec.size()>0){
					setCategory = true;
					if(mappingNames==null)
						mappingNames = new Vector();
					for(int i=0; i<vRec.size(); i++){
						DbValueComparer dbvc = (DbValueComparer) vRec.elementAt(i);
						mappingNames.addElement(dbvc.columnName);
					}
					return mappingNames;
				}
			}else if(category == ACL){
				Vector vGrp = getVGrp();
				if(vGrp!=null && vGrp.size()>0){
					setCategory = true;
					if(mappingNames==null)
						mappingNames = new Vector();
					String aclStr = getWhereStringForAcl();
					if(!StringTools.nullOrAllSpaces(aclStr)){
						Vector vFields = DbTools.getMappingNamesInRawSql(aclStr);
						for(int i=0; i<vFields.size(); i++){
							String s = (String)vFields.elementAt(i);
							// Names that isSpecialField reports as special (any result other than
							// -1) are left out.
							if(DbTools.isSpecialField(s)==-1)
								mappingNames.addElement(s);
						}
						return mappingNames;
					}
				}
			}
		}
		return mappingNames;
	}
	
	/**
	 * Inspect if ACL or Record Security has parameter.
	 * 
	 * @return true if has, otherwise false
	 */
	public boolean hasParameters() {
		JRLog.trace(JRLog.l6Database, "JRecordSecurityContainer.hasParameters()...");
	
		Vector key = getMappingNamesInRLS();
		
		if(key != null && !key.isEmpty()) {
			String dataSourceName = dataSet.getDataSourceName();
			for(int i=0; i<key.size(); i++) {
				String mappingName = (String)key.elementAt(i);
				JRLog.trace(JRLog.l6Database, "check mapping name: " + mappingName);
				JetUResourceEntity entity = universe.getDatabase(dataSourceName).getResourceByName(mappingName);
				if(entity != null && entity instanceof JetUParameter) {
					if(JRLog.isTrace(JRLog.l6Database)) {
						JRLog.trace(JRLog.l6Database, "End of JRecordSecurityContainer.hasParameters(), have parameter " + mappingName + " at least, return true");
					}
					return true;
				}
			}
			JRLog.trace(JRLog.l6Database, "End of JRecordSecurityContainer.hasParameters(), no any mapping names, return false");
			return false;
		}	
		JRLog.trace(JRLog.l6Database, "End of JRecordSecurityContainer.hasParameters(), no any mapping names, return false");
		return false;
	}
	
	/**
	 * Removes every occurrence of ch from both ends. If nothing is removed, the original string is
	 * returned.
	 */
	private String trimChar(String value, char ch) {
		if(value == null) {
			return value;
		}
		int valueLength = value.length();
		int st = 0;
		int len = valueLength;
		char[] val = value.toCharArray();

		while ((st < len) && (val[st] == ch)) {
		    st++;
		}
		while ((st < len) && (val[len - 1] == ch)) {
		    len--;
		}
		return ((st > 0) || (len < valueLength)) ? value.substring(st, len) : value;
	} 		
}
