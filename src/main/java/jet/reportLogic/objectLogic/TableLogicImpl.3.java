package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;

/**
 *
 * <p>Title:定义表格操作</p>
 * <p>Description: 在{@link DataContainerLogicImpl}之上实现了表格对象所特有的逻辑</p>
 *
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    
    
    private void createParagraphObject(JetRptGroupPanel tableObject,
            GroupInfo groupObjInfo) {
        Vector tblChildren =tableObject.getChildren();
        JetRptTableRowObject  rowObject;
        Vector tableCells ;
        JetRptTableCell tableCell;
        Vector cells;
        JetRptParagraph paragraph;
        Vector children;
        
        JetRptSystemField field=null;
        // All header and footer rows are scanned, and field keeps the last match found across
        // them.
        for (int i = 0; i < tblChildren.size(); i++) {
            Object obj = tblChildren.get(i);
            if (obj instanceof JetRptTableGroupHeader||
            		obj instanceof JetRptTableGroupFooter) {
            	rowObject = (JetRptTableRowObject) obj;
            	tableCells = this.booleanValue(rowObject);
                for (int j = 0; j < tableCells.size(); j++) {
                    tableCell = (JetRptTableCell)tableCells.get(j);
                    children =tableCell.getChildren();
                    for (int k = 0; k < children.size(); k++) {
                        Object childObj = children.get(k);
                        if(childObj instanceof JetRptParagraph) {
                            paragraph = (JetRptParagraph)childObj;
                            cells = this.addChild(paragraph);
                            for (int child = 0; child < cells.size(); child++) {
                                if (this.getDataSourceName((JetRptObject)cells.get(child))) {
                                    field = (JetRptSystemField)cells.get(child);
                                    // This break leaves only the loop over paragraph children. The
                                    // check at 81 ends the cell loop once a field is set.
                                    break;
                                }
                            }
                        }else if(childObj instanceof JetRptSystemField){
                            // Only a system field whose fieldType is 9 is taken as the group-name
                            // field.
                            if(((Integer)((JetRptSystemField)childObj).
                                    fieldType.get()).intValue() ==9){
                                field = (JetRptSystemField)childObj;
                                break;
                            }
                        }
                    }
                    if(field!=null){
                        break;
                    }
                }
            }   
        }
        // If no such field exists in any header or footer, nothing is changed.
        if(field==null){
            return;
        }
        field.displayName.set(groupObjInfo.getGroupFieldName());
        if(field!=null){
            DisplayFieldInfo df=groupObjInfo.getGroupFieldInfo();
            Object objProperty;
            JetProperty prop;
            if(df.getProperties()!=null){
                Enumeration iter=df.getProperties().keys();
                String paramName;
                while(iter.hasMoreElements()){
                    paramName=(String)iter.nextElement();
                    // Only properties the field knows by name are copied. JetProperty values are
                    // passed in unit form, others as their string form.
                    prop =field.nameToProperty(paramName);
                    if(prop!=null){
                        objProperty =df.getProperty(paramName);
                        if(objProperty instanceof JetProperty){
                            JetProperty p = (JetProperty)objProperty;
                            objProperty =p.toUnitString();
                        }else{
                            objProperty =objProperty.toString();
                        }
                        prop.setUnitValue((String)objProperty);
                         ObjectLogicFactory.getViewLogic().setProperty(field, prop);
                    }
                }
            }else{return;}
        }else{return;}
    }
    
    private void createSimpleField(JetRptNewTable table, AdvanceOption option) {
    	if (option == null)
    		return;
    	// selectN 的生成
    	String parameterName = option.getParameterNameForSelectN();
    	// A parameter binding takes precedence. In that case no fixed selectN value is written;
    	// otherwise the binding is cleared before the number is set.
    	if (parameterName != null) {
    		table.selectN.setChangeByObject(parameterName);
    	} else {
    		int selectN = option.getSelectN();
    		table.selectN.setChangeByObject(null);
    		table.selectN.set(selectN);
    	}
    	table.selectType.set(option.getSelectType());
    	table.selectStartPosition.set(option.getSelectStartPosition());
    	// 复合属性创建
    	Vector vector = new Vector();
    	// These three properties are pushed through the view logic. createTable sets the same
    	// values without doing so.
    	vector.add(table.selectN);
    	vector.add(table.selectStartPosition);
    	vector.add(table.selectType);
    	createSystemField(vector);
    }
    
    private void createSystemField(Vector exceptions) {
    	for (int i = 0, len = exceptions.size(); i < len; i++) {
    		JetProperty property = (JetProperty)exceptions.elementAt(i);
    		// Each property is applied to the object that owns it, taken from getParent.
    		ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)property.getParent(), property);
    	}
    	
    }
    
    private void createTable(JetRptGroupPanel tableObject, AdvanceOption option) {
    	if (option == null)
    		return;
     	// other的生成
    	tableObject.keepOthers.set(option.isKeepOthers());
		tableObject.othersName.set(option.getOtherName());
		String parameterName = option.getParameterNameForSelectN();
		tableObject.selectType.set(option.getSelectType());
    	if (parameterName != null) {
    		tableObject.selectN.setChangeByObject(parameterName);
    	} else {
     	   int select = option.getSelectN();
     	   tableObject.selectN.setChangeByObject(null);
     	   tableObject.selectN.set(select);
    	}
		// selectStartPosition 的生成
		tableObject.selectStartPosition.set(option.getSelectStartPosition());
	}
   
    private void createTabular(JetRptGroupPanel tableObject) {
    	tableObject.othersName.set("");
    	tableObject.selectType.set(new Integer(0));
    	// 删除与参数相关的
    	if (tableObject.selectN.isChangeByOther()) {
    		tableObject.selectN.setChangeByObject(null);
    	}
    	tableObject.selectN.set(-1);
    	tableObject.selectStartPosition.set(-1);
	}

   private void createTextField(JetRptGroupPanel tableObject, SpecifieldOption option) {
       if (option ==null) {
           return;
       }
       String otherName= option.getOtherName();
       tableObject.keepOthers.set(option.isKeepOthers());
       tableObject.othersName.set(otherName);
       Vector vector = option.getSpecifieldDescs();
       // Group order and type are changed only when at least one description exists. An empty or
       // null list leaves them as they were.
       if(vector != null && vector.size() > 0) {
           tableObject.groupOrder.set("");
           tableObject.groupType.set(2);
       }
       // The lists are cleared before refilling, so repeated calls replace the previous
       // specification rather than appending to it.
       tableObject.specNames.clear();
       tableObject.specOperators.clear();
       tableObject.specOpNum.clear();
       tableObject.specOprands.clear();
       int len  = vector ==null?0:vector.size();
       for (int i = 0; i < len; i++) {
           SpecifieldDesc desc= (SpecifieldDesc)vector.get(i);
           tableObject.specNames.add(desc.getGroupName());
           String presentName= RangGroupBreaker.getPresentationName(desc.getOperator());
           // An operator without a presentation name is skipped, and so is a description with no
           // operands. The four spec lists are then not aligned index by index with specNames.
           if (presentName!=null) {
             tableObject.specOperators.add(presentName);  
           }
           // specOprands is one flat list, and specOpNum records how many entries each description
           // contributed. For example, descriptions with 2 and 1 operands give specOpNum "2","1"
           // and three operands.
           Vector tmp = desc.getOperands();
           int num = tmp.size();
           if (num > 0) {
              tableObject.specOpNum.add(num+"");
              for (int j = 0; j < num; j++) {
                 tableObject.specOprands.add(tmp.get(j).toString());
              }    
           }           
       }
   }

    /**
     * Drops all special-field grouping entries and touches no other property.
     */
    private void dataInherit(JetRptGroupPanel tableObject) {
        tableObject.specNames.clear();
        tableObject.specOperators.clear();
        tableObject.specOpNum.clear();
        tableObject.specOprands.clear();
        
    }
    
    private JetRptGroupFilter dataSet(FilterInfo neogFilter) {
        boolean toa = neogFilter.isNot();
        String leftField = neogFilter.getFieldName1();
        String rightField =neogFilter.getFieldName2();
        String funcName= neogFilter.getFunction();
        String lvtoa = neogFilter.getMore();
        String operateItem = neogFilter.getOperator();
        String rightValue= neogFilter.getValue();
        // setEditable is called before any value is assigned. Note that fieldName2 goes to exp1
        // and the plain value to exp2.
        JetRptGroupFilter  grpsFilter =new JetRptGroupFilter();
        grpsFilter.setEditable();
        grpsFilter.not.set(toa);
        grpsFilter.dbField.set(leftField);
        grpsFilter.exp1.set(rightField);
        grpsFilter.oper.set(operateItem);
        grpsFilter.exp2.set(rightValue);
        grpsFilter.func.set(funcName);
        grpsFilter.more.set(lvtoa);
        return grpsFilter;
    }

    private void dbField(DataSet dim,JetRptNewTable table,JetRptObject prntObject,Vector neogExtTable) {
        Vector details = new Vector();
        Vector groups = new Vector();
        Vector headerList= new Vector();
        Vector footerList= new Vector();
        // headerList and footerList receive exactly one vector per GroupInfo, empty when none is
        // present. They therefore line up by index with groups.
        this.deleteGridRow(neogExtTable,details,groups,headerList,footerList);
         for (int i = 0; i < details.size(); i++) {
            this.bottom(table,prntObject,(DetailInfo)details.elementAt(i));
        }
        JetRptTableGroup group=null;
        HeaderInfo header;
        JetRptTableRowObject gridHeader;
        FooterInfo footer;
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo groupInfo=(GroupInfo)groups.elementAt(i);
            // For each group the order is: attach to the parent, header rows, optional group-name
            // field, nested content by recursion, then footer rows. Everything nested lies between
            // this group's headers and footers.
            group = count(this.copyProperties(),groupInfo);
            this.deleteGridColumn(prntObject,group);
            Vector hlist = (Vector)headerList.elementAt(i);
            Vector flist = (Vector)footerList.elementAt(i);
            for (int j = 0; j < hlist.size(); j++) {
                header = (HeaderInfo)hlist.elementAt(j);
                gridHeader = bold(table,group,header);
                if(header.isVerticalToDetail()){
                   gridHeader.setInline(true);
                }
            }
            
            // A name field is added only when creation with the group name is requested and either
            // a group field name or a BL name is set.
            if((groupInfo.getGroupFieldName() != null || groupInfo.getBLName() != null) && groupInfo.doseCreateWithGroupName()) {
                //在group_header的第一个cell中加textField放组名称
            	deepDupWithName(dim, table, group, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo());
            }
            this.dbField(dim,table,group,groupInfo.getChildren());
            for (int j = 0; j < flist.size(); j++) {
                footer = (FooterInfo)flist.elementAt(j);
                borderWidth(table, group, footer);
            }
          
        }
    }

	/**
	 * 将groupType bean 当成textField用，放到table中
	 */
	private void deepDupWithName(DataSet dim, JetRptNewTable table, JetRptTableGroup group, boolean add, DisplayFieldInfo groupFieldInfoCopy) {
		if (add) {
            Vector pp =getSpecOption(group);
            JetRptTableCell targetCell =null;
            JetRptTableRowObject oneObject;
            // The first existing row is used. If there is none, one is created with the table's
            // default row height.
            if (pp.size()==0) {
                oneObject=getComponentCurrentRenderer(group,3,this.getColIndex(group,3),
                        table.getDefaultRowHeight());            
            } else {
                oneObject=(JetRptTableRowObject)pp.elementAt(0);
            }
            Vector vTmp=this.booleanValue(oneObject);
            // A row without cells gets a new column inserted, and the field goes into the first
            // cell.
            if (vTmp.size()<=0) {
                if (table!=null) {
                    insertColumn(table,-1,false);
                    vTmp =oneObject.getChildren();
                    this.getOperatorByName(table,vTmp);
                }
            }
            JetRptTableCell o =(JetRptTableCell)vTmp.elementAt(0);
            targetCell =o;
            JetRptSystemField field = this.simpleComponentLogic.createSystemField(9);
            if (groupFieldInfoCopy!=null) {
                this.getDataContainerLogic(dim,group,field,groupFieldInfoCopy.getProperties());
            } else {
                this.getDataContainerLogic(dim,group,field,null);
            }
            FLOW_POSITION(targetCell,field);
        }
	}

	private void deleteGridColumn(JetRptObject prntObject,JetRptTableGroup group) {
        // Only a top-level table parent is passed a column width. Nested groups are added without
        // one.
        if (prntObject instanceof JetRptNewTable) {
            this.basicComponentLogic.add(
                    (JetContainable)prntObject,
                    group,
                    this.getColumnWidth(getTable(prntObject).getTableGrid()));
            
        }else{
            this.basicComponentLogic.add(
                    (JetContainable)prntObject,
                    group);
        }
    }

    private void deleteGridRow(Vector neogExtTable,Vector ds,Vector gs,Vector dl,Vector gf) {
        for (int i = 0; i < neogExtTable.size(); i++) {
            Object dimension=neogExtTable.elementAt(i);
            if (dimension instanceof DetailInfo) {
                ds.add(dimension);
            }else if ((dimension instanceof GroupInfo)) {
                gs.add(dimension);
                dl.add(((GroupInfo)dimension).getHeaderInfos()==null?
                        new Vector():((GroupInfo)dimension).getHeaderInfos());
                gf.add(((GroupInfo)dimension).getFooterInfos()==null?
                        new Vector():((GroupInfo)dimension).getFooterInfos());
            }
        }
    }

  

    /**
     * Returns the first detail child, or null if the parent has none.
     */
    private JetRptTableDetail displayName(JetRptObject prntObject) {
        Vector children =prntObject.getChildren();
        JetRptObject child;
        for (int i = 0; i < children.size(); i++) {
            child =(JetRptObject)children.elementAt(i);
            if (child instanceof JetRptTableDetail) {
                return (JetRptTableDetail)child;
            }
        }
        return null;
    }
    /**
     * 创建Table
     * @param cols 要创建表格的列数
     * @return 创建的表格对象
     */
    public JetRptNewTable createTable(int cols) {
        return doseCreateWithGroupName(cols, false);
    }
    
    private JetRptNewTable doseCreateWithGroupName(int cols, boolean b) {
        // A negative count yields null, while zero yields a table with no columns added here.
        if (cols<0) {
            return null;
        }
        JetRptNewTable tblNewTable = this.ALIGNMENT_HOR_STR_NAMES(b);
        for (int i = 0; i < cols; i++) {
            // Each column is appended at -1 with the table's default column width.
            this.getCellClmNum(tblNewTable,-1,
                    true,tblNewTable.getDefaultColumnWidth(),true);
        }
        this.getOperands(tblNewTable);
        this.addDeletedClmIndex(tblNewTable);
        return tblNewTable;
        
    }
    
    /**
     * 删除Table
     * @param table 欲删除的表格对象
     * @return 删除的表格对象
     */
    public JetRptNewTable removeTable(JetRptNewTable table) {
        return (JetRptNewTable)this.basicComponentLogic.remove(table);
    }
    
    /**
     * 设置行列互换
     * @param table 
     * @param horizontal 不使用，每次调用都切换当前状态
     * @return 表格对象table
     */
    public JetRptNewTable setHorizontal(JetRptNewTable table,
            boolean horizontal) {
        this.rotate(table);
        this.addDeletedClmIndex(table);
        return table;
    }
    
    private void rotate(JetRptNewTable tblNewTable) {
        // The flag is toggled first, and the branch below tests the new value. The true branch
        // therefore sizes a table that has just become horizontal.
        setProperty(tblNewTable.horizontal,
                (!tblNewTable.horizontal.get())+"",true);
        
        JetRptTableCell tableCell;
        if (tblNewTable.horizontal.get()) {
            int rowCount = tblNewTable.getRowNum();
            int columCount = tblNewTable.getColumNum();
            int [] columWidth = new int[columCount];
            int [] rowHeight = new int[rowCount];
            int wigth,support;
            wigth = support = 0;
            JetRptTableRowObject rowTmp;
            for (int rw = 0; rw < rowCount; rw++) {
                rowTmp=getTableRow(tblNewTable,rw);
                Vector cols = this.booleanValue(rowTmp);
                wigth=this.exp2(cols);
                for (int colN = 0; colN < cols.size(); colN++) {
                    tableCell=(JetRptTableCell)cols.elementAt(colN);
                    // Group header and footer rows wider than 7200 are capped. The capped cell's
                    // children are stacked vertically, and its column share comes from their
                    // summed heights instead of the cell height.
                    if (wigth>7200&&
                            ((rowTmp instanceof JetRptTableGroupHeader)||
                              (rowTmp instanceof JetRptTableGroupFooter))) {
                        wigth =7200;
                        Vector children = tableCell.getChildren();
                        int h =this.elementAt(children);
                        support =h/tableCell.getColNum();
                        for (int i = tableCell.getXIndex(); 
                        	i < (tableCell.getXIndex()
                        + tableCell.getColNum()); i++) {
                            if (support>columWidth[i]) {
                                columWidth[i] =support;
                            }
                        }
                        elements(children,true);
                    }else{
                        // After the swap a cell's old height becomes its column width, shared
                        // evenly over the columns it spans. For example, height 900 across 3
                        // columns gives 300 each, and each column keeps the largest share any cell
                        // gives it.
                        support = tableCell.height.getUnit()/tableCell.getColNum();
                        for (int i = tableCell.getXIndex(); 
                        	i < (tableCell.getXIndex()
                        + tableCell.getColNum()); i++) {
                            if (support>columWidth[i]) {
                                columWidth[i] =support;
                            }
                        }
                    }
                }
                // A row's new height is the widest cell width found in that row, or 7200 once a
                // group header or footer row has been capped.
                rowHeight[rw]=wigth;
            }
            Vector inlines =tblNewTable.getInlinePanels();
            JetRptTableGroupHeader rowObj;
            for (int i = 0; i < inlines.size(); i++) {
                rowObj=(JetRptTableGroupHeader)inlines.elementAt(i);
                Vector cols = this.booleanValue(rowObj);
                support=1037;
                for (int colN = 0; colN < cols.size(); colN++) {
                    tableCell=(JetRptTableCell)cols.elementAt(colN);
                    for (int z = tableCell.getXIndex(); 
                    z< tableCell.getXIndex()+tableCell.getColNum(); z++) {
                        // Inline header cells only fill columns that no row has sized yet. Each
                        // gets 1037 divided by the columns the cell spans.
                        if (columWidth[z]==0) {
                            columWidth[z] =support/tableCell.getColNum();
                        }
                    }
                    if (support<tableCell.height.getUnit()) {
                         elements(tableCell.getChildren(),false);
                    }
                }
            }
            this.equals(tblNewTable,rowHeight,columWidth);
            
        }else{
            int rowCount = tblNewTable.getRowNum();
            int columCount = tblNewTable.getColumNum();
            int [] columWidth = new int[columCount];
            int [] rowHeight = new int[rowCount];
            int support;
            // In the vertical branch every row gets the same height, the widest column width of
            // the table before the swap.
            int support2 = this.fieldType(tblNewTable);
            JetRptTableRowObject rowTmp;
            for (int rw = 0; rw < rowCount; rw++) {
                rowTmp=getTableRow(tblNewTable,rw);
                Vector cols = this.booleanValue(rowTmp);
                for (int colN = 0; colN < cols.size(); colN++) {
                    tableCell=(JetRptTableCell)cols.elementAt(colN);
                    support = tableCell.height.getUnit()/tableCell.getColNum();
                    for (int i = tableCell.getXIndex(); 
                    	i < (tableCell.getXIndex()+ 
                    		tableCell.getColNum()); i++) {
                        if (support>columWidth[i]) {
                            columWidth[i] =support;
                        }
                    }
                    // If the cell's width exceeds the common row height, its children are laid out
                    // side by side.
                    if (support2< tableCell.width.getUnit()) {
                        elements(tableCell.getChildren(),false);
                    }
                }
                rowHeight[rw] =support2;
            }
            Vector inlines =tblNewTable.getInlinePanels();
            JetRptTableGroupHeader rowObj;
            for (int i = 0; i < inlines.size(); i++) {
			   rowObj =(JetRptTableGroupHeader)inlines.elementAt(i);
			   Vector cols =this.booleanValue(rowObj);
			   int sizeNum =this.exportToDHTML(cols);
			   for (int colN = 0; colN < cols.size(); colN++) {
                tableCell=(JetRptTableCell)cols.elementAt(colN);
                // Inline header heights above 6000 are capped, and the cell's children are then
                // stacked vertically.
                if (sizeNum>6000) {
                    sizeNum =6000;
                    this.elements(tableCell.getChildren(),true);
                }
			    support =sizeNum/tableCell.getColNum();
			    for (int k = tableCell.getXIndex(); 
			    	k < tableCell.getXIndex()+tableCell.getColNum(); k++) {
                    if (columWidth[k] ==0) {
                        columWidth[k] =support;
                    }
                }
			   }
            }
            this.equals(tblNewTable,rowHeight,columWidth);
        }
        this.getOldFieldName(tblNewTable);
        this.getOperands(tblNewTable);
        tblNewTable.setDefaultCellWH(tblNewTable.horizontal.get());

    }

    private void forName(JetRptNewTable tblNewTable,float forMat) {
        // Columns are visited from last to first. Each width is scaled by forMat and truncated, so
        // 1000 with 0.5 gives 500.
        for (int j = tblNewTable.getColumNum()-1; j >=0 ; j--) {
            getObjsInCell(tblNewTable,j,
                    (int)(tblNewTable.getColumWidth(j).getUnit()*forMat));
        }
        
    }
	private int elementAt(Vector children) {
        int size=0;
        Object obj;
        Vector v;
        for (int i = 0; i < children.size(); i++) {
           obj =children.get(i);
           if (obj instanceof JetRptParagraph) {
               // Only one level of paragraph nesting is summed here. Other non-template children
               // add nothing.
               v =this.addChild((JetRptParagraph)obj);
               for (int j = 0; j < v.size(); j++) {
                   size +=((JRObjectTemplate)v.get(j)).height.getUnit();
               }
           }else{
               if (obj instanceof JRObjectTemplate) {
                   size +=((JRObjectTemplate)obj).height.getUnit();
               }
           }
        }
        return size;
    }
	
	/**
	 * 
	 * 根据行列互换的标志坐标
	 * @param children
	 * @param horAndCol
	 */
	private void elements(Vector children,boolean horAndCol) {
        Object obj;
        int parentX =0;
        Vector v;
        for (int i = 0; i < children.size(); i++) {
           obj =children.elementAt(i);
           // True stacks children top to bottom, with x at 0 and y advancing by height. For
           // example, heights 200 and 300 give y = 0 and y = 200. False places them left to right
           // by width. Paragraph children restart their own offsets at 0.
           if (horAndCol) {
               if (obj instanceof JetRptParagraph) {
                   v = this.addChild((JetRptParagraph)obj);
                   this.elements(v,true);
               }else if(obj instanceof JRObjectTemplate){
                   setProperty(((JRObjectTemplate)obj).x,"0",
                           true);
                   setProperty(((JRObjectTemplate)obj).y,""
                           +parentX,true);   
                   parentX += ((JRObjectTemplate)obj).height.getUnit();
               }
           }else{
               if (obj instanceof JetRptParagraph) {
                   v = this.addChild((JetRptParagraph)obj);
                   this.elements(v,false);
               }else if(obj instanceof JRObjectTemplate){
                   setProperty(((JRObjectTemplate)obj).x,""+parentX,
                           true);
                   setProperty(((JRObjectTemplate)obj).y,"0",
                           true);
                   parentX += ((JRObjectTemplate)obj).width.getUnit();
               }
           }
        }
    }
	
    private void equals(JetRptNewTable prntObject,int [] rowHeight,int[] columWidth) {
        for (int i = 0; i < columWidth.length; i++) {
            //colWidth
            setProperty(prntObject.getTableColumn(i).colWidth,columWidth[i]+"",
                    true);
        }
        Vector groups = getGroupFilterInfos(prntObject);
        for (int j = 0; j < rowHeight.length; j++) {
            // rowHeight[j] goes to the j-th entry of this vector, so that vector must list rows in
            // the same order getTableRow used when the array was filled.
            setProperty(((JetRptTableRowObject)groups.elementAt(j)).height,""+rowHeight[j],true);
        }
        
        Vector cells = prntObject.getTableCells().elements();
        JetRptTableCell oneCell;
        int width;
        int height;
        for (int i = 0; i < cells.size(); i++) {
            oneCell =(JetRptTableCell)cells.elementAt(i);
            width=0;
            for (int k = oneCell.getYIndex(); 
            	k < (oneCell.getYIndex()+oneCell.getRowNum()); k++) {
                // The variable named width accumulates row heights and becomes the cell height.
                // For example, a cell spanning rows of 300 and 250 gets height 550. The next loop
                // does the same with column widths for the cell width.
                width+=prntObject.getRowHeight(k).getUnit();
            }
            setProperty(oneCell.height,width+"",true);
            height = 0;
            for (int j = oneCell.getXIndex(); 
            	j < (oneCell.getXIndex() + oneCell.getColNum()); j++) {
                height += prntObject.getColumWidth(j).getUnit();
            }
            setProperty(oneCell.width,height+"",true);
            this.equalsIgnoreCase(prntObject,oneCell);
        }
        
    }

   private void equalsIgnoreCase(JetRptNewTable prntObject,JetRptTableCell oneCell) {
	   Vector allChildren= oneCell.getChildren();
	   JetRptObject obj;
	   for (int i = 0; i < allChildren.size(); i++) {
		   obj =(JetRptObject)allChildren.elementAt(i);
		   if (obj instanceof JetRptParagraph) {
			   this.error(prntObject,(JetRptParagraph)obj,
					   oneCell.width.get(),
					   oneCell.height.get());
		   }else if(obj instanceof JRObjectTemplate){
			   this.exp1(prntObject,(JRObjectTemplate)obj,oneCell.width.getUnit(),
					   oneCell.height.getUnit());
		   }
		   
	   }
    }

    private void error(JetRptNewTable prntObject,JetRptParagraph paragraph, int width2, int height2) {
    	Vector allChild =paragraph.getChildren();
        JetRptObject obj;
        for (int k = 0; k < allChild.size(); k++) {
            obj =(JetRptObject)allChild.elementAt(k);
            if (obj instanceof JRObjectTemplate) {
        	   this.exp1(prntObject,(JRObjectTemplate)obj,width2,height2);
            }
        }
    }

    private void exp1(JetRptNewTable prntObject, JRObjectTemplate firstChild, int width2, int height2) {
        // In horizontal mode the axes are crossed: a child's height is limited by the cell width,
        // and its width by the cell height. Children are only ever shrunk, never enlarged.
        if (prntObject.horizontal.get()) {
            if (firstChild.height.getUnit()>width2) {
		    	   setProperty(firstChild.height,width2+"",true);
		       }
            if (firstChild.width.getUnit()>height2) {
		    	   setProperty(firstChild.width, height2+"",true);	
		    }  
	    }else{
	    	if (firstChild.height.getUnit()>height2) {
		    	   setProperty(firstChild.height,height2+"",true);
		       }
	    	if (firstChild.width.getUnit()>width2) {
		    	   setProperty(firstChild.width,width2 +"",true);
		       }
	    }
    }

    /**
     * Returns the largest cell width, or 0 for an empty row.
     */
    private int exp2(Vector columns) {
        JetRptTableCell oneCell;
        int maxWidth =0;
        for (int i = 0; i < columns.size(); i++) {
            oneCell=(JetRptTableCell)columns.elementAt(i);
            if (oneCell.width.getUnit()>maxWidth) {
                maxWidth = oneCell.width.getUnit();
            }
    	}
        return maxWidth;
    }
    
    /**
     * Returns the largest cell height, or 0 when there are no cells.
     */
    private int exportToDHTML(Vector cols) {
    	JetRptTableCell oneCell;
    	int sizeNum=0;
    	for (int j = 0; j < cols.size(); j++) {
    		oneCell =(JetRptTableCell)cols.elementAt(j);
    		if (oneCell.height.getUnit()>sizeNum) {
		    	  sizeNum =oneCell.height.getUnit();
		      }
    	}
        return sizeNum;
    }

    /**
     * Returns the widest column of the table, or 0 when it has no columns.
     */
    private int fieldType(JetRptNewTable table) {
        int maxWid =0;
        int sizeNum;
        int columnNum =table.getColumNum();
        for (int i=0;i<columnNum;i++) {
            sizeNum = table.getColumWidth(i).getUnit();
            if (sizeNum>maxWid) {
                maxWid =sizeNum;
		    }
        }
        return maxWid;
    }
}
