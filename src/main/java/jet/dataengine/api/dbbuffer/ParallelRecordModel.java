/*
 * Splits one combined column layout into a RecordModelInfo for each branch. The constructor walks
 * each branch's dotted path and copies the columns of every path prefix that owns columns, then
 * appends related extra columns and the branch's extend columns. It puts an unnamed INTEGER column
 * in slot 0 and stores the result in children, with a column map back into the combined layout in
 * childrenColMap. branchNames then orders branches by their description index, which
 * getSubRecordModels and getSubRecordModel(int) follow. The other getters return the stored tables
 * themselves, not copies.
 */
package jet.dataengine.api.dbbuffer;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.util.DSLog;

/**
 * 类存放描述分支的信息
 */
public class ParallelRecordModel {
  private Hashtable leafDetailSame;
  /**
   * Only its length is used here: columns of colDescs from map.length onward are the extra columns
   * offered to every branch.
   */
  private int[] map;
  /**
   * key是分支名字,value是该分支的字段个数(Integer)
   */
  private Hashtable tableLength;
  /**
   * key是分支名字,value是该分支字段的起始位置(Integer)
   */
  private Hashtable tablePos;
  /**
   * 明细分支名字,分支名为空时使用第一个元素
   */
  private Vector detail;
  private Hashtable tableChildren;
  
  /**
   * 主分支
   */
  private String root;
  
  /**
   * key是branch名字,value是这个branch的RecordModelInfo
   */
  private Hashtable children = new Hashtable();
  /**
   * key是branch名字,value是这个branch的Groupable
   */
  private Hashtable groupables;
  /**
   * key is branch, value is the column map of this branch
   */
  private Hashtable childrenColMap = new Hashtable();
  
  DSLog logger =DSLog.getDSLog(this.getClass().getName());
  private DbColDesc[] colDescs;
  private static String logTag="ParallelRecordModel";
  /**
   * Branch names placed at their HDSBranchDescription.getBranchIndex, filled at the end of the
   * constructor.
   */
  private Vector branchNames=new Vector();
  /**
   * True when more than one detail branch was given.
   */
  private boolean parallel;
  /**
   * 此对象的构造
   */
  public ParallelRecordModel(DbColDesc[] colDescs,
                             Hashtable groupables,
                             int[] map,
                             Hashtable tableLength,
                             Hashtable tablePos,
                             Vector detail,
                             Hashtable tableChildren,
                             String root,
                             Hashtable colBranches,
                             Hashtable leafDetailSame,
                      HDSBranchDescription[] branchDescs) {
    this.colDescs = colDescs;
    this.groupables = groupables;

    this.map = map;
    this.tableLength = tableLength;
    this.tablePos = tablePos;
    this.detail = detail;
    this.tableChildren = tableChildren;
    this.root = root;
    
    this.leafDetailSame = leafDetailSame;
	this.parallel = detail.size()>1;
    Object obj = null;
    Vector cols = new Vector();
    // Names of every branch's pass-1 formulas. Extra columns with these names keep their copied
    // read-only flag; all other extra columns are made writable below.
    List transients = new ArrayList();
	    for(int i = 0;i<branchDescs.length;i++){
	    	String[] pass1Formulas = branchDescs[i].getPass1Formulas();
	    	for(int j=0;j<pass1Formulas.length;j++){
	    		transients.add(pass1Formulas[j]);
	    	}
	    }
    int incrementer;
    for (Enumeration en = groupables.keys(); en.hasMoreElements(); ) {
      String branchName = (String) en.nextElement();
      Groupable g=(Groupable) groupables.get(branchName);
      cols.clear();
      // An empty branch key stands for the first detail branch.
      if (branchName == null || branchName.length() < 1) {
        branchName = (String) detail.elementAt(0);
      }
      // The loop visits each dotted prefix in turn: for "A.B.C" it checks "A", then "A.B", then
      // "A.B.C". brPos and brLen get one slot per token, filled only for prefixes that own
      // columns.
      StringTokenizer st=new StringTokenizer(branchName,PATH_DELIMITER);
      int count=st.countTokens();
      int[] brPos=new int[count];
      int[] brLen=new int[count];
      int index=0;
      String brTemp=st.nextToken();
      while(true){
      // A prefix missing from tableLength contributes no columns and is skipped.
      if ( (Integer) tableLength.get(brTemp) == null) { //存在主分支没有直接KEY
      }
      else {
        int posLen = (Integer) tableLength.get(brTemp); //该分支字段个数
        int cPos=  //该分支字段起始位置
            (Integer) tablePos.get(brTemp);
        // branchName moves to the deepest prefix that owns columns, so the model is stored under
        // that name rather than under the full key when the trailing levels own none.
        if(posLen>0){
        	branchName=brTemp;
            brPos[index]=(Integer)tablePos.get(brTemp);
            brLen[index]=(Integer)tableLength.get(brTemp);
        	index++;
        }
        for (incrementer = 0; incrementer < posLen; incrementer++) {
          // tablePos offsets are shifted by one into colDescs. Example: with tableLength {A=2,
          // A.B=3} and tablePos {A=0, A.B=2}, the key "A.B" copies colDescs[1..2] and then
          // colDescs[3..5].
          DbColDesc cDesc = colDescs[cPos + incrementer + 1];
          DbColDesc cMap = new DbColDesc(cDesc); //拷贝一份
          cols.addElement(cMap);
        }

      }
      if(st.hasMoreTokens()){
    	  brTemp+="."+ st.nextToken();
      }else{
    	  break;
      }
      }
      
      // temp maps a child column to its index in colDescs. It is sized before the extra columns
      // are added, so it covers only slot 0 (left at 0) and the path columns. In the example
      // above, temp is [0,1,2,3,4,5].
      int[] temp = new int[cols.size()+1];
      incrementer=1;
      for(int i = 0;i<brPos.length;i++){
    	  for(int j=0;j<brLen[i];j++){
    		 temp[incrementer++] = brPos[i]+j+1;
    	  }
      }

      //把父分支的字段COPY进来
      for (incrementer = map.length; incrementer < colDescs.length; incrementer++) {
	      // An extra column joins this branch when colBranches gives it no branch, the same
	      // branch, an ancestor or a descendant, tested by dotted-prefix matching.
	      String relatedBr=(String)colBranches.get(colDescs[incrementer].colName);
	      
	      if(relatedBr==null||relatedBr.trim().equals("")||
	    		   branchName.equals(relatedBr)||
				   branchName.startsWith(relatedBr+".")||
				   relatedBr.startsWith(branchName+".")){			      		  
	    	  DbColDesc cMap = new DbColDesc(colDescs[incrementer]);
	    	
	    		  if(!transients.contains(cMap.getColName())){
	    			  cMap.setReadOnly(false);
	    		  }
	    	  cols.addElement(cMap);
	      }
      }
      int colsSize = cols.size();
      HDSBranchDescription desc = findBranch(branchDescs, branchName);
      // Extend columns already in cols by equals are dropped. The branch name must match one of
      // branchDescs, ignoring case.
      DbColDesc[] fakeColDescs = excludeExisting(cols,desc.getExtendSpaces()); 
      DbColDesc[] newColDescs = new DbColDesc[colsSize + 1+fakeColDescs.length];
      // Slot 0 is an unnamed, writable INTEGER column, so child columns start at 1.
      newColDescs[0] = new DbColDesc(null, Types.INTEGER, 0, 0, DatabaseMetaData.columnNullableUnknown);
      newColDescs[0].setReadOnly(false);
      for (incrementer = 0; incrementer < colsSize; incrementer++) {
        newColDescs[incrementer + 1] = (DbColDesc) cols.elementAt(incrementer);
        
      }
      //扩展字段
      for(incrementer=0;incrementer<fakeColDescs.length;incrementer++){
    	  newColDescs[colsSize+1+incrementer]=fakeColDescs[incrementer];
    	  // Extend columns are marked writable in place; they are not copied here.
    	  newColDescs[colsSize+1+incrementer].setReadOnly(false);
      }

      RecordModelInfo recordModelInfo = new RecordModelInfo(newColDescs);
      recordModelInfo.setGroupable(g);
      // If two keys resolve to the same branch name, the one enumerated later replaces the earlier
      // entry, and Hashtable enumeration order is unspecified.
      children.put(branchName, recordModelInfo);
      childrenColMap.put(branchName, temp);
    }
    String[] allBranches=new String[branchDescs.length];
    for(int k=0;k<branchDescs.length;k++){
    	// Each getBranchIndex must lie within 0 to branchDescs.length-1; a repeated index leaves
    	// another slot null.
    	allBranches[branchDescs[k].getBranchIndex()]=branchDescs[k].getBranchName();
    }
    for(int k=0;k<allBranches.length;k++){
    	branchNames.add(allBranches[k]);
    }
    
  }
  /**
   * Used only as the StringTokenizer delimiter. The path joins and prefix checks in the
   * constructor use a literal ".", so both must change together.
   */
  public static final String PATH_DELIMITER = ".";
  //返回colDescs中不在cols里的字段
  private DbColDesc[] excludeExisting(Vector cols, DbColDesc[] colDescs) {
	List list = new ArrayList();
	for(int i=0;i<colDescs.length;i++){
		if(!cols.contains(colDescs[i]))list.add(colDescs[i]);
	}
	DbColDesc[] colDescs2 = new DbColDesc[list.size()];
	list.toArray(colDescs2);
	return colDescs2;
}

//从descriptions中找到名字和branchName相同(忽略大小写)的描述
  private HDSBranchDescription findBranch(HDSBranchDescription[] descriptions, String branchName) {
	  for(int i=0;i<descriptions.length;i++){
		  if(descriptions[i].getBranchName().equalsIgnoreCase(branchName)){
			  return descriptions[i];
		  }
	  }
	  assert(false);
	  return null;
}
/**
 * Entries follow branchNames order; a branch with no entry in children gives null.
 */
public RecordModelInfo[] getSubRecordModels() {
	RecordModelInfo[] result = new RecordModelInfo[branchNames.size()];
	for(int i=0;i<branchNames.size();i++){
		result[i]=(RecordModelInfo)children.get(branchNames.get(i));
	}
	return result;
  }

  public RecordModelInfo getSubRecordModel(String name) {
	  return(RecordModelInfo)children.get(name);
  }

  public RecordModelInfo getSubRecordModel(int index) {
    return (RecordModelInfo)children.get(branchNames.get(index));
  }

  public int getFetchTime() {
    return 0;
  }
  public void dump(){
  	logger.indent(logTag);
  	logger.debug("Begin Parallel RecordModel");
  	logger.debug("the colDescs count = " + colDescs.length);
  	int length=colDescs.length;
  	for(int i=0;i<length;i++){
  		logger.debug(colDescs[i].toString());
  	}
  	logger.deIndent(logTag);
  	logger.debug("End Parallel RecordModel");
  }
  /**
   * Counts the models built, which can differ from branchNames.size() when keys resolve to the
   * same name or a described branch has no groupable.
   */
  public int getBranchNum(){
    return children.size();
  }
  public int[] getMap(){
	  return map;
  }
  public Hashtable getTableLength(){
	  return tableLength;
  }
  public Hashtable getTablePos(){
	  return tablePos;
  }
  public Vector getDetail(){
	  return detail;
  }

  public Hashtable getTableChildren(){
	  return tableChildren;
  }
  
  /**
   * 返回结果集的根分支
   * @return
   */
  public String getRoot(){
	  return root;
  }
  public Hashtable getChildren(){
	  return children;
  }
  public Hashtable getChildrenColMap(){
	  return childrenColMap;
  }
  public DbColDesc[] getColDescs(){
	  return colDescs;
  }
  
  
  public Hashtable getGroupables(){
	  return groupables;
  }
public Hashtable getLeafDetailSame() {
	return leafDetailSame;
}
public Vector getBranchNames() {
	return branchNames;
}
public boolean isParallel() {
	return parallel;
}
/**
 * Searches children in Hashtable order and returns the column's index inside the first child that
 * has it, not an index into colDescs. Returns -1 when no child has the column.
 */
public int indexOfCell(String colName) {
	Enumeration enumer = children.keys();
	while(enumer.hasMoreElements()){
		RecordModelInfo childInfo =(RecordModelInfo)children.get(enumer.nextElement());
		DbColDesc[] colDescs2 = childInfo.getColDescs();
		for(int i=0;i<colDescs2.length;i++){
			if(colName.equalsIgnoreCase(colDescs2[i].colName)){
				return i;
			}
		}
	}
	return -1;
}
}
