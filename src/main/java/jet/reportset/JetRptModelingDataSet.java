/*
 * Defines a data set described by a modeling name and a list of join names, both held as property
 * objects. Resource lookup always answers null. indecialMap gives twenty property names fixed
 * indexes.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptModelingDataSet extends JetRptDataSet {
    /**
     * 建模依赖的数据集名字
     */
    JetString modelingName;

    /**
     * 包含的数据表
     */
    JetVector contains;

    /**
     * initProperties runs first so the properties exist before the type setters. Both constructors
     * set dataset type 0. This one uses mapping list type 3; the other takes the caller's anchor
     * type.
     */
    public JetRptModelingDataSet() {
        initProperties();
        setDatasetType(0);
        setMappingListType(3);
    }

    /**
     * Unlike the query and on-demand data sets, neither constructor calls
     * super.disableChangeByOthers().
     */
    public JetRptModelingDataSet(int anchorType) {
        initProperties();
        setDatasetType(0);
        setMappingListType(anchorType);
    }

    public String getModelingName() {
        return modelingName.get();
    }

    public void setModelingName(String modelingName) {
        this.modelingName.set(modelingName);
    }

    public Vector getJoinNames() {
        return contains.get();
    }

    public Object getResourceByName(String name) {
        return null;
    }

    /**
     * Checks the current list first, so adding a name twice keeps a single entry.
     */
    public void addJoinName(String name) {
        if (!getJoinNames().contains(name))
            contains.add(name);
    }

    public void deleteJoinName(String name) {
        contains.remove(name);
    }

    public String getInstancePrefix() {
        return "ModelingDataSet";
    }
	/**
	 * Insertion order sets the indexes 0 to 19. For example, joinNames is 3 and modelingName is
	 * 13.
	 */
	private static final HashMap indecialMap = new HashMap(20);
  static{
    int i=0;
	indecialMap.put("AnchorDispValue",new Integer(i++));
	indecialMap.put("DataDriver",new Integer(i++));
	indecialMap.put("StyleName",new Integer(i++));
	indecialMap.put("joinNames",new Integer(i++));
	indecialMap.put("blName",new Integer(i++));
	indecialMap.put("dataSrc",new Integer(i++));
	indecialMap.put("MaxRecords",new Integer(i++));
	indecialMap.put("Function",new Integer(i++));
	indecialMap.put("RecordSecurity",new Integer(i++));
	indecialMap.put("QueryEditor",new Integer(i++));
	indecialMap.put("TOCAnchor",new Integer(i++));
	indecialMap.put("RecordsPerPage",new Integer(i++));
	indecialMap.put("SrcListType",new Integer(i++));
	indecialMap.put("modelingName",new Integer(i++));
	indecialMap.put("CatalogName",new Integer(i++));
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
   * The names "modelingName" and "joinNames" given here match the keys in indecialMap.
   */
  private void initProperties(){
	modelingName = new JetString(this, "modelingName");
	contains = new JetVector(this, "joinNames");
  }
}
