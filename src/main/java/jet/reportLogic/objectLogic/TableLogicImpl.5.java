package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Table, group and row edits that also keep the table's grid layout in step with the object tree.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
	/**
	 * Adds ori to obj at index, then looks up where the new object sits in getGroupFilterInfos. A
	 * result of -1 means it is not there, and getColumWidth then takes the getGroupFieldName path
	 * instead of inserting a grid row.
	 */
	private JetRptTableRowObject getColumNum(JetRptObject obj, int index, JetRptTableRowObject ori, final boolean addWidth)
	{
		JetRptNewTable table = this.getTable(obj);

		JetObject rTemp = this.basicComponentLogic.add((JetContainable)obj,ori,index);

	    Vector colInfo = getGroupFilterInfos(table);
	    int columnIndex = colInfo.indexOf(rTemp);

	    this.getColumWidth(table,columnIndex,(JetRptTableRowObject)rTemp, addWidth);
	 	return (JetRptTableRowObject)rTemp;
	}

	private void getColumWidth(JetRptNewTable table,int columnIndex, JetRptTableRowObject newObj, final boolean addRow)
	{
	 	// -1 marks an object that has no place in the grid list, so no grid row is touched.
	 	if (columnIndex == -1)
	 	{
	 	    this.getGroupFieldName(table, newObj);
	 	}
	 	else
	 	{
		 	int rowsCount = table.getRowNum();
		 	int colNum = table.getColumNum();

		 	Tabular tabular = table.getTabular();

		 	// A table with no tabular is only given one once it has at least one row and one
		 	// column. Otherwise the grid is left missing until a later call.
		 	if(tabular==null
		 	   &&rowsCount>0
		 	   &&colNum>0)
		 	{
		 	    table.createTabular(rowsCount,colNum);
		 	}else if(tabular!=null)
		 	{
		 		this.getColumn(tabular, columnIndex, addRow);
		 	}
		 	this.getIndexInChildren(table, null);
	 	}
	}


	private int[] getColumn(Tabular tabular, int index, boolean addRow)
	{
		int[] grids = null;
		// An index past the last row, or -1, appends a row and returns null, so nothing is split.
		// Only insertGridRow returns grids to split.
		if(index >= tabular.getRowNum() || index == -1)
		{
	    	tabular.appandRow();
	    }else
	    {
	        grids = tabular.insertGridRow(index, addRow);
	    }

	    for (int i = 0;grids != null &&i < grids.length ; i++)
	    {
	        int height = tabular.getGridHeight(grids[i]);
	        int width = tabular.getGridWidth(grids[i]);
	        // Each returned grid is split at its own full height and width.
	        tabular.split(grids[i], height, width);
	    }
	    return grids;
	}


 	private int[] getColumnIndex(Tabular tabular, int index, boolean addColumn)
	{
	 	int[] grids = null;
 		// Only an index at or past the column count appends a column. Smaller indices go to
 		// insertGridColumn.
 		if(index >= tabular.getColumnNum())
 		{
 	    	tabular.appandColumn();
 	    }else
 	    {
 	        grids = tabular.insertGridColumn(index, addColumn);
 	    }
 	    for (int i = 0;grids != null &&i < grids.length ; i++)
 	    {
 	        int height = tabular.getGridHeight(grids[i]);
 	        int width = tabular.getGridWidth(grids[i]);
 	        tabular.split(grids[i], height, width);
 	    }
 	    return grids;
	}

 	/**
 	 * Returns obj's position among its parent's children, matched by identity rather than equals,
 	 * or -1 if absent. The parent must be a JetRptObject.
 	 */
 	private int getColumnWidth(JetRptObject obj)
	{
	 	Vector vec = ((JetRptObject)obj.getParent()).getChildren();
 		for (int i = 0; i < vec.size(); i++)
 		{
 		    Object temp = vec.elementAt(i);
 		    if (obj == temp)
			{
 			    return i;
 			}
	    }
 		return -1;
	}

 	private void getColumnNum(JetRptNewTable table, JetRptTableRowObject newObj, final boolean addSystemField)
	{
	 	// Always passes -1, so only the getGroupFieldName branch runs.
	 	this.getColumWidth(table, -1, newObj, addSystemField);
	}

 	public JetRptTableRowObject addRow(JetRptObject obj, int index){
	 	return this.getComponentCurrentRenderer(obj, index, this.getColIndex(obj, index),this.getTable(obj).getDefaultRowHeight());
 	}

 	private JetRptTableRowObject getComponentCurrentRenderer(JetRptObject obj, int index, String type, int rowHeight)
	{
 		JetRptTableRowObject newObj = getGridHeight(index, type);
 		// The height property takes a string, so the int is converted with + "".
 		this.setProperty(newObj.height, rowHeight + "", false);
 		return getCurKey(obj, newObj);
	}



	private JetRptTableRowObject getCurKey(JetRptObject obj, JetRptTableRowObject newObj)
	{
	    JetRptTableRowObject nNewObj = newObj;
	    JetRptNewTable otable;

		// A table passed in directly is used as is. Anything else is resolved to its owning table.
		if(obj instanceof JetRptNewTable){
			otable = (JetRptNewTable)obj;
		}else{
			otable = this.getTable(obj);
		}

		nNewObj = getGridWidth(otable, obj,nNewObj);
		return nNewObj;
	}

 	public JetRptTableGroup insertGroup(final JetRptObject obj, String groupBy , String blColumnName){
		return getCurrentUniverse(obj,groupBy, blColumnName, false);
	}



 	public JetRptTableGroup insertGroup(JetRptTableGroup group, String groupBy, String blColumnName, boolean pivot, boolean loading){
		JetRptTableGroup firstGroup = getDataSqlType(ReportTools.getDataSet(group),group, groupBy, blColumnName, pivot);
		getDataContainer(firstGroup);
		if(loading){
			Vector headers = firstGroup.getHeaders();
			if(headers == null || headers.size() <= 0){
				return firstGroup;
			}
			this.changeInlinePanelStatus(this.getTable(firstGroup), (JetRptTableRowObject)headers.elementAt(0));
		}
		return firstGroup;
	}



 	/**
 	 * Only tables and groups can receive a new group. Any other obj yields null before anything is
 	 * changed.
 	 */
 	private JetRptTableGroup getCurrentUniverse(final JetRptObject obj, String groupBy, String blColumnName, boolean loading){
		JetRptTableGroup firstGroup = null;

		if(!(obj instanceof JetRptNewTable)&&!(obj instanceof JetRptTableGroup))
		{
		    return null;
		}

		firstGroup = getDefaultRowHeight(obj,groupBy, blColumnName);
		this.getDefaultVAlignment(ReportTools.getDataSet(obj), firstGroup, true);
		getDataContainer(firstGroup);

		// With loading set and no headers, the group is returned without changing inline panel
		// status. Otherwise only the first header is used.
		if(loading){
			Vector headers = firstGroup.getHeaders();
			if(headers == null || headers.size() <= 0){
				return firstGroup;
			}
			//changeStatus
			JetRptTableRowObject header = (JetRptTableRowObject)headers.elementAt(0);
			this.changeInlinePanelStatus(this.getTable(obj), header);
		}
		return firstGroup;
	}

 	/**
 	 * With a non-blank blColumnName, the field takes the mapping name of the referenced data
 	 * element, plus the aggregate function when it is a measure. With no data set, or when the
 	 * reference is not a DataElementInfo, the method returns without styling anything. A blank
 	 * blColumnName falls back to groupBy.
 	 */
 	private void getDataContainer(JetRptTableGroup group){
		String groupBy = group.groupBy.get();
		String blColumnName = group.blColumnName.get();
		DataSet dataSet = ReportTools.getDataSet(group);

		String mappingName = groupBy;
		String aggType = null;
		if(blColumnName != null && blColumnName.trim().length() != 0){
			if(dataSet == null)
				return;
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blColumnName);
			if(!(node instanceof DataElementInfo))
				return;
			mappingName = ((DataElementInfo)node).getRefMappingName();
			if(node instanceof MeasureInfo)
				aggType = ((MeasureInfo)node).getAggFunction();
		}

		// The field styled is the last type 9 system field found in the group's headers. Without
		// one, nothing is styled.
		JetRptSystemField sf = getDataSetLogic(group);
		if(sf == null)
			return;
		getDataContainerType(sf, dataSet, mappingName, aggType, null);
	}

	private void getDataContainerLogic(DataSet dataSet, JetRptTableGroup group , JetRptSystemField sys, Hashtable props){
		String groupBy = group.groupBy.get();
		String blColumnName = group.blColumnName.get();

		String mappingName = groupBy;
		String aggType = null;
		// Unlike getDataContainer, a missing data set does not stop here. The mapping name stays
		// groupBy and props are still applied.
		if(blColumnName != null && blColumnName.trim().length() != 0 && dataSet != null){
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blColumnName);
			if(!(node instanceof DataElementInfo))
				return ;
			mappingName = ((DataElementInfo)node).getRefMappingName();
			if(node instanceof MeasureInfo)
				aggType = ((MeasureInfo)node).getAggFunction();
		}

		getDataContainerType(sys, dataSet, mappingName, aggType, props);
		sys.displayName.set(mappingName);

	}

 	private void getDataContainerType(JetRptField sys, DataSet dataSet, String mappingName, String aggType, Hashtable props){
 		if(sys == null){
			return;
		}
		// When props are given they win. The data set's default format is used only when props
		// hold no non-blank format. With neither props nor a data set, only the type 9 check below
		// runs.
		if(props != null){
			this.setFieldProps(sys, props, null, false);
			String format = (String)props.get(sys.format.getName());
			if(format == null || format.trim().length() == 0)
				sys.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, mappingName, aggType));
		}else if(dataSet != null){
			ObjectLogicFactory.getDataSetLogic().setFieldStyle(dataSet, mappingName, sys);
			sys.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, mappingName, aggType));
		}
		if(sys instanceof JetRptSystemField){
			getDataSet((JetRptSystemField)sys);
		}
 	}

 	private void getDataSet(JetRptSystemField sys){
		if(sys == null){
			return;
		}
		// Type 9 system fields are forced bold with HAlignment 0.
		if(this.getDataSourceName(sys)){
			sys.bold.set(true);
			sys.HAlignment.set(new Integer(0));
		}
 	}


 	private JetRptSystemField getDataSetLogic(JetRptTableGroup group){
 		Vector headers = this.getSpecOption(group);
 		if(headers.size() == 0)
 			return null;
		JetRptSystemField dsRef = null;
		for(int i = 0; i < headers.size(); i++){
			JetRptTableGroupHeader header = (JetRptTableGroupHeader)headers.elementAt(i);
			Vector cells = booleanValue(header);
			for(int k = 0; k < cells.size(); k++){
				JetRptTableCell cell =  (JetRptTableCell)cells.elementAt(k);
				Vector children = cell.getChildren();
				// break leaves only the innermost loop, so a later match overwrites dsRef. The
				// last match in header, cell and child order is returned.
				for(int j = 0; j < children.size(); j++){
					Object obj = children.elementAt(j);
					if(obj instanceof JetRptSystemField && this.getDataSourceName((JetRptSystemField)obj)){
						dsRef = (JetRptSystemField)obj;
						break;
					}else if(obj instanceof JetRptParagraph){
						Vector temp = this.addChild((JetRptParagraph)obj);
						for(int m = 0; m < temp.size(); m++){
							if(temp.elementAt(m) instanceof JetRptSystemField
								&& this.getDataSourceName((JetRptSystemField)temp.elementAt(m))){
								dsRef = (JetRptSystemField)temp.elementAt(m);
								break;
							}
						}
					}
				}

			}
		}
		return dsRef;
 	}

 	private boolean getDataSourceName(JetRptObject obj){
 		if(obj instanceof JetRptSystemField && ((JetRptSystemField)obj).getFieldType() == 9){
 			return true;
 		}
 		return false;
 	}

 	private JetRptTableGroup getDataSqlType(DataSet dataSet, JetRptTableGroup group, String curKey, String pivotKey, boolean pivot){
 		JetRptTableGroup firstGroup = null;
 		// pivot wraps the existing group inside a new one. Otherwise the new group takes over
 		// obj's detail and nested group children.
 		if(pivot){
 			firstGroup = getDefaultFormat(group, curKey, pivotKey);
 		}else{
 			firstGroup = getDefaultRowHeight(group, curKey, pivotKey);
 		}
		this.getDefaultVAlignment(dataSet, firstGroup, true);
 		return firstGroup;
 	}

 	private JetRptTableGroup getDefaultColumnWidth(JetRptTableGroup pivot, JetRptTableGroup header){
		JetContainable parent = pivot.getParent();
		// The index must be read before pivot is removed from parent. The new group then takes
		// pivot's exact slot, and pivot becomes its last child.
		int index = this.getColumnWidth(pivot);
	    JetRptTableGroup target = (JetRptTableGroup)basicComponentLogic.remove(pivot);
	    pivot = (JetRptTableGroup)basicComponentLogic.add(parent, header, index);
	    JetObject rTemp = pivot;

		JetRptTableGroup rGroup = (JetRptTableGroup)rTemp;
		basicComponentLogic.add(rGroup, target, -1, false);
	    return rGroup;
 	}

 	private JetRptTableGroup getDefaultFormat(JetRptTableGroup pivot, String pivotName, String groupName){

 		JetRptTableGroup group = copyProperties();
 		group.groupBy.set(pivotName);
 		group.blColumnName.set(groupName);
 		return getDefaultColumnWidth(pivot, group);
 	}

 	private JetRptTableGroup getDefaultHAlignment(JetRptObject parent, JetRptTableGroup column){
 		Vector children = parent.getChildren();
 		int sCount = 0;
 		// Walking backwards while inserting at position 0 keeps the moved details and groups in
 		// their original order. Footers and other rows stay in parent.
 		for(int i = children.size() - 1; i >= 0; i--){
 			JetRptObject obj = (JetRptObject)children.elementAt(i);
 			if((obj instanceof JetRptTableGroupHeader) || (obj instanceof JetRptTableHeader)){
 				sCount++;
 			}else if(obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup){
 				basicComponentLogic.add(column, basicComponentLogic.remove(obj), 0, false);
 			}
 		 }
 	    // The new group goes in at sCount, the number of header rows in parent.
 	    return (JetRptTableGroup)basicComponentLogic.add((JetContainable)parent,column, sCount , false);
 	}

 	private JetRptTableGroup getDefaultRowHeight(JetRptObject obj, String curKey, String pivotKey){
 		JetRptTableGroup group = copyProperties();
 		group.groupBy.set(curKey);
 		group.blColumnName.set(pivotKey);
 		return getDefaultHAlignment(obj, group);
 	}

 	private void getDefaultVAlignment(DataSet dataSet, JetRptTableGroup group, boolean pivot){
 		JetRptTableRowObject filter = getDispName(dataSet, group,0,pivot,null);
 		// The footer index is read after the header has been added at 0, so the footer lands after
 		// every other child.
 		filter = getDisplayInfos(dataSet, group,group.getChildren().size(),pivot);
 	}



 	private JetRptTableRowObject getDispName(DataSet dataSet, JetRptTableGroup group, int index, boolean pivot, DisplayFieldInfo display){
 		JetRptNewTable table = this.getTable(group);
		JetRptTableRowObject row = getColNum(group, index, 3, this.getColIndex(group, 3), true);
 		getHeaderInfos(table, row, table.getDefaultRowHeight());
 		Vector children = booleanValue(row);
 		// A fresh row with no cells gets a column appended so it has cells to work on.
 		if(children.size() <= 0){
 			this.insertColumn(table, -1, false);
 			children = booleanValue(row);
 		}
 		getOperatorByName(table, children);
 		addHeaderInfo(table, getIExpression(table, table.getRowIndex(row)));
 		this.deepDupWithName(dataSet, this.getTable(group),group, pivot,display);
 		return row;
 	}


 	private JetRptTableRowObject getDisplayInfos(DataSet dataSet, JetRptTableGroup group, int index, boolean pivot){
 		JetRptNewTable table = this.getTable(group);
		JetRptTableRowObject row = getColNum(group, index, 4, this.getColIndex(group, 4), true);
 		getHeaderInfos(table, row, table.getDefaultRowHeight());
 		getOperatorByName(table, booleanValue(row));
 		addHeaderInfo(table,getIExpression(table, table.getRowIndex(row)));
 		return row;
 	}



 	public JetRptNewTable pivotGroup(JetRptTableGroup curGroup, JetRptTableGroup group, boolean dup){
		JetRptTableGroup rGroup = getDisplayName(curGroup,group, dup);
 		return getTable(rGroup);
 	}

 	private JetRptTableGroup getDisplayName(JetRptTableGroup curGroup, JetRptTableGroup group, boolean dup){
		JetRptTableGroup dest = null;

		// dest is taken before either copyProperties call, so it keeps curGroup's properties from
		// before the first copy.
		dest= (JetRptTableGroup)curGroup.deepDupWithName();

		JetObject.copyProperties(curGroup,group);

		JetObject.copyProperties(group,dest);

		// curGroup's own rows must be collected before group's rows are moved into curGroup, or
		// they would be mixed together.
		Vector vec = getFooterInfo(curGroup);

 		getFieldType(curGroup, group.getChildren());
		getFieldType(group, vec);

		JetRptNewTable otable = getTable(curGroup);
		// Cell indices are rebuilt after the tree changes and before the grid is refreshed.
		this.getFieldName(otable);

		otable.refreshTabular();
		return group;
 	}

	private void getElementType(JetRptNewTable table){
	    Vector cells=table.getInlinePanels();

	    int cIndex=0;
	    for(int i=0;i<cells.size();i++)
	    {
	        JetRptTableRowObject cell=(JetRptTableRowObject)cells.elementAt(i);

	        if(!cell.isInline()) continue;
	        if(cell.getRefXIndex()==-1) continue;
	        // Columns referenced by inline panels are renumbered 0, 1, 2, … in panel order. Moving
	        // a column to cIndex shifts later panels whose index lay in [cIndex, old) up by one.
	        // Example: panels on columns 2 and 0. Column 2 moves to 0 and the second panel's 0
	        // becomes 1, which then matches cIndex 1.
	        if(cIndex==cell.getRefXIndex()){
	        	cIndex++;
	        	continue;
	        }
            JetRptTableColumn column=table.getTableColumn(cell.getRefXIndex());
	        for(int k=cIndex+1;k<cells.size();k++){
	            JetRptTableRowObject tmp=(JetRptTableRowObject)cells.elementAt(k);
	            if(!tmp.isInline()) continue;
	        	if(tmp.getRefXIndex()==-1) continue;
	        	if(tmp.getRefXIndex()>=cIndex&&tmp.getRefXIndex()<cell.getRefXIndex()){
	        	    tmp.setRefXIndex(tmp.getRefXIndex()+1);
	        	}
	        }
 	        cell.setRefXIndex(cIndex);
	        basicComponentLogic.add(column.getParent(),basicComponentLogic.remove(column),cIndex);

	        cIndex++;
	    }
	}

	private void getFieldName(JetRptNewTable table){

        getElementType(table);

		Vector rows = table.getAllRows();

		int index = 0;
		int rowObjId = 0;

        Vector bRows=new Vector();
		for(int i = 0; i < rows.size(); i++){
		    JetRptTableRowObject rowObj = (JetRptTableRowObject)rows.elementAt(i);

		    // An inline row covers rows rowObjId through its group's end row as column index+1.
		    // With no end row, end is -1 and its cells are removed.
		    if(rowObj.isInline()&&rowObj.getRefXIndex()!=-1){
		        int start=rowObjId;

	            JetRptTableRowObject endObj=this.getAllRows(table,rowObj.getTableGroup());
	            int end=-1;
		        if(endObj!=null){
		            end=table.getRowIndex(endObj);
		        }
		        getFieldName1(table,rowObj,index,start,end);

		        for(int k=start;k<=end;k++){
		            JetRptTableRowObject obj=table.getTableRowObj(k);
		            Vector vec=this.booleanValue(obj);
		            int num=this.getBLQualifyName(vec);

		            this.getFieldName2(table, obj,k,index+1,num);
		            // Rows already laid out by an inline span are recorded so the plain-row pass
		            // below skips them.
		            if(!bRows.contains(obj)){
		                bRows.add(obj);
		            }
		        }

				index++;
		    }else{
				Vector cells = booleanValue(rowObj);
				// Rows without cells still take up a row position.
				if(cells.size() <= 0){
					rowObjId++;
					continue;
				}
		    	if(!bRows.contains(rowObj)){
					int num=this.getBLQualifyName(cells);
	    	    	this.getFieldName2(table,rowObj,rowObjId,0,num);
		    	}
		    	rowObjId++;
		    }
		}
	}

  	private void getFieldName1(JetRptNewTable table,JetRptTableRowObject rowObj, int index, int start, int end){
	   	Vector cells = booleanValue(rowObj);
	   	if(end<start){
			for(int s = 0; s < cells.size(); s++){
			    basicComponentLogic.remove((JetObject)cells.elementAt(s));
			}
			return;
	   	}
	   	for(int s = 0; s < cells.size(); s++){
			JetRptTableCell cell =  (JetRptTableCell)cells.elementAt(s);
			cell.setXIndex(index);

			int top=cell.getYIndex();
			int bottom=cell.getYIndex()+cell.getRowNum()-1;

			// A cell is kept only if its row span overlaps [start, end]. Example: YIndex 2 with
			// RowNum 3 covers rows 2–4, so start 5 removes it.
			if(bottom<start||top>end){
			    basicComponentLogic.remove(cell);
			    continue;
			}

		    this.getInspValue(table,cell,false);
		    this.getMinX(table,cell,false);
	    }
	    JetRptTableCell panel=this.getActionStatus(this.booleanValue(rowObj));
	    int bottom=panel.getYIndex()+panel.getRowNum()-1;

	    // The getActionStatus panel keeps its bottom edge and moves its top to start. It is
	    // removed if no rows are left.
	    panel.setYIndex(start);
	    panel.setRowNum(bottom-panel.getYIndex()+1);

	    if(panel.getRowNum()==0){
		    basicComponentLogic.remove(panel);
	    }else{
		    this.getInspValue(table,panel,false);
		    this.getMinX(table,panel,false);
		}
	    panel=this.getAdvOption(this.booleanValue(rowObj));
	    // The getAdvOption panel is stretched or cut so its bottom is end.
	    panel.setRowNum(end-panel.getYIndex()+1);

	    if(panel.getRowNum()==0){
		    basicComponentLogic.remove(panel);
	    }else{
		    this.getInspValue(table,panel,false);
		    this.getMinX(table,panel,false);
		}
  	}

  	private void getFieldName2(JetRptNewTable table, JetRptTableRowObject rowObj, int objId, int start, int end){
	   	Vector cells = booleanValue(rowObj);
	    if(end<start)
	    {
			for(int s = 0; s < cells.size(); s++)
			{
    			basicComponentLogic.remove((JetObject)cells.elementAt(s));
    		}
    		return;
    	}

	   	for(int s = 0; s < cells.size(); s++){
			JetRptTableCell cell =  (JetRptTableCell)cells.elementAt(s);
			cell.setYIndex(objId);

			int left=cell.getXIndex();
			int right=cell.getXIndex()+cell.getColNum()-1;

   			// Same rule as getFieldName1, applied to column spans. A cell is kept only if it
   			// overlaps [start, end].
   			if(right<start||left>end){
   			     basicComponentLogic.remove(cell);
   			     continue;
   			}

		    this.getInspValue(table,cell,false);
		    this.getMinX(table,cell,false);
	   	}

	   	JetRptTableCell panel=this.getActionStatus(this.booleanValue(rowObj));

	   	int right=panel.getXIndex()+panel.getColNum()-1;
	   	panel.setXIndex(start);

	   	panel.setColNum(right-panel.getXIndex()+1);

	    if(panel.getColNum()==0){
		    basicComponentLogic.remove(panel);
	    }else{
		    this.getInspValue(table,panel,false);
		    this.getMinX(table,panel,false);
		}

	    panel=this.getAdvOption(this.booleanValue(rowObj));
	    panel.setColNum(end-panel.getXIndex()+1);
	    if(panel.getColNum()==0){
		    basicComponentLogic.remove(panel);
	    }else{
		    this.getInspValue(table,panel,false);
		    this.getMinX(table,panel,false);
		}
  	}


 	private void getFieldType(JetContainable parent, Vector children){
 		if(parent == null){
 			return;
 		}
 		JetContainable table = parent;
 		Vector grandChilden = table.getChildren();
 		// Headers go in at 0 and footers at pCount. pCount starts at the parent's child count and
 		// grows with each inserted header, so footers land after everything already there. Other
 		// non-detail, non-group rows are appended. Details and nested groups are not moved.
 		int sCount = 0, pCount = grandChilden.size();
 		// walking backwards and inserting headers at the front keeps their original order
 		for(int i = children.size() - 1; i >= 0; i--){
 		    JetRptObject obj = (JetRptObject) children.elementAt(i);
			if(obj instanceof JetRptTableGroupHeader){
			    this.getFilter((JetRptTableRowObject)obj,table,sCount,true);
			    pCount++;
			}else if(obj instanceof JetRptTableGroupFooter){
			    this.getFilter((JetRptTableRowObject)obj,table,pCount,true);
			}else if(!(obj instanceof JetRptTableDetail) && !(obj instanceof JetRptTableGroup)){
				basicComponentLogic.add(table, basicComponentLogic.remove(obj));
			}
 		}
 	}

	private void getFilter(JetRptTableRowObject newObj,JetContainable table,int cIndex,boolean insert)
	{
	    this.basicComponentLogic.add(table,this.basicComponentLogic.remove(newObj),cIndex,false);
	}


 	/**
 	 * Collects every child except details and nested groups. A null group gives an empty vector.
 	 */
 	private Vector getFooterInfo(JetRptTableGroup group){
 		Vector vec = new Vector();
 		if(group == null){
 			return vec;
 		}
 		Vector children = group.getChildren();
 		for(int i = 0; i < children.size(); i++){
 			JetRptObject obj = (JetRptObject)children.elementAt(i);
 			if(!(obj instanceof JetRptTableDetail) && !(obj instanceof JetRptTableGroup)){
 				vec.add(obj);
 			}
 		}
 		return vec;
 	}

 	public JetRptTableGroup addGroup(JetRptObject obj, String groupBy, String blColumnName, boolean loading){
		JetRptTableGroup rGroup = getFooterInfos(ReportTools.getDataSet(obj), obj, groupBy, blColumnName);
 		getDataContainer(rGroup);
 		if(loading){
			Vector headers = rGroup.getHeaders();
			if(headers == null || headers.size() <= 0){
				return rGroup;
			}
			//changeStatus
			JetRptTableRowObject header = (JetRptTableRowObject)headers.elementAt(0);
			this.changeInlinePanelStatus(this.getTable(rGroup), header);
		}
		return rGroup;
 	}

}
