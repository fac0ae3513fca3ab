/*
 * Lets the parameter string of a data source description come from a Properties set, written in
 * the standard properties text form, and drives enhanced user data sources. The string and
 * column-list constructors keep the given string and turn property mode off; the Properties
 * constructors turn it on and start from an empty string. initialize builds the string with
 * getParameterString, runs the source, and always stores its result set. It then hands the current
 * column list to any attached ColumnInfoTree.
 */
package toolkit.db;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.log.JRLogger;

public class EnhancedDataSourceInfo extends DataSourceInfo
{
            
    /**
     * Fixed by the constructor. False keeps strParameter as given; true rebuilds it from props on
     * every getParameterString call.
     */
    boolean useProperties = true;
    protected Properties props = new Properties();
    boolean selChanged = false;
    protected ColumnInfoTree colinfoTree = null;
    private static JRLogger debug = JRLogger.getLogger(EnhancedDataSourceInfo.class.getName());

    public EnhancedDataSourceInfo(String strDSName, String strClassName, String strParameter, Vector vecColumns)
    {
      super(strDSName, strClassName, strParameter, vecColumns );
      useProperties=false;
    }
    

    public EnhancedDataSourceInfo(String strDSName, String strClassName, String strParameter)
    {
      super(strDSName, strClassName, strParameter);
      useProperties=false;
    }

    public EnhancedDataSourceInfo(String strDSName, String strClassName, Properties props)
    {
      super(strDSName, strClassName, "");
      useProperties = true;
      this.props = props;
    }
    
    public EnhancedDataSourceInfo(String strDSName, String strClassName)
    {
      // The Properties constructor is used with an empty set, so props starts empty.
      this(strDSName, strClassName, new Properties());
    }

    public void initialize() throws LoadUserDataSourceException
    {
      // The string is passed as is. Unlike the parent, no parameter references are resolved and
      // the Oracle flag is not set.
      String strFinalParameter = getParameterString();
      debug.debug("Catalog\n"+strFinalParameter);
      try
      {
        Class dsClass = Class.forName(strClassName);
        Object dsObj = dsClass.newInstance();

        if (dsObj instanceof JREnhancedUserDataSource )
        {
          // Any class that is not a JREnhancedUserDataSource fails with code 6, even a plain
          // JRUserDataSource.
          ResultSet rs = ((JREnhancedUserDataSource)dsObj).getResultSet(strFinalParameter,null,false );
          if (rs != null)
          {
            setResultSet(rs);
            ((JRUserDataSource)dsObj).releaseResultSet();
          }
          else
          {
            throw new LoadUserDataSourceException(8, strClassName);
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
      // Runs after setResultSet, so the tree receives the column list as it stands at that point.
      if( colinfoTree != null ) {
        colinfoTree.setColumnInfos(vecColumns);
      }
    }
    
    /**
     * Only matters in property mode; otherwise getParameterString ignores props.
     */
    public void setProperty( String key, String val ) {
        props.put(key,val);
    }

    public ColumnInfoTree getColumnInfoTree() {
        return this.colinfoTree;
    }

    public void setColumnInfoTree(ColumnInfoTree colinfoTree) {
        this.colinfoTree = colinfoTree;
    }

    public boolean isSelChanged() {
        return this.selChanged;
    }
    public void setSelChanged(boolean changed ) {
        this.selChanged = changed;
    }

    //assume property-string, not xml property file.
    public String getParameterString() throws LoadUserDataSourceException {
        if( useProperties ) {
            ByteArrayOutputStream   baos = new ByteArrayOutputStream();
            // Properties.save writes a comment header and then one escaped key=value line per
            // entry in ISO-8859-1. Decoding with the same charset therefore returns the text
            // unchanged.
            props.save(baos,"");
            String  parameter = null;
            try {
                parameter = baos.toString("8859_1");  //ISO-8859-1
            } catch( UnsupportedEncodingException ue ) {
                throw new LoadUserDataSourceException(77777777, "UnsupportedEncodingException 8859_1");
            }
            // Storing the built string keeps getParameter in line with what initialize sends.
            this.setParameter( parameter );
            return parameter;
        } 
        return super.getParameter();
    }

}
