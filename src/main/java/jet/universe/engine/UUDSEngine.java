/*
 * Runs report queries against a user data source whose class is named by the data source and
 * loaded at run time, as either a JRUserDataSource or a JRResultSet. initQuery creates that object
 * and collects parameter names into paramsBuff. putParameterToDataSource then either wraps each
 * buffered parameter as a JRParameter for enhanced sources or substitutes values into the
 * parameter string, escaping them for Oracle procedure sources. _getResultSet hands this data to
 * the source under the dynamic root class loader, and end releases it once. prepareBuffers and
 * getColDescs map query fields to source column numbers, while updateColMap and isInRst match a
 * returned result set's columns by lower-cased name.
 */
package jet.universe.engine;

import com.mirevo.util.loader.DynamicClassManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.datasource.JRColDesc;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.oracle.OracleProcedureUDS;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 The engine class to access user-defined data sources.
 */
public class UUDSEngine extends UQueryEngine {

    /**
     * Set by setQuery; its class name, parameter string, fields and name/format pairs drive
     * loading, parameter substitution and column mapping.
     */
    protected JetUUserDataSource uUDS;
    /**
     * initQuery fills this or resultSetSource according to the loaded object's type, and
     * usesResultSetSource records which one the other methods use.
     */
    JRUserDataSource userDataSource = null;
    JRResultSet resultSetSource = null;
    boolean usesResultSetSource = false;
    /**
     * Built by putParameterToDataSource for sources that are not enhanced; passed as the argument
     * to their getResultSet calls.
     */
    String parameterString = null;
    /**
     * Upper-cased parameter name to JRParameter; filled only for enhanced sources and passed whole
     * to their getResultSet.
     */
    Hashtable paramValues = new Hashtable();
    /**
     * Lower-cased result column name to its 1-based Integer index; filled by updateColMap and read
     * by isInRst, where an empty table means every column counts as present.
     */
    Hashtable columnIndexByName = new Hashtable();
    private static JRLogger logger = JRLogger.getLogger(UUDSEngine.class.getName());
    /**
     * Handed to JRUserInstanceDataSource objects inside initQuery, so it must be set before
     * initQuery runs.
     */
    private EngSInfo instance = null;
    
    
    /**
     * Characters that escapeForQuery escapes; each escaped character is preceded by escapeChar
     * written twice.
     */
    private static char commaChar = ',';
    private static char escapeChar = '\\';
    /**
     * When the parameter string contains this text, escapeForQuery keeps the last two commas of a
     * value bare.
     */
    private static String inParamValueMarker = "INPARAMVALUE";
    private static char semicolonChar = ';';
    private static char ampersandChar = '&';    
    

    public UUDSEngine(	JetUUniverse theUNV,
                        String strDBN, 
                        String strQN,
                        Vector vecQryDbFields,
                        Vector vecQryInnerFmls,
                        Vector vecQryWhere,
                        boolean bUseCacheQuery)
    throws
        CannotFindEntity,
        CannotFindFrmlRefFld,
        FormulaHasGrammarError,
        CannotUseGlobalVarInFrmlWhere,
        FormulaRingException,
        ParseFormulaFailedException,
        QueryWhereFormulaGrammarError,
        FldNotFoundInQuery,
        SubLinkError
    {
        super(theUNV, strDBN, strQN, vecQryDbFields, vecQryInnerFmls, vecQryWhere, bUseCacheQuery);
        // Marks this engine as a user data source engine for the superclass logic.
        this.bUseUserDataSource = true;
    }
    
    public void setInstance(EngSInfo inst) {
      instance = inst;
    }
    
    public EngSInfo getInstance() {
      return instance;
    }

    protected void setQuery(String strDBN, String strQN)
    {
        super.setQuery(strDBN, strQN);
        // The cast fails with ClassCastException if the named resource is not a user data source.
        uUDS = (JetUUserDataSource)unvs.getQueriableByResourceName(strDBN, strQN);
    }
    
    protected void initMappingFields()
        throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery
    {
        // After the superclass mapping, every mapped field must be a JetUUDSField belonging to
        // this very data source object (identity compare), otherwise FldNotFoundInQuery names the
        // first offending key.
        super.initMappingFields();
        Object key;
        JetUDBField dbField;
        for(Enumeration en = htDbFields.keys(); en.hasMoreElements(); )
        {
            key = en.nextElement();
            dbField = (JetUDBField)htDbFields.get(key);
            if(!(dbField instanceof JetUUDSField)) {
                throw new FldNotFoundInQuery(strQueryName, (String)key);
            }
            if( ((JetUUDSField)dbField).getUDS() != this.uUDS) {
                throw new FldNotFoundInQuery(strQueryName, (String)key);
            }
        }
    }
    
    public void updateSubLink(Vector vecParameterSubLinks) {
        super.updateSubLink(vecParameterSubLinks);
        
        // Parameter values are rebuilt only when sub-links exist, since they can change the values
        // held in paramsBuff.
        if (!this.paramLinks.isEmpty()) {
            putParameterToDataSource();
        }
    }
    
    
    void initParamNamesInQry() throws LoadUserDataSourceException {
        // Runs the full initQuery(false), so paramsBuff is filled, not just the names.
        initQuery();
    }
    
    protected void initQuery() throws LoadUserDataSourceException {
        initQuery(false);
    }
    
    protected void initQuery(boolean namesOnly) throws LoadUserDataSourceException {
        // The class is resolved through DynamicClassManager and created with newInstance, which
        // needs an accessible no-argument constructor; an object of neither accepted type leaves
        // both source fields and the flag unchanged.
        String name = uUDS.getUDSClassName();
        Class dataSourceClass;
        try {
            DynamicClassManager dcm = DynamicClassManager.getInstance();
            dataSourceClass = dcm.getClass(name);            
            Object o = dataSourceClass.newInstance();
            if (o instanceof JRUserDataSource) {
                userDataSource = (JRUserDataSource)o;
                usesResultSetSource = false;
                if (userDataSource instanceof JRUserInstanceDataSource) {
                    ((JRUserInstanceDataSource)userDataSource).setInstance(instance);
                }
            } else if (o instanceof JRResultSet) {
                resultSetSource = (JRResultSet)o;
                usesResultSetSource = true;
            }
        } catch (ClassNotFoundException e) {
            // Codes 1, 2 and 3 tell class-not-found, instantiation and access failures apart; a
            // parameter failure below reuses code 3.
            throw new LoadUserDataSourceException(1,
            name);
        } catch (InstantiationException e2) {
            throw new LoadUserDataSourceException(2,
            name);
        } catch (IllegalAccessException e3) {
            throw new LoadUserDataSourceException(3,
            name);
        }
        try {
            // Names-only mode fills uncacheableParamNames; the normal mode fills paramsBuff for
            // later substitution.
            if (namesOnly) {
                putParamInUDSToBuf(true);
            } else {
                putParamInUDSToBuf();
            }
            
        } catch (JRUserDataSourceException e4) {
            throw new LoadUserDataSourceException(3,
            "Can not load the parameter to a Properties object.");
        }
    }
    
    
    
    protected void putParamInUDSToBuf() throws JRUserDataSourceException {
        putParamInUDSToBuf(false);
    }
    
    /**
     * Enhanced sources list their own parameter names. The others are parsed from the parameter
     * string of the data source. Names are stored upper-cased, so later lookups must upper-case
     * too. With getNames, only uncacheableParamNames is filled.
     */
    protected void putParamInUDSToBuf(boolean getNames) throws JRUserDataSourceException {
        if (!(this.usesResultSetSource) && userDataSource instanceof JREnhancedUserDataSource) {
            
            JREnhancedUserDataSource jreuds =
                (JREnhancedUserDataSource)this.userDataSource;
            // Enhanced sources compute their parameter names from the raw parameter string
            // themselves, so no parsing happens here.
            Vector v = jreuds.getParameterNames(this.uUDS.getParameter());
            int len = v.size();
            StringBuffer QryPara = null;
            for (int i = 0; i < len; i++) {
                String name = (String)v.elementAt(i);
                if (getNames) {
                    this.uncacheableParamNames.add(name.toUpperCase());
                } 
                else {
                    putParamToBuf(name);
                }
            }
            return;
        }        
        StringBuffer QryPara =
            new StringBuffer(uUDS.getParameter());
        StringBuffer dstName = null;
        String strName;
        // Each pass takes the next parameter name from QryPara until none is left; dstName gets a
        // fresh buffer per pass and its content is not used here.
        while((strName = DbTools.getFirstParameterNameInString(QryPara, dstName = new StringBuffer()))
                != null) {
            if (getNames) {
                this.uncacheableParamNames.add(strName.toUpperCase());
            } else {
                putParamToBuf(strName);
            }
        }        
    }
    
    
    protected void putParamToBuf(String strName) {
        // prepare the buffers
        int iFldType = DbTools.isSpecialField(strName);
        // Special fields get their values in putParameterToDataSource, so they need no descriptor.
        if(iFldType != -1)
            // is special, no need to put to buf
            return;
        JetUResourceEntity r = 
            (JetUResourceEntity)unvs.getDatabase(dataSourceName).getResourceByName(strName);
        if(r == null || !(r instanceof JetUParameter))
            return;
        ParamDesc pd = ((JetUParameter)r).getParamDesc();
        String column = pd.getColumn();
        
        // The flag toggles: a descriptor with beColumn 0 and column "DEPT" becomes 4, and a second
        // call on the same descriptor resets it to 0; an empty column always gives 0.
        if (pd.getBeColumn() == 0 && column != null && column.length() > 0) {
            pd.setBeColumn(4);
        } else {
            pd.setBeColumn(0);
        }
        // Keys are upper-cased, so every lookup in paramsBuff must upper-case the name too.
        this.paramsBuff.put(strName.toUpperCase(), pd);
    }
    
    
    protected void putParameterToDataSource() {
        // Enhanced sources get one JRParameter per buffered descriptor in paramValues;
        // parameterString is left as it was.
        if (!(this.usesResultSetSource) && this.userDataSource instanceof JREnhancedUserDataSource) {
            String paramName = null;
            String paramValue = null;
            Enumeration names = this.paramsBuff.keys();
            while (names.hasMoreElements()) {
                paramName = (String)names.nextElement();
                ParamDesc pd = (ParamDesc)this.paramsBuff.get(paramName);
                JRParameter jrp = new JRParameter(pd);
                this.paramValues.put(paramName, jrp); 
            }
            return;
        }        
        
        // bufSub is rebuilt from the parameter string: each text before a name is copied, followed
        // by the value in place of the name.
        StringBuffer bufSub = new StringBuffer();
        StringBuffer QryPara =
            new StringBuffer(uUDS.getParameter());
        StringBuffer dstName = new StringBuffer();
        String strName;
        // Taken before the loop, so escapeForQuery tests the marker against the complete parameter
        // string.
        String qryParamString = QryPara.toString();
        
        // This table is looked up with the name as written, not upper-cased as in paramsBuff.
        Hashtable nameFormatPairs = uUDS.getNameFormatPair();
        while((strName = DbTools.getFirstParameterNameInString(QryPara, dstName))
                != null) {
            ParamDesc pd = (ParamDesc)paramsBuff.get(strName.toUpperCase());
            if(pd != null) {
                bufSub.append(dstName);
                String displayFormat = (String)nameFormatPairs.get(strName);
                // String parameters, and any parameter without a display format, use the value's
                // toString; the others are rendered with the display format in the default locale.
                if (pd.type.equalsIgnoreCase("String") || displayFormat == null) {
                    if (this.userDataSource instanceof OracleProcedureUDS) {
                        String tempStr = this.escapeIfNeeded(pd.getValue().toString(), qryParamString);
                        bufSub.append(tempStr);
                    } else {
                        bufSub.append(pd.getValue().toString());
                    }
                } else {
                    String formatStr = pd.getFormat();
                    // The display format is set only for rendering and the descriptor's own format
                    // is put back afterwards.
                    pd.setFormat(displayFormat);
                    if (this.userDataSource instanceof OracleProcedureUDS) {
                        String tempStr2 = this.escapeIfNeeded(pd.getDisplayValue(pd.getValue(),
                                Locale.getDefault()), qryParamString);
                        bufSub.append(tempStr2);
                    } else {
                        bufSub.append(pd.getDisplayValue(pd.getValue(),
                                Locale.getDefault()));
                    }
                    pd.setFormat(formatStr);
                }
            } else {
                // For names with no buffered parameter only special field 0 writes output, the
                // report user name or an empty string when that is null.
                switch(DbTools.isSpecialField(strName)) {
                    case 0:
                        // <UserName>
                        bufSub.append(dstName);
                        if (this.userDataSource instanceof OracleProcedureUDS) {
                            bufSub.append( (rptUserName == null) ? 
                                "" : this.escapeIfNeeded(rptUserName, qryParamString));                            
                        } else {
                            bufSub.append( (rptUserName == null) ? "" : rptUserName);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Appends the text that follows the last parameter name.
        bufSub.append(dstName);
        parameterString = bufSub.toString();
    }
    
    /*
     * Escapes commas, semicolons and ampersands in a value passed to an
     * Oracle procedure data source.
     */
    private String escapeIfNeeded(String arguValue, String qryParamString) {
		// Values without a comma, semicolon or ampersand come back unchanged, and null stays null.
		if (arguValue == null) {
			return null;
		}
		if (arguValue.indexOf(commaChar) != -1
				|| arguValue.indexOf(semicolonChar) != -1
				|| arguValue.indexOf(ampersandChar) != -1) {
			arguValue = this.escapeForQuery(arguValue, qryParamString);
		}
		return arguValue;
	}
     private String escapeForQuery(String argu, String qryStr) {
         StringBuffer tempBuffer = new StringBuffer();
         int ix = 0;
         int commaCount = 0;
         char[] argu2char = argu.toCharArray();                 
         String tempSubStr = "" ;
        // Without the marker, commas and ampersands get two escape characters and semicolons stay
        // as they are, so "a,b" becomes a, two backslashes, comma, b.
        if (qryStr.indexOf(UUDSEngine.inParamValueMarker) == -1) {
             /*comma is a common argument. */
             for (ix = 0; ix < argu2char.length; ix++) {
                 if (argu2char[ix] == UUDSEngine.commaChar) {
                     tempBuffer.append(UUDSEngine.escapeChar); 
                     tempBuffer.append(UUDSEngine.escapeChar);
                 } else if (argu2char[ix] == UUDSEngine.ampersandChar) {                    
                     tempBuffer.append(UUDSEngine.escapeChar); 
                     tempBuffer.append(UUDSEngine.escapeChar);
                 }
                 tempBuffer.append(argu2char[ix]);
             }            
             return tempBuffer.toString();
         } else {
             /*the last two commas belong to InParamValue() and are not escaped*/             
             for (ix = argu2char.length - 1; ix >= 0; ix--) {
                 // With the marker the value is scanned from its end, so the text is built in
                 // reverse and every semicolon and ampersand gets two escape characters.
                 if (argu2char[ix] == UUDSEngine.semicolonChar) {
                     tempBuffer.append(UUDSEngine.escapeChar); 
                     tempBuffer.append(UUDSEngine.escapeChar);    
                 } else if (argu2char[ix] == UUDSEngine.commaChar) {
                     // Commas are counted from the end: in "a,b,c,d" only the first comma, the
                     // third one met, is escaped, giving "a\\,b,c,d".
                     commaCount ++;
                     if (commaCount > 2) {
                        tempBuffer.append(UUDSEngine.escapeChar); 
                        tempBuffer.append(UUDSEngine.escapeChar);
                     }           
                 } else if (argu2char[ix] == UUDSEngine.ampersandChar) {
                     tempBuffer.append(UUDSEngine.escapeChar); 
                     tempBuffer.append(UUDSEngine.escapeChar);  
                 }                            
                 tempBuffer.append(argu2char[ix]);
                 
             }
             // The first pass produced the text reversed with escapes behind each character, so
             // this pass reads it backwards again to restore order and puts each escape pair back
             // in front of its character.
             argu2char = tempBuffer.toString().toCharArray();
             for (ix = argu2char.length - 1; ix>= 0; ix--) {                 
                 if (argu2char[ix] == UUDSEngine.semicolonChar) {
                     if (ix > 0 && argu2char[ix-1] == UUDSEngine.escapeChar) {
                         tempSubStr += String.valueOf(argu2char[ix-1]);
                         tempSubStr += String.valueOf(argu2char[ix-1]);
                         tempSubStr += String.valueOf(argu2char[ix]);
                         // Together with the loop's decrement this skips the two escape characters
                         // already copied; for "x;y" the reversed buffer y\\;x comes back as
                         // x\\;y.
                         ix -= 2;
                         continue;
                     }
                 } else if (argu2char[ix] == UUDSEngine.commaChar) {
                     if (ix > 0 && argu2char[ix-1] == UUDSEngine.escapeChar) {
                         tempSubStr += String.valueOf(argu2char[ix-1]);
                         tempSubStr += String.valueOf(argu2char[ix-1]);
                         tempSubStr += String.valueOf(argu2char[ix]);
                         ix -= 2;
                         continue;
                     }                                     
                 } else if (argu2char[ix] == UUDSEngine.ampersandChar) {
                     if (ix > 0 && argu2char[ix-1] == UUDSEngine.escapeChar) {
                         tempSubStr += String.valueOf(argu2char[ix-1]);
                         tempSubStr += String.valueOf(argu2char[ix-1]);
                         tempSubStr += String.valueOf(argu2char[ix]);
                         ix -= 2;
                         continue;
                     }
                 }               
                 tempSubStr += String.valueOf(argu2char[ix]);
             }            
         }
         return tempSubStr;
     }  
    
    
    /**
     build db query statement rely on the given parameter values.
     */
    protected void createDbQuery()
    throws
        JRUserDataSourceException,
        LoadUserDataSourceException,
        JRResultSetException
    {
        // Here building the query only means rebuilding the parameter values; the data source runs
        // it in _getResultSet.
        putParameterToDataSource();
    }
    
    /**
     * This API returns column descriptors to create a ResultSet from.
     * NOTE. not check whether there is parameters in the query
     * please invoke it after executing method init_query
     */
    public JRColDesc[] getColDescs()
    {
        // Rebuilds vecDbFields and aiDbFieldsBackIndex, which the loop below reads.
        prepareBuffers();
        // get column descriptors
        JRColDesc cds[] = null;
        // One descriptor per selected field plus one per field used only in the local where; with
        // none, null is returned.
        int iCols = 0;
        if(vecDbFields != null)
            iCols += vecDbFields.size();
        if(haveLocalWhere())
            iCols += vecDbFieldsInLocalWhere.size();
        if(iCols > 0) {
            // Slot 0 stays empty so descriptors line up with 1-based column numbers.
            cds = new JRColDesc[iCols + 1]; // column ordinals start from '1'
            for(int i = 1; i <= iCols; i++) {
                String strFldName;
                // A back index of -1 means the slot holds no selected field, so the name comes
                // from the local-where field list.
                if(aiDbFieldsBackIndex[i] != -1)
                    strFldName = (String)vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
                else {
                    assert !(vecDbFieldsInLocalWhere == null || aiDbFieldsInLocalWhereBackIndex == null) :
                            "Fields in formula can not be null";
                    strFldName = (String)vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
                }
	    // get dbColDesc only once. 
	    DbColDesc dbCol = unvs.getSQLType(dataSourceName, strQueryName, strFldName);
                // SQL type, precision, scale and nullability come from the universe's metadata for
                // this data source and query.
                cds[i] = new JRColDesc(strFldName,  dbCol.getSqlType(),dbCol.getPrecision(),dbCol.getScale(),dbCol.getNullable());
	}      
        }
        return cds;
    }
    
    public boolean haveLocalWhere()
    {
        // Local links are filters applied by the engine, as supportServerSubLink returns false.
        return !localLinks.isEmpty();
    }
    
    // builds the field vector and the back index of the user data source columns
    protected void prepareBuffers()
    {
        // Without a loaded source the field vector and back index are left as they were; the
        // formulas are refreshed either way.
        if(userDataSource != null || resultSetSource != null) {
            int iUDSColNo = uUDS.getFields().size();
            int iQueryColNo = 1;
            this.vecDbFields = new Vector(htDbFields.size() + 1);
            // Indexed by source column number 1..n; -1 marks a column the query does not use.
            this.aiDbFieldsBackIndex = new int[iUDSColNo + 1];
            for(int i = 1; i < iUDSColNo + 1; i++)
                aiDbFieldsBackIndex[i] = -1;
            // With a cached query slots are filled in enumeration order, so three fields give back
            // indexes 1, 2 and 3 in slots 1 to 3.
            if(bUseCacheQuery) {
                int i = 1;
                for(Enumeration e = htDbFields.keys(); e.hasMoreElements(); i++, iQueryColNo++) {
                    Object ds = e.nextElement();
                    JetUDBField uUDSField = (JetUDBField)htDbFields.get(ds);
                    vecDbFields.addElement(ds);
                    this.aiDbFieldsBackIndex[i] = iQueryColNo;
                }
                
            } else {
                for(Enumeration e = htDbFields.keys(); e.hasMoreElements();) {
                    Object ds = e.nextElement();
                    JetUUDSField uUDSField = (JetUUDSField)htDbFields.get(ds);
                    // Otherwise the slot is the field's column index in the source, which must lie
                    // in 1..n; fields at columns 2 and 5 get query positions 1 and 2 in
                    // enumeration order.
                    int iFldIdx = uUDSField.getColIndex();
                    vecDbFields.addElement(ds);
                    this.aiDbFieldsBackIndex[iFldIdx] = iQueryColNo;
                    iQueryColNo++;
                }                
            }
        }
        this.vecFormulas = this.fmlsContainer.getFormulas();
    }
    
    
    /**
     * A result set source is initialized with the column descriptors and parsed parameters and
     * becomes the result set itself; otherwise the first matching interface decides the call,
     * security first (only with a security context), then enhanced, instance and plain.
     */
    protected void _getResultSet()
    throws
        SQLException,
        ClassNotFoundException,
        ParameterFormatInvalid
    {
        if (this.usesResultSetSource) {
            String[] tb_tk_param = uUDS.parseParameter();
            JRColDesc[] jr_col_desc = this.getColDescs();
            resultSetSource.initialize(jr_col_desc, tb_tk_param);
            rs = resultSetSource;
        } else        {
            // The source runs with DynamicClassManager's root loader as context loader; finally
            // restores the caller's loader even when the call throws.
            ClassLoader saved = Thread.currentThread().getContextClassLoader();                
            try {
                Thread.currentThread().setContextClassLoader(DynamicClassManager.getInstance().getRootClassLoader());
                if (this.userDataSource instanceof JRSecurityUserDataSource && secCxt != null) {
                    JRSecurityUserDataSource jrsuds = (JRSecurityUserDataSource)userDataSource;
                    rs = jrsuds.getResultSet(secCxt, parameterString);
                } else if (this.userDataSource instanceof JREnhancedUserDataSource) {
                    JREnhancedUserDataSource jreuds =
                        (JREnhancedUserDataSource)userDataSource;
                    // Enhanced sources get the raw parameter string with paramValues instead of
                    // the substituted string.
                    rs = jreuds.getResultSet(uUDS.getParameter(),
                        this.paramValues, true);
                } else if (this.userDataSource instanceof JRUserInstanceDataSource) {
                    JRUserInstanceDataSource jriuds = (JRUserInstanceDataSource)userDataSource;
                    rs = jriuds.getResultSet(parameterString);
                } else {
                    if (userDataSource instanceof OracleProcedureUDS) {
                        // Oracle procedure sources receive the engine's driver, account, URL,
                        // connection and driver settings before the call.
                        OracleProcedureUDS opuds = (OracleProcedureUDS)userDataSource;
                        opuds.setDriverName(strJdbcDriver);
                        opuds.setPassword(strPSWD);
                        opuds.setURL(strURL);
                        opuds.setUserName(strUID);
                        opuds.setConnection(userDbConnection);
                        opuds.setJdbcDriversConfig(jdbcDriversConfig);
                    }
                    rs = userDataSource.getResultSet(
                        parameterString);
                }
            } finally {
                Thread.currentThread().setContextClassLoader(saved);
            }
        }
	// Resetting the flag lets end release this new result.
	ended = false;
    }
    
    boolean ended = false;
    /**
     * Releases at most once per result; if releasing throws, ended stays false and a later call
     * tries again.
     */
    public void end() throws SQLException {
        if(!ended) {
           
           if (!this.usesResultSetSource) {
               ClassLoader saved = Thread.currentThread().getContextClassLoader();                
               try {
                    Thread.currentThread().setContextClassLoader(DynamicClassManager.getInstance().getRootClassLoader());
                    this.userDataSource.releaseResultSet();
               } finally {
                   Thread.currentThread().setContextClassLoader(saved);
               }
           } else {
               ((JRResultSet)resultSetSource).close();
           }
           
           ended = true;
        }
    }
            
    /**
     * Sub-links and ordering are not pushed to the data source, and setOrderBy ignores its
     * arguments.
     */
    public boolean supportServerSubLink() {
        return false;
    }
    public boolean supportOrderBy() {
        return false;
    }
    public void setOrderBy(Vector vecSortFields, Vector vecSortDirections) {
        
    }
    
    /**
     * Checks whether the given result set has fewer columns than the
     * fields of the user data source.
     */
    public boolean  metaChanged(ResultSet otherRs) throws SQLException {
        boolean result = false;
        ResultSetMetaData ourRsmd = null;
        ResultSetMetaData theirRsmd = otherRs.getMetaData();
        int currColCount = -1, newColCount = -1;
        // Column counts are compared only when the data source does not specify its metadata;
        // otherwise the answer is false. Example: 3 returned columns against 5 source fields gives
        // true.
        if (!uUDS.specifyMetaData.get()) {        
            if (otherRs != null && theirRsmd != null) {            
                newColCount = theirRsmd.getColumnCount();
                currColCount = this.getTotalCols().size();
                result = newColCount < currColCount;
            } else {
               result = false; 
            }
        
        }
        return result;        
    }
    
    /**
     * Returns an array indexed by result column number holding the field's 1-based position in
     * htDbFields enumeration order, or -1.
     */
    public int[]  updateColMap(ResultSet rs) throws SQLException {        
        int ix = 0;
        int jx = 1;
        
        ResultSetMetaData resultMetaData = null;
        resultMetaData = rs.getMetaData(); 
        
        int resultColCount = resultMetaData.getColumnCount();
        /* Index from 1 */
        int[] ret = new int[Math.max(this.getTotalCols().size(), resultColCount) + 1];
        for (ix = 1; ix < ret.length; ix ++) {
            ret[ix] = -1;
        }
        columnIndexByName.clear();
        for (ix = 1; ix <= resultColCount; ix++) {
            // The name-to-index map fills columnIndexByName, which isInRst reads later. Entries
            // from earlier calls are removed first.
            columnIndexByName.put(resultMetaData.getColumnName(ix).toLowerCase(), new Integer(ix));                        
        }
        Object dsString = null;
        Enumeration e = htDbFields.keys();
        JetUDBField uUDSField = null;
        String fldLoweName = null;
        // jx advances for every field, matched or not: with result columns (ID, NAME) and fields
        // enumerated as NAME then AGE, ret[2] is 1, ret[1] stays -1, and AGE's position 2 lands
        // nowhere.
        while(e.hasMoreElements()) {
           dsString = e.nextElement();
           fldLoweName = ((JetUDBField)htDbFields.get(dsString)).getFldName().toLowerCase();
           if (columnIndexByName.containsKey(fldLoweName)) {
               ret[((Integer)columnIndexByName.get(fldLoweName)).intValue()] = jx;     
               jx++;
            } else {
                jx++;
            }
        }
        return ret;
    }
        
    public boolean isInRst(JetRptColumn column) {        
        JetUDBField uUDSField = null;
        String fldId = null;
        String fldLoweName = null;
        // When several referred objects are database fields, the last one's column name is used.
        JetObject[] parents = column.refers.get();
        int ix = 0;
        for (ix = 0; ix < parents.length; ix ++) {
            if (parents[ix] instanceof JetRptDBField) {
                fldId = ((JetRptDBField)parents[ix]).sNColumnName;
            }
        }
        if (fldId != null) {
           uUDSField = (JetUDBField)htDbFields.get(fldId);
        }
        // Columns with no mapped field count as present.
        boolean ret = true;
        if (uUDSField != null) {
            fldLoweName = uUDSField.getFldName().toLowerCase();
            // An empty table means updateColMap has not filled it, so the column is assumed
            // present.
            if (this.columnIndexByName.size() <= 0) {
                ret = true;
            } else {
                ret = this.columnIndexByName.containsKey(fldLoweName);
            }
        }
        return ret;
    }

    /**
     * User data sources take no SQL string, so nothing is set.
     */
    protected void setUserDefinedSqlString() {
        
    }
    
    public Vector  getTotalCols() {        
        // The source's full field list, used as the current column count by metaChanged and
        // updateColMap.
        return uUDS.getFields();            
    }    
}
