package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
	
	public JetRptNewTable createTable()
	{
		return createTable(false);
	}
	
	private JetRptNewTable createTable(boolean horizontal)
	{
		JetRptNewTable table = new JetRptNewTable(horizontal);				
		table.setEditable();
		JetRptTableGrid temp = addDisplayInfo();
		basicComponentLogic.add(table, temp);
		// TableHeader
		getComponentCurrentRenderer(table, 0, getColIndex(null, 0), table.getDefaultRowHeight());
		// TableDetail
		getComponentCurrentRenderer(table, 2, getColIndex(null, 2), table.getDefaultRowHeight());
		// TableFooter
		getComponentCurrentRenderer(table, 1, getColIndex(null, 1), table.getDefaultRowHeight());
		getOldFieldName(table);
		getOperands(table);
		addDeletedClmIndex(table);
		getChangeByFmtt(table);
		return table;
	}

	public JetRptNewTable createTable(String [] headers, String [] contents)
	{
		JetRptNewTable table = createTable(headers, contents, null);
		getChangeByFmtt(table);
		return table;		
	}
	
	public JetRptNewTable createTable(String [] headers, String [] contents, String [] datas)
	{
		JetRptNewTable table = null;
		// The column count is the larger of the two array lengths. Both arrays must be non-null.
		// Blank entries leave their cell empty. When datas is non-null, it must be at least as
		// long as contents.
		int headerLen = headers.length;
		int contLen = contents.length;
		if(contLen>headerLen)
			table = createTable(contLen);
		else
			table = createTable(headerLen);
		//Header
		Vector cells = getCells(table.getTableHeader());
		for(int i=0;i<headerLen; i++)
		{
			if(headers[i].trim().length()==0)
				continue;
			placeTemplate((JetRptTableCell)cells.elementAt(i), simpleComponentLogic.createTextField(headers[i]));
		}	
		//Detail
		cells = getCells(displayName(table));
		for(int i=0; i<contLen; i++)
		{
			if(contents[i].trim().length()==0)
				continue;
			JetRptTableCell contCell = (JetRptTableCell)cells.elementAt(i);
			JetRptField field = null;
			if(datas==null)
				field = simpleComponentLogic.createSimpleField(contents[i], 10);
			else
				field = simpleComponentLogic.createSimpleField(contents[i], datas[i], 10);
			placeTemplate(contCell, field);
		}
		getOldFieldName(table);
		getOperands(table);
		addDeletedClmIndex(table);
		getChangeByFmtt(table);
		return table;
	}	
	
	private void placeTemplate(JetContainable obj, JRObjectTemplate temp)
	{		
		ParagraphLogic paraLogic = ObjectLogicFactory.getParagraphLogic();
		JetRptParagraph para = null;
		if(obj instanceof JetRptTableCell)
		{
			setProperty(temp.position, EnumerationConstant.FLOW_POSITION[2], false);
			// Content in group header cells goes into a paragraph. The first paragraph found in
			// the cell is reused, so repeated placements share one paragraph.
			if(((JetRptTableCell)obj).getParent() instanceof JetRptTableGroupHeader) 
			{				
				para = findParagraph((JetRptTableCell)obj);
				if(para==null)
				{
					para = paraLogic.createParagraphObject();
					basicComponentLogic.add(obj, para);
				}
				// An inline header row overrides the flow position set just above.
				if(((JetRptTableRowObject)(((JetRptTableCell)obj).getParent())).isInline())						
					setProperty(temp.position, EnumerationConstant.FLOW_POSITION[0], false);	
			}
		}
		
		// When this returns true, the template is put first in the cell or paragraph. Otherwise it
		// is appended after the existing content.
		if(getDataSourceName(temp))
		{
			if(para!=null)
			{
				paraLogic.insertReplaceElement(para, 0, temp);
			}
			else
			{	
				basicComponentLogic.add(obj, temp, 0);
			}	
		}
		else
		{
			if(para!=null)
			{
				paraLogic.insertReplaceElement(para, para.getChildren().size(), temp);
			}
			else
			{
				basicComponentLogic.add(obj, temp);
			}					
		}		
		JetRptNewTable table = getTable((JetRptObject)obj);
		if(obj instanceof JetRptTableCell)
        {
            JetRptTableCell cell = (JetRptTableCell)obj;
            // The extent is measured after the template has been inserted above, so the new
            // template is already counted. The column index is the last column the cell spans,
            // because all sizing below is applied to that column.
            int[] cellExtend = getCellExtent(table, cell.getXIndex()+cell.getColNum()-1);
            // In a horizontal table the axes are swapped. The template's x and width drive the row
            // height, and its y and height drive the column width.
            if(table.horizontal.get())
            {
	          //set Row Height
                int newRowHeight = temp.x.getUnit()+temp.width.getUnit();
                if(cell.height.getUnit()<newRowHeight)
                {
                    IntVector indexes = new IntVector(0);
                    // The loop stops one short, so it sums every spanned row except the last. The
                    // last row gets the remainder. Example: x=10 and width=50 need 60; rows 3 and
                    // 4 of a three-row span are 20+15=35, so row 5 is set to 25.
                    for(int i=cell.getYIndex(); i<cell.getYIndex()+cell.getRowNum()-1; i++)
                        indexes.addElement(i);
                    int rowHeight = sumRowHeights(table, indexes);
                    setRowHeight(getTable(cell), cell.getYIndex()+cell.getRowNum()-1, newRowHeight-rowHeight, false);
                }
                
                //set Column Width
                int newColumWidth = temp.y.getUnit()+temp.height.getUnit();
                // The column shrinks to its widest content only when the cell is wider than that
                // content and this is the only object in the column. With more objects, other
                // cells may still need the width.
                if(cell.width.getUnit()>cellExtend[1] && cellExtend[2]==1)                    
                {                    
                	newColumWidth = cellExtend[1];
                	setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, newColumWidth, false);
                }
                else if(cell.width.getUnit()<newColumWidth)
                {
                    IntVector indexes = new IntVector(0);
                    // Same scheme for columns: earlier spanned columns keep their widths and the
                    // last one absorbs the difference. Example: need 120, earlier columns total
                    // 80, so the last column is set to 40.
                    for(int i=cell.getXIndex(); i < cell.getXIndex()+cell.getColNum()-1; i++)
                        indexes.addElement(i);
                    int columnWidth = sumColumnWidths(table, indexes);
                    setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, newColumWidth-columnWidth, false);
                }
            }
            else
            {
              //set Row Height
                int newRowHeight = temp.y.getUnit()+temp.height.getUnit();
                if(cell.height.getUnit()<newRowHeight)
                {
                    IntVector indexes = new IntVector(0);
                    for(int i=cell.getYIndex(); i<cell.getYIndex()+cell.getRowNum()-1; i++)
                        indexes.addElement(i);
                    int rowHeight = sumRowHeights(table, indexes);
                    setRowHeight(getTable(cell), cell.getYIndex()+cell.getRowNum()-1, newRowHeight-rowHeight, false);
                }
                
                //set Column Width
                int newColumWidth = temp.x.getUnit()+temp.width.getUnit();
                if(cell.width.getUnit()>cellExtend[0] && cellExtend[2]==1)                    
                {                    
                	newColumWidth = cellExtend[0];
                	setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, newColumWidth, false);
                }
                else if(cell.width.getUnit()<newColumWidth)
                {
                    IntVector indexes = new IntVector(0);
                    for(int i=cell.getXIndex(); i < cell.getXIndex()+cell.getColNum()-1; i++)
                        indexes.addElement(i);
                    int columnWidth = sumColumnWidths(table, indexes);
                    setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, newColumWidth-columnWidth, false);
                }
            }
        }
    }
	
	 private JetRptParagraph findParagraph(JetRptTableCell cell)
    {
        Vector paras = cell.getChildren();
        for(int i=0; i<paras.size(); i++)
        {
            if(paras.elementAt(i) instanceof JetRptParagraph)
            {
                return (JetRptParagraph)paras.elementAt(i);
            }
        }
        return null;
    }
	
	private int sumColumnWidths(JetRptNewTable table, IntVector indexes)
    {
        int sumWidth = 0;
        for(int i=0; i<indexes.size(); i++)
        {
            sumWidth+=getColumnWidth(table, indexes.elementAt(i));
        }
        return sumWidth;
    }
    
    private int sumRowHeights(JetRptNewTable table, IntVector indexes)
    {
        int sumHeight = 0;
        for(int i=0; i<indexes.size(); i++)
        {
            sumHeight+=table.getRowHeight(indexes.elementAt(i)).getUnit();
        }
        return sumHeight;
    }
	
    /**
     * <br>@param table, column
     * <br>@return int[3] : int[0] 为当前列中所有表单域的最大宽度
     * <br>							int[1] 为当前列中所有表单域的最大高度
     * <br>							int[2] 为当前列中表单域的个数 
     */
    private int[] getCellExtent(JetRptNewTable table, int column)
    {
        Vector cells = getId(table.getTableColumn(column));
        int[] result = new int[3];
        for(int i=0; i<cells.size(); i++)
        {
            Vector children = ((JetRptTableCell)cells.get(i)).getChildren();
            for(int j=0; j<children.size(); j++)
            {
                // A paragraph counts as one object however many templates it holds. Extents are
                // right and bottom edges (x+width, y+height), not sizes. An empty column yields
                // all zeros.
                if(children.get(j) instanceof JetRptParagraph)
                {
                    int[] paraExtent = getParagraphExtent((JetRptParagraph)children.get(j));
                    if(paraExtent[0]>result[0]) result[0]=paraExtent[0];
                    if(paraExtent[1]>result[1]) result[1]=paraExtent[1];
                    result[2]++;
                }
                else if(children.get(j) instanceof JRObjectTemplate)
                {
                    JRObjectTemplate temp = (JRObjectTemplate)children.get(j);
                    int w = temp.x.getUnit()+temp.width.getUnit();
                    if(w>result[0]) result[0]=w;
                    int h = temp.y.getUnit()+temp.height.getUnit();
                    if(h>result[1]) result[1]=h;
                    result[2]++;
                }
            }
        }
        return result;
    }
     
    private int[] getParagraphExtent(JetRptParagraph para)
    {
        int[] result = new int[2];
        Vector para_children = para.getChildren();
        // A null child list yields {0,0}. Only replace elements that wrap templates are measured.
        for(int j=0; para_children!=null && j < para_children.size(); j++)
        {
            if(para_children.get(j) instanceof JetRptParaReplaceElement  
                    &&  ((JetRptParaReplaceElement) para_children.get(j)).getObject() instanceof JRObjectTemplate)
            {
                JRObjectTemplate temp = (JRObjectTemplate)((JetRptParaReplaceElement) para_children.get(j)).getObject();
                int w = temp.x.getUnit()+temp.width.getUnit();
                if(w>result[0]) result[0]=w;
                int h = temp.y.getUnit()+temp.height.getUnit();
                if(h>result[1]) result[1]=h;
            }
        }
        return result;
    }
    
    private Vector getParagraphObjects(JetRptParagraph para)
    {
    	Vector result = new Vector();
        Vector para_children = para.getChildren();
        for(int j=0; para_children!=null && j < para_children.size(); j++)
        {
            if(para_children.get(j) instanceof JetRptParaReplaceElement  
                    &&  ((JetRptParaReplaceElement) para_children.get(j)).getObject() instanceof JRObjectTemplate)
            {
                result.add(((JetRptParaReplaceElement) para_children.get(j)).getObject());
            }
        }
        return result;
    }
    
	/**
	 * Returns the field unchanged.
	 */
	public JetRptField hideProperties(JetRptField field)
	{
		return field;
	}
	
	public JetRptNewTable createTable(int groupLevel, int headerNum, int detailNum, boolean isRow)
	{
		JetRptNewTable table = doseCreateWithGroupName(groupLevel, isRow);
		table.styleFile.set("None*.css");
		get(table, detailNum/3);
		func(table, headerNum/groupLevel);
		// horizontal must be set before addDeletedClmIndex, which reads it to choose each header
		// cell's scope.
		table.horizontal.set(isRow);
		addDeletedClmIndex(table);
		getChangeByFmtt(table);
		return table;
	}


	/**
	 * Every header cell gets scope "Row" in a horizontal table and "Column" otherwise. A table
	 * without a header is left unchanged.
	 */
	private void addDeletedClmIndex(JetRptNewTable table)
	{
		JetRptTableHeader tableHeader=table.getTableHeader();
		if(tableHeader==null)
			return;
		Vector cells=getCells(tableHeader);
		for(int i=0;i<cells.size();i++){
			JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
			if(table.horizontal.get()){
				cell.scope.set("Row");
			}else{
				cell.scope.set("Column");
			}
		}
	}

	public JetRptNewTable createTable(TableInfo tableInfo) 
	{
		JetRptNewTable table = new JetRptNewTable(tableInfo.isHorizontal());
		table.setEditable();
		JetRptTableGrid temp = addDisplayInfo();						
		basicComponentLogic.add(table, temp);
		setHorizontal(table, tableInfo);
		setDataSet(table, tableInfo);
		applyFilter(table, tableInfo);    		
		applyHeaderInfo(table, tableInfo);			
		dbField(tableInfo.getDataSet(), table, table, tableInfo.getChildren());
		applyFooterInfo(table, tableInfo);
		createSimpleField(table, tableInfo.getAdvOption());		
		appendSortColumns(table, tableInfo.getSortInfos());
		getOldFieldName(table);
		getOperands(table);
		// A table with no columns gets one, so the size fitting and header scoping below always
		// have a column to work on.
		if(table.getColumNum()<=0)
			insertColumn(table, -1, false);
		fitTableSize(tableInfo, table);
		// This runs after fitTableSize, and the field and operand passes are repeated after it
		// because the column insert and header changes alter the structure.
		clearInlineGroupHeaders(table);
		getOldFieldName(table);
		getOperands(table);
		addDeletedClmIndex(table);
		table.styleInherit.set(tableInfo.isStyleInherit());
		String s=tableInfo.getStyle();
		// A non-blank style is used unless it contains "None*.css". A null style, or one
		// containing it, falls back to "None*.css". A blank, non-null style leaves styleFile
		// unchanged.
		if((s!=null) && !(s.trim().length()<=0) &&s.indexOf("None*.css")<0)
			table.styleFile.set(s);
		else if((s==null) ||s.trim().length()!=0)
			table.styleFile.set("None*.css");
		getChangeByFmtt(table);
		return table;
	}
	
	private JetRptNewTable clearInlineGroupHeaders(JetRptNewTable table)
    {
        TreeIterater iterater = new TreeIterater(table, false);        
        Object obj;
        // Cells and the grid are skipped so that only the row structure is walked. An inline group
        // header with reference index -1 is turned back into a normal header.
        while((obj=iterater.next())!=null)
        {
            if(obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid)
                iterater.skipBranch();
            if(obj instanceof JetRptTableGroupHeader)
            {
                if(((JetRptTableGroupHeader)obj).isInline()
                    && ((JetRptTableGroupHeader)obj).getRefXIndex()==-1)
                {
                    ((JetRptTableGroupHeader)obj).setInline(false);
                    changeInlinePanelStatus(table, (JetRptTableGroupHeader)obj);
                }
            }
        }
        return table;
    }
	
	private JetRptTableGrid addDisplayInfo()
	{
		JetRptTableGrid grid = new JetRptTableGrid();
		grid.setEditable();
        JetRptTableRowGroup rows = new JetRptTableRowGroup();
        rows.setEditable();
		// The row group is inserted at index 0 so it always precedes the column group in the grid.
		basicComponentLogic.add(grid, rows, 0);
        JetRptTableColGroup cols = new JetRptTableColGroup(); 
        cols.setEditable();
		basicComponentLogic.add(grid, cols);
		return grid;
	}
	
	private void fitTableSize(TableInfo tableInfo, JetRptNewTable table)
	{
        // This only shrinks, never enlarges, and only for vertical tables with a positive target.
        // The float cast avoids integer division. Example: target 500, width 600, borders 2+2
        // gives 496/596, about 0.832.
        if(table.getColumNum()>0 && !tableInfo.isHorizontal() && tableInfo.getWidth()>0 
            && table.width.getUnit()>tableInfo.getWidth())
        {
    		forName(table, 
    				(float)(tableInfo.getWidth()
    					-table.topBorderWidth.getUnit()-table.bottomBorderWidth.getUnit())/
    				(table.width.getUnit()-table.topBorderWidth.getUnit()-table.bottomBorderWidth.getUnit()));
        }
	    // Height is scaled by the plain ratio with no border adjustment. Example: target 300 and
	    // height 400 give 0.75.
	    if(table.getRowNum()>0 && !tableInfo.isHorizontal() && tableInfo.getHeight()>0
            && table.height.getUnit()>tableInfo.getHeight())
			format(table, (float)tableInfo.getHeight()/table.height.getUnit());
	}
	
	/**
	 * merge each group header/footer cell with one adjacent sibling cell
	 * 
	 * @param table
	 * @param cells
	 * @param isEntirely
	 */
	private void addFooterInfo(JetRptNewTable table, Vector cells, boolean isEntirely){
		for(int i=0;i<cells.size();i++){
			JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);			
			JetRptObject rowObj=(JetRptObject)cell.getParent();
			if(!(rowObj instanceof JetRptTableGroupHeader) 
					&& !(rowObj instanceof JetRptTableGroupFooter)){
				continue;
			}
			int startX=cell.getXIndex();
			int endX=startX+cell.getRowNum();
			Vector siblingCells=getCells((JetRptTableRowObject)rowObj);
			Vector mergeCells=new Vector();
			boolean found=false;
			for(int j=0;j<siblingCells.size();j++){
				JetRptTableCell siblingCell=(JetRptTableCell)siblingCells.elementAt(j);
				if(siblingCell==cell){
					mergeCells.add(siblingCell);
				}else if(!found && (siblingCell.getXIndex()+siblingCell.getColNum()==startX)){
					mergeCells.add(siblingCell);
					found=true;
				}else if(!found && siblingCell.getXIndex()==endX){
					mergeCells.add(siblingCell);
					found=true;
				}
			}
			Hashtable props=new Hashtable();
			// Properties come from the second merge entry in sibling order. Without a neighbour,
			// an empty table is used and only the cell itself is merged.
			if(mergeCells.size()>1) props=((JetRptTableCell)mergeCells.elementAt(1)).getProperties();
			props.remove(PropertyNameConstant.getNameByID(1823));
			props.remove(PropertyNameConstant.getNameByID(912));
			JetRptTableCell mergeCell=table.getTableCell(merge(mergeCells));
			// Reference indexes are applied only when isEntirely is false.
			if(!isEntirely) getRefXIndex(mergeCell, props);
		}
	}
    
    /**
     * merge each cell of an inline row with one adjacent sibling cell
     * 
     * @param table
     * @param cells
     */
    private void addHeaderInfo(JetRptNewTable table, Vector cells){
        for(int i=0;i<cells.size();i++){
            JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);         
            JetRptObject rowObj=(JetRptObject)cell.getParent();
            if(!(rowObj instanceof JetRptTableRowObject) 
                    || !((JetRptTableRowObject)rowObj).isInline()){
                continue;
            }
            int startY=cell.getYIndex();
            int endY=startY+cell.getRowNum();
            Vector siblingCells=getCells((JetRptTableRowObject)rowObj);
            Vector mergeCells=new Vector();
            boolean found=false;
            Hashtable props = new Hashtable();
            for(int j=0;j<siblingCells.size();j++){
                JetRptTableCell siblingCell=(JetRptTableCell)siblingCells.elementAt(j);
                if(siblingCell==cell){
                    mergeCells.add(siblingCell);
                }else if(!found && (siblingCell.getYIndex()+siblingCell.getRowNum()==startY)){
                    mergeCells.add(siblingCell);
                    found=true;
                    props = siblingCell.getProperties();
                }else if(!found && siblingCell.getYIndex()==endY){
                    mergeCells.add(siblingCell);
                    found=true;
                    props = siblingCell.getProperties();
                }
            }
            JetRptTableCell mergeCell=table.getTableCell(merge(mergeCells));
            getRefXIndex(mergeCell, props);
        }
    }
	
	private void appendSortColumns(JetRptNewTable table, Vector sortInfos)
	{
		// Null keeps the existing sort. An empty list clears it.
		if(sortInfos==null)
			return;
		table.sortBy.clear();
		table.sortOrder.clear();
		if(sortInfos.size()>0)
		{
			for(int i=0;i<sortInfos.size();i++)
			{
				SortInfo sortInfo=(SortInfo)sortInfos.get(i);
				// sortBy and sortOrder stay parallel: entry i of each describes the same field.
				// They are passed as a pair in that order.
				table.sortBy.add(sortInfo.getFieldName());
				String sortType = GroupConstant.getStringForOrder(sortInfo.getSortType());
				table.sortOrder.add(sortType);
			}
		}
		Vector groupInfoVct = new Vector();
		groupInfoVct.add(table.sortBy);
		groupInfoVct.add(table.sortOrder);
		createSystemField(groupInfoVct);
	}
	
	private void setHorizontal(JetRptNewTable table, TableInfo tableInfo)
	{
		 setProperty(table.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
	}
	
	private void setDataSet(JetRptNewTable table, TableInfo tableInfo)
	{
		table.dataSet.setObject(tableInfo.getDataSet());
		table.dataInherit.set(tableInfo.isInheritDataSet());
	}
	
	private void applyFilter(JetRptNewTable table, TableInfo tableInfo)
	{
		IExpression filter=tableInfo.getFilter();
		if(filter!=null)
		{
			setIExpression(table, filter);
		}
	}
	
	private void applyHeaderInfo(JetRptNewTable table, TableInfo tableInfo)
	{
		HeaderInfo headerInfo=tableInfo.getHeaderInfo();
		if(headerInfo!=null)
		{
			applyHeader(table, table, headerInfo);
		}
	}
	
	private void applyFooterInfo(JetRptNewTable table, TableInfo tableInfo)
	{
		FooterInfo footerInfo=tableInfo.getFooterInfo();
		if(footerInfo!=null)
		{
			applyFooter(table, table, footerInfo);
		}
	}
	
	private JetRptTableRowObject applyHeader(JetRptNewTable table, JetRptObject parentObj, HeaderInfo headerInfo)
	{
		JetRptTableRowObject header=null;
		if(parentObj instanceof JetRptNewTable)
		{
			header=getComponentCurrentRenderer(parentObj, 0, getColIndex(null,0), table.getDefaultRowHeight());
		}
		else if(parentObj instanceof JetRptTableGroup)
		{
			header=getComponentCurrentRenderer(parentObj, 3, getColIndex(parentObj, 3), table.getDefaultRowHeight());
			Vector cells = getCells(header);
            // A group header with no cells gets a column first. It is then re-read from the
            // header's children.
            if(cells.size()<=0)
            {
                insertColumn(table, -1, false);
                cells = header.getChildren();
            }
            getOperatorByName(table, cells);
		}
        // indexOf returns -1 when the row is not among the group filter infos.
        getHeaderInfo(table, getGroupFilterInfos(table).indexOf(header),headerInfo.getHeight());
		bottomBorderWidth(table, header, headerInfo.getDisplayInfos());
		return header;
	}
    private Vector getCells(JetRptTableRowObject row)
    {
        Vector cells = new Vector();
        Vector children = row.getChildren();
        for(int i=0; i<children.size(); i++)
        {
            if(children.elementAt(i) instanceof JetRptTableCell)
                cells.addElement(children.elementAt(i));
        }
        return cells;    
    }
    
    /**
     * Unknown object types give an empty Vector, never null.
     */
    public Vector getTableCells(JetRptObject obj)
    {
        if(obj instanceof JetRptTableColumn)
        {
            return getHeight((JetRptTableColumn)obj);
        }
        else if(obj instanceof JetRptTableRowObject)
        {
            return getCells((JetRptTableRowObject)obj);
        }
        else if(obj instanceof JetRptNewTable)
        {
            return ((JetRptNewTable)obj).getTableCells().elements();
        }
        return new Vector();
    }
    
	private JetRptTableRowObject applyFooter(JetRptNewTable table, JetRptObject parentObj, FooterInfo footerInfo)
	{
		JetRptTableRowObject footer=null;
		if(parentObj instanceof JetRptNewTable)
		{
			footer=getComponentCurrentRenderer(parentObj, 1, getColIndex(null,1), table.getDefaultRowHeight());
		}
		else if(parentObj instanceof JetRptTableGroup)
		{
			footer=getComponentCurrentRenderer(parentObj, 4, getColIndex(parentObj, 4), table.getDefaultRowHeight());
			getOperatorByName(table, getCells(footer));
		}
        getHeaderInfo(table, getGroupFilterInfos(table).indexOf(footer), footerInfo.getHeight());
		bottomBorderWidth(table, footer, footerInfo.getDisplayInfos());
		return footer;
	}
	
	private void applyDetail(JetRptNewTable table, JetRptObject parentObj, DetailInfo detailInfo)
	{
		JetRptTableRowObject detail=getComponentCurrentRenderer(parentObj, 2, getColIndex(null,2), table.getDefaultRowHeight());
        getHeaderInfo(table, getGroupFilterInfos(table).indexOf(detail), detailInfo.getHeight());
		bottomBorderWidth(table, detail, detailInfo.getDisplayInfos());
	}	
}
