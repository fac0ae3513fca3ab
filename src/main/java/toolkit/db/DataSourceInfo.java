/*
 * Describes a user data source by a class name and a parameter string, and turns it into
 * result-set metadata. initialize sets the Oracle flag and rewrites parameter references through
 * resolveParaString. It then loads the class by reflection, runs it, and passes the rows to the
 * inherited setResultSet unless column metadata was given up front. Each ordinary reference is
 * filled by getParaDefaultValue, which reads the host-variable container and the name-to-format
 * table, so these must be set before initialize. Substituted values holding commas, semicolons or
 * ampersands may get doubled-backslash escapes.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.oracle.OracleProcedureUDS;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

public class DataSourceInfo extends ResultSetInfo
{
    protected String strDSName = null;
    protected String strDescription = null;
    protected String strClassName = null;
    protected String strParameter = null;
    protected boolean bSpecifyMetaData = false;
    /**
     * Source of parameter values for getParaDefaultValue. The format path scans it for a
     * case-insensitive name match; the other path uses getHostVariable.
     */
    JRUDSHostVariableContainer hostVariableContainer = null;

	/**
	 * Set only by the six-argument constructor. initialize reads it, together with connectionName,
	 * only for an Oracle procedure source whose resolved parameter mentions neither DRIVER nor
	 * URL.
	 */
	private JetUUniverse universe;
	private String connectionName;
    private static JRLogger debug = JRLogger.getLogger(DataSourceInfo.class.getName());
    /**
     * Maps a parameter name to a format string. A name with an entry takes the format path in
     * getParaDefaultValue; any other name takes the plain host-variable path.
     */
    private Hashtable paramNameFormats;
    private static char COMMA     = ',';
    private static char BACKSLASH = '\\';
    /**
     * When the unresolved parameter string contains this text, escapeParameterValue also escapes
     * semicolons and leaves the last two commas plain.
     */
    private static String PARAM_VALUE_MARKER = "INPARAMVALUE";
    private static char SEMICOLON = ';';
    private static char AMPERSAND = '&';
    
    public DataSourceInfo()
    {    
    }
    public DataSourceInfo(String strDSName, String strClassName, String strParameter)
    {
      this.strDSName = strDSName;
      this.strClassName = strClassName;
      this.strParameter = strParameter;
    }
    public DataSourceInfo(String strDSName, String strClassName, String strParameter, JRUDSHostVariableContainer hostVariableContainer)
    {
      this.strDSName = strDSName;
      this.strClassName = strClassName;
      this.strParameter = strParameter;
      this.hostVariableContainer = hostVariableContainer;
    }
    
    // The universe and connection name are used to look up the connection credentials.
    public DataSourceInfo(JetUUniverse universe, String connectionName, String strDSName, String strClassName, String strParameter, JRUDSHostVariableContainer hostVariableContainer)
    {
	  this.universe = universe;
	  this.connectionName = connectionName;
      this.strDSName = strDSName;
      this.strClassName = strClassName;
      this.strParameter = strParameter;
      this.hostVariableContainer = hostVariableContainer;
    }
    

    /**
     * A supplied column list marks the metadata as specified. If the list is non-empty, initialize
     * does not run the data source at all.
     */
    public DataSourceInfo(String strDSName, String strClassName, String strParameter, Vector vecColumns)
    {
      this.strDSName = strDSName;
      this.strClassName = strClassName;
      this.strParameter = strParameter;
      this.vecColumns = vecColumns;
      this.bSpecifyMetaData = true;
    }
    public DataSourceInfo(String strDSName, String strClassName, String strParameter, Vector vecColumns, JRUDSHostVariableContainer hostVariableContainer)
    {
      this.strDSName = strDSName;
      this.strClassName = strClassName;
      this.strParameter = strParameter;
      this.vecColumns = vecColumns;
      this.hostVariableContainer = hostVariableContainer;
      this.bSpecifyMetaData = true;
    }
    
    public void initialize() throws LoadUserDataSourceException
    {
      // Set before resolveParaString, because getParaDefaultValue reads it to decide whether
      // format-path values are escaped.
      if (strClassName.equals("jet.datasource.oracle.OracleProcedureUDS"))
      {
          bOracleRS = true;
      }
      String strFinalParameter = resolveParaString(strParameter);
      if (debug.isDebugEnabled())
      {
		debug.debug("Catalog\n"+strFinalParameter);
      }

      try
      {
        // Needs an accessible no-argument constructor. The failure kinds map to codes 1, 2 and 3
        // below, and an unsupported type maps to 6.
        Class dsClass = Class.forName(strClassName);
        Object dsObj = dsClass.newInstance();
        if (dsObj instanceof JRResultSet || dsObj instanceof JRUserDataSource)
        {
			// The meta data is only built when no columns have been specified.
			if (vecColumns.size() == 0 && dsObj instanceof JRUserDataSource)
			{
				// Set the credentials from the catalog's JDBC connection.
				if (bOracleRS && strFinalParameter.indexOf("DRIVER") == -1 
				   && strFinalParameter.indexOf("URL") == -1)
				{
					JetUConnection conn = universe.getDatabase(connectionName).getConnection();
					if (conn instanceof JetUJDBCConnection)
					{
						JetUJDBCConnection jconn = (JetUJDBCConnection)conn;
						((OracleProcedureUDS)dsObj).setUserName(jconn.getUID());
						((OracleProcedureUDS)dsObj).setURL(jconn.getURL());
						((OracleProcedureUDS)dsObj).setDriverName(jconn.getJdbcDriver());
						((OracleProcedureUDS)dsObj).setPassword(jconn.getPSWD());    
					}
				}
				// The data source receives the resolved string, not strParameter. A null result is
				// reported as code 8.
				ResultSet rs = ((JRUserDataSource)dsObj).getResultSet(strFinalParameter);
				if (rs != null)
				{
					// With metadata specified, the rows are not kept, but the source still runs
					// and its result set is still released.
					if(!bSpecifyMetaData){
						this.setResultSet(rs);
					}
					((JRUserDataSource)dsObj).releaseResultSet();
				}
				else
				{
					throw new LoadUserDataSourceException(8, strClassName);
				}
			}
        }
        else
        {
          throw new LoadUserDataSourceException(6, strClassName);
        }
      }
      catch (ClassNotFoundException cnfe)
      {
        throw new LoadUserDataSourceException(1, strClassName);
      }
      catch (InstantiationException ie)
      {
        throw new LoadUserDataSourceException(2, strClassName);
      }
      catch (IllegalAccessException iae)
      {
        throw new LoadUserDataSourceException(3, strClassName);
      }
      catch (SQLException se)
      {
        throw new LoadUserDataSourceException(-1, se.getMessage());
      }
    }
    
    public String getDSName()
    {
      return strDSName;
    }
    
    public void setDSName(String strDSName)
    {
      this.strDSName = strDSName;
    }
    
    public String getDescription()
    {
      return strDescription;
    }
    
    public void setDescription(String strDescription)
    {
      this.strDescription = strDescription;
    }
    
    public String getClassName()
    {
      return strClassName;
    }
    
    public void setClassName(String strClassName)
    {
      this.strClassName = strClassName;
    }
    
    public String getParameter()
    {
      return strParameter;
    }
    
    public void setParameter(String strParameter)
    {
      this.strParameter = strParameter;
    }
    
    public boolean isSpecifyMetaData()
    {
      return bSpecifyMetaData;
    }
    
    public void setSpecifyMetaData(boolean b)
    {
      bSpecifyMetaData = b;
    }
    
    /**
     * Repeatedly calls DbTools.getFirstParameterNameInString, which returns the next parameter
     * name or null and leaves in strSplitPara the text to copy through. Each round appends that
     * text and then the replacement. A name DbTools reports as a special field stays as "@" plus
     * the name; any other name is replaced by getParaDefaultValue. After the loop, the text left
     * in strSplitPara is appended as the tail.
     */
    public String resolveParaString(String strParameter) throws LoadUserDataSourceException
    {
      StringBuffer strResolvedPara = new StringBuffer();
      StringBuffer strPara = new StringBuffer(strParameter);
      StringBuffer strSplitPara = new StringBuffer();
      String strParamName = null;
      int iSpecialField = -1;
      while ((strParamName = DbTools.getFirstParameterNameInString(strPara, strSplitPara)) != null)
      {
          strResolvedPara.append(strSplitPara);
          iSpecialField = DbTools.isSpecialField(strParamName);
          if (iSpecialField == -1)
          {
            strResolvedPara.append(getParaDefaultValue(strParamName));
          }
          else
          {
            strResolvedPara.append("@"+strParamName);
          }
      }
      strResolvedPara.append(strSplitPara);
      return strResolvedPara.toString();
    }

    public void setParamNameFormatPair(Hashtable paramNameFormats)
    {
        this.paramNameFormats = paramNameFormats;
    }

    public Hashtable getParamNameFormatPair()
    {
        return paramNameFormats;
    }

    /**
     * With a registered format, the host variables are scanned for a case-insensitive name match.
     * A String parameter yields its default value; any other type yields its current value
     * rendered with the registered format in the default locale. Without a format, the container's
     * value is turned into text with toString. An unknown name throws code 7 on both paths.
     */
    public String getParaDefaultValue(String strParameterName) throws LoadUserDataSourceException
    {
      Vector hostVariables = hostVariableContainer.getHostVariables();
      String strDefaultValue = null;

      // Get the format for strParameterName from the Hashtable and pass it on to getDisplayValue
      String strFormat = (String)paramNameFormats.get(strParameterName);
      if (strFormat != null)
      {
            JetUParameter para = null;

            for (int lp = 0; lp < hostVariables.size(); ++lp)
            {
                para = ((JetUParameter)hostVariables.elementAt(lp));
                if (para.getParamDesc().name.equalsIgnoreCase(strParameterName))
                {
                    ParamDesc paramDesc = ((JetUParameter)para).getParamDesc();
                    
                    if (paramDesc.type.equalsIgnoreCase("String"))
                    {
                      // escape the parameter value for an Oracle procedure data source
                      if (bOracleRS)
                      {
                          // The escape mode is chosen from the unresolved strParameter field, not
                          // from the value itself.
                          strDefaultValue = escapeValue(paramDesc.getDefaultValue(), strParameter);
                      }
                      else strDefaultValue = paramDesc.getDefaultValue();
                      return strDefaultValue;
                    }
                    else
                    {
                      // The registered format is swapped in only for the display call and then
                      // restored, so the shared ParamDesc keeps its own format afterwards.
                      String strOrigFormat = paramDesc.getFormat();
    
                      // set the format with the format from the Hashtable
                      paramDesc.setFormat(strFormat);
                      strDefaultValue = paramDesc.getDisplayValue(paramDesc.getValue(), Locale.getDefault());
    
                      // reset the format back to the original format
                      paramDesc.setFormat(strOrigFormat);
                      
                      // escape the parameter value for an Oracle procedure data source
                      if (bOracleRS)
                      {
                          strDefaultValue = escapeValue(strDefaultValue, strParameter);
                      }
                         
                      return strDefaultValue;
                    }
                }
            }
            throw new LoadUserDataSourceException(7, strParameterName);
      }
      else
      {
            JRParameter jrPara = hostVariableContainer.getHostVariable(strParameterName);
            if (jrPara != null)
            {
                // On this path the value is escaped whether or not the source is an Oracle
                // procedure.
                strDefaultValue = jrPara.getValue().toString();
                  
                //do query text escaping
                return escapeValue(strDefaultValue, strParameter);
            }
            else throw new LoadUserDataSourceException(7, strParameterName);
      }
   }
   
    /**
     * Null passes through. A value without a comma, semicolon or ampersand is returned unchanged.
     */
    private String escapeValue(String value, String query)
    {
        if (value == null) return null;        
        if (value.indexOf(COMMA) != -1 || value.indexOf(SEMICOLON) != -1 ||
            value.indexOf(AMPERSAND) != -1)
        {
            value = escapeParameterValue(value, query);
        }
        return value;
    }
    
    // escape a parameter value with a double escape character
    private String escapeParameterValue(String value, String query)
    { 
        StringBuffer modifiedValue = new StringBuffer();
        char[] charArray = value.toCharArray();
        String fixedValue = "";
        // With the marker, every semicolon and ampersand gets two backslashes in front, and so
        // does each comma except the last two. Without it, commas and ampersands are escaped and
        // semicolons are kept. Example with the marker: a,b,c,d becomes a\\,b,c,d.
        int firstIfs = query.indexOf(PARAM_VALUE_MARKER);
        if (firstIfs != -1)
        {   
            int matchs = 0; 
            // Walking backwards lets the comma count start from the end. The buffer comes out
            // reversed, with each escape pair written before its character.
            for (int i=charArray.length-1; i>=0; i--)
            {
                if (charArray[i] == SEMICOLON)
                {
                    modifiedValue.append(BACKSLASH);
                    modifiedValue.append(BACKSLASH);
                }
                else if (charArray[i] == COMMA)
                {  
                    //the last two commas are not escaped,
                    //the ones before them are. 
                    matchs++;
                    if (matchs>2) 
                    {
                        modifiedValue.append(BACKSLASH);      
                        modifiedValue.append(BACKSLASH);
                    }
                }
                else if (charArray[i] == AMPERSAND)
                {
                    modifiedValue.append(BACKSLASH);
                    modifiedValue.append(BACKSLASH);
                }                
                modifiedValue.append(charArray[i]);
            }  
            
            String before = modifiedValue.toString();
            char[] c = before.toCharArray();
            
            //restore the original order, keeping each escape pair before its character
            for (int j=c.length-1; j>=0; j--)
            {
                if (c[j] == SEMICOLON)
                {
                    if (c[j-1]==BACKSLASH) 
                    {
                        fixedValue = 
                            fixedValue + String.valueOf(c[j-1]) + 
                            String.valueOf(c[j-1]) + String.valueOf(c[j]);
                        j = j-2;
                    }
                    else
                        fixedValue = fixedValue + String.valueOf(c[j]);
                }
                else if (c[j] == COMMA)
                {
                    if (j > 0 && c[j-1]==BACKSLASH)
                    {
                        fixedValue = 
                            fixedValue + String.valueOf(c[j-1]) +
                            String.valueOf(c[j-1]) + String.valueOf(c[j]);
                        j = j-2;
                    }
                    else
                        fixedValue = fixedValue + String.valueOf(c[j]);
                }
                else if (c[j] == AMPERSAND)
                {
                    if (c[j-1]==BACKSLASH)
                    {
                        fixedValue = fixedValue + String.valueOf(c[j-1]) +
                                     String.valueOf(c[j-1]) + String.valueOf(c[j]);
                        j = j-2;
                    }
                    else
                        fixedValue = fixedValue + String.valueOf(c[j]);     
                }
                else
                    fixedValue = fixedValue + String.valueOf(c[j]);
            } 
        }
        else
        {
            // A single forward pass with no comma count, so x,y&z becomes x\\,y\\&z.
            for (int i=0; i<charArray.length; i++)
            {
                if (charArray[i] == COMMA)
                {  
                    modifiedValue.append(BACKSLASH);      
                    modifiedValue.append(BACKSLASH);
                }
                else if (charArray[i] == AMPERSAND)
                {
                    modifiedValue.append(BACKSLASH);
                    modifiedValue.append(BACKSLASH);
                }                
                modifiedValue.append(charArray[i]);
            }
            return modifiedValue.toString();
        }
        return fixedValue;
    }
}
