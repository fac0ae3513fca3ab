package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	/**
	 * create JetRptNewTable object from TableInfo object.
	 * @param tbl
	 * @param tableInfo
	 * @param tableResult
	 * @return
	 */
	public TableActionResult format(JetRptNewTable tbl, TableInfo tableInfo,
			TableActionResult tableResult) {
		
		TableActionResult rs = new TableActionResult();
		rs.setOperationObject(tbl);
		//set presentation
		getPresentationName(tbl, tableInfo);
		
		//set filter infos
		if (tableInfo.getFilter() != null)
			getProperties(tbl, tableInfo.getFilter());
			
		//set header
		if (tableInfo.getHeaderInfo() != null)
			getProperty(tbl, tbl.getTableHeader(), tableInfo.getHeaderInfo(), rs);
		
		//set footer
		if (tableInfo.getFooterInfo() != null)
			getRenderType(tbl, tbl.getTableFooter(), tableInfo.getFooterInfo(), rs);
		
		//change children			
		if (tableInfo.getChildren() != null) {
			Vector rightBorder = getRightBorder(tbl, new Vector());
			getRowGroup(tableInfo.getDataSet(), tbl, tbl, tableInfo.getChildren(), rightBorder, rs, getParagraphLogic(tableInfo));
		}
        
		//set advOption
		if (tableInfo.getAdvOption() != null)
			createSimpleField(tbl, tableInfo.getAdvOption());

		//Separation SortContainer from TableInfo object.		
		if (tableInfo.getSortInfos() != null)
			appandColumn(tbl, tableInfo.getSortInfos());
		
		// Once a previous result is passed in, row display infos are not applied.
		if(tableResult != null)
			return rs;
		
		Vector childDescs = tbl.getAllRows();
		Vector rowInfos = tableInfo.getRowInfo();
		for (int i=0; i<childDescs.size(); i++) {
			JetRptTableRowObject rowObj = (JetRptTableRowObject)childDescs.get(i);
			if (!(rowObj instanceof JetRptTableDetail)) {
				// An info that is neither a header nor a footer gives containRow an empty display
				// list.
				Vector disInfos = new Vector(0);
				// Row infos are matched to rows by the same index, detail rows included. At the
				// first non-detail row with no info, the remaining rows are left unchanged.
				if(i >= rowInfos.size())
					return rs;
				
				Object obj = rowInfos.elementAt(i);
				if (obj instanceof HeaderInfo)
					disInfos = ((HeaderInfo)obj).getDisplayInfos();
				else if (obj instanceof FooterInfo)
					disInfos = ((FooterInfo)obj).getDisplayInfos();
				
				containRow(tbl, rowObj, disInfos, rs);
			}		
		}
		
		return rs;
	}

	/**
	 * get the number of vertical group.
	 * @param info
	 * @return
	 */
	private int getParagraphLogic(TableInfo info){
		Vector horInfos = info.getRowInfo();
		int j = 0;
		for(int i = 0; i < horInfos.size(); i++){
			Object obj = horInfos.elementAt(i);
			// Only headers that belong to a group and are vertical to the detail are counted. For
			// example, [group header (vertical), table header, footer] gives 1.
			if(obj instanceof HeaderInfo && ((HeaderInfo)obj).getParent() instanceof GroupInfo && ((HeaderInfo)obj).isVerticalToDetail())
				j++;
		}
		return j;
	}
	
	/**
     * config table using tableCellInfo.
     * @param tbl
     * @param tCellInfo
     */
	public void formatCellInfo(JetRptNewTable tbl, TableCellInfo tCellInfo) {
		 //set-up column according to changed cell infos
		Vector subRows = getGroupFilterInfos(tbl);
		for (int i=0; i<subRows.size(); i++) {
			JetRptTableRowObject childObj = (JetRptTableRowObject)subRows.elementAt(i);
			Vector realChildDescs = childObj.getChildren();
			Vector tmpCellDescs = new Vector();
			for(int j = 0; j < realChildDescs.size(); j++) {
				Object tCellDesc = realChildDescs.elementAt(j);
				if (tCellDesc instanceof JetRptTableCell) {
					//change cellNumber in each row
					int xIndex = ((JetRptTableCell)tCellDesc).getXIndex();
					int yIndex = ((JetRptTableCell)tCellDesc).getYIndex();
					int count = ((JetRptTableCell)tCellDesc).getColNum();
					int columnCount = tCellInfo.getCellClmNum(xIndex, yIndex);
					// The cell now spans more columns. The next columnCount-1 cells are taken with
					// ++j, so the outer loop skips them, and the row must hold that many further
					// cells. For example, columnCount 3 at j=2 gathers cells 2, 3 and 4 and leaves
					// j at 4.
					if (columnCount > count) {
						tmpCellDescs.add(tCellDesc);
						for (int k=1; k<columnCount; k++)
							tmpCellDescs.add(realChildDescs.elementAt(++j));
						//set-up child
						int tmpXIndex = getOperatorByName(tbl, tmpCellDescs);
						// This empties the buffer so the next widened cell starts with no cells.
						tmpCellDescs.clear();
						// Later steps work on the cell at the x index returned for the gathered
						// cells. They still look up cell info by the original x and y.
						tCellDesc = childObj.getTableCell(tmpXIndex);
					}
					else if (columnCount < count && 
							 (childObj instanceof JetRptTableGroupHeader || 
							  childObj instanceof JetRptTableGroupFooter)) {
					    //change properties in cell
					    Hashtable tmpTbl = tCellInfo.getCellProperties(xIndex, yIndex);
					    if (tmpTbl != null)
					    	getOrderForString(tbl, (JetRptTableCell)tCellDesc);
					}
							
					Hashtable propTable = tCellInfo.getCellProperties(xIndex, yIndex);
					Vector children = tCellInfo.getObjsInCell(xIndex, yIndex);
					getParameterNameForSelectN((JetRptTableCell)tCellDesc, children, propTable);
					// For rows not contained in the cell info, properties are applied here as
					// well. This also happens when the early return in getParameterNameForSelectN
					// skipped them.
					if (!tCellInfo.containRow(childObj)) {
						getRefXIndex((JetRptTableCell)tCellDesc, propTable);
					}
				}
			}
		}
	}
	
	private void getParameterNameForSelectN(JetRptTableCell tCellDesc, Vector children, Hashtable props) {
		for (int i=0; children!=null && i<children.size(); i++) {
			JetObject root = JetObject.getRoot((JetObject)children.elementAt(i));
			// If any given object already sits under a report or report set, nothing in the cell
			// changes: no children are synced and no properties are set.
			if (root != null && (root instanceof JetRptReport || root instanceof JetRptReportSet)) 
				return;
		}
		
		if (children != null)
			getParent(tCellDesc, children);
		getRefXIndex(tCellDesc, props);
	}
	
	/**
	 * synchronize the children of the table cell with the given objects.
	 * @param tCellDesc
	 * @param children
	 */
	private void getParent(JetRptTableCell tCellDesc, Vector children) {
	    //remove cell children that are not in the given objects
		Vector cellChildren = tCellDesc.getChildren();
	    for (int i=0; cellChildren!=null && i<cellChildren.size(); i++) {
	    	JetObject obj = (JetObject)cellChildren.elementAt(i);
	    	if (!children.contains(obj)) 
	    		basicComponentLogic.remove(obj);
	    }
		//add children to tableCell
		for (int j=0; children!=null && j<children.size(); j++) {
			if (!cellChildren.contains((JetObject)children.elementAt(j))) {
				JetObject jetObj = (JetObject)children.elementAt(j);
				if(jetObj instanceof JRObjectTemplate){
					// Templates go through FLOW_POSITION; other objects are added directly.
					FLOW_POSITION(tCellDesc, (JRObjectTemplate)jetObj);
				}else{
				    basicComponentLogic.add(tCellDesc, jetObj, -1, false);
				}
			}
		}				
			
	}
	
	private void getPresentationName(JetRptNewTable tbl, TableInfo tableInfo){
		DataSet ds = tableInfo.getDataSet();
		tbl.dataSet.setReference(ds);
		setProperty(tbl.height, String.valueOf(tableInfo.getHeight()), true);
		setProperty(tbl.width, String.valueOf(tableInfo.getWidth()), true);
		setProperty(tbl.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
		setProperty(tbl.dataInherit, String.valueOf(tableInfo.isInheritDataSet()), true);

	}
	
	/**
	 * set iExpression.
	 * @param tbl
	 * @param iExpression
	 */
	private void getProperties(JetRptNewTable tbl, IExpression iExpression) {
		setIExpression(tbl, iExpression);
	}
	
	/**
	 * set header.
	 * @param tbl
	 * @param header
	 * @param headerInfo
	 * @param rs
	 */
	private void getProperty(JetRptNewTable tbl, JetRptTableRowObject header, HeaderInfo headerInfo, TableActionResult rs) {
		if (header == null)
			return;
		
		if (headerInfo == null)
			return;
		
		// Only positive sizes are applied, so 0 keeps the current value. Detail rows set theirs
		// unconditionally.
		if (headerInfo.getHeight() > 0)
			setProperty(header.height, String.valueOf(headerInfo.getHeight()), true);
		
		if (headerInfo.getWidth() > 0)
			setProperty(header.width, String.valueOf(headerInfo.getWidth()), true);
        
		//change properties of tableCells in header
		getQueryName(header, headerInfo);
	}
	
	/**
	 * set Inline status and properties.
	 * @param header
	 * @param headerInfo
	 */
	private void getQueryName(JetRptTableRowObject header, HeaderInfo headerInfo){
		if(headerInfo.isVerticalToDetail())
			changeInlinePanelStatus(getTable(header), header);		
		getRefClmIndex(header, headerInfo.getProperties());
	}
	
	/**
	 * set properties.
	 * @param rowObj
	 * @param changedProps
	 */
	private void getRefClmIndex(JetRptObject rowObj, Hashtable changedProps) {
		Hashtable properties = rowObj.getProperties();
		
		//get table cell properties
		Enumeration enu = changedProps.keys();
		while (enu.hasMoreElements()) {
			String key = (String)enu.nextElement();
			// Keys the row does not have are ignored. prop is used only after containsKey confirms
			// the key.
			JetProperty prop = (JetProperty)properties.get(key);
			if (properties.containsKey(key)) 
				setProperty(prop, (String)changedProps.get(key), true);
		}
	}
	
	/**
	 * set footer properties.
	 * @param row
	 * @param descInfo
	 */
	private void getRefDataElement(JetRptTableRowObject row, FooterInfo descInfo) {
		getRefClmIndex(row, descInfo.getProperties());
	}
	
	/**
	 * set detail properties.
	 * @param row
	 * @param detailInfo
	 */
	private void getRefMappingName(JetRptTableRowObject row, DetailInfo detailInfo) {
        
		getRefClmIndex(row, detailInfo.getProperties());
	}
	
	private void getRefXIndex(JetRptTableCell cell, Hashtable changedProps) {
		if (cell == null || changedProps == null)
			return;
		
		//change properties
		Hashtable properties = cell.getProperties();
		Enumeration enu = changedProps.keys();
				
		while (enu.hasMoreElements()) {
			String key = (String)enu.nextElement();
			
			//Separation position properties from this object.
			if (cell.isTableCellKeyProp(key))
				continue;
			
			//change properties
			JetProperty prop = (JetProperty)properties.get(key);
				
			if (properties.containsKey(key)) {
				Object obj = changedProps.get(key);
				// A String value is set as is. A JetProperty copies only the change-by flags set
				// on it, then its unit string if that is not null. Other value types are ignored.
				if (obj instanceof String) {
					setProperty(prop, (String)changedProps.get(key), true);
					continue;
				}
				else if (obj instanceof JetProperty) {
					if (((JetProperty)obj).isChangeByBL())
						prop.setChangeByBL(((JetProperty)obj).getChangeByBL());
					if (((JetProperty)obj).isChagneByFmtt()) 
						prop.setChangeByFmtt(((JetProperty)obj).getChangeByFmtt());
					if (((JetProperty)obj).isChangeByOther())
						prop.setChangeByObject(((JetProperty)obj).getChangeByObject());
					if (((JetProperty)obj).toUnitString() != null)
						setProperty(prop, ((JetProperty)obj).toUnitString(), true);
				}
			}
		}				
	}
	
	/**
	 * set footer.
	 * @param tbl
	 * @param rowObjDesc
	 * @param descInfo
	 * @param rs
	 */
	private void getRenderType(JetRptNewTable tbl, JetRptTableRowObject rowObjDesc, FooterInfo descInfo, TableActionResult rs) {
		
		if (rowObjDesc == null)
			return;
		
		if (descInfo == null)
			return;
		
		if (descInfo.getHeight() > 0)
			setProperty(rowObjDesc.height, String.valueOf(descInfo.getHeight()), true);
		
		if (descInfo.getWidth() > 0)
			setProperty(rowObjDesc.width, String.valueOf(descInfo.getWidth()), true);
        
		//change properties of tableCells in footer
		getRefDataElement(rowObjDesc, descInfo);
	}
		
	
	private void getResourceByName(JetRptNewTable tbl, JetRptTableRowObject row, DetailInfo info, TableActionResult rs, int paragraufag) {
		if (row == null)
			return;
		//set cellDesc
		setProperty(row.height, String.valueOf(info.getHeight()), true);
		setProperty(row.width, String.valueOf(info.getWidth()), true);
        
		//change properties of tableCells in details, expression
		getRefMappingName(row, info);
		clear(tbl, row, info.getDisplayInfos(), rs, paragraufag);
	}
    
	/**
	 * get the table groups among the children whose group name is known.
	 * @param tbl
	 * @return
	 */
	private Vector getResourceNameInUpperCase(JetRptObject tbl) {
		Vector groupInfoDescs = new Vector();
		Vector infoDesc = tbl.getChildren();
		for (int i=0; i<infoDesc.size(); i++) {
			JetRptObject tableGroup = (JetRptObject)infoDesc.elementAt(i);
			if (!(tableGroup instanceof JetRptTableGroup))
				continue;
			
			JetRptTableGroup groupDesc = (JetRptTableGroup)tableGroup;
			String temp = null;
			// For BL groups the name comes from the BL column, otherwise from the group-by display
			// name. A change by another object uses that object's name. Groups with no name are
			// left out and traced.
			if (ObjectLogicFactory.getDataSetLogic().isFromBl(tableGroup)) {
				temp = groupDesc.blColumnName.isChangeByOther() ? 
				        groupDesc.blColumnName.getChangeByObjectName() : groupDesc.blColumnName.get();
			}
			else
				temp = groupDesc.groupBy.isChangeByOther() ?
				        groupDesc.groupBy.getChangeByObjectName() : 
				        ((JetColumnName)groupDesc.groupBy).getDispName();
			if (temp != null) {
				groupInfoDescs.add(tableGroup);
			}
			else {
				JRLog.trace(2, "NPE + group name can not be null");				
			}
		}

		return groupInfoDescs;
	}
	
	/**
	 * collect the chain of nested table groups, following the first group on each level.
	 * @param obj
	 * @param infos
	 * @return
	 */
	private Vector getRightBorder(JetRptObject obj, Vector infos) {
		// Only the first group at each level is followed, depth first. For example, table → {G1,
		// G2}, G1 → {G1a} gives [G1, G1a].
		Vector children = obj.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetRptObject tmp = (JetRptObject)children.elementAt(i);
			if (tmp instanceof JetRptTableGroup) {
				infos.add(tmp);
				getRightBorder(tmp, infos);
				break;
			}
		}
		
		return infos;
	}
	
	/**
	 * collect the chain of nested group infos, following the first group info on each level.
	 * @param infos
	 * @param v
	 * @return
	 */
	private Vector getRoot(Vector infos, Vector v) {
		// Only the first GroupInfo per level is followed, mirroring getRightBorder, so both chains
		// can be compared by position.
		for (int i=0; i<infos.size(); i++) {
			Object obj = infos.elementAt(i);
			if (obj instanceof GroupInfo) {
				GroupInfo tmpInfo = (GroupInfo)obj;
				v.add(obj);
				getRoot(tmpInfo.getChildren(), v);
				break;
			}
		}
		
		return v;
	}
	
	/**
	 * refactor each group order according tableGroup's properties.
	 * @param ds
	 * @param table
	 * @param tb
	 * @param infos
	 * @param rightBorder
	 * @param rs
	 * @param parfaguf
	 */
	private void getRowGroup(DataSet ds, JetRptNewTable table, JetRptObject tb, Vector infos, Vector rightBorder, TableActionResult rs, int parfaguf) {
        
		Hashtable joinedHt = new Hashtable();
		Vector joinedVt = new Vector();
		getRowHeight(ds, table, tb, infos, rightBorder, rs, joinedHt, joinedVt ,parfaguf);
		
		//add property and style for each treeChildren.
		for (int i=0; i<joinedVt.size(); i++) {
			Object obj = joinedVt.get(i);
			if (!(obj instanceof JetRptObject))
				continue;
			
			GroupInfo tmpInfo = (GroupInfo)joinedHt.get(obj);
			JetRptTableGroup group = addGroup(table, (JetRptObject)obj, tmpInfo, ds, rs);
			if (joinedHt.get(tmpInfo) != null)
				joinedHt.put(group, joinedHt.get(tmpInfo));
			int j = joinedVt.indexOf(tmpInfo);
			if (j != -1) {
				joinedVt.remove(j);
				joinedVt.add(j, group);
			}
		}
		
		Vector tmp = getRoot(infos, new Vector());
		getSelectType(table, tmp);
	}
	
	/**
	 * 获得组的位置及要显示的组名
	 * @param ds
	 * @param table
	 * @param tb 已经执行的layoutInfo所对应的object
	 * @param layoutInfos
	 * @param rightBorder
	 * @param rs
	 * @param hashTable 记录layoutInfo与obj对应的散列表 
	 * @param vector 记录所有生成的有效的layoutInfo的vt，可能出现多级相同的keyFieldInfo
	 * @param parfaguf
	 */
	private void getRowHeight(DataSet ds, JetRptNewTable table, JetRptObject tb, Vector layoutInfos, Vector rightBorder, 
			                    TableActionResult rs, Hashtable hashTable, Vector vector ,int parfaguf) {
		
		Vector specifiedDesc = new Vector();
		Vector layoutDesc = new Vector();
		deleteGridRow(layoutInfos, specifiedDesc, layoutDesc, new Vector() , new Vector());
		getSpecifieldDescs(table, tb, specifiedDesc, rs, parfaguf);
		Vector groupNames = getResourceNameInUpperCase(tb);
		
		for (int i=0; i<layoutDesc.size(); i++) {
			GroupInfo layoutInfo = (GroupInfo)layoutDesc.elementAt(i);

			// A group matched on the right border is reused rather than created. Its filters are
			// dropped, it is re-counted, and it becomes the parent for the recursion below.
			JetRptTableGroup group = getRowIndex(layoutInfo, rightBorder, true);
            if (group != null) {
                //remove group filters before the group is reused
                getSortType(group);
                JetRptTableGroup countedGroup = count(group, layoutInfo);
                if (!groupNames.contains(group)) {
	                JetRptTableGroup tmp = null;
                    if (groupNames.size() > 0)
                        tmp = (JetRptTableGroup)groupNames.elements().nextElement();
                    
		                if (tmp != null)
		                	countedGroup = count(getDisplayName(group, tmp, true), layoutInfo);
                        // This runs whenever the matched group is not among tb's named groups,
                        // even when no named group exists. It removes the group from rightBorder
                        // so a later GroupInfo cannot match it again.
                        rightBorder.remove(countedGroup);
	                }
	                tb = countedGroup;
	            }
				else {
					// If tb already owns a GroupInfo, this info is keyed by its parent GroupInfo
					// instead. getRowGroup resolves that key once the parent's group has been
					// created.
					if (hashTable.get(tb) != null) {
						hashTable.put(layoutInfo.getParent(), layoutInfo);
						vector.add(layoutInfo.getParent());
					}
					else {
						hashTable.put(tb, layoutInfo);
						vector.add(tb);
					}
	             	
	            }

			// For an unmatched info, tb stays unchanged, so its children are searched under the
			// same object and may be queued again as placeholders.
			getRowHeight(ds, table, tb, layoutInfo.getChildren(), rightBorder, rs, hashTable, vector , parfaguf);
		}
	}
	
	/**
	 * add group into table.
	 * @param table
	 * @param group
	 * @param groupInfo
	 * @param ds
	 * @param rs
	 */
	private JetRptTableGroup addGroup(JetRptNewTable table, JetRptObject group, GroupInfo groupInfo, DataSet ds, TableActionResult rs) {
		
		JetRptTableGroup rowIndex = getDefaultRowHeight(group, groupInfo.getGroupFieldName(), groupInfo.getBLName());
		getSelectStartPosition(ds, table, rowIndex, groupInfo, rs);
		getRowNum(rowIndex);
		JetRptTableGroup tmp = count(rowIndex, groupInfo);
		
		return tmp;
	}
	
	/**
	 * find the table group in rightBorder that matches the layoutInfo.
	 * @param layoutInfo
	 * @param rightBorder
	 * @param pos
	 * @return
	 */
	private JetRptTableGroup getRowIndex(GroupInfo layoutInfo, Vector rightBorder, boolean pos) {
		
		for (int i=0; i<rightBorder.size(); i++) {
			JetRptTableGroup group = (JetRptTableGroup)rightBorder.elementAt(i);
			// Status 2 matches on the group-by value, ignoring case. When pos is true, the old
			// field name is tried first and then the current one; any other status uses
			// getSortContainer.
			if (layoutInfo.getActionStatus() == 2) {
				if ( pos && getRowInfo(layoutInfo).equalsIgnoreCase(group.groupBy.get()))
					return group;
				else if (layoutInfo.getGroupFieldName().equalsIgnoreCase(group.groupBy.get()))
					return group;
			}
			else {
				if (getSortContainer(layoutInfo, group))
					return group;
			}
		}
		
		return null;
	}
	
	/**
	 * get oldFieldName from layoutInfo.
	 * @param layoutInfo
	 * @return
	 */
	private String getRowInfo(GroupInfo layoutInfo) {
		return layoutInfo.getGroupFieldInfo().getOldFieldName();
	} 
	
	/**
	 * apply the table's style to the group headers and footers and their selectNs.
	 * @param group
	 */
	private void getRowNum(JetRptTableGroup group) {
		
		JetRptNewTable tbl = getTable(group);
		Vector selectNs;
		// Null children are treated as an empty list.
		Vector children = group.getChildren() == null ? new Vector() : group.getChildren();
		for (int i=0; i<children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter) {
				ObjectLogicFactory.getViewLogic().applyStyle(obj, tbl.styleList.get(), true);
				selectNs = getSelectN(tbl, (JetRptTableRowObject)obj);
				//set selectN's style to base table's style for each detail.
				for (int j=0; j<selectNs.size(); j++)
					ObjectLogicFactory.getViewLogic().applyStyle(selectNs.elementAt(j), tbl.styleList.get(), true);
			}
		}
			
	}
	
	/**
	 * get selectN in row.
	 * @param tbl
	 * @param row
	 * @return
	 */
	private Vector getSelectN(JetRptNewTable tbl, JetRptTableRowObject row){
		Vector selectNs = null;
		//append selectN according to tableColumns'properties.
		if(row.isInline()){
			selectNs = getHeight(tbl.getTableColumn(row.getRefXIndex()));
			Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(row);
			// This walks backwards so removals do not shift entries not yet visited. It keeps only
			// selectNs that are not already cells of the row.
			for(int i = selectNs.size() - 1; i >= 0; i--){
				if(cells.contains(selectNs.elementAt(i)))
					selectNs.remove(i);
			}
		}else
			selectNs = new Vector();
		return selectNs;
	}
	
	/**
	 * select start position for each group.
	 * @param ds
	 * @param table
	 * @param group
	 * @param groupInfo
	 * @param rs
	 */
	private void getSelectStartPosition(DataSet ds, JetRptNewTable table, JetRptTableGroup group, GroupInfo groupInfo, TableActionResult rs) {
		
		JetRptTableRowObject headerDesc;
		JetRptTableRowObject footerDesc;
		
		/**
		 * set properties for each GroupHeader.
		 */
		Vector descs = getSpecOption(group);
		Vector headerInfos = groupInfo.getHeaderInfos();
		for (int i=0; i<headerInfos.size(); i++) {
			HeaderInfo descInfo = (HeaderInfo)headerInfos.elementAt(i);
			// Header infos beyond the existing headers create a new header at index i. Footers
			// below are appended at the end of the group's children.
			if (i >= descs.size()) {
				headerDesc = getDispName(ds, group, i, false, null);
			} else
				headerDesc = (JetRptTableRowObject)descs.elementAt(i);
			
			//change properties of tableHeader.
			getProperty(table, headerDesc, descInfo, rs);
			// The copy with the group name is made once, at the first header.
			if(i == 0 && groupInfo.doseCreateWithGroupName())
				deepDupWithName(ds, getTable(group), group, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo());
			
		}
		
		/**
		 * set properties for each GroupFooter.
		 */
		descs = getSpecialFunction(group);
		Vector tripDescs = groupInfo.getFooterInfos();
		for (int i=0; i<tripDescs.size(); i++) {
			FooterInfo descInfo = (FooterInfo)tripDescs.elementAt(i);
			if (i >= descs.size()) {
				footerDesc = getDisplayInfos(ds, group, group.getChildren().size(), false);
			} else
				footerDesc = (JetRptTableRowObject)descs.elementAt(i);
			
			//change properties of tableFooter.
			getRenderType(table, footerDesc, descInfo, rs);
		}
	}
	
	/**
	 * handle the table groups that lie deeper than the given group infos.
	 * @param tbl
	 * @param tmp
	 */
	private void getSelectType(JetRptObject tbl, Vector tmp) {
		
		Vector rightBorder = getRightBorder(tbl, new Vector(0));
		// Groups deeper than the GroupInfo chain are handled here. For example, 3 border groups
		// against 2 infos processes only the third.
		if (rightBorder.size() > tmp.size()) {
			for (int i=tmp.size(); i<rightBorder.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup)rightBorder.get(i);
				getGridCellNum(group);
			}
		}
	}
	
	/**
	 * compare whether the group info matches the group panel.
	 * @param layoutInfo
	 * @param tgroup
	 * @return
	 */
	private boolean getSortContainer(GroupInfo layoutInfo, JetRptGroupPanel tgroup) {
		
		// The field names must be equal and a null instance name never matches. When the special
		// functions are equal, any non-null instance name matches. Otherwise the instance names
		// must be equal.
		if (!layoutInfo.getGroupFieldName().equals(tgroup.groupBy.toUnitString()))
			return false;
		else if (!getSortInfos(layoutInfo.getSpecialFunction(), tgroup.getSpecialFunction())) {
			if (layoutInfo.getInstName() == null)
				return false;
			else
				return layoutInfo.getInstName().equals(tgroup.getInstName());
		}
		else {
			if (layoutInfo.getInstName() == null)
				return false;
			else
				return true;
		}
	}
	
	/**
	 * compare whether two special functions are same.
	 * @param sf1
	 * @param sf2
	 * @return
	 */
	private boolean getSortInfos(SpecialFunction sf1, SpecialFunction sf2) {
		// The same reference, including both being null, counts as equal.
		if (sf1 == sf2)
			return true;
		if (sf1 == null || sf2 == null)
			return false;
		return sf1.equals(sf2);
	}
	
	/**
	 * remove group filters from group.
	 * @param group
	 */
	private void getSortType(JetRptTableGroup group) {
		
		Vector children = group.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if (obj instanceof JetRptGroupFilter)
				basicComponentLogic.remove(obj);
		}
	}
		
	/**
	 * get groupHeaders in tableGroup, specially for more than one group.
	 * @param rowObj
	 * @return
	 */
	private Vector getSpecOption(JetRptTableGroup rowObj) {
		
		Vector specDesc = new Vector();
		Vector children = rowObj.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader)
				specDesc.add(obj);
		}
		
		return specDesc;
	}
	
	/**
	 * get groupFooter in tableGroup.
	 * @param rowObj
	 * @return
	 */
	private Vector getSpecialFunction(JetRptTableGroup rowObj) {
		
		Vector specDesc = new Vector();
		Vector children = rowObj.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if (obj instanceof JetRptTableGroupFooter)
				specDesc.add(obj);
		}
		
		return specDesc;
	}
    
	/**
	 * set details of tb according to the detail infos.
	 * @param tbl
	 * @param tb
	 * @param specifiedDesc
	 * @param rs
	 * @param parfaguf
	 */
	private void getSpecifieldDescs(JetRptNewTable tbl, JetRptObject tb, Vector specifiedDesc, TableActionResult rs, int parfaguf) {
		
		JetRptTableDetail detail;

		//添加详细数据行的逻辑,实际依然为修改detail
		if (specifiedDesc != null && specifiedDesc.size() > 0) {	
			Vector details = getFunction(tb);

			for (int k=0; k<details.size(); k++) {
				// Only the first detail gets size, properties and display infos. Later details get
				// display infos only, or getGroupName when no info remains. Infos beyond the
				// number of details are ignored.
				if (k == 0) {
					JetRptTableDetail detailDesc = (JetRptTableDetail)details.elementAt(k);
					DetailInfo detailInfo = (DetailInfo)specifiedDesc.elementAt(k);
					getResourceByName(tbl, detailDesc, detailInfo, rs, parfaguf);
				}
				else {
					Vector outertDesc = null;
					if (specifiedDesc.size() > k) {
						DetailInfo detailInfo = (DetailInfo)specifiedDesc.elementAt(k);
						detail = (JetRptTableDetail)details.elementAt(k);
						outertDesc = detailInfo.getDisplayInfos();
						containRow(tbl, detail, outertDesc, rs);
					}
					else {							
						detail = (JetRptTableDetail)details.elementAt(k);
						getGroupName(tbl, detail);
					}
				}
			}
		}
	}
    
	/**
	 * this method is provided for adding SortContainer for Table.
	 * @param tbl
	 * @param sortContainer
	 */
	public JetRptSortContainer setSortContainer(JetRptNewTable tbl, JetRptSortContainer sortContainer) {
		
		// Any existing sort container is removed first, so this path leaves the table with one.
		if (getSortContainer(tbl) != null) {
			this.removeSortContainer(tbl);
		}
		
		JetRptSortContainer container = (JetRptSortContainer)basicComponentLogic.add(tbl, sortContainer);
		return container;
	}
	
}
