/*
 * Defines a data set tied to a data source name and a query name in the current universe.
 * Resources, SQL column types and resource kinds are resolved through those two names. getBlName
 * returns the business logic name the universe reports when it differs from the stored one. Static
 * tables give property indexes and the property groups offered while editable.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUCloneable;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.HashVector;

public class JetRptQueryDataSet extends JetRptDataSet {

    /**
     * Sets dataset type 1 and mapping list type 1 after initProperties has created the properties.
     */
    public  JetRptQueryDataSet() {
        initProperties();
        setDatasetType(1);
        setMappingListType(1);
        // Only the default constructor calls super.disableChangeByOthers(); the constructor that
        // takes an anchor type skips it.
        super.disableChangeByOthers();
    }

    /**
     * The anchor type becomes the mapping list type.
     */
    public JetRptQueryDataSet(int anchorType) {
        initProperties();
        setDatasetType(1);
        setMappingListType(anchorType);
    }

    /**
     * 查询名
     */
    JetString queryName;

    public String getQueryName() {
        return queryName.get();
    }

    public void setQueryName(String name) {
        queryName.set(name);
    }

    /**
     * Example: a stored "A" with the universe reporting "B" returns "B". A missing universe,
     * queriable or business logic gives a null qualify name, so null is returned. A blank stored
     * name is returned unchanged.
     */
    public String getBlName() {
        String blName = this.blName.get();
        if (blName == null || blName.trim().length() == 0) {
            return blName;
        }

        JetUUniverse universe = getCurrentUniverse();

        JetUQueriable queriable = universe == null ? null :
            universe.getQueriableByResourceName(dataSource.get(), queryName.get());

        JBusinessLogic bl = queriable == null ? null : ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        String BlQualifyName = bl == null ? null : bl.getBLQualifyName();
        if (!blName.equals(BlQualifyName))
            return BlQualifyName;
        return blName;
    }

    /**
     * Needs a current universe, because the call is made on it without a null check.
     */
    public Object getResourceByName(String name) {
        JetUUniverse universe = getCurrentUniverse();
        return universe.getResourceByName(dataSource.get(), queryName.get(), name);
    }

    /**
     * Resolves the column type through the same data source and query names as getResourceByName,
     * and needs a current universe in the same way.
     */
    public DbColDesc getSQLType(String name) {
        JetUUniverse universe = getCurrentUniverse();
        return universe.getSQLType(dataSource.get(), queryName.get(), name);
    }

    /**
     * A null lookup gives false. Any non-null result must be a JetUResourceEntity, or the cast
     * throws ClassCastException.
     */
    public boolean isSummary(String name) {
        JetUResourceEntity entity = (JetUResourceEntity)getResourceByName(name);
        if (entity == null)
            return false;
        return entity instanceof JetUSummary;
    }

    public boolean isFormula(String name) {
        JetUResourceEntity entity = (JetUResourceEntity)getResourceByName(name);
        if (entity == null)
            return false;
        return entity instanceof JetUFormula;
    }

    /**
     * Counts a resource as a column when it is a JetUCloneable, so summaries and formulas are told
     * apart by the methods above.
     */
    public boolean isColumn(String name) {
        JetUResourceEntity entity = (JetUResourceEntity)getResourceByName(name);
        if (entity == null)
            return false;
        return entity instanceof JetUCloneable;
    }

    public String getInstancePrefix() {
        return "QueryDataSet";
    }

    public String getDataSourceName() {
        return dataSource.get();
    }

    public void setDataSourceName(String dsName) {
        dataSource.set(dsName);
    }
	/**
	 * Twenty entries numbered 0 to 19 in insertion order, for example dsName 3 and queryName 14.
	 */
	private static final HashMap indecialMap = new HashMap(20);
  static{
    int i=0;
	indecialMap.put("AnchorDispValue",new Integer(i++));
	indecialMap.put("DataDriver",new Integer(i++));
	indecialMap.put("StyleName",new Integer(i++));
	indecialMap.put("dsName",new Integer(i++));
	indecialMap.put("blName",new Integer(i++));
	indecialMap.put("dataSrc",new Integer(i++));
	indecialMap.put("MaxRecords",new Integer(i++));
	indecialMap.put("Function",new Integer(i++));
	indecialMap.put("RecordSecurity",new Integer(i++));
	indecialMap.put("QueryEditor",new Integer(i++));
	indecialMap.put("TOCAnchor",new Integer(i++));
	indecialMap.put("RecordsPerPage",new Integer(i++));
	indecialMap.put("SrcListType",new Integer(i++));
	indecialMap.put("CatalogName",new Integer(i++));
	indecialMap.put("queryName",new Integer(i++));
	indecialMap.put("SecurityName",new Integer(i++));
	indecialMap.put("MaxPageNumber",new Integer(i++));
	indecialMap.put("DisplayName",new Integer(i++));
	indecialMap.put("IsAlphabeticOrder",new Integer(i++));
	indecialMap.put("additionalMappingNames",new Integer(i++));
  }
  public HashMap getIndecialMap(){ 
  return indecialMap;
  }
  /**
   * Declared here but read by the methods above. It is only set inside initProperties, which each
   * constructor calls first.
   */
  JetString dataSource;
  /**
   * Property names "dsName" and "queryName" match the indecialMap keys and the "Others" group.
   * Both properties get edit flag 2, their editor type and setCanChangeByOthers(false).
   */
  private void initProperties(){
	dataSource = new JetString(this, "dsName");
	queryName = new JetString(this, "queryName");
        queryName.setEditFlag(2);
    queryName.setEditorType(JetProperty.QUERY_EDITOR);
    queryName.setCanChangeByOthers(false);
    dataSource.setEditFlag(2);
    dataSource.setEditorType(JetProperty.DATASOURCE_EDITOR);
    dataSource.setCanChangeByOthers(false);
  }
  /**
   * Three groups, "Others", "Security" and "DataBuffer", holding five, three and two property
   * names. The table is shared by every instance.
   */
  private static final HashVector propGrpsDesc;
  static {
    propGrpsDesc = new HashVector(3);

    String propName = "Others";
    Vector props = null;
    props = new Vector(5);
    props.add("QueryEditor");
    props.add("DataDriver");
    props.add("MaxRecords");
    props.add("queryName");
    props.add("dsName");
    propGrpsDesc.put(propName, props);

    propName="Security";
    Vector propsSecu=new Vector(3);
    propsSecu.add("RecordSecurity");
    propsSecu.add("Function");
    propsSecu.add("SecurityName");
    propGrpsDesc.put(propName,propsSecu);
    
    propName = "DataBuffer";
    props = new Vector(2);
    props.add("RecordsPerPage");
    props.add("MaxPageNumber");
    propGrpsDesc.put(propName, props);
  }

  /**
   * Gives null while the inherited bEditable flag is false, so no groups are offered then.
   */
  public HashVector getPropGrpsDesc(){
    if(bEditable)
      return propGrpsDesc;
    return null;
  }

}
