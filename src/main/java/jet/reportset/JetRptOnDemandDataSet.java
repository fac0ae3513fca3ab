/*
 * Defines a data set that reads resources from a data source name and an on-demand query name in
 * the current universe. Both names are string properties that others cannot change, edited with
 * the data source and query editors. getQueryName and setQueryName forward to the on-demand query
 * name. getBlName checks the stored business logic name against the one the universe reports.
 * Static tables give property indexes and the property groups offered while editable.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.HashVector;

public class JetRptOnDemandDataSet extends JetRptDataSet {
    JetString dataSource;

    JetString onDemandQueryName;

    /**
     * 包含的数据表
     */
    JetVector contains;

    /**
     * Dataset type 4 and mapping list type 1 are set after the properties exist.
     */
    public JetRptOnDemandDataSet() {
        initProperties();
        setDatasetType(4);
        setMappingListType(1);
        // initProperties must run first so the properties exist before
        // super.disableChangeByOthers() is called.
        super.disableChangeByOthers();
    }

    public String getOnDemandQueryName() {
        return onDemandQueryName.get();
    }

    public void setOnDemandQueryName(String onDemandQueryName) {
        this.onDemandQueryName.set(onDemandQueryName);
    }

    public Vector getJoinNames() {
        return contains.get();
    }

    /**
     * Duplicate names are skipped, so each join name appears once.
     */
    public void addJoinName(String name) {
        if (!getJoinNames().contains(name))
            contains.add(name);
    }

    public void deleteJoinName(String name) {
        contains.remove(name);
    }

    /**
     * Needs a current universe, since the lookup is called on it without a null check.
     */
    public Object getResourceByName(String name) {
        JetUUniverse universe = getCurrentUniverse();
        return universe.getResourceByName(dataSource.get(), onDemandQueryName.get(), name);
    }

    public String getInstancePrefix() {
        return "OnDemandDataSet";
    }

    public String getDataSourceName() {
        return dataSource.get();
    }

    public void setDataSourceName(String dataSrc) {
        dataSource.set(dataSrc);
    }

    public String getQueryName() {
        return  getOnDemandQueryName();
    }

    public void setQueryName(String queryName) {
        setOnDemandQueryName(queryName);
    }

    /**
     * Example: a stored "A" with the universe reporting "B" returns "B". If the universe,
     * queriable or business logic is missing, the qualify name is null, so null is returned. The
     * stored value comes back only when it is blank or matches.
     */
    public String getBlName() {
        String blName = this.blName.get();
        //当此项值为空时直接返回即可
        if (blName == null || blName.trim().length() == 0) {
            return blName;
        }
        JetUUniverse universe = getCurrentUniverse();

        JetUQueriable queriable = universe == null ? null :
            universe.getQueriableByResourceName(dataSource.get(), onDemandQueryName.get());

        JBusinessLogic bl = queriable == null ? null : ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        String BlQualifyName = bl == null ? null : bl.getBLQualifyName();
        if (!blName.equals(BlQualifyName))
            return BlQualifyName;
        return blName;
    }
	/**
	 * Twenty-one entries numbered 0 to 20 in insertion order, for example dsName 4 and
	 * onDemandQueryName 15.
	 */
	private static final HashMap indecialMap = new HashMap(21);
  static{
    int i=0;
	indecialMap.put("AnchorDispValue",new Integer(i++));
	indecialMap.put("DataDriver",new Integer(i++));
	indecialMap.put("StyleName",new Integer(i++));
	indecialMap.put("joinNames",new Integer(i++));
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
	indecialMap.put("onDemandQueryName",new Integer(i++));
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
   * Edit flag 2, an editor type and setCanChangeByOthers(false) are set on both string properties.
   * Their names "dsName" and "onDemandQueryName" are the keys used in indecialMap and the "Others"
   * group.
   */
  private void initProperties(){
	dataSource = new JetString(this, "dsName");
	onDemandQueryName = new JetString(this, "onDemandQueryName");
	contains = new JetVector(this, "joinNames");
        onDemandQueryName.setEditFlag(2);
    onDemandQueryName.setEditorType(JetProperty.QUERY_EDITOR);
    onDemandQueryName.setCanChangeByOthers(false);

    dataSource.setEditFlag(2);
    dataSource.setEditorType(JetProperty.DATASOURCE_EDITOR);
    dataSource.setCanChangeByOthers(false);
  }
  /**
   * Three groups: "Others" with five properties, "Security" with three and "DataBuffer" with two.
   * The table is shared by every instance.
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
    props.add("onDemandQueryName");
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
