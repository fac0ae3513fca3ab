/*
 * Builds and edits report tables, keeping two models in step: the object tree of rows, groups,
 * columns and cells, and the table's Tabular grid. Most structural edits follow one pattern. The
 * tree is changed through basicComponentLogic, the Tabular gets a matching grid row or column
 * insert, delete, merge or split, and syncCellsWithTabular then creates, moves or drops cell
 * objects to match the grid. updateTableHeight or updateTableWidth then recompute the outer size.
 * A second set of methods converts between a table and TableInfo, GroupInfo and DisplayFieldInfo
 * trees: createTable and format apply an info tree, getTableInfo reads one back, and count
 * positions the display fields inside an info tree before it is applied. Inline panels are group
 * headers that own a reference column instead of a grid row; their refXIndex values are shifted
 * whenever columns are inserted, removed or moved, and getRowObjects leaves them out of the row
 * list.
 */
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
import java.util.Enumeration;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import com.mirevo.util.JRLog;
import jet.controls.JetObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.universe.businesslogic.DataElementInfo;
import java.util.ArrayList;
import jet.report.table.JetRptTableFooter;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.controls.JetColumnName;
import jet.report.JetRptSortContainer;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptReportPanel;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import java.util.List;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.JBusinessLogic;

/**
 *
 * <p>Title:定义表格操作</p>
 * <p>Description: 在{@link DataContainerLogicImpl}之上实现了表格对象所特有的逻辑</p>
 * Table, group and row edits that also keep the table's grid layout in step with the object tree.
 *
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
	
	/**
	 * Creates a vertical table with a table header, one detail and a table footer row but no
	 * columns. Because there are no columns yet, no Tabular is created here; the first
	 * addTableColumn call creates it through ensureTabular, which is how createTableWithColumns
	 * fills the table.
	 */
	public JetRptNewTable createTable()
	{
		return createTable(false);
	}
	
	private JetRptNewTable createTable(boolean horizontal)
	{
		// The grid is created and added before any row, because addRowOfType on the table inserts
		// each row just before the grid child and addTableColumn looks up the grid's column group.
		// Each row is inserted at the grid's current index, which pushes the grid back, so the
		// three rows end up in header, detail, footer order ahead of it.
		JetRptNewTable table = new JetRptNewTable(horizontal);				
		table.setEditable();
		JetRptTableGrid temp = createTableGrid();
		basicComponentLogic.add(table, temp);
		// TableHeader
		addRowOfType(table, 0, getRowTypeName(null, 0), table.getDefaultRowHeight());
		// TableDetail
		addRowOfType(table, 2, getRowTypeName(null, 2), table.getDefaultRowHeight());
		// TableFooter
		addRowOfType(table, 1, getRowTypeName(null, 1), table.getDefaultRowHeight());
		// Sizes and header scopes are recomputed only after all three rows exist, so the table
		// height is the sum of the three default row heights plus any top and bottom border
		// widths.
		updateTableHeight(table);
		updateTableWidth(table);
		setHeaderCellScopes(table);
		clearBottomAndRightBorders(table);
		return table;
	}

	/**
	 * Same as the three-argument form with no data names; the bottom and right border reset done
	 * there is applied a second time here.
	 */
	public JetRptNewTable createTable(String [] headers, String [] contents)
	{
		JetRptNewTable table = createTable(headers, contents, null);
		clearBottomAndRightBorders(table);
		return table;		
	}
	
	/**
	 * Column count is the larger of the two array lengths, so 3 headers and 5 contents give a
	 * 5-column table whose last two header cells stay empty. headers and contents must be
	 * non-null. When datas is given it is indexed in step with contents, so it needs at least
	 * contents.length entries.
	 */
	public JetRptNewTable createTable(String [] headers, String [] contents, String [] datas)
	{
		JetRptNewTable table = null;
		int headerLen = headers.length;
		int contLen = contents.length;
		if(contLen>headerLen)
			table = createTable(contLen);
		else
			table = createTable(headerLen);
		//Header
		Vector cells = getCells(table.getTableHeader());
		// Header i goes into the i-th cell of the table header row; entries that are empty or only
		// whitespace are skipped, leaving their cell empty.
		for(int i=0;i<headerLen; i++)
		{
			if(headers[i].trim().length()==0)
				continue;
			placeTemplate((JetRptTableCell)cells.elementAt(i), simpleComponentLogic.createTextField(headers[i]));
		}	
		//Detail
		cells = getCells(getFirstDetail(table));
		// Contents go into the cells of the first detail directly under the table, which the
		// column-count createTable always adds; blank entries are skipped the same way as headers.
		for(int i=0; i<contLen; i++)
		{
			if(contents[i].trim().length()==0)
				continue;
			JetRptTableCell contCell = (JetRptTableCell)cells.elementAt(i);
			JetRptField field = null;
			// Without datas only the content string is passed to createSimpleField; otherwise the
			// matching datas entry goes along with it. Both calls pass the same literal 10.
			if(datas==null)
				field = simpleComponentLogic.createSimpleField(contents[i], 10);
			else
				field = simpleComponentLogic.createSimpleField(contents[i], datas[i], 10);
			placeTemplate(contCell, field);
		}
		updateTableHeight(table);
		updateTableWidth(table);
		setHeaderCellScopes(table);
		clearBottomAndRightBorders(table);
		return table;
	}	
	
	/**
	 * Puts a template into a container and, when the container is a table cell, grows the cell's
	 * last row and last column so the template fits. In a group header cell the template is
	 * wrapped into the cell's paragraph, which is created when missing; elsewhere it is added as a
	 * direct child. Group name fields go in at index 0 so they lead, other templates at the end.
	 */
	private void placeTemplate(JetContainable obj, JRObjectTemplate temp)
	{		
		ParagraphLogic paraLogic = ObjectLogicFactory.getParagraphLogic();
		JetRptParagraph para = null;
		if(obj instanceof JetRptTableCell)
		{
			// Every template placed in a table cell first gets the third flow-position value;
			// templates in inline group header rows are switched to the first value just below.
			setProperty(temp.position, EnumerationConstant.FLOW_POSITION[2], false);
			if(((JetRptTableCell)obj).getParent() instanceof JetRptTableGroupHeader) 
			{				
				para = findParagraph((JetRptTableCell)obj);
				if(para==null)
				{
					para = paraLogic.createParagraphObject();
					basicComponentLogic.add(obj, para);
				}
				if(((JetRptTableRowObject)(((JetRptTableCell)obj).getParent())).isInline())						
					setProperty(temp.position, EnumerationConstant.FLOW_POSITION[0], false);	
			}
		}
		
		// Group name fields are put first, in position 0 of the paragraph or the cell, so they
		// come before any field already there.
		if(isGroupNameField(temp))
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
		// The size checks work on the last row and last column the cell spans: the template's
		// required size minus the sizes of the other spanned rows or columns is given to that last
		// one. In a horizontal table the axes are swapped, so x plus width drives row height and y
		// plus height drives column width.
		JetRptNewTable table = getTable((JetRptObject)obj);
		if(obj instanceof JetRptTableCell)
        {
            JetRptTableCell cell = (JetRptTableCell)obj;
            // cellExtend holds the widest x+width, the tallest y+height and the number of children
            // over all cells covering the cell's last column, paragraph contents included.
            int[] cellExtend = getCellExtent(table, cell.getXIndex()+cell.getColNum()-1);
            if(table.horizontal.get())
            {
	          //set Row Height
                int newRowHeight = temp.x.getUnit()+temp.width.getUnit();
                if(cell.height.getUnit()<newRowHeight)
                {
                    IntVector indexes = new IntVector(0);
                    for(int i=cell.getYIndex(); i<cell.getYIndex()+cell.getRowNum()-1; i++)
                        indexes.addElement(i);
                    int rowHeight = sumRowHeights(table, indexes);
                    setRowHeight(getTable(cell), cell.getYIndex()+cell.getRowNum()-1, newRowHeight-rowHeight, false);
                }
                
                //set Column Width
                int newColumWidth = temp.y.getUnit()+temp.height.getUnit();
                // When the cell is wider than the tallest child extent in its last column and that
                // column holds a single child, the column is narrowed to that extent; otherwise
                // the column only changes when the cell is too narrow for the template.
                if(cell.width.getUnit()>cellExtend[1] && cellExtend[2]==1)                    
                {                    
                	newColumWidth = cellExtend[1];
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
                // Example for the shrink branch: a single child at x 0 with width 1200 in a column
                // whose cell is 2000 wide narrows that last column to 1200. A cell narrower than x
                // plus width instead widens its last column by the shortfall over the other
                // spanned columns.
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
	
	 /**
	  * Returns the first paragraph child of the cell, or null; placeTemplate reuses it so each
	  * group header cell keeps one paragraph that collects its fields.
	  */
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
	
	/**
	 * Sums the widths of the listed columns in units; an empty list gives 0, which is what a cell
	 * spanning one column passes from placeTemplate.
	 */
	private int sumColumnWidths(JetRptNewTable table, IntVector indexes)
    {
        int sumWidth = 0;
        for(int i=0; i<indexes.size(); i++)
        {
            sumWidth+=getColumnWidth(table, indexes.elementAt(i));
        }
        return sumWidth;
    }
    
    /**
     * Same as sumColumnWidths, for row heights taken from table.getRowHeight.
     */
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
        // Every cell that covers the column counts here, including cells that start further left
        // and span into it. Each paragraph child counts as one child however many templates it
        // holds, and children that are neither paragraphs nor templates are ignored.
        Vector cells = getCellsCoveringColumn(table.getTableColumn(column));
        int[] result = new int[3];
        for(int i=0; i<cells.size(); i++)
        {
            Vector children = ((JetRptTableCell)cells.get(i)).getChildren();
            for(int j=0; j<children.size(); j++)
            {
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
     
    /**
     * Returns {largest x+width, largest y+height} over the templates held by the paragraph's
     * replace elements; {0, 0} when the paragraph has no children or none of them hold a template.
     */
    private int[] getParagraphExtent(JetRptParagraph para)
    {
        int[] result = new int[2];
        Vector para_children = para.getChildren();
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
    
    /**
     * Unwraps the paragraph's replace elements into the templates they hold, in paragraph order;
     * other paragraph children and replace elements holding something else are left out.
     */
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
    
	public JetRptField hideProperties(JetRptField field)
	{
		return field;
	}
	
	public JetRptNewTable createTable(int columnCount, int tableWidth, int tableHeight, boolean horizontal)
	{
		// Each of the three rows gets a third of tableHeight and each column an equal share of
		// tableWidth, both truncated: a width of 1000 over 3 columns gives 333 per column.
		// columnCount must be positive for the width division, and setAllRowHeights and
		// setAllColumnWidths also scale the content of the affected cells.
		JetRptNewTable table = createTableWithColumns(columnCount, horizontal);
		table.styleFile.set("None*.css");
		setAllRowHeights(table, tableHeight/3);
		setAllColumnWidths(table, tableWidth/columnCount);
		// horizontal must be set before setHeaderCellScopes, which reads it to choose each header
		// cell's scope.
		table.horizontal.set(horizontal);
		setHeaderCellScopes(table);
		clearBottomAndRightBorders(table);
		return table;
	}


	/**
	 * Marks each table header cell as a row header in a horizontal table and as a column header
	 * otherwise; a table without a header row is left as it is.
	 */
	private void setHeaderCellScopes(JetRptNewTable table)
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

	/**
	 * Builds a table from a TableInfo in a fixed order: horizontal flag, data set and filter
	 * first, then the table header, groups and details, the table footer, advanced options and
	 * sorts, and only after that the sizes and styles. Group and detail rows are created
	 * recursively by applyGroupsAndDetails, which uses the info's data set for group name fields.
	 */
	public JetRptNewTable createTable(TableInfo tableInfo) 
	{
		JetRptNewTable table = new JetRptNewTable(tableInfo.isHorizontal());
		table.setEditable();
		JetRptTableGrid temp = createTableGrid();						
		basicComponentLogic.add(table, temp);
		setHorizontal(table, tableInfo);
		setDataSet(table, tableInfo);
		applyFilter(table, tableInfo);    		
		applyHeaderInfo(table, tableInfo);			
		applyGroupsAndDetails(tableInfo.getDataSet(), table, table, tableInfo.getChildren());
		applyFooterInfo(table, tableInfo);
		applyTableAdvanceOption(table, tableInfo.getAdvOption());		
		appendSortColumns(table, tableInfo.getSortInfos());
		updateTableHeight(table);
		updateTableWidth(table);
		// A table whose info produced no column gets one appended, so every row has at least one
		// cell before fitTableSize and the inline conversion run.
		if(table.getColumNum()<=0)
			insertColumn(table, -1, false);
		fitTableSize(tableInfo, table);
		// This runs after fitTableSize, and the table height and width updates are repeated after
		// it because the column insert and header changes alter the structure.
		clearInlineGroupHeaders(table);
		updateTableHeight(table);
		updateTableWidth(table);
		setHeaderCellScopes(table);
		table.styleInherit.set(tableInfo.isStyleInherit());
		// A non-blank style that does not contain None*.css is used as given. Otherwise a null
		// style, or a non-blank one containing None*.css, sets None*.css; a non-null blank style
		// leaves styleFile as it was.
		String s=tableInfo.getStyle();
		if((s!=null) && !(s.trim().length()<=0) &&s.indexOf("None*.css")<0)
			table.styleFile.set(s);
		else if((s==null) ||s.trim().length()!=0)
			table.styleFile.set("None*.css");
		clearBottomAndRightBorders(table);
		return table;
	}
	
	/**
	 * Walks the table tree and handles each inline group header that has no reference column
	 * (refXIndex -1), such as the headers applyGroupsAndDetails only flagged inline. The flag is
	 * cleared first so changeInlinePanelStatus takes its convert path, which marks the header
	 * inline again and inserts its reference column. Cells and the grid are skipped as branches,
	 * so only row containers are visited.
	 */
	private JetRptNewTable clearInlineGroupHeaders(JetRptNewTable table)
    {
        TreeIterater iterater = new TreeIterater(table, false);        
        Object obj;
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
	
	/**
	 * The row group is added at index 0 and the column group after it, so the grid holds rows
	 * first and columns second.
	 */
	private JetRptTableGrid createTableGrid()
	{
		JetRptTableGrid grid = new JetRptTableGrid();
		grid.setEditable();
        JetRptTableRowGroup rows = new JetRptTableRowGroup();
        rows.setEditable();
		basicComponentLogic.add(grid, rows, 0);
        JetRptTableColGroup cols = new JetRptTableColGroup(); 
        cols.setEditable();
		basicComponentLogic.add(grid, cols);
		return grid;
	}
	
	/**
	 * Shrinks a vertical table to the info's size; horizontal tables and infos with a size of 0
	 * are left alone, and a table that already fits is not changed. Column widths are scaled by
	 * (info width minus top and bottom border widths) over (table width minus the same), row
	 * heights by info height over table height. Example: info width 900, table width 1200 and zero
	 * borders give 0.75, so a 400-wide column becomes 300.
	 */
	private void fitTableSize(TableInfo tableInfo, JetRptNewTable table)
	{
        if(table.getColumNum()>0 && !tableInfo.isHorizontal() && tableInfo.getWidth()>0 
            && table.width.getUnit()>tableInfo.getWidth())
        {
    		scaleColumnWidths(table, 
    				(float)(tableInfo.getWidth()
    					-table.topBorderWidth.getUnit()-table.bottomBorderWidth.getUnit())/
    				(table.width.getUnit()-table.topBorderWidth.getUnit()-table.bottomBorderWidth.getUnit()));
        }
	    if(table.getRowNum()>0 && !tableInfo.isHorizontal() && tableInfo.getHeight()>0
            && table.height.getUnit()>tableInfo.getHeight())
			scaleRowHeights(table, (float)tableInfo.getHeight()/table.height.getUnit());
	}
	
	/**
	 * merge each group header/footer cell with one adjacent sibling cell
	 * 
	 * @param table
	 * @param cells
	 * @param isEntirely
	 */
	private void mergeGroupCellsWithNeighbour(JetRptNewTable table, Vector cells, boolean isEntirely){
		// Each cell not in a group header or footer is skipped. For the others, the neighbour is
		// the first sibling, in child order, that ends exactly where the cell starts or starts
		// exactly where it ends; only one is taken, and a cell with no such sibling is merged on
		// its own.
		for(int i=0;i<cells.size();i++){
			JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);			
			JetRptObject rowObj=(JetRptObject)cell.getParent();
			if(!(rowObj instanceof JetRptTableGroupHeader) 
					&& !(rowObj instanceof JetRptTableGroupFooter)){
				continue;
			}
			int startX=cell.getXIndex();
			int endX=startX+cell.getColNum();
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
			// The properties come from the second cell of the pair in child order, which is the
			// neighbour when it lies to the right and the cell itself when the neighbour lies to
			// the left. Two properties named by ID are removed from that table first, and the rest
			// are applied to the merged cell unless isEntirely is true.
			Hashtable props=new Hashtable();
			if(mergeCells.size()>1) props=((JetRptTableCell)mergeCells.elementAt(1)).getProperties();
			props.remove(PropertyNameConstant.getNameByID(1823));
			props.remove(PropertyNameConstant.getNameByID(912));
			JetRptTableCell mergeCell=table.getTableCell(merge(mergeCells));
			if(!isEntirely) applyCellProperties(mergeCell, props);
		}
	}
    
    /**
     * merge each cell of an inline row with one adjacent sibling cell
     * 
     * @param table
     * @param cells
     */
    private void mergeInlineCellsWithNeighbour(JetRptNewTable table, Vector cells){
        // Works like mergeGroupCellsWithNeighbour, turned by ninety degrees and limited to inline
        // rows: the neighbour is the first sibling that ends at the cell's top row or starts right
        // below its last row, and the neighbour's properties are applied to the merged cell. With
        // no neighbour the props table stays empty and the cell is merged alone.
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
            applyCellProperties(mergeCell, props);
        }
    }
	
	/**
	 * Replaces the table's sort lists with the infos' field names and order strings, in info
	 * order, and pushes both list properties through the view logic. A null list leaves the
	 * current sorts untouched, while an empty list clears them.
	 */
	private void appendSortColumns(JetRptNewTable table, Vector sortInfos)
	{
		if(sortInfos==null)
			return;
		table.sortBy.clear();
		table.sortOrder.clear();
		if(sortInfos.size()>0)
		{
			for(int i=0;i<sortInfos.size();i++)
			{
				SortInfo sortInfo=(SortInfo)sortInfos.get(i);
				table.sortBy.add(sortInfo.getFieldName());
				String sortType = GroupConstant.getStringForOrder(sortInfo.getSortType());
				table.sortOrder.add(sortType);
			}
		}
		Vector groupInfoVct = new Vector();
		groupInfoVct.add(table.sortBy);
		groupInfoVct.add(table.sortOrder);
		updateViewProperties(groupInfoVct);
	}
	
	/**
	 * The value goes through setProperty with isGrow true, so the view logic sees the change as
	 * well.
	 */
	private void setHorizontal(JetRptNewTable table, TableInfo tableInfo)
	{
		 setProperty(table.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
	}
	
	private void setDataSet(JetRptNewTable table, TableInfo tableInfo)
	{
		// The data set object is stored directly; format uses setReference instead when it applies
		// an info to an existing table.
		table.dataSet.setObject(tableInfo.getDataSet());
		table.dataInherit.set(tableInfo.isInheritDataSet());
	}
	
	/**
	 * A null filter leaves the table's current expression as it is.
	 */
	private void applyFilter(JetRptNewTable table, TableInfo tableInfo)
	{
		IExpression filter=tableInfo.getFilter();
		if(filter!=null)
		{
			setIExpression(table, filter);
		}
	}
	
	/**
	 * A table header row is added only when the info has a header; the same rule holds for the
	 * footer below.
	 */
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
	
	/**
	 * Adds a header row to the table (type 0) or to a group (type 3), sizes it to the info's
	 * height and lays out the info's display fields in it. parentObj must be the table or a group,
	 * since a null header cannot be resized. For a group header, a column is added when the new
	 * row has no cell yet, and the row's cells are merged into one.
	 */
	private JetRptTableRowObject applyHeader(JetRptNewTable table, JetRptObject parentObj, HeaderInfo headerInfo)
	{
		JetRptTableRowObject header=null;
		if(parentObj instanceof JetRptNewTable)
		{
			header=addRowOfType(parentObj, 0, getRowTypeName(null,0), table.getDefaultRowHeight());
		}
		else if(parentObj instanceof JetRptTableGroup)
		{
			header=addRowOfType(parentObj, 3, getRowTypeName(parentObj, 3), table.getDefaultRowHeight());
			Vector cells = getCells(header);
            if(cells.size()<=0)
            {
                insertColumn(table, -1, false);
                // The cells are read again after the column insert, because the row receives its
                // cell only when the tabular and cells are resynced.
                cells = header.getChildren();
            }
            mergeCellsWithChildren(table, cells);
		}
        // The row's position in getRowObjects, which excludes inline panels with a reference
        // column, is its grid row index; resizeRowAt then sets the height and scales the content
        // of the row's cells.
        resizeRowAt(table, getRowObjects(table).indexOf(header),headerInfo.getHeight());
		placeDisplayFields(table, header, headerInfo.getDisplayInfos());
		return header;
	}
    /**
     * Returns only the table cell children of a row, in child order; other children such as
     * paragraphs are left out.
     */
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
     * A column gives the cells whose left edge lies in it, a row gives its own cells, and a table
     * gives all of its cells; any other object gives an empty vector.
     */
    public Vector getTableCells(JetRptObject obj)
    {
        if(obj instanceof JetRptTableColumn)
        {
            return getCellsStartingInColumn((JetRptTableColumn)obj);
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
    
	/**
	 * Counterpart of applyHeader for footers: type 1 under the table, type 4 under a group. Group
	 * footer cells are merged into one, but unlike applyHeader no column is added when the row has
	 * none.
	 */
	private JetRptTableRowObject applyFooter(JetRptNewTable table, JetRptObject parentObj, FooterInfo footerInfo)
	{
		JetRptTableRowObject footer=null;
		if(parentObj instanceof JetRptNewTable)
		{
			footer=addRowOfType(parentObj, 1, getRowTypeName(null,1), table.getDefaultRowHeight());
		}
		else if(parentObj instanceof JetRptTableGroup)
		{
			footer=addRowOfType(parentObj, 4, getRowTypeName(parentObj, 4), table.getDefaultRowHeight());
			mergeCellsWithChildren(table, getCells(footer));
		}
        resizeRowAt(table, getRowObjects(table).indexOf(footer), footerInfo.getHeight());
		placeDisplayFields(table, footer, footerInfo.getDisplayInfos());
		return footer;
	}
	
	/**
	 * Detail rows are named with a null parent, so each gets the plain Detail label whatever group
	 * holds it.
	 */
	private void applyDetail(JetRptNewTable table, JetRptObject parentObj, DetailInfo detailInfo)
	{
		JetRptTableRowObject detail=addRowOfType(parentObj, 2, getRowTypeName(null,2), table.getDefaultRowHeight());
        resizeRowAt(table, getRowObjects(table).indexOf(detail), detailInfo.getHeight());
		placeDisplayFields(table, detail, detailInfo.getDisplayInfos());
	}	


    /**
     * Horizontal tables lay fields out across cells of the row one per cell; vertical ones group
     * the fields into lines by their y value first.
     */
    private void placeDisplayFields(JetRptNewTable newTable, JetRptTableRowObject rowObject, java.util.Vector displayVector) {
        if (newTable.horizontal.get()) {
            // 如果是水平显示数据的
            placeDisplayFieldsHorizontally(newTable, rowObject, displayVector);
        } else {
            placeDisplayFieldsVertically(newTable, rowObject, displayVector);
        }
    }

    /**
     * Places one new field per display info into the row. Trailing empty cells are reused first,
     * and columns are appended only for details or when the table has no column at all. Group
     * header and footer rows are merged into one cell that receives every field at its own
     * position.
     */
    private void placeDisplayFieldsHorizontally(
        JetRptNewTable newTable,
        JetRptTableRowObject rowObject,
        java.util.Vector displayVector) {

        int clmsToDisplay = displayVector.size();

        java.util.Vector rowHdrs = getCells(rowObject);

        // clmsShouldDisplay is one past the last cell that already has children, so fields start
        // right after existing content. Example: four cells with content only in cell 1 give
        // clmsShouldDisplay 2 and two free trailing cells.
        int clmsShouldDisplay = 0;
        for (int i = 0; i < rowHdrs.size(); i++) { //显示用的列数
            JetRptTableCell rowHdr = (JetRptTableCell) rowHdrs.elementAt(i);
            if (rowHdr.getChildren() != null && rowHdr.getChildren().size() > 0)
                clmsShouldDisplay = i + 1;
        }
        int clmsShouldAdd = rowHdrs.size() - clmsShouldDisplay;

        // With more infos than free trailing cells, the shortfall is appended as default-width
        // columns: three infos and two free cells add one column.
        if (clmsShouldAdd < clmsToDisplay) {
            //增加列
            if (rowObject instanceof JetRptTableDetail || getTable(rowObject).getColumNum() == 0) {
                for (int i = 0; i < clmsToDisplay - clmsShouldAdd; i++) {
                    addTableColumn(newTable, -1, true, newTable.getDefaultColumnWidth(), true);
                }
            }
        }

        rowHdrs = getCells(rowObject);
        boolean isNeedResetLocation = false;
        int lastClm;

        if (rowObject instanceof JetRptTableGroupHeader || rowObject instanceof JetRptTableGroupFooter) {
            //合并行
            if (rowHdrs.size() > 1) {
                merge(rowHdrs);
            }
        } else {
            isNeedResetLocation = true;
        }
        lastClm = rowHdrs.size() - 1;

        // In table header and detail rows field i goes into cell i + clmsShouldDisplay at position
        // (0, 0), and fields beyond the last cell all go into the last cell. Rows of any other
        // kind, including the table footer, put every field into the first cell.
        for (int i = 0; i < clmsToDisplay; i++) {
            DisplayFieldInfo dispFldInfo = (DisplayFieldInfo) displayVector.elementAt(i);
            JetRptField cmpField = createFieldFromDisplayInfo(dispFldInfo);
            if (rowObject instanceof JetRptTableHeader || rowObject instanceof JetRptTableDetail) {
                if (isNeedResetLocation) {
                    setProperty(cmpField.x, String.valueOf(0), false);
                    setProperty(cmpField.y, String.valueOf(0), false);
                }
                if (i + clmsShouldDisplay > lastClm) {
                    JetRptTableCell cell = (JetRptTableCell) rowHdrs.elementAt(lastClm);
                    placeTemplate(cell, cmpField);
                } else {
                    placeTemplate((JetRptTableCell) rowHdrs.elementAt(i + clmsShouldDisplay), cmpField);
                }
            } else {
                placeTemplate((JetRptTableCell) rowHdrs.elementAt(0), cmpField);
            }
        }
    }

    /**
     * Vertical layout: the infos are grouped into lines by y, and within each line field j goes
     * into column j of the row. The column count used for growing the table comes from the line
     * for the first key that keys() returns, and is 0 when keys() returns null.
     */
    private void placeDisplayFieldsVertically(
        JetRptNewTable newTable,
        JetRptTableRowObject rowObject,
        java.util.Vector displayVector) {

        IntKeyHashtable yFields = groupDisplayFieldsByY(displayVector);
        int clmsToDisplay =
            yFields.keys() == null ? new java.util.Vector(0).size() : ((java.util.Vector) yFields.get(
                yFields.keys().elementAt(0))).size();

        java.util.Vector rowHdrs = getCells(rowObject);

        // Same free-cell count as in the horizontal layout: clmsShouldDisplay is one past the last
        // cell that already has children.
        int clmsShouldDisplay = 0;
        for (int i = 0; i < rowHdrs.size(); i++) { //显示用的列数
            JetRptTableCell rowHdr = (JetRptTableCell) rowHdrs.elementAt(i);
            if (rowHdr.getChildren() != null && rowHdr.getChildren().size() > 0)
                clmsShouldDisplay = i + 1;
        }
        int clmsShouldAdd = rowHdrs.size() - clmsShouldDisplay;

        if (clmsShouldAdd < clmsToDisplay) {
            //增加列
            if (rowObject instanceof JetRptTableDetail || getTable(rowObject).getColumNum() == 0) {
                for (int i = 0; i < clmsToDisplay - clmsShouldAdd; i++) {
                    addTableColumn(newTable, -1, true, newTable.getDefaultColumnWidth(), true);
                }
            }
        }

        rowHdrs = getCells(rowObject);
        boolean isNeedResetLocation;
        boolean isNeedMergeColumns;
        int lastClm;

        // Group header and footer rows are merged into a single cell and every field goes there
        // with its original x and y; other rows reset x to 0 and spread fields across columns.
        if (rowObject instanceof JetRptTableGroupHeader || rowObject instanceof JetRptTableGroupFooter) {
            isNeedResetLocation = false;
            isNeedMergeColumns = true;

            //合并行
            if (rowHdrs.size() > 1) {
                merge(rowHdrs);
            }
        } else {
            isNeedResetLocation = true;
            isNeedMergeColumns = false;
        }
        lastClm = rowHdrs.size() - 1;

        IntVector keysList = yFields.keys();

        for (int i = 0; (keysList != null) && i < keysList.size(); i++) {
            java.util.Vector fields = (java.util.Vector) yFields.get(keysList.elementAt(i));

            int startClm = 0;

            java.util.Vector employed = new java.util.Vector(0);
            for (int j = 0; j < fields.size(); j++) {
                DisplayFieldInfo dispFldInfo = (DisplayFieldInfo) fields.elementAt(j);
                JetRptField cmpField = createFieldFromDisplayInfo(dispFldInfo);

                if (isNeedMergeColumns) {
                    placeTemplate((JetRptTableCell) rowHdrs.elementAt(0), cmpField);
                } else {
                    // Within one line, a field whose column would lie past the last cell goes into
                    // the last cell and is placed right of the furthest right edge among the
                    // fields already placed on that line. Example: three fields at x 0 with width
                    // 1000 in columns 0 to 2 put the first overflow field at x 1000, and an
                    // 800-wide overflow field then puts the next one at 1800.
                    int clmToMove = j + startClm;
                    if (clmToMove > lastClm) {
                        // 超出列数的字段放入最后一列,排在已放置字段的右侧
                        JetRptTableCell cell = (JetRptTableCell) rowHdrs.elementAt(lastClm);
                        int x = 0;
                        JRObjectTemplate obj;
                        for (int m = 0; m < employed.size(); m++) {
                            Object o = employed.get(m);
                            if (o instanceof JRObjectTemplate) {
                                obj = (JRObjectTemplate) o;
                                int posx = obj.x.getUnit() + obj.width.getUnit();
                                if (x < posx)
                                    x = posx;
                            }
                        }
                        setProperty(cmpField.x, String.valueOf(x), false);
                        placeTemplate(cell, cmpField);
                    } else {
                        // A summary info can ask for a specific column through refClmIndex; the
                        // request is honoured only when the line has no more fields than lastClm
                        // and the index lies within the row's cells.
                        if (isNeedResetLocation) {
                            if (fields.size() <= lastClm
                                && dispFldInfo.isSummary()
                                && dispFldInfo.getRefClmIndex() != -1
                                && dispFldInfo.getRefClmIndex() <= lastClm) {
                                clmToMove = dispFldInfo.getRefClmIndex();
                            }
                            setProperty(cmpField.x, String.valueOf(0), false);
                        }
                        placeTemplate((JetRptTableCell) rowHdrs.elementAt(clmToMove), cmpField);
                    }
                    employed.add(cmpField);
                }
            }
        }
    }

    /**
     * Buckets the infos by their y value, keeping input order inside each bucket; an empty input
     * gives an empty table.
     */
    private IntKeyHashtable groupDisplayFieldsByY(java.util.Vector displayVector) {
        IntKeyHashtable originalHash = new IntKeyHashtable();
        int fieldNum = displayVector.size();
        for (int i = 0; i < fieldNum; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displayVector.elementAt(i);
            int y = field.getY();
            java.util.Vector fieldsByY = (java.util.Vector) originalHash.get(y);
            if (fieldsByY == null) {
                fieldsByY = new java.util.Vector(0);
                originalHash.put(y, fieldsByY);
            }
            fieldsByY.add(field);
        }
        return originalHash;
    }

    /**
     * Builds a new report field from a display info. Type 9, the type createDisplayInfo gives text
     * fields, uses the display name as the content; other types use the field name and have the
     * display name set separately. Width, height, x, y and the info's properties follow, and a
     * summary with a non-blank break field gets gotoDetail set.
     */
    private JetRptField createFieldFromDisplayInfo(DisplayFieldInfo dispFldInfo) {

        String displayName = dispFldInfo.getDisplayName();
        String fldName = dispFldInfo.getFieldName();
        String fldTotalValue = "";
        String field = fldTotalValue;
        field = dispFldInfo.getFieldType() == 9 ? displayName : fldName;

        JetRptField cmpField =
            simpleComponentLogic.createSimpleField(field, dispFldInfo.getBLName(), dispFldInfo.getFieldType(), dispFldInfo.getRenderType());

        if (dispFldInfo.getFieldType() != 9)
            cmpField.setDisplayName(dispFldInfo.getDisplayName());

        setProperty(cmpField.width, String.valueOf(dispFldInfo.getWidth()), false);
        setProperty(cmpField.height, String.valueOf(dispFldInfo.getHeight()), false);
        setProperty(cmpField.x, String.valueOf(dispFldInfo.getX()), false);
        setProperty(cmpField.y, String.valueOf(dispFldInfo.getY()), false);
        
        setFieldProps(cmpField, dispFldInfo.getProperties(), dispFldInfo.getMarks(), false);
        
        if(dispFldInfo.isSummary()){
            if(dispFldInfo.getBreakFieldName()!=null && dispFldInfo.getBreakFieldName().trim().length()!=0)
                cmpField.gotoDetail.set(true);
        }
        return cmpField;
    }

    /**
     * Reconciles a detail row's fields with the display infos, mostly by recording the needed
     * changes in olapActionResult instead of editing cells. Action status 1 adds, status 2
     * modifies, and any other status keeps or marks for deletion. count is the column index handed
     * out to added fields: it starts at position and advances once per added field and once per
     * kept or modified field that is the first data field in its cell.
     */
    private void updateDetailFields(
        final JetRptNewTable curTable,
        final JetRptTableRowObject parent,
        Vector obtainList,
        final TableActionResult olapActionResult,
        int position) {

        /**
          * 首先得到用于显示的field的数量，再得到当前存在的field,
          * 然后根据每个字段的状态确定增加还是修改
        * obtainList为需要显示的字段信息.
        */
        final int fldCount = obtainList.size();

        // 根据parent得到数据集
        DataSet dataset = ReportTools.getDataSet(parent);

        // 根据parent得到已经存在的field
        Hashtable compField = getFieldsByInstName(parent);
        // 根据obtainList得到存在的field的id,以便比较多余的field的并删除
        Vector fldNames = getDisplayInstNames(obtainList);

        int count = position;
        for (int i = 0; i < fldCount; i++) {

            DisplayFieldInfo displayInfo = (DisplayFieldInfo) obtainList.elementAt(i);
            String instName = displayInfo.getInstName();
            // 增加字段
            if (displayInfo.getActionStatus() == 1) {
                olapActionResult.addAddedClmIndex(count);

                JetRptField newField = createFieldFromDisplayInfo(displayInfo);
                ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(dataset,
                    displayInfo.getFieldName(), null, newField);

                // 这里需要赋上绑定起来的字段
                olapActionResult.putField(count, newField);

                // An added field whose title belongs somewhere other than the field itself gets a
                // title text field built from its display name, size, position and font and
                // alignment. It is recorded in the result only when that place is a HeaderInfo.
                if (displayInfo.getTitleAttachingPlace() != displayInfo) {
                    DisplayFieldInfo title =
                        new DisplayFieldInfo(
                            null,
                            null,
                            displayInfo.getDisplayName(),
                            null,
                            displayInfo.getWidth(),
                            displayInfo.getHeight(),
                            displayInfo.getX(),
                            displayInfo.getY());
                    title.setFieldType(9);
                    title.setProperties(copyTitleFontAndAlignment(displayInfo));
                    if (displayInfo.getTitleAttachingPlace() instanceof HeaderInfo) {
                        olapActionResult.putTitle(count, createFieldFromDisplayInfo(title));
                    }
                }
                ++count;
            } else if (displayInfo.getActionStatus() == 2) {
                JetRptField modifyField = (JetRptField) compField.get(instName);
                DisplayFieldInfo tableHeader = createDisplayInfo(dataset, modifyField);

                // Only DB and parameter fields are modified. When the info's SQL type differs from
                // the one the data set reports for the existing field, the info gets the data
                // set's default format and alignments and the field is recorded to be replaced
                // from the info. Otherwise the field is renamed in place, its properties are
                // applied, and it is recorded with a snapshot taken before the change.
                if (modifyField instanceof JetRptDBField || modifyField instanceof JetRptParameterField) {

                    if (displayInfo.getSqlType() != lookUpFieldSqlType(dataset, modifyField)) {
                        // 数据类型不同时,按数据集重新设置默认格式与对齐方式
                        setDefaultFormatAndAlignment(displayInfo, dataset);
                        olapActionResult.putReplacingObjectsMap(modifyField, displayInfo);
                    } else {
                        if (modifyField instanceof JetRptDBField) {
                            ((JetRptDBField) modifyField).columnName.set(displayInfo.getFieldName());
                            ((JetRptDBField) modifyField).displayName.set(displayInfo.getDisplayName());
                            ((JetRptDBField) modifyField).blColumnName.set(displayInfo.getBLName());

                        } else {
                            ((JetRptParameterField) modifyField).param.set(displayInfo.getFieldName());
                            ((JetRptParameterField) modifyField).displayName.set(displayInfo.getDisplayName());
                        }
                        setFieldProps(modifyField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                        olapActionResult.putReplacedObjectsMap(modifyField, tableHeader);

                    }

                    // 同步表头中对应列的标题
                    JetContainable container = modifyField.getParent();
                    if (container instanceof JetRptTableCell) {
                        JetRptTableHeader modifiedFieldTableHeader = curTable.getTableHeader();
                        // col number
                        int colNumber = ((JetRptTableCell) container).getXIndex();

                        // The table header's row index locates the header cell in the same column
                        // as the modified field; without a table header the index is -1, no cell
                        // matches, and the title sync is skipped. Only the first text field in
                        // that cell is renamed.
                        int clmNum2 = getRowObjects(curTable).indexOf(modifiedFieldTableHeader);
                        JetRptTableCell cell2 = getTableCell(curTable, clmNum2, colNumber);
                        Vector obj = null;
                        if (cell2 != null) {
                            obj = cell2.getChildren();
                        }

                        if (obj != null) {
                            for (int m = 0; m < obj.size(); m++) {
                                Object object = obj.get(m);
                                if (object instanceof JetRptTextField) {
                                    DisplayFieldInfo tableHeader2 = createDisplayInfo(dataset, (JetRptTextField) object);
                                    ((JetRptTextField) object).displayName.set(displayInfo.getDisplayName());
                                    ((JetRptTextField) object).text.set(displayInfo.getDisplayName());

                                    olapActionResult.putReplacedObjectsMap((JetRptTextField) object, tableHeader2);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Status 2 expects instName to name a field that is already in the row, since its
                // parent cell is read here.
                JetRptTableCell parentCell = (JetRptTableCell) modifyField.getParent();
                if (isFirstDataField(parentCell, modifyField))
                    ++count;

            } else {
                JetRptField editField = (JetRptField) compField.get(instName);
                if (editField != null) {
                    // A kept field whose data no longer matches, and which has no old field name,
                    // is recorded for deletion, but its properties and display name are still
                    // updated below.
                    if ((!displayInfo.isDataMatch())&&(displayInfo.getOldFieldName()==null)) {
                        // 如果原有的字段中没有与webinfo中相符合的字段,则说明字段在改变,该字段需要删除
                        olapActionResult.addDeletedObjects(editField);
                    }

                    setFieldProps(editField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                    editField.setDisplayName(displayInfo.getDisplayName());
                    JetRptTableCell parentCell = (JetRptTableCell) editField.getParent();
                    if (isFirstDataField(parentCell, editField))
                        ++count;

                }
            }
        }

        // 比较已经存在的元件和修改了的组元件，看是否少了字段，如果少了就需要删除field
        Enumeration enu = compField.keys();
        int id = 0;
        // Existing DB and parameter fields whose inst name is missing from the infos have the
        // column index of their cell recorded for deletion; text and system fields are not
        // considered.
        while (enu.hasMoreElements()) {
            String keyIns = (String) enu.nextElement();
            Object val = compField.get(keyIns);
            if (val instanceof JetRptDBField || val instanceof JetRptParameterField) {
                if (!fldNames.contains(keyIns)) {
                    // 删除field
                    JetContainable fieldParent = ((JetRptField) val).getParent();

                    if (fieldParent instanceof JetRptTableCell) {
                        int colNumber = ((JetRptTableCell) fieldParent).getXIndex();
                        olapActionResult.addDeletedClmIndex(colNumber);
                    }
                }
            }
            ++id;
        }
    }

    /**
     * Stores the data set's default format and default horizontal and vertical alignment in the
     * info, under the property names the three IDs resolve to. Without a field name the
     * business-logic element is looked up by BL name: a missing element stops here, and a measure
     * contributes its aggregate function to the lookups.
     */
    private void setDefaultFormatAndAlignment(DisplayFieldInfo displayInfo, DataSet dataset) {
        //设置默认格式与对齐方式
        String fieldName = displayInfo.getFieldName();
        String aggFunc = null;
        if (fieldName == null || fieldName.trim().length() == 0) {
            BLNode blObject = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataset, displayInfo.getBLName());
            if (blObject == null)
                return;
            if (blObject instanceof jet.universe.businesslogic.MeasureInfo)
                aggFunc = ((MeasureInfo) blObject).getAggFunction();
        }
        displayInfo.setProperty(
            PropertyNameConstant.getNameByID(800),
            ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataset, fieldName, aggFunc));

        displayInfo.setProperty(
            PropertyNameConstant.getNameByID(979),
            ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(dataset, fieldName, aggFunc));

        displayInfo.setProperty(
            PropertyNameConstant.getNameByID(1760),
            ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(dataset, fieldName, aggFunc));

    }

    /**
     * True when field is the first DB or parameter field among the cell's children. The scan stops
     * at the first such child, so a field that comes after another data field gives false.
     */
    private boolean isFirstDataField(JetContainable cell, JetRptField field) {
        Vector obj = cell.getChildren();
        Object child = null;
        int i = 0;
        while (obj != null && i < obj.size()) {
            Object object = obj.get(i);
            if (object instanceof JetRptParameterField || object instanceof JetRptDBField) {
                if (object.equals(field)) {
                    child = field;
                }
                break;
            }
            i++;
        }

        if (child != null) {
            return true;
        } else
            return false;
    }

    /**
     * Counterpart of updateDetailFields for header, footer and extra detail rows. It records whole
     * fields instead of column indexes and places added fields below the existing ones. Text (type
     * 9) and system (type 37) infos are skipped, so they are neither added nor changed.
     */
    private void updateRowFields(
        JetRptNewTable curTable,
        JetRptTableRowObject parent,
        Vector obtainList,
        TableActionResult actionResult
    ) {
        final int fldCount = obtainList.size();

        // 根据parent得到数据集
        DataSet dataset = ReportTools.getDataSet(parent);

        Hashtable fieldsValue = getFieldsByInstName(parent);
        // getFieldsBottom returns the largest y plus height in the first cell, so new fields are
        // stacked below the existing ones. With a bottom of 40 and a new field 20 high, that field
        // goes to y=40 and the next one to y=60.
        int startX = getFieldsBottom(parent);

        Vector fieldsKey = getDisplayInstNames(obtainList);
        for (int i = 0; i < fldCount; i++) {

            DisplayFieldInfo displayInfo = (DisplayFieldInfo) obtainList.elementAt(i);
            if (displayInfo.getFieldType() == 9
                || displayInfo.getFieldType() == 37) {
                if (displayInfo.getInstName() != null)
                    fieldsKey.add(displayInfo.getInstName());
                continue;
            }

            String instName = displayInfo.getInstName();

            // 增加字段
            if (displayInfo.getActionStatus() == 1) {
                JetRptField newField = createFieldFromDisplayInfo(displayInfo);
                ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(ReportTools.getDataSet(curTable),
                    displayInfo.getFieldName(), null, newField);
                setProperty(newField.y, String.valueOf(startX), false);

                startX += newField.height.getUnit();

                // 这里需要赋上绑定起来的字段

                actionResult.putAddingFldsMap(parent, newField);
            }
            // 修改字段
            else if (displayInfo.getActionStatus() == 2) {
                // Modified fields are renamed in place without the SQL type check done for detail
                // rows, and the snapshot taken before the change is recorded.
                JetRptField modifyField = (JetRptField) fieldsValue.get(instName);
                DisplayFieldInfo tableHeader = createDisplayInfo(dataset, modifyField);

                if (modifyField instanceof JetRptDBField || modifyField instanceof JetRptParameterField) {

                    if (modifyField instanceof JetRptDBField) {
                        ((JetRptDBField) modifyField).columnName.set(displayInfo.getFieldName());
                        ((JetRptDBField) modifyField).displayName.set(displayInfo.getDisplayName());
                        ((JetRptDBField) modifyField).blColumnName.set(displayInfo.getBLName());

                    } else {
                        ((JetRptParameterField) modifyField).param.set(displayInfo.getFieldName());
                        ((JetRptParameterField) modifyField).displayName.set(displayInfo.getDisplayName());
                    }
                    setFieldProps(modifyField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                    actionResult.putReplacedObjectsMap(modifyField, tableHeader);
                }

            } else {
                JetRptField editField = (JetRptField) fieldsValue.get(instName);
                if (editField != null) {
                    // A kept field is marked for deletion only when its data no longer matches, it
                    // has no old name and it is not a summary; otherwise its width, height and
                    // properties are updated and reported to the view logic.
                    if ((!displayInfo.isDataMatch())
                        && displayInfo.getOldFieldName() == null
                        && (!displayInfo.isSummary())
                        && displayInfo.getFieldType() != 9
                        && displayInfo.getFieldType() != 37) {
                        // 如果原有的字段中没有与webinfo中相符合的字段,则说明字段在改变,该字段需要删除
                        actionResult.addDeletedObjects(editField);
                    } else {
                        setProperty(editField.width, String.valueOf(displayInfo.getWidth()), true);
                        setProperty(editField.height, String.valueOf(displayInfo.getHeight()), true);
                        setFieldProps(editField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                    }
                }
            }
        }

        // 比较已经存在的元件和修改了的组元件，看是否少了字段，如果少了就需要删除field
        Enumeration enu = fieldsValue.keys();
        int id = 0;
        // DB and parameter fields in cells whose inst names are missing from fieldsKey are
        // recorded for deletion as whole fields.
        while (enu.hasMoreElements()) {
            String keyIns = (String) enu.nextElement();
            Object val = fieldsValue.get(keyIns);
            if (val instanceof JetRptDBField || val instanceof JetRptParameterField) {
                if (!fieldsKey.contains(keyIns)) {
                    // 删除field
                    JetContainable parent1 = ((JetRptField) val).getParent();
                    if (parent1 instanceof JetRptTableCell) {
                        actionResult.addDeletedObjects((JetRptField) val);
                    }
                }
            }
            ++id;
        }
    }

    /**
     * Returns the largest y plus height among the text, DB, parameter and system fields directly
     * in the row's first cell; a row without cells, or with none of those fields there, gives 0.
     */
    private int getFieldsBottom(JetRptTableRowObject parent) {
        int starty = 0;
        Vector cells = getCells(parent);
        if (cells.size() > 0) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(0);
            Vector list = cell.getChildren();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.elementAt(i);
                if (obj instanceof JetRptTextField
                    || obj instanceof JetRptDBField
                    || obj instanceof JetRptParameterField
                    || obj instanceof JetRptSystemField) {
                    int y = ((JetRptField) obj).y.getUnit() + ((JetRptField) obj).height.getUnit();
                    if (y > starty) {
                        starty = y;
                    }
                }
            }
        }
        return starty;
    }

    /**
     * Maps inst name to field for the four field kinds placed directly in the row's cells; fields
     * inside paragraphs are not included, and of two fields with the same inst name the later one
     * is kept.
     */
    private Hashtable getFieldsByInstName(JetRptTableRowObject parent) {
        Hashtable fieldsValue = new Hashtable();
        Vector cells = getCells(parent);
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            Vector list = cell.getChildren();
            for (int j = 0; j < list.size(); j++) {
                Object obj = list.elementAt(j);
                if (obj instanceof JetRptTextField
                    || obj instanceof JetRptDBField
                    || obj instanceof JetRptParameterField
                    || obj instanceof JetRptSystemField) {
                    fieldsValue.put(((JetRptObject) obj).getInstName(), obj);
                }
            }
        }
        return fieldsValue;
    }

    /**
     * The infos' non-null inst names, in info order.
     */
    private Vector getDisplayInstNames(Vector obtainList) {
        Vector fieldsKey = new Vector();
        for (int i = 0; i < obtainList.size(); i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) obtainList.elementAt(i);
            if (displayInfo.getInstName() != null)
                fieldsKey.add(displayInfo.getInstName());
        }
        return fieldsKey;
    }

    /**
     * Copies each value in p onto the field property of the same name, skipping names the field
     * lacks and column-name or reference properties. When mark flags a name true, the value is
     * treated as a link to another object and set through setChangeByObject; otherwise it is
     * parsed as a unit string. With isUpdate each changed property is also sent to the view logic.
     * A null p changes nothing.
     */
    public void setFieldProps(JetRptField field, Hashtable p, Hashtable mark, boolean isUpdate) {
        if (p == null)
            return;

        Hashtable fieldProps = field.getProperties();

        Enumeration props = p.keys();
        while (props.hasMoreElements()) {

            String ID = (String) props.nextElement();
            JetProperty prop = (JetProperty) fieldProps.get(ID);
            if (prop == null)
                continue;

            if ((prop instanceof JetColumnable) || (prop instanceof JetReference))
                continue;

            if (mark != null) {
                Boolean isReplaced = (Boolean) mark.get(ID);
                if (isReplaced != null && isReplaced.booleanValue()) {
                    prop.setChangeByObject(p.get(ID));
                } else {
                    prop.setUnitValue((String) p.get(ID));
                }
            } else {
                prop.setUnitValue((String) p.get(ID));
            }

            if (isUpdate) {
                ObjectLogicFactory.getViewLogic().setProperty(field, prop);
            }
        }
    }

    private JetRptTableGroup createEditableGroup() {
        JetRptTableGroup newTableGroup = new JetRptTableGroup();
        newTableGroup.setEditable();
        return newTableGroup;
    }

    /**
     * Writes a GroupInfo's grouping into a group. Type 1 takes the sort lists and advanced
     * options, type 2 takes specified ranges and clears the selection options, and any other type
     * sets the group order and resets to type 0. The info's filters are appended as new children,
     * the group name field is updated, and the info's group type is written last so it wins over
     * the values set in the branches. All touched properties are then pushed to the view logic.
     */
    private JetRptTableGroup applyGroupInfo(JetRptTableGroup group, GroupInfo obj) {

        group.groupBy.set(obj.getGroupFieldName());

        group.blColumnName.set(obj.getBLName());

        if (obj.getGroupType() == 1) {
            Vector sortobj = obj.getSortInfos();
            group.sortBy.clear();
            group.sortOrder.clear();

            if (sortobj.size() > 0) {
                for (int i = 0; i < sortobj.size(); i++) {
                    SortInfo sort = (SortInfo) sortobj.get(i);
                    group.sortBy.add(sort.getFieldName());

                    String order = GroupConstant.getStringForOrder(sort.getSortType());
                    group.sortOrder.add(order);

                }
                // Type 1 is set only when there is at least one sort entry. Without one, the current
                // groupType stays in place for clearSpecifiedGroups and setTableAdvanceOption.
                group.groupType.set(1);
            }
            clearSpecifiedGroups(group);
            setTableAdvanceOption(group, obj.getAdvOption());

        } else if (obj.getGroupType() == 2) {
            clearSelectOptions(group);
            applySpecifiedGroupOption(group, obj.getSpecOption());

        } else {
            String order = GroupConstant.getStringForOrder(obj.getSortType());
            group.groupOrder.set(order);

            group.groupType.set(0);
            clearSpecifiedGroups(group);
            setTableAdvanceOption(group, obj.getAdvOption());
        }

        group.setSpecialFunction(obj.getSpecialFunction());

        // getGroupFilterInfos must be non-null. Filters are only added here, so callers reusing a
        // group remove its old filters first, as matchGroupInfos does.
        Vector filters = obj.getGroupFilterInfos();
        int count = filters.size();

        for (int i = 0; i < count; i++) {
            FilterInfo filterobj = (FilterInfo) filters.get(i);
            JetRptGroupFilter filter = buildGroupFilter(filterobj);
            basicComponentLogic.add(group, filter);
        }

        updateGroupNameField(group, obj);

        group.groupType.set(obj.getGroupType());

        Vector v = new Vector();
        v.add(group.othersName);
        v.add(group.keepOthers);
        v.add(group.selectType);
        v.add(group.selectN);
        v.add(group.selectStartPosition);
        v.add(group.specFunc);
        v.add(group.specNames);
        v.add(group.specOperators);
        v.add(group.specOpNum);
        v.add(group.specOprands);
        v.add(group.groupType);
        v.add(group.groupOrder);
        v.add(group.sortBy);
        v.add(group.sortOrder);
        updateViewProperties(v);

        return group;
    }

    
    
    /**
     * Finds the group's name field in its own header and footer rows, either a type-9 field inside
     * a paragraph or a system field whose fieldType property is 9. It then copies the info's group
     * field name and display properties onto it. The cell loop breaks once a field is found, but
     * later header or footer rows still have their first cell searched, and a name field found
     * there replaces the earlier one.
     */
    private void updateGroupNameField(JetRptGroupPanel tableObject,
            GroupInfo groupObjInfo) {
        Vector tblChildren =tableObject.getChildren();
        JetRptTableRowObject  rowObject;
        Vector tableCells ;
        JetRptTableCell tableCell;
        Vector cells;
        JetRptParagraph paragraph;
        Vector children;
        
        JetRptSystemField field=null;
        for (int i = 0; i < tblChildren.size(); i++) {
            Object obj = tblChildren.get(i);
            if (obj instanceof JetRptTableGroupHeader||
            		obj instanceof JetRptTableGroupFooter) {
            	rowObject = (JetRptTableRowObject) obj;
            	tableCells = this.getCells(rowObject);
                for (int j = 0; j < tableCells.size(); j++) {
                    tableCell = (JetRptTableCell)tableCells.get(j);
                    children =tableCell.getChildren();
                    for (int k = 0; k < children.size(); k++) {
                        Object childObj = children.get(k);
                        if(childObj instanceof JetRptParagraph) {
                            paragraph = (JetRptParagraph)childObj;
                            cells = this.getParagraphObjects(paragraph);
                            for (int child = 0; child < cells.size(); child++) {
                                if (this.isGroupNameField((JetRptObject)cells.get(child))) {
                                    field = (JetRptSystemField)cells.get(child);
                                    // This break leaves only the loop over paragraph children. The
                                    // field != null check after the child loop ends the cell loop.
                                    break;
                                }
                            }
                        }else if(childObj instanceof JetRptSystemField){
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
        if(field==null){
            return;
        }
        field.displayName.set(groupObjInfo.getGroupFieldName());
        if(field!=null){
            // The info must carry a group field info when a name field exists. JetProperty values
            // are copied through their unit string, other values through toString, and each
            // property is reported to the view logic.
            DisplayFieldInfo df=groupObjInfo.getGroupFieldInfo();
            Object objProperty;
            JetProperty prop;
            if(df.getProperties()!=null){
                Enumeration iter=df.getProperties().keys();
                String paramName;
                while(iter.hasMoreElements()){
                    paramName=(String)iter.nextElement();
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
    
    /**
     * With a parameter name, selectN is linked to that parameter; otherwise any link is cleared
     * and the numeric count is set. A null option leaves the table unchanged.
     */
    private void applyTableAdvanceOption(JetRptNewTable table, AdvanceOption option) {
    	if (option == null)
    		return;
    	// selectN 的生成
    	String parameterName = option.getParameterNameForSelectN();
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
    	// These three properties are pushed through the view logic. setTableAdvanceOption sets the same
    	// values without doing so.
    	vector.add(table.selectN);
    	vector.add(table.selectStartPosition);
    	vector.add(table.selectType);
    	updateViewProperties(vector);
    }
    
    /**
     * Sends each property to the view logic with its owner as the object; every element must be a
     * JetProperty whose parent is a JetRptObject.
     */
    private void updateViewProperties(Vector properties) {
    	for (int i = 0, len = properties.size(); i < len; i++) {
    		JetProperty property = (JetProperty)properties.elementAt(i);
    		ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)property.getParent(), property);
    	}
    	
    }
    
    /**
     * Sets keep-others, the others name, the select type, selectN (as parameter link or number)
     * and the start position on a group or table panel. The view logic is not told here;
     * applyGroupInfo reports these properties after calling it.
     */
    private void setTableAdvanceOption(JetRptGroupPanel tableObject, AdvanceOption option) {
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
   
    /**
     * Resets the selection options: empty others name, select type 0, selectN and start position
     * -1, and any parameter link on selectN removed first.
     */
    private void clearSelectOptions(JetRptGroupPanel tableObject) {
    	tableObject.othersName.set("");
    	tableObject.selectType.set(new Integer(0));
    	// 删除与参数相关的
    	if (tableObject.selectN.isChangeByOther()) {
    		tableObject.selectN.setChangeByObject(null);
    	}
    	tableObject.selectN.set(-1);
    	tableObject.selectStartPosition.set(-1);
	}

   /**
    * Rebuilds the four parallel spec lists from the option. Each range adds its name, its
    * operator's presentation name, its operand count as a string and its operands to one flat
    * list. Example: ranges with 2 and 1 operands give specOpNum ["2", "1"] and three entries in
    * specOprands, which createGroupSpecifiedOption reads back with a running offset. A non-empty
    * range list also sets type 2 and clears the group order, and each range must have a non-null
    * operand list.
    */
   private void applySpecifiedGroupOption(JetRptGroupPanel tableObject, SpecifieldOption option) {
       if (option ==null) {
           return;
       }
       String otherName= option.getOtherName();
       tableObject.keepOthers.set(option.isKeepOthers());
       tableObject.othersName.set(otherName);
       Vector vector = option.getSpecifieldDescs();
       if(vector != null && vector.size() > 0) {
           tableObject.groupOrder.set("");
           tableObject.groupType.set(2);
       }
       tableObject.specNames.clear();
       tableObject.specOperators.clear();
       tableObject.specOpNum.clear();
       tableObject.specOprands.clear();
       int len  = vector ==null?0:vector.size();
       for (int i = 0; i < len; i++) {
           SpecifieldDesc desc= (SpecifieldDesc)vector.get(i);
           tableObject.specNames.add(desc.getGroupName());
           String presentName= RangGroupBreaker.getPresentationName(desc.getOperator());
           // An operator without a presentation name is skipped, so specOperators is then not
           // aligned index by index with specNames.
           if (presentName!=null) {
             tableObject.specOperators.add(presentName);  
           }
           Vector tmp = desc.getOperands();
           int num = tmp.size();
           tableObject.specOpNum.add(num+"");
           if (num > 0) {
              for (int j = 0; j < num; j++) {
                 tableObject.specOprands.add(tmp.get(j).toString());
              }    
           }           
       }
   }

    private void clearSpecifiedGroups(JetRptGroupPanel tableObject) {
        // Empties the four spec lists so a group that is not of the specified type keeps no old
        // ranges.
        tableObject.specNames.clear();
        tableObject.specOperators.clear();
        tableObject.specOpNum.clear();
        tableObject.specOprands.clear();
        
    }
    
    /**
     * Copies the filter info into a new editable group filter: field name 1 becomes dbField, field
     * name 2 becomes exp1, and the value becomes exp2.
     */
    private JetRptGroupFilter buildGroupFilter(FilterInfo filterInfo) {
        boolean isNot = filterInfo.isNot();
        String leftField = filterInfo.getFieldName1();
        String rightField =filterInfo.getFieldName2();
        String funcName= filterInfo.getFunction();
        String more = filterInfo.getMore();
        String operateItem = filterInfo.getOperator();
        String rightValue= filterInfo.getValue();
        JetRptGroupFilter  grpsFilter =new JetRptGroupFilter();
        grpsFilter.setEditable();
        grpsFilter.not.set(isNot);
        grpsFilter.dbField.set(leftField);
        grpsFilter.exp1.set(rightField);
        grpsFilter.oper.set(operateItem);
        grpsFilter.exp2.set(rightValue);
        grpsFilter.func.set(funcName);
        grpsFilter.more.set(more);
        return grpsFilter;
    }

    /**
     * Builds the rows under prntObject from the info list. All details are added first, in info
     * order, even when they sit between groups in the list; then each group in turn gets its
     * headers, an optional group name field, its nested contents (recursively) and finally its
     * footers. headerList and footerList are parallel to groups.
     */
    private void applyGroupsAndDetails(DataSet dataSet,JetRptNewTable table,JetRptObject prntObject,Vector infos) {
        Vector details = new Vector();
        Vector groups = new Vector();
        Vector headerList= new Vector();
        Vector footerList= new Vector();
        this.collectDetailsAndGroups(infos,details,groups,headerList,footerList);
         for (int i = 0; i < details.size(); i++) {
            this.applyDetail(table,prntObject,(DetailInfo)details.elementAt(i));
        }
        JetRptTableGroup group=null;
        HeaderInfo header;
        JetRptTableRowObject gridHeader;
        FooterInfo footer;
        for (int i = 0; i < groups.size(); i++) {
            GroupInfo groupInfo=(GroupInfo)groups.elementAt(i);
            group = applyGroupInfo(this.createEditableGroup(),groupInfo);
            this.addGroupToParent(prntObject,group);
            Vector hlist = (Vector)headerList.elementAt(i);
            Vector flist = (Vector)footerList.elementAt(i);
            for (int j = 0; j < hlist.size(); j++) {
                header = (HeaderInfo)hlist.elementAt(j);
                gridHeader = applyHeader(table,group,header);
                // Headers that are vertical to detail are only flagged inline here;
                // clearInlineGroupHeaders gives them their reference column after the whole table
                // is built.
                if(header.isVerticalToDetail()){
                   gridHeader.setInline(true);
                }
            }
            
            // The name field is added only when the info has a group field name or a BL name and
            // asks for a name field, so the flag passed as add is true here.
            if((groupInfo.getGroupFieldName() != null || groupInfo.getBLName() != null) && groupInfo.doseCreateWithGroupName()) {
                //在group_header的第一个cell中加textField放组名称
            	addGroupNameField(dataSet, table, group, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo());
            }
            this.applyGroupsAndDetails(dataSet,table,group,groupInfo.getChildren());
            for (int j = 0; j < flist.size(); j++) {
                footer = (FooterInfo)flist.elementAt(j);
                applyFooter(table, group, footer);
            }
          
        }
    }

	/**
	 * 将groupType bean 当成textField用，放到table中
	 */
	private void addGroupNameField(DataSet dataSet, JetRptNewTable table, JetRptTableGroup group, boolean add, DisplayFieldInfo groupFieldInfoCopy) {
		// Puts a new type-9 system field into the first cell of the group's first header, adding a
		// header when the group has none and a column when that header has no cells. Properties
		// from groupFieldInfoCopy, when given, are applied through setupGroupNameField, and
		// placeTemplate then puts the field first in the cell or its paragraph.
		if (add) {
            Vector groupHeaders =getGroupHeaders(group);
            JetRptTableCell targetCell =null;
            JetRptTableRowObject oneObject;
            if (groupHeaders.size()==0) {
                oneObject=addRowOfType(group,3,this.getRowTypeName(group,3),
                        table.getDefaultRowHeight());            
            } else {
                oneObject=(JetRptTableRowObject)groupHeaders.elementAt(0);
            }
            Vector vTmp=this.getCells(oneObject);
            if (vTmp.size()<=0) {
                if (table!=null) {
                    insertColumn(table,-1,false);
                    vTmp =oneObject.getChildren();
                    this.mergeCellsWithChildren(table,vTmp);
                }
            }
            JetRptTableCell o =(JetRptTableCell)vTmp.elementAt(0);
            targetCell =o;
            JetRptSystemField field = this.simpleComponentLogic.createSystemField(9);
            if (groupFieldInfoCopy!=null) {
                this.setupGroupNameField(dataSet,group,field,groupFieldInfoCopy.getProperties());
            } else {
                this.setupGroupNameField(dataSet,group,field,null);
            }
            placeTemplate(targetCell,field);
        }
	}

	/**
	 * A group added directly to the table goes just before the grid, so row containers stay ahead
	 * of it; under a group it is appended as the last child.
	 */
	private void addGroupToParent(JetRptObject prntObject,JetRptTableGroup group) {
        if (prntObject instanceof JetRptNewTable) {
            this.basicComponentLogic.add(
                    (JetContainable)prntObject,
                    group,
                    this.getIndexInParent(getTable(prntObject).getTableGrid()));
            
        }else{
            this.basicComponentLogic.add(
                    (JetContainable)prntObject,
                    group);
        }
    }

    /**
     * Splits infos into details and groups; for each group its header and footer info lists (empty
     * vectors when null) go into headerLists and footerLists at the group's index. Infos of any
     * other kind are skipped.
     */
    private void collectDetailsAndGroups(Vector infos,Vector details,Vector groups,Vector headerLists,Vector footerLists) {
        for (int i = 0; i < infos.size(); i++) {
            Object info=infos.elementAt(i);
            if (info instanceof DetailInfo) {
                details.add(info);
            }else if ((info instanceof GroupInfo)) {
                groups.add(info);
                headerLists.add(((GroupInfo)info).getHeaderInfos()==null?
                        new Vector():((GroupInfo)info).getHeaderInfos());
                footerLists.add(((GroupInfo)info).getFooterInfos()==null?
                        new Vector():((GroupInfo)info).getFooterInfos());
            }
        }
    }

  

    /**
     * First detail that is a direct child of prntObject, or null; details inside groups are not
     * searched.
     */
    private JetRptTableDetail getFirstDetail(JetRptObject prntObject) {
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
        // Same as createTableWithColumns for a vertical table.
        return createTableWithColumns(cols, false);
    }
    
    private JetRptNewTable createTableWithColumns(int cols, boolean horizontal) {
        // A negative count gives null and 0 gives the three-row table without columns. Each column
        // is appended at the end with the default width, which creates the tabular on the first
        // one and fills every row with a cell.
        if (cols<0) {
            return null;
        }
        JetRptNewTable tblNewTable = this.createTable(horizontal);
        for (int i = 0; i < cols; i++) {
            this.addTableColumn(tblNewTable,-1,
                    true,tblNewTable.getDefaultColumnWidth(),true);
        }
        this.updateTableWidth(tblNewTable);
        this.setHeaderCellScopes(tblNewTable);
        return tblNewTable;
        
    }
    
    /**
     * 删除Table
     * @param table 欲删除的表格对象
     * @return 删除的表格对象
     */
    public JetRptNewTable removeTable(JetRptNewTable table) {
        // Removes the table from its parent and returns what the remove call returns.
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
        // rotate flips the current orientation, and the header scopes then follow it.
        this.rotate(table);
        this.setHeaderCellScopes(table);
        return table;
    }
    
    /**
     * Flips the horizontal flag and then works out new column widths and row heights from the old
     * cell sizes, so the grid turns on its side; children of oversized cells are re-laid out. The
     * flag is flipped first because the branch taken, and later setDefaultCellWH, read the new
     * value.
     */
    private void rotate(JetRptNewTable tblNewTable) {
        setProperty(tblNewTable.horizontal,
                (!tblNewTable.horizontal.get())+"",true);
        
        JetRptTableCell tableCell;
        // Turning horizontal: each row's new height is the widest cell in that row, and each
        // column's new width is the largest share, per spanned column, of any cell's height (a
        // 600-high cell spanning 2 columns offers 300 to each). In group header and footer rows
        // wider than 7200, the row height is capped at 7200, the columns take the summed heights
        // of the cell's children instead, and those children are stacked.
        if (tblNewTable.horizontal.get()) {
            int rowCount = tblNewTable.getRowNum();
            int columCount = tblNewTable.getColumNum();
            int [] columWidth = new int[columCount];
            int [] rowHeight = new int[rowCount];
            int wigth,size;
            wigth = size = 0;
            JetRptTableRowObject rowTmp;
            for (int rw = 0; rw < rowCount; rw++) {
                rowTmp=getTableRow(tblNewTable,rw);
                Vector cols = this.getCells(rowTmp);
                wigth=this.getMaxCellWidth(cols);
                for (int colN = 0; colN < cols.size(); colN++) {
                    tableCell=(JetRptTableCell)cols.elementAt(colN);
                    if (wigth>7200&&
                            ((rowTmp instanceof JetRptTableGroupHeader)||
                              (rowTmp instanceof JetRptTableGroupFooter))) {
                        wigth =7200;
                        Vector children = tableCell.getChildren();
                        int h =this.sumChildHeights(children);
                        size =h/tableCell.getColNum();
                        for (int i = tableCell.getXIndex(); 
                        	i < (tableCell.getXIndex()
                        + tableCell.getColNum()); i++) {
                            if (size>columWidth[i]) {
                                columWidth[i] =size;
                            }
                        }
                        arrangeChildren(children,true);
                    }else{
                        size = tableCell.height.getUnit()/tableCell.getColNum();
                        for (int i = tableCell.getXIndex(); 
                        	i < (tableCell.getXIndex()
                        + tableCell.getColNum()); i++) {
                            if (size>columWidth[i]) {
                                columWidth[i] =size;
                            }
                        }
                    }
                }
                rowHeight[rw]=wigth;
            }
            // Inline panels fill any column still at width 0 with 1037 split over the cell's span,
            // and lay their children side by side when a cell is taller than 1037.
            Vector inlines =tblNewTable.getInlinePanels();
            JetRptTableGroupHeader rowObj;
            for (int i = 0; i < inlines.size(); i++) {
                rowObj=(JetRptTableGroupHeader)inlines.elementAt(i);
                Vector cols = this.getCells(rowObj);
                size=1037;
                for (int colN = 0; colN < cols.size(); colN++) {
                    tableCell=(JetRptTableCell)cols.elementAt(colN);
                    for (int z = tableCell.getXIndex(); 
                    z< tableCell.getXIndex()+tableCell.getColNum(); z++) {
                        if (columWidth[z]==0) {
                            columWidth[z] =size/tableCell.getColNum();
                        }
                    }
                    if (size<tableCell.height.getUnit()) {
                         arrangeChildren(tableCell.getChildren(),false);
                    }
                }
            }
            this.applyRowAndColumnSizes(tblNewTable,rowHeight,columWidth);
            
        }else{
            // Turning vertical: every row gets the widest current column width as its height,
            // columns take shares of cell heights as above, and cells wider than that width have
            // their children laid side by side.
            int rowCount = tblNewTable.getRowNum();
            int columCount = tblNewTable.getColumNum();
            int [] columWidth = new int[columCount];
            int [] rowHeight = new int[rowCount];
            int size;
            int maxColumnWidth = this.getMaxColumnWidth(tblNewTable);
            JetRptTableRowObject rowTmp;
            for (int rw = 0; rw < rowCount; rw++) {
                rowTmp=getTableRow(tblNewTable,rw);
                Vector cols = this.getCells(rowTmp);
                for (int colN = 0; colN < cols.size(); colN++) {
                    tableCell=(JetRptTableCell)cols.elementAt(colN);
                    size = tableCell.height.getUnit()/tableCell.getColNum();
                    for (int i = tableCell.getXIndex(); 
                    	i < (tableCell.getXIndex()+ 
                    		tableCell.getColNum()); i++) {
                        if (size>columWidth[i]) {
                            columWidth[i] =size;
                        }
                    }
                    if (maxColumnWidth< tableCell.width.getUnit()) {
                        arrangeChildren(tableCell.getChildren(),false);
                    }
                }
                rowHeight[rw] =maxColumnWidth;
            }
            // Inline panels fill columns still at width 0 with their tallest cell height divided
            // over the span; above 6000 the value is capped and the children are stacked.
            Vector inlines =tblNewTable.getInlinePanels();
            JetRptTableGroupHeader rowObj;
            for (int i = 0; i < inlines.size(); i++) {
			   rowObj =(JetRptTableGroupHeader)inlines.elementAt(i);
			   Vector cols =this.getCells(rowObj);
			   int sizeNum =this.getMaxCellHeight(cols);
			   for (int colN = 0; colN < cols.size(); colN++) {
                tableCell=(JetRptTableCell)cols.elementAt(colN);
                if (sizeNum>6000) {
                    sizeNum =6000;
                    this.arrangeChildren(tableCell.getChildren(),true);
                }
			    size =sizeNum/tableCell.getColNum();
			    for (int k = tableCell.getXIndex(); 
			    	k < tableCell.getXIndex()+tableCell.getColNum(); k++) {
                    if (columWidth[k] ==0) {
                        columWidth[k] =size;
                    }
                }
			   }
            }
            this.applyRowAndColumnSizes(tblNewTable,rowHeight,columWidth);
        }
        this.updateTableHeight(tblNewTable);
        this.updateTableWidth(tblNewTable);
        tblNewTable.setDefaultCellWH(tblNewTable.horizontal.get());

    }

    private void scaleColumnWidths(JetRptNewTable tblNewTable,float factor) {
        // Columns are visited from last to first. Each width is scaled by factor and truncated, so
        // 1000 with 0.5 gives 500.
        for (int j = tblNewTable.getColumNum()-1; j >=0 ; j--) {
            // resizeColumn also refits the cells starting in each column and scales their content
            // by the same factor.
            resizeColumn(tblNewTable,j,
                    (int)(tblNewTable.getColumWidth(j).getUnit()*factor));
        }
        
    }
	/**
	 * Adds up the heights of template children, counting templates inside paragraphs; a paragraph
	 * holding two fields 200 high plus one direct field 300 high gives 700.
	 */
	private int sumChildHeights(Vector children) {
        int size=0;
        Object obj;
        Vector v;
        for (int i = 0; i < children.size(); i++) {
           obj =children.get(i);
           if (obj instanceof JetRptParagraph) {
               v =this.getParagraphObjects((JetRptParagraph)obj);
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
	private void arrangeChildren(Vector children,boolean horAndCol) {
        // With horAndCol true the templates are stacked: x 0 and y the running sum of heights.
        // Otherwise they are laid side by side: y 0 and x the running sum of widths, so widths 300
        // and 500 give x 0 and 300. The contents of each paragraph are arranged by a recursive
        // call that starts again from 0, and every change is reported to the view logic.
        Object obj;
        int parentX =0;
        Vector v;
        for (int i = 0; i < children.size(); i++) {
           obj =children.elementAt(i);
           if (horAndCol) {
               if (obj instanceof JetRptParagraph) {
                   v = this.getParagraphObjects((JetRptParagraph)obj);
                   this.arrangeChildren(v,true);
               }else if(obj instanceof JRObjectTemplate){
                   setProperty(((JRObjectTemplate)obj).x,"0",
                           true);
                   setProperty(((JRObjectTemplate)obj).y,""
                           +parentX,true);   
                   parentX += ((JRObjectTemplate)obj).height.getUnit();
               }
           }else{
               if (obj instanceof JetRptParagraph) {
                   v = this.getParagraphObjects((JetRptParagraph)obj);
                   this.arrangeChildren(v,false);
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
	
    /**
     * Writes the arrays into the columns and the row objects by position, then sets every cell to
     * the summed height of its spanned rows and the summed width of its spanned columns and
     * shrinks its children to fit. rowHeight is matched to getRowObjects order, which leaves out
     * inline panels that have a reference column.
     */
    private void applyRowAndColumnSizes(JetRptNewTable prntObject,int [] rowHeight,int[] columWidth) {
        for (int i = 0; i < columWidth.length; i++) {
            //colWidth
            setProperty(prntObject.getTableColumn(i).colWidth,columWidth[i]+"",
                    true);
        }
        Vector groups = getRowObjects(prntObject);
        for (int j = 0; j < rowHeight.length; j++) {
            setProperty(((JetRptTableRowObject)groups.elementAt(j)).height,""+rowHeight[j],true);
        }
        
        Vector cells = prntObject.getTableCells().elements();
        JetRptTableCell oneCell;
        int width;
        int height;
        for (int i = 0; i < cells.size(); i++) {
            oneCell =(JetRptTableCell)cells.elementAt(i);
            // The first sum, of row heights, becomes the cell's height and the second, of column
            // widths, its width.
            width=0;
            for (int k = oneCell.getYIndex(); 
            	k < (oneCell.getYIndex()+oneCell.getRowNum()); k++) {
                width+=prntObject.getRowHeight(k).getUnit();
            }
            setProperty(oneCell.height,width+"",true);
            height = 0;
            for (int j = oneCell.getXIndex(); 
            	j < (oneCell.getXIndex() + oneCell.getColNum()); j++) {
                height += prntObject.getColumWidth(j).getUnit();
            }
            setProperty(oneCell.width,height+"",true);
            this.fitCellChildren(prntObject,oneCell);
        }
        
    }

   /**
    * Shrinks each direct template child to the cell size and each template inside a paragraph as
    * well; the paragraph path passes the raw width and height values, the direct path their unit
    * values.
    */
   private void fitCellChildren(JetRptNewTable prntObject,JetRptTableCell oneCell) {
	   Vector allChildren= oneCell.getChildren();
	   JetRptObject obj;
	   for (int i = 0; i < allChildren.size(); i++) {
		   obj =(JetRptObject)allChildren.elementAt(i);
		   if (obj instanceof JetRptParagraph) {
			   this.fitParagraphChildren(prntObject,(JetRptParagraph)obj,
					   oneCell.width.get(),
					   oneCell.height.get());
		   }else if(obj instanceof JRObjectTemplate){
			   this.shrinkToCell(prntObject,(JRObjectTemplate)obj,oneCell.width.getUnit(),
					   oneCell.height.getUnit());
		   }
		   
	   }
    }

    private void fitParagraphChildren(JetRptNewTable prntObject,JetRptParagraph paragraph, int width2, int height2) {
    	Vector allChild =paragraph.getChildren();
        JetRptObject obj;
        for (int k = 0; k < allChild.size(); k++) {
            obj =(JetRptObject)allChild.elementAt(k);
            if (obj instanceof JRObjectTemplate) {
        	   this.shrinkToCell(prntObject,(JRObjectTemplate)obj,width2,height2);
            }
        }
    }

    /**
     * In a horizontal table a child's height is capped by the cell width and its width by the cell
     * height; otherwise each is capped by the matching cell size. Children that already fit keep
     * their size.
     */
    private void shrinkToCell(JetRptNewTable prntObject, JRObjectTemplate firstChild, int width2, int height2) {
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
     * Widest cell in the list, 0 for an empty list.
     */
    private int getMaxCellWidth(Vector cells) {
        JetRptTableCell oneCell;
        int maxWidth =0;
        for (int i = 0; i < cells.size(); i++) {
            oneCell=(JetRptTableCell)cells.elementAt(i);
            if (oneCell.width.getUnit()>maxWidth) {
                maxWidth = oneCell.width.getUnit();
            }
    	}
        return maxWidth;
    }
    
    /**
     * Tallest cell in the list, 0 for an empty list.
     */
    private int getMaxCellHeight(Vector cells) {
    	JetRptTableCell oneCell;
    	int sizeNum=0;
    	for (int j = 0; j < cells.size(); j++) {
    		oneCell =(JetRptTableCell)cells.elementAt(j);
    		if (oneCell.height.getUnit()>sizeNum) {
		    	  sizeNum =oneCell.height.getUnit();
		      }
    	}
        return sizeNum;
    }

    /**
     * Widest column of the table, 0 when it has none.
     */
    private int getMaxColumnWidth(JetRptNewTable table) {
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

  /**
   * Format the Table by scaling its row heights.
   * @param table jet.report.table.JetRptNewTable
   * @param times float
   */
  private void scaleRowHeights(JetRptNewTable table, float times) {
    // Row i of getRowObjects is paired with table.getRowHeight(i), and each new height is
    // truncated, so 333 times 0.5 gives 166; resizeRowScalingContent also scales the content of
    // the row's cells.
    Vector vec = getRowObjects((JetRptObject)table);
    for (int i = 0; i < vec.size(); i++) {
      JetRptTableRowObject rowObj = (JetRptTableRowObject)vec.elementAt(i);
      float currheight = table.getRowHeight(i).getUnit();
      int sheight = (int)(currheight*times);
      resizeRowScalingContent(table, rowObj, sheight);
    }
  }

  /**
   * Gives every column of the table the given width.
   * @param table jet.report.table.JetRptNewTable
   * @param width int
   */
  private void setAllColumnWidths(JetRptNewTable table, int width) {
    // Columns are visited from the last to the first.
    for (int i = table.getColumNum()-1; i >= 0; i--) {
      // resizeColumn refits the cells starting in each column and scales their content to the new
      // width.
      resizeColumn(table, i, width);
    }
  }

  /**
   * Calls resizeRowScalingContent with the given value for each row of the table.
   * @param table jet.report.table.JetRptNewTable
   * @param height int
   */
  private void setAllRowHeights(JetRptNewTable table, int height) {
    // Every row in getRowObjects gets the same height, inline panels with a reference column
    // excluded.
    Vector vec = getRowObjects((JetRptObject)table);
    for (int i = 0; i < vec.size(); i++) {
      JetRptTableRowObject rowObj = (JetRptTableRowObject)vec.elementAt(i);
      resizeRowScalingContent(table, rowObj, height);
    }
  }

  /**
   * Insert a column to the table.
   * @param table jet.report.table.JetRptNewTable
   * @param columnIndex int
   * @param bool boolean
   */
  public JetRptNewTable insertColumn(JetRptNewTable table, int columnIndex, boolean bool) {
    JetRptTableColumn column = table.getTableColumn(columnIndex);
    // The new column takes the width of the column at columnIndex when one exists, otherwise the
    // table default.
    int wid = table.getDefaultColumnWidth();
    if (column != null) {
      wid = table.getColumWidth(columnIndex).getUnit();
    }

    return insertColumn(table, columnIndex, bool, wid);
  }

  /**
   * Insert a column to the table.
   * @param table jet.report.table.JetRptNewTable
   * @param columnIndex int
   * @param bool boolean
   * @param wid value the width of a new created column.
   * @return value the modified table.
   */
  public JetRptNewTable insertColumn(JetRptNewTable table, int columnIndex, boolean bool, int wid) {
    // An index past the column count is logged and ignored, and -1 appends. bool is the
    // insertBefore flag passed on to addTableColumn, which also merges new group header and footer
    // cells with a neighbour.
    if (columnIndex > table.getColumNum()) {
      JRLog.trace(6, "Not find column:" + columnIndex);
      return table;
    }

    addTableColumn(table, columnIndex, bool, wid, true);
    return table;
  }

  /**
   * Finds the upper-left cell among the given cells.
   */
  private JetRptTableCell getUpperLeftCell(Vector vec) {
    // A cell replaces the current pick when its x or its y is smaller than the pick's, so (0,2)
    // followed by (1,0) ends with (1,0). For the cells of one row or one column, where one
    // coordinate is shared, this is the cell with the smallest other coordinate; an empty list
    // gives null.
    int initStar = -1;
    int initEnd = -1;
    JetRptTableCell start = null;
    for(int i = 0; i < vec.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell)vec.elementAt(i);
      int Xindex = cell.getXIndex();
      int Yindex = cell.getYIndex();
      if((initStar < 0)||(Xindex < initStar)||(initEnd < 0)||(Yindex < initEnd)) {
        initStar = Xindex;
        initEnd = Yindex;
        start = cell;
      }
    }
    return start;
  }

  /**
   * Finds the lower-right cell among the given cells.
   */
  private JetRptTableCell getLowerRightCell(Vector vec) {
    // Mirror of getUpperLeftCell: a cell replaces the pick when its x or y is larger, giving the
    // cell with the largest free coordinate for cells of one row or one column.
    int initStar = -1;
    int initEnd = -1;
    JetRptTableCell start = null;
    for(int i = 0; i < vec.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell)vec.elementAt(i);
      int Xindex = cell.getXIndex();
      int Yindex = cell.getYIndex();
      if(initStar < 0||Xindex > initStar||initEnd < 0||Yindex > initEnd) {
        initStar = Xindex;
        initEnd = Yindex;
        start = cell;
      }
    }
    return start;
  }

  /**
   * insert in line panel
   * @param table 
   * @param tableObj
   * @param rowIndex
   * @param rowType
   * @param insertBefore
   * @param rowHeight
   * @return
   */
  public JetRptTableRowObject insertInlinePanel(
    JetRptNewTable table, 
    JetContainable tableObj,
    int rowIndex, int rowType, 
    boolean insertBefore,
    int rowHeight) {
    
    //insert empty header
    JetRptTableRowObject inlineRow = addRowBeside(table, tableObj, rowIndex, rowType, insertBefore, rowHeight);

    // The new row was added next to grid row rowIndex by addRowBeside, which updates neither the
    // tabular nor the cells; the rest of this method adds the reference column and rebuilds the
    // grid.
    inlineRow.setInline(true);

    //get column reference
    JetRptTableRowObject header = table.getTableRowObj(rowIndex);
    // The row now found at rowIndex decides where the reference column goes; when there is none,
    // null is returned although the new row is already in the tree.
    if (header==null)
      return null;
    
    int leftmostColumn = 0;
    boolean aftBl = true;
    if (header != null){
      Vector vec = getCells(header);
      //leftmost column of the row
      leftmostColumn = getLeftmostColumnIndex(vec); 
    }
    
    
    // The reference column goes right after the leftmost column of the row at rowIndex. A row
    // without cells gives -1, which appends it at the end.
    JetRptTableColumn column = addColumnToGrid(table, leftmostColumn, aftBl, table.getDefaultColumnWidth());
    
    // Panels whose reference column sits at or after the new column move one to the right; the new
    // row's refXIndex is set only after this shift so the shift does not move it too.
    int refXIndex = table.getColumnIndex(column);
    shiftInlinePanelRefs(table, refXIndex, table.getColumNum() - 1, 1);
    inlineRow.setRefXIndex(refXIndex);
    
    //copy header info
    Tabular tabular = table.getTabular();
    // The tabular gets a matching column and the cells are rebuilt from it before the new row's
    // cells are merged into one.
    if (tabular != null) {
      insertTabularColumn(tabular, leftmostColumn, aftBl);
      syncCellsWithTabular(table, null);
    }
    merge(getCells(inlineRow));
    
    Vector columnCells = getCellsStartingInColumn(column);
    // Cells starting in the new column that belong to group header or footer rows are merged with
    // a neighbour, keeping the neighbour's properties.
    mergeGroupCellsWithNeighbour(table, columnCells, false);     
    

    
    // Only the dimension the new column changes is recomputed: the table height when horizontal,
    // the width otherwise.
    if (table.horizontal.get())
      updateTableHeight(table); 
    else {
      updateTableWidth(table); 
    }
    
    return inlineRow;
  }
  
  
  /**
   * insert in line panel
   * @param table 
   * @param tableObj
   * @param columnIndex
   * @param rowType
   * @param insertBefore
   * @param rowHeight
   * @return
   */
  public JetRptTableRowObject insertInlinePanelRefCol(
    JetRptNewTable table, 
    JetContainable tableObj,
    int columnIndex, int rowType, 
    boolean insertBefore,
    int rowHeight) {

    //insert empty header
    JetRptTableRowObject inlineRow = addRowAtRefRow(table, tableObj, columnIndex, rowType, insertBefore, rowHeight);
    // Same sequence as insertInlinePanel, except that the row's place comes from the object the
    // column index resolves to (addRowAtRefRow) and the reference column goes before or after
    // columnIndex as insertBefore says.
    inlineRow.setInline(true);    
    
    //add one column to refered column
    JetRptTableColumn column = addColumnToGrid(table, columnIndex, insertBefore, table.getDefaultColumnWidth());
    
    int refXIndex = table.getColumnIndex(column);
    shiftInlinePanelRefs(table, refXIndex, table.getColumNum() - 1, 1);
    inlineRow.setRefXIndex(refXIndex);
    
    //copy header info
    Tabular tabular = table.getTabular();
    if (tabular != null) {
      insertTabularColumn(tabular, columnIndex, insertBefore);
      syncCellsWithTabular(table, null);
    }
    merge(getCells(inlineRow));
    
    Vector columnCells = getCellsStartingInColumn(column);
    mergeGroupCellsWithNeighbour(table, columnCells, false);     

    
    if (table.horizontal.get())
      updateTableHeight(table); 
    else {
      updateTableWidth(table); 
    }
    
    return inlineRow;
  }
  
 
  /**
   * Turns the row into an inline panel with a new reference column
   * inserted at columnIndex.
   * 
   * @param table
   * @param aggRowObj
   * @param indexTable
   * @param columnIndex
   * @return JetRptTableRowObject
   */
  private JetRptTableRowObject convertToInlinePanel(JetRptNewTable table, JetRptTableRowObject aggRowObj, int indexTable, int columnIndex) {

    // The reference column is added right after columnIndex, and the shift runs before aggRowObj
    // gets its own refXIndex, so the row's new value is not shifted. indexTable is not read in
    // this method.
    boolean aftBl = true;
    JetRptTableColumn column = addColumnToGrid(table, columnIndex, aftBl, table.getDefaultColumnWidth());
    
    //get column reference
    int refXIndex = table.getColumnIndex(column);
    shiftInlinePanelRefs(table, refXIndex, table.getColumNum() - 1, 1);
    
    //set inline property for inline panel
    aggRowObj.setInline(true);
    aggRowObj.setRefXIndex(refXIndex);

    //copy header info
    Tabular tabular = table.getTabular();
    if (tabular != null) {
      insertTabularColumn(tabular, columnIndex, aftBl);
      syncCellsWithTabular(table, null);
    }
    merge(getCells(aggRowObj));
    
    Vector columnCells = getCellsStartingInColumn(column);
    mergeGroupCellsWithNeighbour(table, columnCells, false);     

    
    if (table.horizontal.get())
      updateTableHeight(table); 
    else {
      updateTableWidth(table); 
    }
    
    return aggRowObj;
  }
  
  
  /**
   * First direct child of tableObj that is a group, or null.
   */
  private JetRptTableGroup getFirstGroup(JetContainable tableObj){
     Vector children = tableObj.getChildren();
     for (int i = 0; children!=null && i<children.size(); i++){
        Object obj = children.elementAt(i);
        if (obj instanceof JetRptTableGroup)
          return (JetRptTableGroup)obj;
     }
     return null;
  }
  
  /**
   * Returns the last row in getRowObjects order of the first group under tableObj, or, when there
   * is no group, the last detail found under tableObj at any depth; null when neither yields a
   * row.
   */
  private JetRptTableRowObject getLastRow(JetRptNewTable table, JetContainable tableObj){

    Vector list = new Vector();
    
    JetRptTableGroup group = getFirstGroup(tableObj);
    
    if (group != null)
      list = getRowObjects((JetRptObject)group);
    else {
      list.addAll(collectDetails((JetRptObject)tableObj));
    }
    
    if (list.size()>0)
      return (JetRptTableRowObject)list.elementAt(list.size()-1);

    Vector refColumns = new Vector();

    if (refColumns.size()>0){

      Vector rows = null;
      if (tableObj instanceof JetRptNewTable) {
        rows = getRowsOfType(tableObj, JetRptTableHeader.class, false); 
      }
      else {
        rows = getRowsOfType(tableObj, JetRptTableGroupHeader.class, false);
      } 

      JetRptTableRowObject rowTmp = (JetRptTableRowObject)rows.elementAt(rows.size());
      if (rowTmp!=null)
        return rowTmp;
      else
        return (JetRptTableRowObject)rows.elementAt(rows.size()-1);
    }
    return null;
  }
  
  /**
   * Filters the rows under tableObj (inline panels with a reference excluded) by class; with isAll
   * false only rows whose direct parent is tableObj are kept.
   */
  private  Vector getRowsOfType(JetContainable tableObj, Class type, boolean isAll) {
    Vector vec = this.getRowObjects((JetRptObject) tableObj);
    Vector availableResEntitys = new Vector();
    for (int i = 0; i < vec.size(); i++) {
      JetRptObject obj = (JetRptObject) vec.elementAt(i);
      if (type.isInstance(obj)) {
          if (!isAll) {
            if (obj.getParent().equals(tableObj))
              availableResEntitys.add(obj);
          }
          else {
            availableResEntitys.add(obj);
          }
      }
    }
    return availableResEntitys;
  }

  /**
   * get the leftmost column index of the cells
   * @param vector
   * @return
   */
  private int getLeftmostColumnIndex(Vector vector) {
    // Stays -1 for an empty vector. Callers that pass this on to addColumnToGrid then append at
    // the end.
    int leftmostIndex = -1;
    for (int i = 0; i < vector.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell)vector.elementAt(i);
      if ((leftmostIndex < 0) || (cell.getXIndex() < leftmostIndex)) {
        leftmostIndex = cell.getXIndex();
      }
    }
    return leftmostIndex;
  }

  /**
   * get the rightmost column index of the cells
   * @param vector
   * @return
   */
  private int getRightmostColumnIndex(Vector vector) {
    // Largest right edge, x plus colNum minus 1, among the cells, or -1 when there are none; a
    // cell at x 2 spanning 3 columns gives 4.
    int rightmostIndex = -1;
    for (int i = 0; i < vector.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell)vector.elementAt(i);
      int col = cell.getXIndex() + cell.getColNum() - 1;
      if ((rightmostIndex < 0) || (col > rightmostIndex)) {
        rightmostIndex = col;
      }
    }
    return rightmostIndex;
  }
  
  /**
   * change inline panel status for convert
   * @param table
   * @param grpAggr
   * @return
   */
  public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject grpAggr){
    // Toggles a row between inline panel and ordinary row. An inline row loses its reference
    // column, gets a grid row back and has its children gathered into one merged cell laid side by
    // side. An ordinary row loses its grid row, gains a reference column and has its children
    // gathered into its first cell and stacked. A null row is returned as null.
    if (grpAggr==null)
      return grpAggr;
      
    //reset inline for getting target cell
    if (grpAggr.isInline()){
      
      Vector vec;
      Hashtable table2 = new Hashtable();

      Vector cells = getCells(grpAggr);
      
      vec = new Vector();
      
      // All children of all the row's cells are collected before any structural change, together
      // with the first cell's properties. Two properties named by ID are removed from that
      // property table so they are not copied onto the new cell.
      for (int n=0; n<cells.size(); n++){
        JetRptTableCell temp = (JetRptTableCell)cells.elementAt(n);
        vec.addAll(temp.getChildren());
        if (n==0){
          table2 = temp.getProperties();
          table2.remove(PropertyNameConstant.getNameByID(1823));
          table2.remove(PropertyNameConstant.getNameByID(912));         
        }
      }
      
      // The reference column is removed while grpAggr still holds its refXIndex; the row is then
      // marked ordinary so getRowObjects counts it again before its grid index is read.
      removeColumn(table, grpAggr.getRefXIndex());

      // The column is already removed, so panels whose reference lies from refXIndex+1 up to the
      // old last index, which now equals the column count, move one to the left.
      shiftInlinePanelRefs(table, grpAggr.getRefXIndex() + 1, table.getColumNum(), -1);
      grpAggr.setInline(false);
      grpAggr.setRefXIndex(-1);
      int indexTable = table.getRowIndex(grpAggr);

      Tabular tabular = table.getTabular();
      if (tabular != null) {
        // The grid row is inserted before the row's index, then the cells are resynced so the row
        // gets cells again.
        insertTabularRow(tabular, indexTable, true);
        syncCellsWithTabular(table, null);
      }
      
      //add cell
      JetRptTableCell tableCell = table.getTableCell(merge(getCells(grpAggr)));
      // The collected children are moved into the merged cell, laid side by side, and given the
      // first old cell's properties; inline rows starting in the same grid row then merge their
      // cells with a neighbour.
      if (tableCell!=null){
        for(int k = 0; k < vec.size(); k++) {
          basicComponentLogic.add(tableCell, (JetObject)vec.elementAt(k));
        }
        arrangeChildren(vec, false);
        applyCellProperties(tableCell, table2);    
      }

      mergeInlineCellsWithNeighbour(table, getCellsStartingInRow(table, table.getRowIndex(grpAggr)));      
      
      return grpAggr;
    }
    
    //get the first cell and move the children in it

    int indexTable = table.getRowIndex(grpAggr); //before adding

    int columnIndex = getLeftmostColumnIndex(getCells(grpAggr)); 
    Vector vec = getCells(grpAggr);
    
    Hashtable table2 = new Hashtable();
    Vector cells = new Vector();

    for (int n=0; n<vec.size(); n++){
      JetRptTableCell temp = (JetRptTableCell)vec.elementAt(n);
      cells.addAll(temp.getChildren());
      if (n==0){
        table2 = temp.getProperties();
        table2.remove(PropertyNameConstant.getNameByID(1823));
        table2.remove(PropertyNameConstant.getNameByID(912));
      }
    }

    //set inline parameters
    grpAggr.setInline(true);
        
    // A row becoming an inline panel is made visible and exported: the three suppression and
    // visibility flags are cleared and exportToDHTML is set, each reported to the view logic.
    setProperty(grpAggr.suppressed, "false",true);
    setProperty(grpAggr.invisible, "false",true);
    setProperty(grpAggr.suppressedIfNoRecords, "false",true);
    setProperty(grpAggr.exportToDHTML, "true",true);

    // The row's grid row is deleted and the cells resynced before the reference column is added,
    // since an inline panel occupies a column instead of a row.
    deleteTabularRow(table, indexTable);    
    syncCellsWithTabular(table, null);
    // convertToInlinePanel adds the reference column right after columnIndex and marks the row
    // inline. After that, the first cell receives the collected children.
    convertToInlinePanel(table, grpAggr, indexTable, columnIndex);
    
    //add cell
    JetRptTableCell firstCell = null;
    Vector cellList = getCells(grpAggr);
    if (cellList.size()>0)
      firstCell = ((JetRptTableCell)cellList.elementAt(0));

    // The children collected from all old cells go into the first new cell, stacked vertically,
    // with the first old cell's properties applied.
    if (firstCell!=null){
      for(int k = 0; k < cells.size(); k++) {
        basicComponentLogic.add(firstCell, (JetObject)cells.elementAt(k));
      }
      arrangeChildren(cells, true);
      applyCellProperties(firstCell, table2);    
    }
      
    return grpAggr;
  }
  
  public JetRptTableRowObject removeInlinePanel(
    JetRptTableRowObject inlinePanelObj) {  	
    JetRptNewTable table = getTable(inlinePanelObj);

    JetRptObject obj = null;
    
    // Rows that are not inline go through removeRowObject. Inline panels are removed together with
    // their reference column.
    if (!(inlinePanelObj.isInline())){
      obj = removeRowObject(table, inlinePanelObj);      
      return (JetRptTableRowObject)obj;
    }
    else {
    	// Inline panels are taken to be group headers, as shiftInlinePanelRefs also assumes.
    	obj = (JetRptTableGroupHeader)basicComponentLogic.remove(inlinePanelObj);
      // The column index comes from the removed panel, which still holds its refXIndex.
      removeColumn(table, inlinePanelObj.getRefXIndex());
      // Panels referring to columns after the removed one move one to the left, up to the old last
      // index, which now equals the column count.
      shiftInlinePanelRefs(table, inlinePanelObj.getRefXIndex() + 1, table.getColumNum(), -1);
    }
    
    return (JetRptTableRowObject)obj;
  }
  

  /**
   * Adds offset to the reference column of each inline panel whose reference lies in [startIndex,
   * endIndex], both ends included. Example: start 3, end 6 and offset 1 move 3 to 4 and 6 to 7,
   * leaving 2 and 7 unchanged.
   */
  private void shiftInlinePanelRefs(JetRptNewTable table, int startIndex, int endIndex, int offset)
  {
    Vector vec = table.getInlinePanels();
    for (int i = 0; i < vec.size(); i++) {
      JetRptTableGroupHeader group = (JetRptTableGroupHeader)vec.elementAt(i);
      int refXIndex = group.getRefXIndex();
      if ((refXIndex >= startIndex) && (refXIndex <= endIndex)) {
        group.setRefXIndex(refXIndex + offset);
      }
    }
  }
  
  /**
   * Moves the references for a column moving from startIndex to endIndex. The references between
   * the two positions are first shifted one step toward the side the column leaves, then every
   * reference found at startIndex after that shift is moved by endIndex minus startIndex.
   */
  private void moveInlinePanelRefs(JetRptNewTable table, int startIndex, int endIndex)
  {
    if (startIndex > endIndex)
    {
      shiftInlinePanelRefs(table, endIndex, startIndex - 1, 1);
    }
    else if (startIndex < endIndex)
    {
      shiftInlinePanelRefs(table, startIndex + 1, endIndex, -1);
    }

    shiftInlinePanelRefs(table, startIndex, startIndex, endIndex - startIndex);
  }
  
  /**
   * When the two indexes differ, references at startIndex are moved to endIndex, and then
   * references at endIndex are moved to startIndex.
   */
  private void swapInlinePanelRefs(JetRptNewTable table, int startIndex, int endIndex)
  {
    if ((startIndex < endIndex) || (startIndex > endIndex))
    {
      shiftInlinePanelRefs(table, startIndex, startIndex, endIndex - startIndex);
      shiftInlinePanelRefs(table, endIndex, endIndex, startIndex - endIndex);
    }
  }



  /**
   * Adds an editable column of the given width to the column group only; the tabular, cells and
   * sizes are left to the caller. -1 appends at the end, and insertBefore false puts it after
   * columnIndex, so index 2 with insertBefore false inserts at child index 3.
   */
  private JetRptTableColumn addColumnToGrid(JetRptNewTable table, int columnIndex, boolean insertBefore, int width) {
    JetRptTableColumn column;
    if (columnIndex == -1) {
      columnIndex = table.getColumNum() - 1;
      columnIndex++; 
    }else if (!insertBefore) {
    	columnIndex++; 
    }

    column = new JetRptTableColumn();
    column.setEditable();
    setProperty(column.colWidth,String.valueOf(width),false);
    return (JetRptTableColumn)basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, columnIndex);
  }
  
  
  /**
   * Adds a column and brings the tabular, cells and size up to date. -1 means after the current
   * last column. The column object goes to insertIndex; the tabular gets a column at columnIndex
   * before or after, or is created when it did not exist yet.
   */
  private JetRptTableColumn addTableColumn(JetRptNewTable table, int columnIndex, boolean insertBefore, int width, boolean mergeGroupCells){

    // position at which the new column is added
    int insertIndex;
    if (columnIndex == -1) {
      columnIndex = table.getColumNum() - 1;
      insertBefore = false;
      insertIndex = columnIndex + 1; 
    }else {
    	if (insertBefore){
    		insertIndex = columnIndex;
      } else
    	  insertIndex = columnIndex + 1;
    }

    JetRptTableColumn column = new JetRptTableColumn();
    column.setEditable();
    setProperty(column.colWidth, String.valueOf(width), false);
    column = (JetRptTableColumn)basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, insertIndex);
        
    Tabular tabular = table.getTabular();
    if(tabular != null)
      insertTabularColumn(tabular, columnIndex, insertBefore); 
    else
      ensureTabular(table);

    // Cells are resynced after the tabular change so each row gains the new cell before sizes are
    // recomputed.
    syncCellsWithTabular(table, null);

    // format the table after adding the column
    if (table.horizontal.get()) 
      updateTableHeight(table);
    else
      updateTableWidth(table);
    // With mergeGroupCells, cells of group rows starting in the new column are merged with a
    // neighbour; insertBefore false is passed as isEntirely true, so in that case the neighbour's
    // properties are not applied to the merged cell.
    Vector columnCells = getCellsStartingInColumn(column);
    if (mergeGroupCells)
      mergeGroupCellsWithNeighbour(table, columnCells, !insertBefore);
    
    return column;
  }

  /**
   * Creates the tabular from the current row and column counts when it is missing and the table
   * has any rows or columns, then returns whatever tabular the table has, which may still be null.
   */
  private Tabular  ensureTabular(JetRptNewTable table) {
    int rownum = table.getRowNum();
    int columnnum = table.getColumNum();
    if((table.getTabular() == null) && ((rownum > 0) || (columnnum > 0)))
      table.createTabular(rownum, columnnum);

    return table.getTabular();
  }
  
  /**
   * New cells start without a top or left border.
   */
  private void clearTopAndLeftBorders(JetRptTableCell cell) {
    cell.top.set("None");
    cell.left.set("None");
  }

  /**
   * Sets the table's bottom and right properties to None.
   */
  private void clearBottomAndRightBorders(JetRptNewTable table) {
    table.bottom.set("None");
    table.right.set("None");
  }  

  
  /**
   * rowType uses newRowObject's codes: 0 table header, 1 table footer, 2 detail, 3 group header, 4
   * group footer. rowIndex is a grid row index and before says whether the new row goes above or
   * below that row.
   */
  public JetRptNewTable insertRow(
    JetRptNewTable table, 
    int rowIndex, 
    int rowType, 
    boolean before) {

    int parentIndex = rowIndex;
    
    JetRptTableRowObject grpHeader = (JetRptTableRowObject)table.getTableRowObj(parentIndex);

    // The new row is added to the container that holds the row at rowIndex.
    JetContainable tableObj = (JetContainable)grpHeader.getParent();

    JetRptTableRowObject rowObj = addRowAt(table, tableObj, rowIndex, rowType, before, table.getDefaultRowHeight());

    // Only group header and footer rows get their cells merged with a neighbour.
    if (rowObj instanceof JetRptTableGroupHeader
        || rowObj instanceof JetRptTableGroupFooter)
      mergeGroupCellsWithNeighbour(table, getCells(rowObj), true);

    return table;
  }
  
  /**
   * Inserts a new row of the type next to grid row rowIndex inside parentObj, adds the matching
   * tabular row, rebuilds the cells, merges inline neighbours in the new row and recomputes the
   * table height.
   */
  private JetRptTableRowObject addRowAt(JetRptNewTable table, JetContainable parentObj, int rowIndex, int rowType, boolean before, int rowHeight){
        
    // position at which the new row is added
    int insertIndex;
    // -1 means after the last row: with 5 rows, rowIndex becomes 4 and insertIndex 5.
    if (rowIndex == -1) {
      rowIndex = table.getRowNum() - 1;
      before = false;
      insertIndex = rowIndex + 1; 
    }else {
    	if (before){
        insertIndex = rowIndex;
      } else
    	 insertIndex = rowIndex + 1; 
    }
    
    String rowName = getRowTypeName((JetRptObject)parentObj, rowType);
    JetRptTableRowObject rowObj = newRowObject(rowType, rowName);
    rowObj.setEditable(); //may be not
    setProperty(rowObj.height, String.valueOf(rowHeight), false);
    
    Vector groupObjs = getRowObjects((JetRptObject)parentObj);
    
    //for adding in table header, group header, group footer, or table footer
    int realIndex = -1;
    if (groupObjs != null && groupObjs.size()>0){
      JetRptTableRowObject startRow = (JetRptTableRowObject)groupObjs.elementAt(0);
      
      int start = table.getRowIndex(startRow);

      startRow = (JetRptTableRowObject)groupObjs.elementAt(groupObjs.size()-1);
      int end = table.getRowIndex(startRow);
      
      // realIndex is the child position inside parentObj. It is 0 before parentObj's first row and
      // stays -1 when the position lies after its last row.
      if (insertIndex < start)
        realIndex = 0;
      else
        if (insertIndex <= end) {
          JetRptTableRowObject temp = table.getTableRowObj(insertIndex);
          JetRptObject parent = null;
          // The row at the position may belong to a nested container. Climb to its ancestor that
          // is a direct child of parentObj, so the new row goes in front of that whole object.
          if (temp.getParent()!=parentObj){
            parent = temp;
            while (parent.getParent()!=parentObj)
              parent = (JetRptObject)parent.getParent();
            realIndex = parent.getIndexInChildren();
          }
          else {
            realIndex = temp.getIndexInChildren();
          }
        }
    }

    JetRptTableRowObject rowObj1 = (JetRptTableRowObject)basicComponentLogic.add(parentObj, rowObj, realIndex);

    // The tabular is indexed by grid row, so it receives the rowIndex and before flag, not the
    // child index realIndex.
    Tabular tabular = table.getTabular();
    if (tabular != null)
      insertTabularRow(tabular, rowIndex, before);
    else
      ensureTabular(table);

    syncCellsWithTabular(table, null);
    

    mergeInlineCellsWithNeighbour(table, getCellsStartingInRow(table, table.getRowIndex(rowObj1)));
    
    updateTableHeight(table);
    
    return rowObj1;
  }
  
  /**
   * Adds only the row object, with no tabular update, cell sync or resizing; insertInlinePanel
   * does those itself after adding the reference column. rowIndex is turned into an insertion
   * position first: -1 gives the row count, and before false adds one.
   */
  private JetRptTableRowObject addRowBeside(JetRptNewTable table, JetContainable parentObj, int rowIndex, int rowType, boolean before, int rowHeight){
        
    if (rowIndex == -1) {
      rowIndex = table.getRowNum() - 1;
      rowIndex++; 
    } else if (!before) {
    	rowIndex++; 
    }
    
    String rowName = getRowTypeName((JetRptObject)parentObj, rowType);
    JetRptTableRowObject rowObj = newRowObject(rowType, rowName);
    rowObj.setEditable(); //may be not
    setProperty(rowObj.height, String.valueOf(rowHeight), false);
    
    Vector groupObjs = getRowObjects((JetRptObject)parentObj);
    
    //for adding in table header, group header, group footer, or table footer
    int realIndex = -1;
    if (groupObjs != null && groupObjs.size()>0){
      JetRptTableRowObject startRow = (JetRptTableRowObject)groupObjs.elementAt(0);
      
      int start = table.getRowIndex(startRow);

      startRow = (JetRptTableRowObject)groupObjs.elementAt(groupObjs.size()-1);
      int end = table.getRowIndex(startRow);
      
      if (rowIndex < start)
        realIndex = 0;
      else
        if (rowIndex <= end) {
          JetRptTableRowObject temp = table.getTableRowObj(rowIndex);
          // Unlike addRowAt, the new row goes into the parent of the row at the position,
          // next to that row, instead of climbing to parentObj.
          if (temp.getParent()!=parentObj){
            parentObj = temp.getParent();
          }

          realIndex = temp.getIndexInChildren();
        }
    }

    return (JetRptTableRowObject)basicComponentLogic.add(parentObj, rowObj, realIndex);
  }
  
  /**
   * Adds a new row of the type to parentObj at a child position derived from the object that
   * table.getColumn returns for columnIndex. Only when that object is a row does it steer the
   * position; otherwise realIndex stays -1.
   */
  private JetRptTableRowObject addRowAtRefRow(JetRptNewTable table, JetContainable parentObj, int columnIndex, int rowType, boolean isEqual, int rowHeight){
    
    String rowName = getRowTypeName((JetRptObject)parentObj, rowType);
    JetRptTableRowObject rowObj = newRowObject(rowType, rowName);
    rowObj.setEditable(); //may be not
    setProperty(rowObj.height, String.valueOf(rowHeight), false);
    
    int realIndex = -1;
    JetRptObject refRow = table.getColumn(columnIndex);
    
    if (refRow instanceof JetRptTableRowObject){
      JetContainable tempTable = refRow.getParent();
      // When the reference row shares parentObj as its parent, the new row goes at its position, or
      // right after it when isEqual is false. Otherwise it goes first when isEqual is false and
      // stays -1 when it is true.
      if (tempTable == parentObj){
        int col = tempTable.getChildren().indexOf(refRow);
        realIndex = col;
        if (!isEqual)
          realIndex++;
      }
      else {
        if (!isEqual)
          realIndex = 0;
      }
    }

    return (JetRptTableRowObject)basicComponentLogic.add(parentObj, rowObj, realIndex);
  }
  
  private String getRowTypeName(JetRptObject parentObj, int rowType) {

    String tmp = null;

    // Row type codes 0 to 4 map to row names, and any other code gives null. For codes 3 and 4 a
    // non-null parentObj must be a JetRptTableGroup, and its groupBy value is added, as in
    // "GroupHeader(x)".
    switch (rowType) {
      case 0 :
        tmp = "TableHeader";
        break;
      case 1 :
        tmp = "TableFooter";
        break;
      case 2 :
        tmp = "Detail";
        break;
      case 3 :
          if (parentObj!=null) {
            String grpCondition = ((JetRptTableGroup)parentObj).groupBy.getInspValue();
            tmp = "GroupHeader(" + grpCondition + ")";
          } else {
            tmp = "GroupHeader";
          }
        break;
      case 4 :
        if (parentObj!=null) {
          String grpCondition = ((JetRptTableGroup)parentObj).groupBy.getInspValue();
          tmp = "GroupFooter(" + grpCondition + ")";
        } else {
          tmp = "GroupFooter";
        }
        break;
      default :
        return null;
    }
    return tmp;
  }
  
  /**
   * Creates a row of the type and name and adds it at child index rowIndex of parentObj, updating
   * the grid.
   */
  private JetRptTableRowObject createRowAt(JetRptObject parentObj, int rowIndex, int rowType, String rowName, boolean before){
    return addRowAndUpdateGrid(parentObj, rowIndex, newRowObject(rowType,rowName), before);
  }
	/**
	 * Adds newRow to obj at index, then looks up where the new object sits in getRowObjects. A
	 * result of -1 means it is not there, and updateGridForNewRow then takes the appendTabularRow
	 * path instead of inserting a grid row.
	 */
	private JetRptTableRowObject addRowAndUpdateGrid(JetRptObject obj, int index, JetRptTableRowObject newRow, final boolean before)
	{
		JetRptNewTable table = this.getTable(obj);

		JetObject rTemp = this.basicComponentLogic.add((JetContainable)obj,newRow,index);

	    // colInfo is the table's row list, so columnIndex holds the new row's grid row index,
	    // which drives the tabular insert.
	    Vector colInfo = getRowObjects(table);
	    int columnIndex = colInfo.indexOf(rTemp);

	    this.updateGridForNewRow(table,columnIndex,(JetRptTableRowObject)rTemp, before);
	 	return (JetRptTableRowObject)rTemp;
	}

	/**
	 * With a known index the tabular gets a row there, or is created from the current counts when
	 * missing and the table has both rows and columns; cells are then resynced.
	 */
	private void updateGridForNewRow(JetRptNewTable table,int rowIndex, JetRptTableRowObject newObj, final boolean before)
	{
	 	if (rowIndex == -1)
	 	{
	 	    this.appendTabularRow(table, newObj);
	 	}
	 	else
	 	{
		 	int rowsCount = table.getRowNum();
		 	int colNum = table.getColumNum();

		 	Tabular tabular = table.getTabular();

		 	if(tabular==null
		 	   &&rowsCount>0
		 	   &&colNum>0)
		 	{
		 	    table.createTabular(rowsCount,colNum);
		 	}else if(tabular!=null)
		 	{
		 		this.insertTabularRow(tabular, rowIndex, before);
		 	}
		 	this.syncCellsWithTabular(table, null);
	 	}
	}


	/**
	 * An index at or past the tabular's row count, or -1, appends a row. Otherwise insertGridRow
	 * adds one before or after index and returns grid ids, each of which is split by its own grid
	 * height and width before the ids are returned.
	 */
	private int[] insertTabularRow(Tabular tabular, int index, boolean before)
	{
		int[] grids = null;
		if(index >= tabular.getRowNum() || index == -1)
		{
	    	tabular.appandRow();
	    }else
	    {
	        grids = tabular.insertGridRow(index, before);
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
 	 * Column counterpart of insertTabularRow: an index at or past the tabular's column count
 	 * appends, otherwise insertGridColumn adds a column and the returned grids are split by their
 	 * own size.
 	 */
 	private int[] insertTabularColumn(Tabular tabular, int index, boolean before)
	{
	 	int[] grids = null;
 		if(index >= tabular.getColumnNum())
 		{
 	    	tabular.appandColumn();
 	    }else
 	    {
 	        grids = tabular.insertGridColumn(index, before);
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
 	 * Child index of obj in its parent, matched by identity, or -1.
 	 */
 	private int getIndexInParent(JetRptObject obj)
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

 	private void updateGridWithoutIndex(JetRptNewTable table, JetRptTableRowObject newObj, final boolean before)
	{
	 	// Always passes -1, so only the appendTabularRow branch runs.
	 	this.updateGridForNewRow(table, -1, newObj, before);
	}

 	/**
 	 * Appends a row of the type to a table or group with the table's default height and the label
 	 * from getRowTypeName.
 	 */
 	public JetRptTableRowObject addRow(JetRptObject obj, int rowType){
	 	return this.addRowOfType(obj, rowType, this.getRowTypeName(obj, rowType),this.getTable(obj).getDefaultRowHeight());
 	}

 	/**
 	 * Creates the row, sets its height without notifying the view logic, and inserts it into the
 	 * tree and grid.
 	 */
 	private JetRptTableRowObject addRowOfType(JetRptObject obj, int rowType, String rowName, int rowHeight)
	{
 		JetRptTableRowObject newObj = newRowObject(rowType, rowName);
 		this.setProperty(newObj.height, rowHeight + "", false);
 		return addRowObject(obj, newObj);
	}



	/**
	 * Resolves the owning table, which is obj itself when obj is a table, and inserts the row.
	 */
	private JetRptTableRowObject addRowObject(JetRptObject obj, JetRptTableRowObject newObj)
	{
	    JetRptTableRowObject nNewObj = newObj;
	    JetRptNewTable otable;

		if(obj instanceof JetRptNewTable){
			otable = (JetRptNewTable)obj;
		}else{
			otable = this.getTable(obj);
		}

		nNewObj = insertRowIntoGrid(otable, obj,nNewObj);
		return nNewObj;
	}

 	/**
 	 * Wraps the body of obj in a new group with header and footer, without the inline conversion.
 	 */
 	public JetRptTableGroup insertGroup(final JetRptObject obj, String groupBy , String blColumnName){
		return insertNewGroup(obj,groupBy, blColumnName, false);
	}



 	/**
 	 * With pivot the new group wraps group itself; otherwise it wraps group's body of details and
 	 * subgroups. With loading, the new group's first header is then converted by
 	 * changeInlinePanelStatus.
 	 */
 	public JetRptTableGroup insertGroup(JetRptTableGroup group, String groupBy, String blColumnName, boolean pivot, boolean loading){
		JetRptTableGroup firstGroup = insertGroupWithRows(ReportTools.getDataSet(group),group, groupBy, blColumnName, pivot);
		styleGroupNameField(firstGroup);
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
 	 * Only a table or a group can take a new group; any other object gives null. The new group
 	 * wraps the body, gets a header with a name field and a footer, and has the name field styled.
 	 */
 	private JetRptTableGroup insertNewGroup(final JetRptObject obj, String groupBy, String blColumnName, boolean loading){
		JetRptTableGroup firstGroup = null;

		if(!(obj instanceof JetRptNewTable)&&!(obj instanceof JetRptTableGroup))
		{
		    return null;
		}

		firstGroup = createGroupOverBody(obj,groupBy, blColumnName);
		this.addGroupHeaderAndFooter(ReportTools.getDataSet(obj), firstGroup, true);
		styleGroupNameField(firstGroup);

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
 	 * Gives the group's name field the data set's style and default format for the grouped column.
 	 * With a BL column name, the mapping name and, for a measure, the aggregate function come from
 	 * the business-logic element; a missing data set, or an element that is not a data element,
 	 * stops before any styling.
 	 */
 	private void styleGroupNameField(JetRptTableGroup group){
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

		JetRptSystemField sf = findGroupNameFieldInHeaders(group);
		if(sf == null)
			return;
		applyGroupNameFieldStyle(sf, dataSet, mappingName, aggType, null);
	}

	/**
	 * Unlike styleGroupNameField, this styles a given field; a BL element that is not a data
	 * element returns before both the styling and the display name are set.
	 */
	private void setupGroupNameField(DataSet dataSet, JetRptTableGroup group , JetRptSystemField sys, Hashtable props){
		String groupBy = group.groupBy.get();
		String blColumnName = group.blColumnName.get();

		String mappingName = groupBy;
		String aggType = null;
		// Unlike styleGroupNameField, a missing data set does not stop here. The mapping name stays
		// groupBy and props are still applied.
		if(blColumnName != null && blColumnName.trim().length() != 0 && dataSet != null){
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blColumnName);
			if(!(node instanceof DataElementInfo))
				return ;
			mappingName = ((DataElementInfo)node).getRefMappingName();
			if(node instanceof MeasureInfo)
				aggType = ((MeasureInfo)node).getAggFunction();
		}

		applyGroupNameFieldStyle(sys, dataSet, mappingName, aggType, props);
		sys.displayName.set(mappingName);

	}

 	/**
 	 * With props they are applied, and a missing or blank format falls back to the data set
 	 * default. Without props, the data set's style and default format are used when a data set
 	 * exists. Group name system fields are then made bold with HAlignment 0.
 	 */
 	private void applyGroupNameFieldStyle(JetRptField sys, DataSet dataSet, String mappingName, String aggType, Hashtable props){
 		if(sys == null){
			return;
		}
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
			boldGroupNameField((JetRptSystemField)sys);
		}
 	}

 	/**
 	 * Only fields that isGroupNameField accepts are changed.
 	 */
 	private void boldGroupNameField(JetRptSystemField sys){
		if(sys == null){
			return;
		}
		if(this.isGroupNameField(sys)){
			sys.bold.set(true);
			sys.HAlignment.set(new Integer(0));
		}
 	}


 	/**
 	 * Scans every header, cell and child for a type-9 system field, directly or inside a
 	 * paragraph. The breaks only leave the innermost loop, so scanning goes on and the last match
 	 * in tree order is returned; null when the group has no header or no match.
 	 */
 	private JetRptSystemField findGroupNameFieldInHeaders(JetRptTableGroup group){
 		Vector headers = this.getGroupHeaders(group);
 		if(headers.size() == 0)
 			return null;
		JetRptSystemField dsRef = null;
		for(int i = 0; i < headers.size(); i++){
			JetRptTableGroupHeader header = (JetRptTableGroupHeader)headers.elementAt(i);
			Vector cells = getCells(header);
			for(int k = 0; k < cells.size(); k++){
				JetRptTableCell cell =  (JetRptTableCell)cells.elementAt(k);
				Vector children = cell.getChildren();
				for(int j = 0; j < children.size(); j++){
					Object obj = children.elementAt(j);
					if(obj instanceof JetRptSystemField && this.isGroupNameField((JetRptSystemField)obj)){
						dsRef = (JetRptSystemField)obj;
						break;
					}else if(obj instanceof JetRptParagraph){
						Vector temp = this.getParagraphObjects((JetRptParagraph)obj);
						for(int m = 0; m < temp.size(); m++){
							if(temp.elementAt(m) instanceof JetRptSystemField
								&& this.isGroupNameField((JetRptSystemField)temp.elementAt(m))){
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

 	/**
 	 * Group name fields are system fields whose field type is 9.
 	 */
 	private boolean isGroupNameField(JetRptObject obj){
 		if(obj instanceof JetRptSystemField && ((JetRptSystemField)obj).getFieldType() == 9){
 			return true;
 		}
 		return false;
 	}

 	/**
 	 * With pivot the new group wraps group itself, otherwise group's body; both get a header with
 	 * a name field and a footer.
 	 */
 	private JetRptTableGroup insertGroupWithRows(DataSet dataSet, JetRptTableGroup group, String groupBy, String blColumnName, boolean pivot){
 		JetRptTableGroup firstGroup = null;
 		if(pivot){
 			firstGroup = wrapInNewGroup(group, groupBy, blColumnName);
 		}else{
 			firstGroup = createGroupOverBody(group, groupBy, blColumnName);
 		}
		this.addGroupHeaderAndFooter(dataSet, firstGroup, true);
 		return firstGroup;
 	}

 	private JetRptTableGroup wrapGroup(JetRptTableGroup innerGroup, JetRptTableGroup outerGroup){
		JetContainable parent = innerGroup.getParent();
		// The index must be read before innerGroup is removed from parent. The new group then takes
		// innerGroup's exact slot, and innerGroup becomes its last child.
		int index = this.getIndexInParent(innerGroup);
	    JetRptTableGroup target = (JetRptTableGroup)basicComponentLogic.remove(innerGroup);
	    innerGroup = (JetRptTableGroup)basicComponentLogic.add(parent, outerGroup, index);
	    JetObject rTemp = innerGroup;

		JetRptTableGroup rGroup = (JetRptTableGroup)rTemp;
		// target, the detached inner group, is appended after any children outerGroup already has.
		basicComponentLogic.add(rGroup, target, -1, false);
	    return rGroup;
 	}

 	private JetRptTableGroup wrapInNewGroup(JetRptTableGroup innerGroup, String groupBy, String blColumnName){

 		JetRptTableGroup group = createEditableGroup();
 		group.groupBy.set(groupBy);
 		group.blColumnName.set(blColumnName);
 		return wrapGroup(innerGroup, group);
 	}

 	/**
 	 * Moves the details and subgroups of parent into group, walking backwards and inserting each
 	 * at index 0 so their order is kept. The group is then inserted at the number of table and
 	 * group header rows among parent's children, which is the slot after them when they lead the
 	 * list. Example: children [header, detail, subgroup, footer] move detail and subgroup into the
 	 * new group, which goes to index 1.
 	 */
 	private JetRptTableGroup moveBodyIntoGroup(JetRptObject parent, JetRptTableGroup group){
 		Vector children = parent.getChildren();
 		int sCount = 0;
 		for(int i = children.size() - 1; i >= 0; i--){
 			JetRptObject obj = (JetRptObject)children.elementAt(i);
 			if((obj instanceof JetRptTableGroupHeader) || (obj instanceof JetRptTableHeader)){
 				sCount++;
 			}else if(obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup){
 				basicComponentLogic.add(group, basicComponentLogic.remove(obj), 0, false);
 			}
 		 }
 	    return (JetRptTableGroup)basicComponentLogic.add((JetContainable)parent,group, sCount , false);
 	}

 	/**
 	 * Wraps the body of obj into a new editable group with the given grouping column and BL column
 	 * name.
 	 */
 	private JetRptTableGroup createGroupOverBody(JetRptObject obj, String groupBy, String blColumnName){
 		JetRptTableGroup group = createEditableGroup();
 		group.groupBy.set(groupBy);
 		group.blColumnName.set(blColumnName);
 		return moveBodyIntoGroup(obj, group);
 	}

 	/**
 	 * The header goes to index 0 and the footer after all current children; only the header
 	 * receives a group name field.
 	 */
 	private void addGroupHeaderAndFooter(DataSet dataSet, JetRptTableGroup group, boolean addGroupName){
 		JetRptTableRowObject row = addGroupHeaderRow(dataSet, group,0,addGroupName,null);
 		row = addGroupFooterRow(dataSet, group,group.getChildren().size(),addGroupName);
 	}



 	/**
 	 * Creates a header at index in the group, sizes it to the default height, makes sure it has a
 	 * cell by adding a column when needed, merges its cells into one, merges inline neighbours in
 	 * its grid row, and optionally adds the group name field with display's properties.
 	 */
 	private JetRptTableRowObject addGroupHeaderRow(DataSet dataSet, JetRptTableGroup group, int index, boolean addGroupName, DisplayFieldInfo display){
 		JetRptNewTable table = this.getTable(group);
		JetRptTableRowObject row = createRowAt(group, index, 3, this.getRowTypeName(group, 3), true);
 		resizeRow(table, row, table.getDefaultRowHeight());
 		Vector children = getCells(row);
 		if(children.size() <= 0){
 			this.insertColumn(table, -1, false);
 			children = getCells(row);
 		}
 		mergeCellsWithChildren(table, children);
 		mergeInlineCellsWithNeighbour(table, getCellsStartingInRow(table, table.getRowIndex(row)));
 		this.addGroupNameField(dataSet, this.getTable(group),group, addGroupName,display);
 		return row;
 	}


 	/**
 	 * Footer counterpart of addGroupHeaderRow: no column is added and no name field is placed.
 	 */
 	private JetRptTableRowObject addGroupFooterRow(DataSet dataSet, JetRptTableGroup group, int index, boolean addGroupName){
 		JetRptNewTable table = this.getTable(group);
		JetRptTableRowObject row = createRowAt(group, index, 4, this.getRowTypeName(group, 4), true);
 		resizeRow(table, row, table.getDefaultRowHeight());
 		mergeCellsWithChildren(table, getCells(row));
 		mergeInlineCellsWithNeighbour(table,getCellsStartingInRow(table, table.getRowIndex(row)));
 		return row;
 	}



 	/**
 	 * Swaps the settings and own rows of two groups and returns their table.
 	 */
 	public JetRptNewTable pivotGroup(JetRptTableGroup curGroup, JetRptTableGroup group, boolean dup){
		JetRptTableGroup rGroup = exchangeGroups(curGroup,group, dup);
 		return getTable(rGroup);
 	}

 	/**
 	 * Swaps two groups' settings and their own header, footer and other non-body rows, leaving
 	 * their bodies in place. Afterwards the cell indexes are rebuilt and the tabular refreshed,
 	 * since rows moved between groups.
 	 */
 	private JetRptTableGroup exchangeGroups(JetRptTableGroup curGroup, JetRptTableGroup group, boolean dup){
		JetRptTableGroup dest = null;

		// The duplicate is taken before any properties are copied, so it still holds curGroup's
		// original settings for the second copy.
		dest= (JetRptTableGroup)curGroup.deepDupWithName();

		JetObject.copyProperties(curGroup,group);

		JetObject.copyProperties(group,dest);

		// curGroup's own rows are collected before group's rows are moved into it, so the two sets
		// can be exchanged.
		Vector vec = getGroupOwnRows(curGroup);

 		moveGroupRowsInto(curGroup, group.getChildren());
		moveGroupRowsInto(group, vec);

		JetRptNewTable otable = getTable(curGroup);
		this.rebuildCellIndexes(otable);

		otable.refreshTabular();
		return group;
 	}

	/**
	 * Moves the reference columns of inline panels to the front, in getInlinePanels order. Each
	 * panel's column is moved to position cIndex and its refXIndex set to it, and later panels in
	 * the list whose reference lies between cIndex and the old position move one to the right.
	 * Panels already at cIndex only advance it, and panels that are not inline or have no
	 * reference are skipped.
	 */
	private void moveInlinePanelColumnsToFront(JetRptNewTable table){
	    Vector inlinePanels=table.getInlinePanels();

	    int cIndex=0;
	    for(int i=0;i<inlinePanels.size();i++)
	    {
	        JetRptTableRowObject panel=(JetRptTableRowObject)inlinePanels.elementAt(i);

	        if(!panel.isInline()) continue;
	        if(panel.getRefXIndex()==-1) continue;
	        if(cIndex==panel.getRefXIndex()){
	        	cIndex++;
	        	continue;
	        }
            JetRptTableColumn column=table.getTableColumn(panel.getRefXIndex());
	        for(int k=cIndex+1;k<inlinePanels.size();k++){
	            JetRptTableRowObject tmp=(JetRptTableRowObject)inlinePanels.elementAt(k);
	            if(!tmp.isInline()) continue;
	        	if(tmp.getRefXIndex()==-1) continue;
	        	if(tmp.getRefXIndex()>=cIndex&&tmp.getRefXIndex()<panel.getRefXIndex()){
	        	    tmp.setRefXIndex(tmp.getRefXIndex()+1);
	        	}
	        }
 	        panel.setRefXIndex(cIndex);
	        basicComponentLogic.add(column.getParent(),basicComponentLogic.remove(column),cIndex);

	        cIndex++;
	    }
	}

	/**
	 * Repositions every cell after rows moved between groups. Reference columns are moved to the
	 * front first. Each inline panel's cells are then fitted to its column and to the grid rows
	 * from the current row through its group's last row, and the cells of those rows are fitted to
	 * start at the next column. The remaining ordinary rows are fitted to span from column 0 to
	 * their rightmost column at their running row index.
	 */
	private void rebuildCellIndexes(JetRptNewTable table){

        moveInlinePanelColumnsToFront(table);

		Vector rows = table.getAllRows();

		int index = 0;
		int rowObjId = 0;

        Vector bRows=new Vector();
		for(int i = 0; i < rows.size(); i++){
		    JetRptTableRowObject rowObj = (JetRptTableRowObject)rows.elementAt(i);

		    if(rowObj.isInline()&&rowObj.getRefXIndex()!=-1){
		        int start=rowObjId;

	            JetRptTableRowObject endObj=this.getLastRow(table,rowObj.getTableGroup());
	            int end=-1;
		        if(endObj!=null){
		            end=table.getRowIndex(endObj);
		        }
		        fitInlinePanelCells(table,rowObj,index,start,end);

		        for(int k=start;k<=end;k++){
		            JetRptTableRowObject obj=table.getTableRowObj(k);
		            Vector vec=this.getCells(obj);
		            int num=this.getRightmostColumnIndex(vec);

		            this.fitRowCells(table, obj,k,index+1,num);
		            if(!bRows.contains(obj)){
		                bRows.add(obj);
		            }
		        }

				index++;
		    }else{
				Vector cells = getCells(rowObj);
				// Rows without cells still advance the row index, so indexes stay aligned with
				// grid rows.
				if(cells.size() <= 0){
					rowObjId++;
					continue;
				}
		    	if(!bRows.contains(rowObj)){
					int num=this.getRightmostColumnIndex(cells);
	    	    	this.fitRowCells(table,rowObj,rowObjId,0,num);
		    	}
		    	rowObjId++;
		    }
		}
	}

  	/**
  	 * Moves the panel's cells into column index and clips them to grid rows start through end:
  	 * cells entirely outside are removed, and the edge cells are then pulled to start and
  	 * stretched or cut to end. When end is below start, all of the panel's cells are removed.
  	 */
  	private void fitInlinePanelCells(JetRptNewTable table,JetRptTableRowObject rowObj, int index, int start, int end){
	   	Vector cells = getCells(rowObj);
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

			if(bottom<start||top>end){
			    basicComponentLogic.remove(cell);
			    continue;
			}

		    this.fitCellWidthToColumns(table,cell,false);
		    this.fitCellHeightToRows(table,cell,false);
	    }
	    JetRptTableCell edgeCell=this.getUpperLeftCell(this.getCells(rowObj));
	    int bottom=edgeCell.getYIndex()+edgeCell.getRowNum()-1;

	    // The getUpperLeftCell cell keeps its bottom edge and moves its top to start. It is
	    // removed if no rows are left.
	    edgeCell.setYIndex(start);
	    edgeCell.setRowNum(bottom-edgeCell.getYIndex()+1);

	    if(edgeCell.getRowNum()==0){
		    basicComponentLogic.remove(edgeCell);
	    }else{
		    this.fitCellWidthToColumns(table,edgeCell,false);
		    this.fitCellHeightToRows(table,edgeCell,false);
		}
	    edgeCell=this.getLowerRightCell(this.getCells(rowObj));
	    // The getLowerRightCell cell is stretched or cut so its bottom is end.
	    edgeCell.setRowNum(end-edgeCell.getYIndex()+1);

	    if(edgeCell.getRowNum()==0){
		    basicComponentLogic.remove(edgeCell);
	    }else{
		    this.fitCellWidthToColumns(table,edgeCell,false);
		    this.fitCellHeightToRows(table,edgeCell,false);
		}
  	}

  	/**
  	 * Column-wise counterpart of fitInlinePanelCells: cells are put into grid row rowIndex and
  	 * clipped to columns start through end, the left edge cell pulled to start and the right edge
  	 * cell stretched or cut to end. When end is below start, all of the row's cells are removed.
  	 */
  	private void fitRowCells(JetRptNewTable table, JetRptTableRowObject rowObj, int rowIndex, int start, int end){
	   	Vector cells = getCells(rowObj);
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
			cell.setYIndex(rowIndex);

			int left=cell.getXIndex();
			int right=cell.getXIndex()+cell.getColNum()-1;

   			// Same rule as fitInlinePanelCells, applied to column spans. A cell is kept only if it
   			// overlaps [start, end].
   			if(right<start||left>end){
   			     basicComponentLogic.remove(cell);
   			     continue;
   			}

		    this.fitCellWidthToColumns(table,cell,false);
		    this.fitCellHeightToRows(table,cell,false);
	   	}

	   	JetRptTableCell edgeCell=this.getUpperLeftCell(this.getCells(rowObj));

	   	int right=edgeCell.getXIndex()+edgeCell.getColNum()-1;
	   	edgeCell.setXIndex(start);

	   	edgeCell.setColNum(right-edgeCell.getXIndex()+1);

	    if(edgeCell.getColNum()==0){
		    basicComponentLogic.remove(edgeCell);
	    }else{
		    this.fitCellWidthToColumns(table,edgeCell,false);
		    this.fitCellHeightToRows(table,edgeCell,false);
		}

	    edgeCell=this.getLowerRightCell(this.getCells(rowObj));
	    edgeCell.setColNum(end-edgeCell.getXIndex()+1);
	    if(edgeCell.getColNum()==0){
		    basicComponentLogic.remove(edgeCell);
	    }else{
		    this.fitCellWidthToColumns(table,edgeCell,false);
		    this.fitCellHeightToRows(table,edgeCell,false);
		}
  	}


 	/**
 	 * Moves header, footer and other non-body children into parent; details and subgroups in the
 	 * list are left where they are.
 	 */
 	private void moveGroupRowsInto(JetContainable parent, Vector children){
 		if(parent == null){
 			return;
 		}
 		JetContainable table = parent;
 		Vector grandChilden = table.getChildren();
 		int sCount = 0, pCount = grandChilden.size();
 		// walking backwards and inserting headers at the front keeps their original order
 		for(int i = children.size() - 1; i >= 0; i--){
 		    JetRptObject obj = (JetRptObject) children.elementAt(i);
			// Headers go to the front and each one raises pCount, so footers land after parent's
			// existing children and the headers moved so far; inserting in reverse at a fixed slot
			// keeps the footers in their original order.
			if(obj instanceof JetRptTableGroupHeader){
			    this.moveRowTo((JetRptTableRowObject)obj,table,sCount,true);
			    pCount++;
			}else if(obj instanceof JetRptTableGroupFooter){
			    this.moveRowTo((JetRptTableRowObject)obj,table,pCount,true);
			}else if(!(obj instanceof JetRptTableDetail) && !(obj instanceof JetRptTableGroup)){
				basicComponentLogic.add(table, basicComponentLogic.remove(obj));
			}
 		}
 	}

	/**
	 * Removes the row from its current parent and inserts it into parent at cIndex.
	 */
	private void moveRowTo(JetRptTableRowObject row,JetContainable parent,int cIndex,boolean insert)
	{
	    this.basicComponentLogic.add(parent,this.basicComponentLogic.remove(row),cIndex,false);
	}


 	/**
 	 * The group's children other than details and subgroups: its header and footer rows and any
 	 * other non-body children such as filters; empty for a null group.
 	 */
 	private Vector getGroupOwnRows(JetRptTableGroup group){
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

 	/**
 	 * Wraps every detail under obj, at any depth, into one new group placed where the first detail
 	 * was, adds its header and footer, styles the name field, and with loading converts the first
 	 * header to an inline panel.
 	 */
 	public JetRptTableGroup addGroup(JetRptObject obj, String groupBy, String blColumnName, boolean loading){
		JetRptTableGroup rGroup = groupAllDetails(ReportTools.getDataSet(obj), obj, groupBy, blColumnName);
 		styleGroupNameField(rGroup);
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

	/**
	 * When obj has no detail, one is made first: appended when obj has no footer, or inserted
	 * above its last table or group footer by that footer's grid row index.
	 */
	private JetRptTableGroup groupAllDetails(DataSet ds, JetRptObject item,String groupBy,String blColumnName) {
		Vector funcItems = collectDetails(item);
		if (funcItems.size()==0) {			
			JetRptNewTable tbl = getTable(item);
			JetRptTableRowObject  groupFooter = getLastFooter(item);
			if (groupFooter==null) {	
				addRowOfType(item,2,getRowTypeName(null,2),tbl.getDefaultRowHeight());
			} else {
				int funcItemIndex = getRowObjects(tbl).indexOf(groupFooter);
				insertRow(tbl,funcItemIndex,2,true);
			}
			funcItems = collectDetails(item);
		}
		return addGroup(ds,funcItems,groupBy,blColumnName);
	}
	
	/**
	 * Last direct child that is a group footer or table footer, searching from the end; null when
	 * there is none or children is null.
	 */
	private JetRptTableRowObject getLastFooter(JetRptObject item) {
		Vector children = item.getChildren();
		if (children==null)
			return null;
		int childCount = children.size();
		JetRptObject row;
		for (int i=childCount-1;i>=0;--i) {
			row = (JetRptObject) children.elementAt(i);
			if (row instanceof JetRptTableGroupFooter || row instanceof JetRptTableFooter) 
				return  (JetRptTableRowObject) row;
		}
		return null;
	}

	/**
	 * Details in tree order, descending into subgroups; rows of any other kind are skipped.
	 */
	private Vector collectDetails(JetRptObject item) {
		Vector funcItems = new Vector();
		Vector children = item.getChildren();
		for (int i=0;i<children.size();i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableDetail) {
				funcItems.add(child);
			} else if (child instanceof JetRptTableGroup) {
				funcItems.addAll(collectDetails((JetRptTableGroup)child)) ;
			}
		}
		return funcItems;
	}
	
	/**
	 * All details become direct children of the new group in list order, even when they came from
	 * different subgroups. The group takes the first detail's parent and child index; an empty
	 * list gives null.
	 */
	private JetRptTableGroup addGroup(DataSet ds, Vector details,String groupBy,String blColumnName) {
		if (details.size()==0)
			return null;
		JetRptTableGroup group = createEditableGroup();
		group.groupBy.set(groupBy);
		group.blColumnName.set(blColumnName);
		JetRptTableDetail firstDetail = (JetRptTableDetail) details.elementAt(0);
		JetContainable parent = firstDetail.getParent();
		// The index is read before the details are removed, so the group lands in the first
		// detail's old slot.
		int index = getIndexInParent(firstDetail);
		for (int i=0;i<details.size();i++) {
			basicComponentLogic.add(group,(JetRptObject) basicComponentLogic.remove((JetRptObject)details.elementAt(i)),-1,false) ;
		}
		group = (JetRptTableGroup) basicComponentLogic.add(parent,group,index);
		addGroupHeaderAndFooter(ds,group,true);
		return group;
	}	
	
	/**
	 * Dissolves the group into its parent and returns its table.
	 */
	public JetRptNewTable removeGroup(JetRptTableGroup group) {
		JetRptNewTable tbl = getTable(group);
		dissolveGroup(group);
		return tbl;
	}
	
	/**
	 * Moves the group's body, meaning every child except its header and footer rows, up into the
	 * parent after the group's position. The header and footer rows are removed through
	 * removeRowObject, which also deletes their grid rows, and the group itself is then removed;
	 * the removed rows are put back into the detached group, which is returned.
	 */
	private JetRptTableGroup dissolveGroup(JetRptTableGroup item) {
		item.setSpecialFunction(null);
		JetContainable parent = item.getParent();
		int index = parent.getChildren().indexOf(item);
		Vector children = item.getChildren();
		int counter = 0;
		Vector headerFooterRows = new Vector();
		int count = children.size();
		JetRptObject child;
		for (int i = count-1;i>=0;--i) {
			child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableGroupHeader ||child instanceof JetRptTableGroupFooter) {
				headerFooterRows.add(this.removeRowObject(getTable(child) ,(JetRptTableRowObject) child));
				continue;
			}
			basicComponentLogic.add(parent,basicComponentLogic.remove(child),index+counter+1,false);
			counter++;
		}
		item = (JetRptTableGroup) basicComponentLogic.remove(item);
		for (int i=0;i<headerFooterRows.size();i++) {
			basicComponentLogic.add(item,(JetObject) headerFooterRows.elementAt(i),-1,false);
		}
		return item;
	}
	
	/**
	 * Type codes: 0 table header, 1 table footer, 2 detail, 3 group header, 4 group footer; any
	 * other code gives null. The row is made editable and labelled with rowName.
	 */
	private JetRptTableRowObject newRowObject(int type,String rowName) {
		JetRptTableRowObject result = null;
		switch (type) {
			case 0: 
				result = new JetRptTableHeader();
				break;
			case 1:
				result = new JetRptTableFooter();
				break;
			case 2:
				result = new JetRptTableDetail();
				break;
			case 3:
				result = new JetRptTableGroupHeader();
				break;
			case 4:
				result = new JetRptTableGroupFooter();
				break;
			default:
				return null;
		}
		result.setEditable();
		result.label.set(rowName);
		return result;
	}
	
	/**
	 * For the table, the row goes just before the grid and a tabular row is appended. For a group,
	 * the row is appended to the group, and both paths below end in appendTabularRow, since
	 * updateGridWithoutIndex passes -1. Any other item leaves the row unattached.
	 */
	private JetRptTableRowObject insertRowIntoGrid(JetRptNewTable tbl,JetRptObject item,JetRptTableRowObject row) {
		int gridIndex = -1;
		if (item.equals(tbl)) {
			JetRptTableGrid grid = tbl.getTableGrid();
			gridIndex = getIndexInParent(grid);
			basicComponentLogic.add(tbl,row,gridIndex);
			appendTabularRow(tbl,row);
		} else if (item instanceof JetRptTableGroup) {
			basicComponentLogic.add((JetContainable) item,row);
			JetRptObject  inlineBand = getNextSiblingRow(item);
			if (inlineBand==null) {
				appendTabularRow(tbl,row);	
			} else {
				updateGridWithoutIndex(tbl,row,true);		
			}
		}
		return row;
	}
	
	/**
	 * First row of the next sibling that has any rows, skipping siblings without rows; null at the
	 * end of the parent or when the next sibling is the grid.
	 */
	private JetRptTableRowObject getNextSiblingRow(JetRptObject item) {
		JetRptObject sibling = getNextSibling(item);
		if (sibling==null)
			return null;
		Vector rowObjects = getRowObjects(sibling);
		if (rowObjects.size()==0) {
			return getNextSiblingRow(sibling);
		} else {
			return (JetRptTableRowObject) rowObjects.elementAt(0);
		}
	}
	
	private JetRptObject getNextSibling(JetRptObject item) {
		JetContainable grid = item.getParent();
		int index = grid.getChildren().indexOf(item);
		if (index+1>=grid.getChildren().size())
			return null;
		JetRptObject nextItem = (JetRptObject) grid.getChildren().elementAt(index+1);
		if (nextItem instanceof JetRptTableGrid)
			return null ;
		return nextItem;
	}

	
	/**
	 * Appends a tabular row, or creates the tabular when missing and the table has both rows and
	 * columns, then resyncs the cells.
	 */
	private JetRptObject appendTabularRow(JetRptNewTable tbl,JetRptTableRowObject row) {

		int rc = tbl.getRowNum();
		int colc = tbl.getColumNum();
		Tabular tbular = tbl.getTabular();
		if (tbular == null) {
			if (rc > 0 && colc > 0)
				tbl.createTabular(rc, colc);
		} else {
			insertTabularRow(tbular,-1,false);
		}
		syncCellsWithTabular(tbl,null);
		
		return tbl;
	}
	
	/**
	 * Row objects in tree order, with cells and the grid skipped as branches and inline group
	 * headers that have a reference column left out. These are the rows that occupy grid rows, and
	 * callers use positions in this list as grid row indexes; null gives an empty list.
	 */
	private Vector getRowObjects(JetRptObject group) {
		Vector result = new Vector();
		if (group == null)
			return result;
		TreeIterater ti = new TreeIterater(group,false);
		Object child;
		while ((child = ti.next()) != null) {
			if (child instanceof JetRptTableCell || child instanceof JetRptTableGrid) {
				ti.skipBranch();
			} 
			if (child instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)child).isInline() 
									&& ((JetRptTableGroupHeader)child).getRefXIndex() != -1)
				continue;
			if (child instanceof JetRptTableRowObject) {
				result.add(child);
			}
		}
		return result;
	}
	
	/**
	 * A table with a single row is left alone; rowIdx indexes getRowObjects.
	 */
	public JetRptNewTable removeRow(JetRptNewTable tbl, int rowIdx) {
		if (tbl.getRowNum() == 1)
			return tbl;
		Vector footerBands = getRowObjects(tbl);
		removeRowObject(tbl,(JetRptTableRowObject) footerBands.elementAt(rowIdx));

		return tbl;
	}
	
	/**
	 * Inline panels are removed through removeInlinePanel together with their reference column.
	 * For other rows the tabular row is deleted while the row is still in the tree, because its
	 * index comes from its current position; cells are then resynced and the height recomputed.
	 */
	private JetRptTableRowObject removeRowObject(JetRptNewTable tbl,JetRptTableRowObject row) {
		if (row.isInline()) {
			return removeInlinePanel(row);
		}
		int rowIdx = tbl.getRowIndex(row);
		deleteTabularRow(tbl,rowIdx);
		
		row = (JetRptTableRowObject) basicComponentLogic.remove(row);
		syncCellsWithTabular(tbl,null);
		updateTableHeight(tbl);
		return row;
	}
	
	/**
	 * Without a tabular nothing is deleted.
	 */
	private void deleteTabularRow(JetRptNewTable tbl,int rowIdx) {
		Tabular tbular = tbl.getTabular();
		if (tbular != null) {
			tbular.deleteGridRow(rowIdx);
		}
	}
	
	/**
	 * Sets the height without scaling the content of the affected cells.
	 */
	public JetRptNewTable setRowHeight(JetRptNewTable table,int rowIdx,int value) {
		return setRowHeight(table,rowIdx,value,false);
	}
	
	public JetRptNewTable setRowHeight(JetRptNewTable table,int rowIdx,int value,boolean isResize) {
		Vector rows = getRowObjects(table);
		// rowIdx must lie within the list from getRowObjects. The null check below only
		// covers a null entry.
		JetRptTableRowObject row = (JetRptTableRowObject) rows.elementAt(rowIdx);
		if (row==null) {
			JRLog.trace(3,
							3215013,
							new Object[] {"Set row height: ",
							new StringBuffer().append(" table=").append(table.getInstName()).toString(),
							new StringBuffer().append(" rowIndex=").append(rowIdx).toString(),
							new StringBuffer().append(" height=").append(value).toString()});
			return table;
		}
		// The height is reported to the view logic, then every cell spanning the row, including
		// cells that start in an earlier row, is refitted, and their content is scaled when
		// isResize is true.
		setProperty(row.height,String.valueOf(value),true);
		Vector cells = getCellsCoveringRow(row);
		for (int i=0;cells!=null && i<cells.size();i++) {
			fitCellHeightToRows(table,(JetRptTableCell) cells.elementAt(i),isResize);
		}
		updateTableHeight(table);
		return table;
	}

	/**
	 * Sets a property from a unit string. With isGrow, the change and the previous unit string
	 * (null for references) are reported to the view logic against the property's owner; property
	 * must be non-null.
	 */
	private void setProperty(JetProperty property,String value,boolean isGrow) {
		String oldValue = property == null || property instanceof JetReference ? null: property.toUnitString();
		property.setUnitValue(value);
		if (isGrow) 
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) property.getParent(),property,oldValue);
	}
	
	/**
	 * Looks up the row by grid index and resizes it, scaling the content of its own cells.
	 */
	private JetRptNewTable resizeRowAt(JetRptNewTable table,int rowIdx,int value) {
		Vector rows = getRowObjects(table);
		JetRptTableRowObject row = (JetRptTableRowObject) rows.elementAt(rowIdx);
		if (row==null) {
			JRLog.trace(3,
						3215013,
						new Object[] {"Set row height: ",
						new StringBuffer().append(" table=").append(table.getInstName()).toString(),
						new StringBuffer().append(" rowIndex=").append(rowIdx).toString(),
						new StringBuffer().append(" height=").append(value).toString()});
			return table;
		}
		return resizeRowScalingContent(table,row,value);
	}
	
	/**
	 * Sets the height and refits only the row's own cells, without scaling their content.
	 */
	private JetRptNewTable resizeRow(JetRptNewTable table,JetRptTableRowObject row,int value) {
		setProperty(row.height,String.valueOf(value),true);
		Vector cells = getCells(row);
		for (int i=0;cells!=null && i<cells.size();i++) {
			fitCellHeightToRows(table,(JetRptTableCell) cells.elementAt(i),false);
		}
		updateTableHeight(table);
		return table;
	}
	
	/**
	 * Like resizeRow, but each cell's content is scaled by new height over old.
	 */
	private JetRptNewTable resizeRowScalingContent(JetRptNewTable table,JetRptTableRowObject row,int value) {
		setProperty(row.height,String.valueOf(value),true);
		Vector cells = getCells(row);
		for (int i=0;cells!=null && i<cells.size();i++) {
			fitCellHeightToRows(table,(JetRptTableCell) cells.elementAt(i),true);
		}
		updateTableHeight(table);
		return table;
	}

	
	/**
	 * Walks up from obj, itself included, to the nearest table; null when there is none.
	 */
	public JetRptNewTable getTable(JetRptObject obj) {
		if (obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		obj = (JetRptObject) obj.getParent();
		while (obj!=null) {
			if (obj instanceof JetRptNewTable)
				return (JetRptNewTable) obj;
			obj = (JetRptObject) obj.getParent();
		}
		return null;
	}

	/**
	 * A single-column table is left alone. The tabular column is deleted by the column's index
	 * before the column object is removed; cells are then resynced and the width recomputed.
	 * Inline panel references are not touched here, so callers shift them themselves.
	 */
	public JetRptNewTable removeColumn(JetRptNewTable tbl, int colIdx) {
		if (tbl.getColumNum() == 1)
			return tbl;
		JetRptTableColumn col = tbl.getTableColumn(colIdx);
		Tabular tbular = tbl.getTabular();
		if (tbular != null) {
			tbular.deleteGridColumn(tbl.getColumnIndex(col));
		}

		basicComponentLogic.remove(col);
		syncCellsWithTabular(tbl,null);
		updateTableWidth(tbl);
		return tbl;
	}
	
	/**
	 * Cells whose left edge lies in the column; a cell spanning into it from the left is not
	 * included, unlike getCellsCoveringColumn.
	 */
	private Vector getCellsStartingInColumn(JetRptTableColumn col) {
		Vector result = new Vector();
		JetRptNewTable tbl = getTable(col);
		int colIdx = tbl.getColumnIndex(col);
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			if (colIdx == cell.getXIndex()) {
				result.add(cell);
			}
		}
		return result;
	}
	
	/**
	 * Cells whose top edge lies in grid row rowIdx.
	 */
	private Vector getCellsStartingInRow(JetRptNewTable tbl,int rowIdx) {
		Vector result = new Vector();
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			if (rowIdx == cell.getYIndex()) {
				result.add(cell);
			}
		}
		return result;
	}
	
	/**
	 * A cell at x 1 spanning 3 columns covers columns 1, 2 and 3 and is returned for each of them.
	 */
	private Vector getCellsCoveringColumn(JetRptTableColumn col) {
		Vector result = new Vector();
		JetRptNewTable tbl = getTable(col);
		int colIdx = tbl.getColumnIndex(col);
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int xIndex = cell.getXIndex();
			int colNum = cell.getColNum();
			if (colIdx >= xIndex && colIdx < xIndex+colNum) {
				result.add(cell);
			}
		}
		return result;
	}
	
	private Vector getCellsCoveringRow(JetRptTableRowObject row) {
		JetRptNewTable tbl = getTable(row);		
		// Inline panels occupy no grid row, so no cell covers them.
		if (row.isInline()) {
			return new Vector();
		}
		Vector result = new Vector();

		int rowIdx = tbl.getRowIndex(row);
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int yIndex = cell.getYIndex();
			int rowNum = cell.getRowNum();

			if (rowIdx >= yIndex && rowIdx < yIndex+rowNum) {
				result.add(cell);
			}
		}
		return result;
	}	
	
	/**
	 * Makes the cell objects match the tabular, row by row. Each existing cell with a grid id is
	 * moved to the next slot in its row and given the grid's position and span, and a missing one
	 * is created in its owning row. Cells whose ids the tabular no longer has are removed at the
	 * end. itemsMapping, when given, moves the listed objects into the cell with the mapped id,
	 * which is how merges gather children.
	 */
	private void syncCellsWithTabular(JetRptNewTable tbl,IntKeyHashtable itemsMapping) {
		if (tbl.getTabular()==null)
			return;
		Tabular tbular = tbl.getTabular();
		ArrayList rowGroup = tbular.getRowGroup();
		int cellId,minX,minY,colNum,rowNum,replaceAt;
		IntVector cellids = new IntVector();
		
		for (int i=0;i<rowGroup.size();i++) {
			IntVector row = (IntVector) rowGroup.get(i);
			JetRptTableCell cell;
			// rowReplace keeps the next insert slot per row object, so cells end up in their row
			// in tabular order.
			Hashtable rowReplace = new Hashtable();
			for (int j=0;j<row.size();j++) {
				cellId = row.elementAt(j);
				cellids.addElement(cellId);
				minX = tbular.getMinX(cellId);
				minY = tbular.getMinY(cellId);
				colNum = tbular.getGridWidth(cellId);
				rowNum = tbular.getGridHeight(cellId);
				cell = tbl.getTableCell(cellId);
				if (cell == null) {
					// When the object at column minX is a row, as with an inline panel's reference
					// column, pickCellOwnerRow decides between it and the row at minY; otherwise
					// the row at grid row minY owns the new cell.
					JetRptObject parentRow = tbl.getColumn(minX);
					if (parentRow instanceof JetRptTableRowObject)
						parentRow	= pickCellOwnerRow(tbl,(JetRptTableRowObject) parentRow,minY);
					else 
						parentRow = tbl.getTableRowObj(minY);
					replaceAt = 0;
					Integer int_1 = (Integer) rowReplace.get(parentRow);
					if (int_1 != null)
						replaceAt = int_1.intValue();

					cell = new JetRptTableCell(minX,minY,colNum,rowNum);
					cell.setEditable();
					cell.setId(cellId);

					basicComponentLogic.add((JetContainable) parentRow,cell,replaceAt);
					// New cells outside group header rows drop the vertical and horizontal
					// alignment properties from their Others group.
					if (!(parentRow instanceof JetRptTableGroupHeader)) {
						cell.removePropertyFromGroup("Others","VerticalAlignment");
						cell.removePropertyFromGroup("Others","HorizontalAlignment");
					}
					rowReplace.put(parentRow,new Integer(++replaceAt));
					
					clearTopAndLeftBorders(cell);
				} else {
					JetRptObject oldRow =  (JetRptObject) cell.getParent();
					replaceAt = 0;
					Integer int_1 = (Integer) rowReplace.get(oldRow);
					if (int_1 != null)
						replaceAt = int_1.intValue();
					basicComponentLogic.add((JetContainable) oldRow,basicComponentLogic.remove(cell),replaceAt);
					rowReplace.put(oldRow,new Integer(++replaceAt));
					cell.setXIndex(minX);
					cell.setYIndex(minY);
					cell.setRowNum(rowNum);
					cell.setColNum(colNum);
					if (itemsMapping != null) {
						Vector attachedItems = (Vector) itemsMapping.get(cellId);
						if (attachedItems!=null) {
							Vector oldChildren = cell.getChildren();
							for (int k=0;k<attachedItems.size();k++) {
								JetRptObject attachedItem = (JetRptObject) attachedItems.elementAt(k);
								if (oldChildren.contains(attachedItem))
									continue;
								basicComponentLogic.add(cell,basicComponentLogic.remove(attachedItem),-1,false);
								// Moved templates wider than their new cell are narrowed to the
								// cell's height in a horizontal table or to its width otherwise.
								if (attachedItem instanceof JRObjectTemplate) {
									if (tbl.horizontal.get() && ((JRObjectTemplate)attachedItem).width.getUnit()>cell.height.getUnit())
										setProperty(((JRObjectTemplate) attachedItem).width,String.valueOf(cell.height.getUnit()),true);
									else if (!tbl.horizontal.get() && ((JRObjectTemplate) attachedItem).width.getUnit()>cell.width.getUnit()) 
										setProperty(((JRObjectTemplate) attachedItem).width,String.valueOf(cell.width.getUnit()),true);
								}
							}
						}
					}
				}
				fitCellWidthToColumns(tbl,cell,false);
				fitCellHeightToRows(tbl,cell,false);
			}
		}
		
		// Walking backwards keeps removals from shifting cells not yet checked.
		Vector cells = tbl.getTableCells().elements();
		for (int i=cells.size()-1;i>-1;i--) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			if (cellids.contains(cell.getId()))
				continue;
			basicComponentLogic.remove(cell);
		}
	}
	
	/**
	 * Chooses the row that owns a new cell when column minX belongs to row and grid row rowIdx
	 * holds current. A current row placed directly in the table wins. With the same parent, a
	 * group footer at current, or current coming earlier in getAllRows order, gives current,
	 * otherwise row. With different parents, the one whose container holds more rows wins, and
	 * ties go to row.
	 */
	private JetRptObject pickCellOwnerRow(JetRptNewTable tbl,JetRptTableRowObject row,int rowIdx) {
		JetRptTableRowObject current = tbl.getTableRowObj(rowIdx);
		JetContainable banCurrent = current.getParent();
		
		if (banCurrent instanceof JetRptNewTable) {
			return current;
		}
		JetContainable banRow = row.getParent();
		if (banCurrent.equals(banRow)) {
			if (current instanceof JetRptTableGroupFooter) {
				
				return current;
			}
			Vector allRows = tbl.getAllRows();
			if (allRows.indexOf(current) < allRows.indexOf(row)) {
				return current;
			}
			return row;
		}
		Vector banCurrentFilterItems = getRowObjects((JetRptObject) banCurrent);
		Vector bandRowFilterItems = getRowObjects((JetRptObject) banRow);
		if (banCurrentFilterItems.size() > bandRowFilterItems.size())
			return current;
		return row;
		
	}
	
	/**
	 * Sets the cell width to the sum of its spanned column widths. With isGrow, children are
	 * scaled by new width over old, or 1 when the old width was 0: horizontally in a vertical
	 * table and vertically in a horizontal one. Example: columns of 400 and 600 under a cell that
	 * was 800 wide give 1.25.
	 */
	private void fitCellWidthToColumns(JetRptNewTable tbl,JetRptTableCell cell,boolean isGrow) {
		// startColumn holds the start column and offset is only the loop counter.
		int offset,startColumn = cell.getXIndex();
		int colNum = cell.getColNum();
		int width = 0;
		for (offset = 0;offset<colNum;offset++) {
			width = width+tbl.getColumWidth(offset+startColumn).getUnit();
		}
		int oldWidth = cell.width.getUnit();
		setProperty(cell.width,String.valueOf(width),true);
		if (isGrow) {
			float rate = 1.0f;
			if (oldWidth!=0)
				rate = (float) getScalableWidth(width,cell)/getScalableWidth(oldWidth,cell);
			if ( tbl.horizontal.get()) {
				scaleFieldsVertically(cell,rate); 
			} else {
				scaleFieldsHorizontally(cell,rate);
			}
		}
	}
	

	
	/**
	 * Scales x and width of each field directly in the cell and of each field inside its
	 * paragraphs.
	 */
	private void scaleFieldsHorizontally(JetRptTableCell cell,float rate) {
		Vector children = cell.getChildren();
		JetRptObject item;
		Vector texts;
		for (int i=0;i<children.size();i++) {
			item = (JetRptObject) children.elementAt(i);
			if (item instanceof JetRptParagraph) {
				texts = getParagraphObjects((JetRptParagraph)item);
				for (int j=0;j<texts.size();j++) {
					if (texts.elementAt(j) instanceof JetRptField) {
						scaleFieldHorizontally(cell,(JetRptField)texts.elementAt(j),rate);
					}
				}
			} else if (item instanceof JetRptField) {
				scaleFieldHorizontally(cell,(JetRptField)item,rate);
			}
		}
	}
	
	/**
	 * x and width are multiplied and truncated, so x 100 and width 300 at rate 1.5 become 150 and
	 * 450; a field without positive width takes the cell's whole width instead.
	 */
	private void scaleFieldHorizontally(JetRptTableCell cell,JRObjectTemplate child,float rate) {
		setProperty(child.x,String.valueOf((int)(child.x.getUnit()*rate)),true);
		if (child.width.getUnit()<=0) 
			setProperty(child.width,String.valueOf(cell.width.getUnit()),true);
		else 
			setProperty(child.width,String.valueOf((int)(child.width.getUnit()*rate)),true);
	}
	
	/**
	 * Scales y and height of each field directly in the cell and of each field inside its
	 * paragraphs.
	 */
	private void scaleFieldsVertically(JetRptTableCell cell,float rate) {
		Vector children = cell.getChildren();
		JetRptObject item;
		Vector texts;
		for (int i=0;i<children.size();i++) {
			item = (JetRptObject) children.elementAt(i);
			if (item instanceof JetRptParagraph) {
				texts = getParagraphObjects((JetRptParagraph)item);
				for (int j=0;j<texts.size();j++) {
					if (texts.elementAt(j) instanceof JetRptField) {
						scaleFieldVertically(cell,(JetRptField)texts.elementAt(j),rate);
					}
				}
			} else if (item instanceof JetRptField) {
				scaleFieldVertically(cell,(JetRptField)item,rate);
			}
		}
	}

	
    /**
     * y is multiplied and truncated, and a positive height is scaled the same way.
     */
    private void scaleFieldVertically(JetRptTableCell cell,JRObjectTemplate template,float factor){

		float scaledValue = (float)template.y.getUnit() * factor;
		int height = (int)scaledValue;
		setProperty(template.y,String.valueOf(height),true);


		if(template.height.getUnit() <= 0 ){   // no height yet: take the cell's height
			           height = cell.height.getUnit();
			           setProperty(template.height,String.valueOf(height),true);
				}
		else{
			           scaledValue = (float)template.height.getUnit() * factor;
			           height = (int)scaledValue;
			           setProperty(template.height,String.valueOf(height),true);
			     }

	 }
	 

    /**
     * Sets the cell's height to the sum of the grid rows it spans. In a horizontal table a height
     * change scales content horizontally, because the axes are swapped.
     */
    private void fitCellHeightToRows(JetRptNewTable table,JetRptTableCell cell,boolean adjust){

    	int rowId = cell.getYIndex(); 
    	int stepRow = cell.getRowNum();

    	int rowTotalHeight = 0;
    	
    	for(int i = 0; i< stepRow; i++){
    		rowTotalHeight += table.getRowHeight(rowId+i).getUnit();
    	}

    	// remember the old height so the cell content can be scaled to the new one
    	int oldHeight = cell.height.getUnit(); 
    	setProperty(cell.height,String.valueOf(rowTotalHeight), true);
    	
    	if( adjust ){
                // scale the cell content by the ratio of the new height to the old one
                float modulus = 1;
                if(oldHeight != 0){
                        // getScalableHeight returns its height argument as is, so this is the plain
                        // ratio new/old. Example: rows of 20 and 30 under a cell that was 40 high
                        // give 50/40 = 1.25. With an old height of 0 the ratio stays 1, which
                        // avoids dividing by zero.
                        modulus = ((float)getScalableHeight(rowTotalHeight, cell)) /  getScalableHeight(oldHeight, cell);  
                }      
                if(table.horizontal.get()){
                        //horizontal
                        scaleFieldsHorizontally(cell, modulus);
                }
                else{
                		scaleFieldsVertically(cell, modulus);
                }
        }
	}


	private int getScalableHeight(int height, JetRptTableCell cell){		
			
			return height;
	}

	private int getScalableWidth(int width, JetRptTableCell cell){
	
			return width;
	}
    
    
    /**
     * Moves column fromIndex by distance to the left or right. The table comes back unchanged when
     * the index is not a column, the target lies outside the grid's column range, the target is
     * the same column, or isColumnMoveAllowed rejects the cell structure. Otherwise inline
     * references are moved, the column object is reinserted at the destination, and the tabular
     * moves the two cell groups before cells are resynced.
     */
    public JetRptNewTable moveColumn(JetRptNewTable table, int fromIndex, int distance, boolean left){
    
        JetRptObject src = table.getColumn(fromIndex);
        if(src == null) {
                JRLog.trace(6,"moveColumn...Wrong Coloumn Index" + fromIndex);
                return table;
        }
        if(!(src instanceof JetRptTableColumn)) {
                JRLog.trace(6,"moveColumn...Not a TableColumn");
                return table;
        }

        
        JetRptTableColumn column = (JetRptTableColumn) src;
        
        JetRptTableGrid tableGrid = table.getTableGrid();
        
        int fIndex = table.getColumnIndex(column); 
        int colNum = table.getColumNum();
        
        int targetIndex = -1;        
        if(left){
	        targetIndex = fIndex - distance;
        }
        else{
        	targetIndex = fIndex + distance;
        }

        int length = tableGrid.getTableColumnNum();  // how many table columns are contained in the table grid        

		int minIndex = -1;
		int maxIndex = -1;
	  	if(length > 0){
        	minIndex = table.getColumnIndex(tableGrid.getTableColumn(0));
        	maxIndex = table.getColumnIndex(tableGrid.getTableColumn(length - 1));
        }

        if(targetIndex < minIndex || targetIndex > maxIndex) {
                return table;
        }        
                                        
        JetRptObject dest = table.getColumn(targetIndex);
        
        JetRptTableColGroup colGroup = tableGrid.getTableColGroup();
            
        if(column.equals(dest))
                return table;
        
        int fDestIndex = table.getColumnIndex(dest);      
        
        Vector colVsource = getCellsStartingInColumn(column);
        
        int stepIndex = 0;				// left moving
        if(left){				
			stepIndex = fDestIndex;
        }
        else{					// right moving 
			stepIndex = fDestIndex + 1;
        }
        
        if(stepIndex == colNum){ // right moving to the last one
        		getTableCells(dest);
        } 
        else{
        		getTableCells(table.getColumn(stepIndex));
        }
        
        // The first cell starting in the moving column defines the span that moves; the column
        // must have at least one starting cell.
        JetRptTableCell cell = (JetRptTableCell) colVsource.elementAt(0);
        
        // aVector holds the cells that move with the column; bVector holds the cells lying wholly
        // in the columns crossed on the way to the target.
        Vector aVector = getMovingColumnCells(table,cell);   // the column corresponding to fromIndex
        Vector bVector = getCrossedColumnCells(table,cell,fromIndex,targetIndex);
        
        if(!isColumnMoveAllowed(aVector, bVector)) return table;
        
        
       //-----------------------
                moveInlinePanelRefs(table,fromIndex,fDestIndex);

        basicComponentLogic.add(colGroup, basicComponentLogic.remove(column), fDestIndex, false);                
                                    
        Tabular tabular = table.getTabular();

        if(tabular != null){
        	IntVector vectorA = new IntVector();
        	IntVector vectorB = new IntVector();
        
            for(int i = 0; i < aVector.size(); i++){
                JetRptTableCell tmp = (JetRptTableCell) aVector.elementAt(i);
                int id = tmp.getId();
                vectorA.addElement(id);
            }     
            for(int i = 0; i < bVector.size(); i++){
                    JetRptTableCell tmp = (JetRptTableCell) bVector.elementAt(i);
                    int id = tmp.getId();
                    vectorB.addElement(id);
             }            
            
            tabular.moveColumnGroup(vectorA, vectorB);              
            syncCellsWithTabular(table, null);
        }
                 	
       //-----------------------
                                   
        return table;
    }

    /**
     * For each column the given cell spans, collects the cells starting there whose span is at
     * most the given cell's. Example: a cell over columns 2 and 3 collects cells starting in 2 or
     * 3 that are at most 2 columns wide.
     */
    private Vector getMovingColumnCells(JetRptNewTable table, JetRptTableCell cell){
    
        Vector bVector = new Vector();
         
        int size = cell.getColNum();
        int columnID = cell.getXIndex();
        
        int columnId_end = columnID + cell.getColNum() - 1;
        
        for(int i = columnID; i <= columnId_end; i++){
        
                JetRptTableColumn obj = table.getTableColumn(i);
                Vector columnCells = getCellsStartingInColumn(obj);
            
	            for(int j = 0; j< columnCells.size(); j++){
    	            JetRptTableCell cellMore = (JetRptTableCell)columnCells.elementAt(j);
        	        if(cellMore.getColNum() <= size){
            	        bVector.add(cellMore);
                	}       
            	} 
            }    
        return bVector;        
    }
                    
    /**
     * The given range might be reversed for moving right.
    **/                    
    private Vector getCrossedColumnCells(JetRptNewTable table, JetRptTableCell cell, int givenStartIndex, int givenEndIndex){
    
        // A left move (start above end) covers columns end through start minus 1; a right move
        // covers start plus the cell's span through end. Example: moving a 1-wide column from 5 to
        // 3 covers 3 and 4, and from 2 to 4 covers 3 and 4. Cells starting and ending inside that
        // range are collected once each.
        Vector bVector = new java.util.Vector();         
        int startId = givenStartIndex;
        int endId =  givenEndIndex;
        
        int size = cell.getColNum();

        if(startId > endId){ // left moving        
        	startId = startId - 1;
        }
        else{   // right moving into (targetId + cellColNum)
                startId = startId + size;
        }
         
        if(startId > endId){
                int tem = startId;
                startId = endId;
                endId = tem;
        }
        
        
        for(int i = startId; i<= endId; i++){
       
                JetRptTableColumn obj = (JetRptTableColumn) table.getTableColumn(i); 
                Vector columnCells = getCellsStartingInColumn(obj);
            
                for(int j = 0; j< columnCells.size(); j++){
                    JetRptTableCell cellMore = (JetRptTableCell)columnCells.elementAt(j);                        
                            
                    if(bVector.contains(cellMore)) continue;

                    if((cellMore.getXIndex() >= startId) &&
                       ((cellMore.getXIndex() + cellMore.getColNum()) <= (endId + 1)) ){ // cellMore is contained within
                        
                       bVector.addElement(columnCells.elementAt(j));
                    }         
                }    
        }           
       
        return bVector;  
    }


    /**
     * Both sets must have the same start rows, and within each set every start row must total the
     * same column count. Example: a 1-wide column in two rows against two crossed columns whose
     * two rows have cells of width 1 and 1, and 2, passes.
     */
    private boolean isColumnMoveAllowed(Vector aVector, Vector bVector){
                
        IntKeyHashtable aTab = sumWidthsByStartRow(aVector);
    
        IntKeyHashtable bTab = sumWidthsByStartRow(bVector);
        
        // the object number must be consistent.        
        if(aTab.size() != bTab.size()) return false;                

        // the objects for each category must be of the same kind respectively.
        if((!hasUniformWidth(aTab)) || (!hasUniformWidth(bTab))) return false;        

        IntVector aKeys = aTab.keys();
    
    for(int i = 0; i< aKeys.size() ; i++){    
                Object tem = bTab.get(aKeys.elementAt(i));
            if(tem == null)return false;                  
        };

        return true;   
     
    }    
        
    /**
     * Maps each start row to the summed colNum of the cells starting in it; two cells in row 0 of
     * widths 1 and 2 give 0 mapped to 3.
     */
    private IntKeyHashtable sumWidthsByStartRow(Vector v){
    
        IntKeyHashtable tab = new  IntKeyHashtable();
    
    for(int i = 0; i< v.size(); i++){
    
            JetRptTableCell cellT = (JetRptTableCell)v.elementAt(i);
            int Y = cellT.getYIndex();
            
            Integer m = (Integer)tab.get(Y);    
        if(m == null){
        
            tab.put(Y,new Integer(cellT.getColNum()));    
        }
        else{
        
            int mInc = m.intValue()+ cellT.getColNum(); 
        
            tab.put(Y,new Integer(mInc));
        }         
    }
    
    return tab;
    }
    
    
    /**
     * True when every value equals the first; an empty table counts as uniform.
     */
    private boolean hasUniformWidth(IntKeyHashtable tab){

            IntVector keys = tab.keys();
            
            int target = 0;

            for(int i = 0; i< keys.size(); i++){
                    int index = ((Integer)tab.get(keys.elementAt(i))).intValue();
                    
                    if(i == 0) target = index;
                    
                    if(index != target) return false;
            }
            
            return true;


    }

    public int getColumnNum(JetRptNewTable table){
    
       return table.getColumNum();
    }
    
    public int getRowNum(JetRptNewTable table){
      
       return table.getRowNum();  
    }
    
    /**
     * Width of column colIndex in units.
     */
    public int getColumnWidth(JetRptNewTable table, int colIndex){

            return table.getColumWidth(colIndex).getUnit();
    }

    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width){
            
            return setColumnWidth(table, colIndex, width, false);
    }

    /**
     * Sets the width, refits every cell covering the column (spanning cells included), optionally
     * scaling their content, and recomputes the table width. An unknown index is logged and the
     * table returned unchanged.
     */
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width, boolean adjust){
    
            JetRptTableColumn tableColumn = table.getTableColumn(colIndex);
            
            if(tableColumn == null) {
                    JRLog.trace(3,3215013,new Object[]{
                    "Set column width: ",
                    " table="+table.getInstName(),
                    " colIndex="+colIndex,
                    " width="+width,
                    " include children ="+adjust});
                    return table; 
            }
            
            setProperty(tableColumn.colWidth,String.valueOf(width),true);                
            
            Vector aVector = getCellsCoveringColumn(tableColumn);
            
            for(int i = 0; i< aVector.size(); i++){
                    JetRptTableCell tmp = (JetRptTableCell) aVector.elementAt(i);
                    fitCellWidthToColumns(table,tmp,adjust);            
            }

            updateTableWidth(table);

            return table;    
    }
    
    /**
     * Unlike setColumnWidth, only cells starting in the column are refitted, and their content is
     * scaled to the new width.
     */
    private JetRptNewTable resizeColumn(JetRptNewTable table,int colIndex,int width){
    
            JetRptTableColumn tableColumn = table.getTableColumn(colIndex);            
            if(tableColumn == null){
                    JRLog.trace(3,3215013,new Object[]{
                    "Adjust column width: ",
                    " table="+table.getInstName(),
                    " colIndex="+colIndex,
                    " width="+width});
                    return table; 
            }
            
            setProperty(tableColumn.colWidth,String.valueOf(width),true);
            
            Vector aVector = getCellsStartingInColumn(tableColumn);
            
            for(int i = 0; i< aVector.size(); i++){
                    JetRptTableCell tmp = (JetRptTableCell) aVector.elementAt(i);
                    fitCellWidthToColumns(table, tmp,true);            
            }
    
            updateTableWidth(table);
            return table;
    }

    /**
     * rowIndex indexes getRowObjects, so inline panels with a reference column are not counted.
     */
    public int getTableRowHeight(JetRptNewTable table,int rowIndex){
    
            JetRptTableRowObject rowObj = 
            (JetRptTableRowObject)((getRowObjects(table)).elementAt(rowIndex));
            return rowObj.height.getUnit();    
    }

    /**
     * Table height is the sum of row heights plus the top and bottom border widths from
     * getTableBorderWidth, which reports 0 for a side whose distance is 0. Example: rows of 300
     * and 500 with borders of 10 give 820. The view logic is not told.
     */
    private void updateTableHeight(JetRptNewTable table){
    
            int rowNum = table.getRowNum();
            
            int rowHeight = 0;
            
            for(int i = 0; i< rowNum; i++){
                    rowHeight += table.getRowHeight(i).getUnit();
            }

        int left = getTableBorderWidth(table,0);
        int right = getTableBorderWidth(table,1);
        
            setProperty(table.height, String.valueOf(rowHeight + left +right),  false); 
    }                                    
    

    /**
     * Table width is the sum of column widths plus the left and right border widths, worked out
     * the same way as updateTableHeight.
     */
    private void updateTableWidth(JetRptNewTable table){
    
            int columnNum  = table.getColumNum();
    
            int columnWidth = 0;
            
            for(int i = 0; i< columnNum; i++){
                    columnWidth += table.getColumWidth(i).getUnit();
            }
            
            
            int left = getTableBorderWidth(table,2);
            int right = getTableBorderWidth(table,3);
    
            setProperty(table.width,String.valueOf(columnWidth + left +right), false); 
    }                    

    /**
     * Swaps two columns when both have starting cells and both pass isRegularColumn; otherwise the
     * table is returned unchanged. The column objects trade positions, inline references go
     * through swapInlinePanelRefs, and the tabular moves the two cell groups in two steps.
     */
    public JetRptNewTable pivotColumn(JetRptNewTable table, int colFromIndex, int colToIndex){	
		

		if(colFromIndex == colToIndex) return table;


        JetRptTableGrid tableGrid = table.getTableGrid();
        JetRptObject src1 = table.getColumn(colFromIndex);
        
        if(!(src1 instanceof JetRptTableColumn)) 
        	return table;
        
        JetRptTableColumn column1 = (JetRptTableColumn) src1;

        JetRptObject src2 = table.getColumn(colToIndex);
        
        if(!(src2 instanceof JetRptTableColumn)) 
        	return table;
      
        JetRptTableColumn column2 = (JetRptTableColumn) src2;
      
      
        Vector colVC = getCellsStartingInColumn(column1);
        Vector hCol = getCellsStartingInColumn(column2);
        
        // Each column must be non-empty and pass isRegularColumn; otherwise no swap happens.
        if(colVC.size() < 1) 
            return table;   // empty column
        else if(!(isRegularColumn(colVC, table.getRowNum())))
                return table;

        if(hCol.size() < 1) 
            return table;    // empty column
        else if(!(isRegularColumn(hCol, table.getRowNum())))
                return table;
        
        int fIndex = colFromIndex;
        int dIndex = colToIndex;
        
        JetRptObject obj = null;
   
	    // obj is the column just right of the lower of the two indexes: to plus 1 when moving
	    // left, from plus 1 otherwise. The cells starting in it are the destination of the second
	    // moveColumnGroup call.
	    if(fIndex > dIndex){ // before
            obj = table.getColumn(dIndex + 1);
        }
        else{       // next
                obj = table.getColumn(fIndex + 1);
        }         
        
        
         
        JetRptTableColGroup colGroup = tableGrid.getTableColGroup();

        // Both child indexes are read before either column moves; column2 goes to column1's slot
        // first, then column1 to column2's old slot.
        int tocIndex = colGroup.getColIndex(column1);
        int dtoIndex = colGroup.getColIndex(column2);
   
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(column2), tocIndex, false);
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(column1), dtoIndex, false);

   
    
        swapInlinePanelRefs(table, colFromIndex, colToIndex);
                 
                            
        Tabular tabular = table.getTabular();
    
        if(tabular != null){    
        
            IntVector toMoveVector = new IntVector();
            IntVector tobeMovedVector = new IntVector();
            IntVector destVector = new IntVector();
           
            for(int i = 0; i < colVC.size(); i++){
                    JetRptTableCell tmp = (JetRptTableCell) colVC.elementAt(i);
                    int id = tmp.getId();
                    toMoveVector.addElement(id);
            }                    
            
            for(int i = 0; i < hCol.size(); i++){
                JetRptTableCell tmp = (JetRptTableCell) hCol.elementAt(i);
                int id = tmp.getId();
                tobeMovedVector.addElement(id);
            }                                  
            Vector vTem = getTableCells(obj); 
            for(int i = 0; i < vTem.size(); i++){
                JetRptTableCell tmp = (JetRptTableCell) vTem.elementAt(i);
                int id = tmp.getId();
                destVector.addElement(id);
            }                                                      
            
        	if(fIndex > dIndex){
        		 tabular.moveColumnGroup(tobeMovedVector, toMoveVector);
        		 tabular.moveColumnGroup(toMoveVector, destVector);
        	}
        	else{
       		 	tabular.moveColumnGroup(toMoveVector, tobeMovedVector);
        		tabular.moveColumnGroup(tobeMovedVector, destVector);	
        	}
                 
            syncCellsWithTabular(table, null);
                  
        }    
        
        return table;
    }
                                
  
	// true if the cells cover all rows and every row spans the same number of columns
	private boolean isRegularColumn(Vector colVector, int rowTotal){
    
        // The cells' row spans must add up to rowTotal, and each start row must total the same
        // column count. Example: three cells one row high and one column wide with rowTotal 3
        // pass; a missing row gives a span total of 2 and fails.
        IntKeyHashtable tab = new IntKeyHashtable();  
        int addRowH = 0;
        for(int i = 0; i< colVector.size(); i++){
        
            JetRptTableCell cellT = (JetRptTableCell)colVector.elementAt(i);
            int Y = cellT.getYIndex();
            addRowH += cellT.getRowNum();
            
            Integer m = (Integer)tab.get(Y);    
            if(m == null){        
                tab.put(Y,new Integer(cellT.getColNum()));    
            }
            else{

                int mInc = m.intValue()+ cellT.getColNum(); 
                tab.put(Y,new Integer(mInc));
			}         
		}


        if( addRowH != rowTotal ) return false;

        IntVector keys = tab.keys();
        int pos = 0;

        if(keys.size() > 0) 
               pos = ((Integer)tab.get(keys.elementAt(0))).intValue();

        for(int i = 1; i< keys.size(); i++){
                int mInc = ((Integer)tab.get(keys.elementAt(i))).intValue();  
                if(mInc != pos) return false; 
        } 

        return true;    
    }
    
    /**
     * Reads the hide flag of the column at colIndex in the grid.
     */
    public boolean isHiddenColumn(JetRptNewTable table,int colIndex){

            JetRptTableGrid tableGrid = table.getTableGrid();
            JetRptTableColumn column = tableGrid.getTableColumn(colIndex);
    
            return column.hide.get();
    }
    
    /**
     * An unknown index is logged and ignored; otherwise hide is set and reported to the view
     * logic.
     */
    public void hideColumn(JetRptNewTable table, int colIndex){

            JetRptTableGrid tableGrid = table.getTableGrid();
            JetRptTableColumn column = tableGrid.getTableColumn(colIndex);
    
            if(column == null) {
                    JRLog.trace(6,"hideColumn...Wrong Coloumn Index" + colIndex);
                    return;
            }
            
            setProperty(column.hide,"true",true);
    }

    /**
     * Clears hide on the column, with the same handling of unknown indexes as hideColumn.
     */
    public void showColumn(JetRptNewTable table, int colIndex){

            JetRptTableGrid tableGrid = table.getTableGrid();
            JetRptTableColumn column = tableGrid.getTableColumn(colIndex);
    
            if(column == null) {
                    JRLog.trace(6,"showColumn...Wrong Coloumn Index" + colIndex);
                    return;
            }
            
            setProperty(column.hide,"false",true);
    }


    /**
     * Bad indexes are logged with their position and skipped, and the remaining columns are still
     * hidden.
     */
    public void hideColumns(JetRptNewTable table, int[] colIndex){
    
            JetRptTableColumn tableColumn;
    
    for(int i=0; i<colIndex.length; i++){
            tableColumn = (JetRptTableColumn)table.getTableColumn(colIndex[i]);
            if(tableColumn == null) {
                    JRLog.trace(6,"hideColumns...Wrong Coloumn Index at " + i + ":" + colIndex[i]);
                    continue;
            }
            
            setProperty(tableColumn.hide,"true",true);
        }
    }

    /**
     * Bad indexes are logged and skipped as in hideColumns; the rest are shown.
     */
    public void showColumns(JetRptNewTable table, int[] colIndex){
    
            JetRptTableColumn tableColumn;
    
    for(int i=0; i<colIndex.length; i++){
            tableColumn = (JetRptTableColumn)table.getTableColumn(colIndex[i]);
            if(tableColumn == null) {
                    JRLog.trace(6,"showColumns...Wrong Coloumn Index at " + i + ":" + colIndex[i]);    
                    continue;
            }
            
            setProperty(tableColumn.hide,"false",true);
        }
    }

    /**
    * @param objs the cells to be merged
    * @return row and column group id if succeeded; -1 otherwise
    */
    public int merge(Vector objs){
    
            // All cells must share one parent row, otherwise -1 is returned and nothing changes.
            // The distinct columns the cells cover are gathered together with the leftmost one.
            if(objs.size() < 1) return -1;
            
            int colgId = -1;
            
            JetRptTableCell tabCell = (JetRptTableCell)objs.elementAt(0);      
            JetRptNewTable table = getTable(tabCell);
            
            JetRptObject parent = (JetRptObject)tabCell.getParent();
            IntVector dimensionVector = new IntVector();
            int startColumnID = -1;    

        for(int i=objs.size()-1;i>-1;i--){
            
            tabCell = (JetRptTableCell)(objs.elementAt(i));
            
            if(!tabCell.getParent().equals(parent))
                    return -1;
    
            int stColumnID = tabCell.getXIndex();
            int etColumnID = stColumnID + tabCell.getColNum();
            
            for(int columnID = stColumnID; columnID < etColumnID; columnID++){
                
                if(dimensionVector.contains(columnID)) continue;
                
                if((startColumnID < 0) || (startColumnID > columnID)) 
                    startColumnID = columnID;
                
                dimensionVector.addElement(columnID);
            }    
        }
                
    // mergeCellsWithChildren merges the grid ids in the tabular and moves every cell's children
    // into the merged cell.
    colgId = mergeCellsWithChildren(table, objs);    // get column group id            
    

    // remove the columns and resize the width
    Tabular tabular = table.getTabular();

    // When the tabular now has fewer columns than the table, the surplus column objects right of
    // startColumnID are removed and their widths added to the start column. Example: merging over
    // columns 1 to 3 of widths 200, 300 and 400 that collapse into one leaves column 1 at 900. The
    // table must have a tabular here.
    if( tabular.getColumnNum() < table.getColumNum()){
        int colWidth = ((JetRptTableColumn)table.getColumn(startColumnID)).colWidth.getUnit();
        
        for(int i = dimensionVector.size()-1; i>0; i--){
                JetRptTableColumn column = (JetRptTableColumn)table.getColumn(startColumnID+i);

                colWidth += column.colWidth.getUnit();

            basicComponentLogic.remove(column);
        }
                
        setColumnWidth(table,startColumnID, colWidth,false);
    }      
        
    return colgId;        
    }

    /**
     * Merges the cells' grid ids in the tabular and passes the merged id, with all the cells'
     * children in cell order, to syncCellsWithTabular so they end up in the merged cell. Without a
     * tabular nothing happens and -1 comes back; an empty list also gives -1.
     */
    private int mergeCellsWithChildren(JetRptNewTable table, Vector objs){
        
        int colgId = -1;
        
        if(objs.size() < 1) return colgId;

        Tabular tabular = table.getTabular();
                
        if(tabular != null){        
        
            IntVector idVector = new IntVector();
            Vector childVector = new Vector();
            
            for(int i = 0; i< objs.size(); i++){
                    JetRptTableCell tmp = (JetRptTableCell) objs.elementAt(i);
                    int id = tmp.getId();
                    idVector.addElement(id);
                    childVector.addAll(tmp.getChildren());
            }            
            
            colgId = tabular.merge(idVector);
    
            IntKeyHashtable childTable = new IntKeyHashtable();
            childTable.put(colgId,childVector);
    
            syncCellsWithTabular(table,childTable);
        }            
        
        return colgId;            
    }    

    // splits a merged cell back into its grid cells
    public JetRptNewTable unMerge(JetRptTableCell cell){
    
            // Splits the cell back into single grid cells and returns its table.
            JetRptNewTable table = getTable(cell);
     
            
         splitCell(table, cell);

            return table;
    }
 
        /**
         * A cell covering one grid cell is left alone and gives null. Otherwise the tabular splits
         * the cell's id over its row and column span, the cells are resynced, and the new ids are
         * returned.
         */
        private int[] splitCell(JetRptNewTable table, JetRptTableCell cell){

            if(cell.getGridCellNum() <= 1)
                return null;    // no further operation for an single grid 

            int[] ids = null;

            Tabular tabular = table.getTabular();
            if(tabular != null){
                ids = tabular.split(cell.getId(),cell.getRowNum(),cell.getColNum());              
                syncCellsWithTabular(table,null);
            }
    
            return ids;
        }

    /**
     * Changes the group's grouping column through its GroupBy property and its BL column name,
     * then sets the group name field's format to the data set default for the new column. With a
     * BL column name, the default is looked up for its mapping name.
     */
    public JetRptNewTable drillTo(JetRptTableGroup group, String dField, String blColName){
     
        if(group != null){
			group.nameToProperty("GroupBy").set(dField);
            group.blColumnName.set(blColName);
        }              
        
    
        JetRptSystemField sField = findGroupNameFieldInHeaders(group);
        
        
        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));

		String fName = dField;
		if(blColName != null && !blColName.equals(""))
				fName = dataSet.getRefMappingName(blColName);        
		//get default format for the real field.
		String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet,fName, null);
        
        if(sField != null)
            sField.format.set(defaultFormat);
    
        JetRptNewTable table = getTable(group);
    
        return table;
    }

    /**
     * Like drillTo, but it also removes the table's first filter expression child and adds
     * valueFilter when it is non-null, so a null valueFilter only removes the old filter.
     */
    public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup group, String groupBy, String blColName, JetFilterExpression valueFilter){
     
        group.groupBy.set(groupBy);
        group.blColumnName.set(blColName);
        
        JetRptNewTable table = getTable(group);
    
        JetFilterExpression filter = getFirstFilterExpression(table);
        if(filter != null)
            table.remove(filter);
        
        if(valueFilter != null)
            table.add(valueFilter);
        
        JetRptSystemField sField = findGroupNameFieldInHeaders(group);
        
        
        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));

		String fName = groupBy;
		if(blColName != null && !blColName.equals(""))
				fName = dataSet.getRefMappingName(blColName);

		String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet,fName, null);
        
        if(sField != null)
            sField.format.set(defaultFormat);
    
        return table;
    }

    /**
     * First direct child of the container that is a filter expression, or null.
     */
    private JetFilterExpression getFirstFilterExpression(JetRptDataContainer container){
        Vector child = container.getChildren();
        for(int i=0;i<child.size();i++){
            JetRptObject obj = (JetRptObject)child.elementAt(i);
            if(obj instanceof JetFilterExpression)
                return (JetFilterExpression)obj;
        }
        return null;
    }


    public JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex){
    
    return table.getTableRowObj(rowIndex);
    }

    /**
     * Finds the cell whose span covers the grid position; null when none does, as for negative
     * indexes.
     */
    public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int colIndex){
    
            Vector cells = table.getTableCells().elements();
            for(int i = 0; i < cells.size(); i++){
                    JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
                    int iRIndex = cell.getYIndex();
                    int rIndex = iRIndex + cell.getRowNum();
                    if(rowIndex < iRIndex || rowIndex >= rIndex ){
                            continue;
                    }
                    int iCIndex = cell.getXIndex();
                    int cIndex = iCIndex + cell.getColNum();
                    if(colIndex < iCIndex || colIndex >= cIndex ){
                            continue;
                    }
                    return cell;
            }
    
    return null;
    }
	/**
	 * create JetRptNewTable object from TableInfo object.
	 * @param tbl
	 * @param tableInfo
	 * @param tableResult
	 * @return
	 */
	public TableActionResult format(JetRptNewTable tbl, TableInfo tableInfo,
			TableActionResult tableResult) {
		
		// Applies a TableInfo to an existing table: table properties, filter, header and footer
		// rows, groups and details via applyGroupInfos, advanced options and sorts. The returned
		// result collects the field changes found along the way. When tableResult is null, the
		// fields of each non-detail row are then reconciled with the info's row infos by position;
		// a non-null tableResult returns before that.
		TableActionResult rs = new TableActionResult();
		rs.setOperationObject(tbl);
		//set presentation
		applyTableProperties(tbl, tableInfo);
		
		//set filter infos
		if (tableInfo.getFilter() != null)
			setTableFilter(tbl, tableInfo.getFilter());
			
		//set header
		if (tableInfo.getHeaderInfo() != null)
			updateHeaderRow(tbl, tbl.getTableHeader(), tableInfo.getHeaderInfo(), rs);
		
		//set footer
		if (tableInfo.getFooterInfo() != null)
			updateFooterRow(tbl, tbl.getTableFooter(), tableInfo.getFooterInfo(), rs);
		
		//change children			
		if (tableInfo.getChildren() != null) {
			// rightBorder is the chain of first groups from the table downwards, which
			// matchGroupInfos matches the group infos against; the vertical header count is the
			// starting column position for added detail fields.
			Vector rightBorder = collectFirstGroupChain(tbl, new Vector());
			applyGroupInfos(tableInfo.getDataSet(), tbl, tbl, tableInfo.getChildren(), rightBorder, rs, countVerticalGroupHeaders(tableInfo));
		}
        
		//set advOption
		if (tableInfo.getAdvOption() != null)
			applyTableAdvanceOption(tbl, tableInfo.getAdvOption());

		//Separation SortContainer from TableInfo object.		
		if (tableInfo.getSortInfos() != null)
			appendSortColumns(tbl, tableInfo.getSortInfos());
		
		if(tableResult != null)
			return rs;
		
		Vector childDescs = tbl.getAllRows();
		Vector rowInfos = tableInfo.getRowInfo();
		// Rows from getAllRows and row infos are paired by index, so a missing info ends the
		// method at that row.
		for (int i=0; i<childDescs.size(); i++) {
			JetRptTableRowObject rowObj = (JetRptTableRowObject)childDescs.get(i);
			if (!(rowObj instanceof JetRptTableDetail)) {
				// An info that is neither a header nor a footer gives updateRowFields an empty
				// display list.
				Vector disInfos = new Vector(0);
				if(i >= rowInfos.size())
					return rs;
				
				Object obj = rowInfos.elementAt(i);
				if (obj instanceof HeaderInfo)
					disInfos = ((HeaderInfo)obj).getDisplayInfos();
				else if (obj instanceof FooterInfo)
					disInfos = ((FooterInfo)obj).getDisplayInfos();
				
				updateRowFields(tbl, rowObj, disInfos, rs);
			}		
		}
		
		return rs;
	}

	/**
	 * get the number of vertical group.
	 * @param info
	 * @return
	 */
	private int countVerticalGroupHeaders(TableInfo info){
		// Counts the row infos that are group headers marked vertical to detail.
		Vector horInfos = info.getRowInfo();
		int j = 0;
		for(int i = 0; i < horInfos.size(); i++){
			Object obj = horInfos.elementAt(i);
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
		Vector subRows = getRowObjects(tbl);
		// For each cell in each grid row, a cell that the info says should span more columns is
		// merged with the sibling cells that follow it, and a group header or footer cell that
		// should span fewer is split when the info has properties for it. The cell's children and
		// properties are then synced with the info for the cell's original position.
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
					if (columnCount > count) {
						tmpCellDescs.add(tCellDesc);
						// The loop index advances past the sibling cells merged in, and the merged
						// cell is found in the row by the id mergeCellsWithChildren returned.
						for (int k=1; k<columnCount; k++)
							tmpCellDescs.add(realChildDescs.elementAt(++j));
						//set-up child
						int tmpXIndex = mergeCellsWithChildren(tbl, tmpCellDescs);
						tmpCellDescs.clear();
						tCellDesc = childObj.getTableCell(tmpXIndex);
					}
					else if (columnCount < count && 
							 (childObj instanceof JetRptTableGroupHeader || 
							  childObj instanceof JetRptTableGroupFooter)) {
					    //change properties in cell
					    Hashtable tmpTbl = tCellInfo.getCellProperties(xIndex, yIndex);
					    if (tmpTbl != null)
					    	splitCell(tbl, (JetRptTableCell)tCellDesc);
					}
							
					Hashtable propTable = tCellInfo.getCellProperties(xIndex, yIndex);
					Vector children = tCellInfo.getObjsInCell(xIndex, yIndex);
					applyCellInfo((JetRptTableCell)tCellDesc, children, propTable);
					// For rows not contained in the cell info, properties are applied here as
					// well. This also happens when the early return in applyCellInfo
					// skipped them.
					if (!tCellInfo.containRow(childObj)) {
						applyCellProperties((JetRptTableCell)tCellDesc, propTable);
					}
				}
			}
		}
	}
	
	/**
	 * When any of the given children already belongs to a report or report set tree, the cell is
	 * left unchanged; otherwise its children are made to match the list and the properties
	 * applied.
	 */
	private void applyCellInfo(JetRptTableCell tCellDesc, Vector children, Hashtable props) {
		for (int i=0; children!=null && i<children.size(); i++) {
			JetObject root = JetObject.getRoot((JetObject)children.elementAt(i));
			if (root != null && (root instanceof JetRptReport || root instanceof JetRptReportSet)) 
				return;
		}
		
		if (children != null)
			syncCellChildren(tCellDesc, children);
		applyCellProperties(tCellDesc, props);
	}
	
	/**
	 * synchronize the children of the table cell with the given objects.
	 * @param tCellDesc
	 * @param children
	 */
	private void syncCellChildren(JetRptTableCell tCellDesc, Vector children) {
	    //remove cell children that are not in the given objects
		Vector cellChildren = tCellDesc.getChildren();
	    // Cell children missing from the list are removed first, walking backwards. Listed objects
	    // not yet in the cell are then added: templates through placeTemplate so the cell grows to
	    // fit, other objects appended.
	    for (int i=(cellChildren==null ? -1 : cellChildren.size()-1); i>=0; i--) {
	    	JetObject obj = (JetObject)cellChildren.elementAt(i);
	    	if (!children.contains(obj)) 
	    		basicComponentLogic.remove(obj);
	    }
		//add children to tableCell
		for (int j=0; children!=null && j<children.size(); j++) {
			if (!cellChildren.contains((JetObject)children.elementAt(j))) {
				JetObject jetObj = (JetObject)children.elementAt(j);
				if(jetObj instanceof JRObjectTemplate){
					placeTemplate(tCellDesc, (JRObjectTemplate)jetObj);
				}else{
				    basicComponentLogic.add(tCellDesc, jetObj, -1, false);
				}
			}
		}				
			
	}
	
	/**
	 * Sets the data set as a reference and reports height, width, horizontal and inheritance to
	 * the view logic; unlike createTable, no rows, sizes or columns are recomputed.
	 */
	private void applyTableProperties(JetRptNewTable tbl, TableInfo tableInfo){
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
	private void setTableFilter(JetRptNewTable tbl, IExpression iExpression) {
		// Same as setIExpression on the table.
		setIExpression(tbl, iExpression);
	}
	
	/**
	 * set header.
	 * @param tbl
	 * @param header
	 * @param headerInfo
	 * @param rs
	 */
	private void updateHeaderRow(JetRptNewTable tbl, JetRptTableRowObject header, HeaderInfo headerInfo, TableActionResult rs) {
		// A null row or info changes nothing, and heights and widths of 0 or less in the info
		// leave the row's size as it is.
		if (header == null)
			return;
		
		if (headerInfo == null)
			return;
		
		if (headerInfo.getHeight() > 0)
			setProperty(header.height, String.valueOf(headerInfo.getHeight()), true);
		
		if (headerInfo.getWidth() > 0)
			setProperty(header.width, String.valueOf(headerInfo.getWidth()), true);
        
		//change properties of tableCells in header
		applyHeaderRowProperties(header, headerInfo);
	}
	
	/**
	 * set Inline status and properties.
	 * @param header
	 * @param headerInfo
	 */
	private void applyHeaderRowProperties(JetRptTableRowObject header, HeaderInfo headerInfo){
		// changeInlinePanelStatus toggles the row's state, so an info marked vertical to detail
		// converts the header whichever way it currently is; the info's properties are applied
		// after that.
		if(headerInfo.isVerticalToDetail())
			changeInlinePanelStatus(getTable(header), header);		
		applyChangedProperties(header, headerInfo.getProperties());
	}
	
	/**
	 * set properties.
	 * @param rowObj
	 * @param changedProps
	 */
	private void applyChangedProperties(JetRptObject rowObj, Hashtable changedProps) {
		// Sets each named property the row has from its unit string and reports it; names the row
		// lacks are ignored.
		Hashtable properties = rowObj.getProperties();
		
		//get table cell properties
		Enumeration enu = changedProps.keys();
		while (enu.hasMoreElements()) {
			String key = (String)enu.nextElement();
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
	private void applyFooterRowProperties(JetRptTableRowObject row, FooterInfo descInfo) {
		applyChangedProperties(row, descInfo.getProperties());
	}
	
	/**
	 * set detail properties.
	 * @param row
	 * @param detailInfo
	 */
	private void applyDetailRowProperties(JetRptTableRowObject row, DetailInfo detailInfo) {
        
		applyChangedProperties(row, detailInfo.getProperties());
	}
	
	/**
	 * Applies a property table to a cell, skipping the cell's key properties. String values are
	 * parsed as unit strings. JetProperty values also bring their business-logic, format and
	 * object links across before their unit value is set. A null cell or table changes nothing.
	 */
	private void applyCellProperties(JetRptTableCell cell, Hashtable changedProps) {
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
	private void updateFooterRow(JetRptNewTable tbl, JetRptTableRowObject rowObjDesc, FooterInfo descInfo, TableActionResult rs) {
		
		// Footer counterpart of updateHeaderRow, without the inline conversion.
		if (rowObjDesc == null)
			return;
		
		if (descInfo == null)
			return;
		
		if (descInfo.getHeight() > 0)
			setProperty(rowObjDesc.height, String.valueOf(descInfo.getHeight()), true);
		
		if (descInfo.getWidth() > 0)
			setProperty(rowObjDesc.width, String.valueOf(descInfo.getWidth()), true);
        
		//change properties of tableCells in footer
		applyFooterRowProperties(rowObjDesc, descInfo);
	}
		
	
	/**
	 * Unlike header and footer rows, the size is set even when the info gives 0, and the fields go
	 * through updateDetailFields starting at column position.
	 */
	private void updateDetailRow(JetRptNewTable tbl, JetRptTableRowObject row, DetailInfo info, TableActionResult rs, int position) {
		if (row == null)
			return;
		//set cellDesc
		setProperty(row.height, String.valueOf(info.getHeight()), true);
		setProperty(row.width, String.valueOf(info.getWidth()), true);
        
		//change properties of tableCells in details, expression
		applyDetailRowProperties(row, info);
		updateDetailFields(tbl, row, info.getDisplayInfos(), rs, position);
	}
    
	/**
	 * get the table groups among the children whose group name is known.
	 * @param tbl
	 * @return
	 */
	private Vector getNamedGroups(JetRptObject tbl) {
		// Direct child groups whose group name is non-null: for BL-based groups the BL column name
		// or the name of its linked object, otherwise the group-by display name or linked name.
		// Groups without a name are logged and left out.
		Vector groupInfoDescs = new Vector();
		Vector infoDesc = tbl.getChildren();
		for (int i=0; i<infoDesc.size(); i++) {
			JetRptObject child = (JetRptObject)infoDesc.elementAt(i);
			if (!(child instanceof JetRptTableGroup))
				continue;
			
			JetRptTableGroup groupDesc = (JetRptTableGroup)child;
			String temp = null;
			if (ObjectLogicFactory.getDataSetLogic().isFromBl(child)) {
				temp = groupDesc.blColumnName.isChangeByOther() ? 
				        groupDesc.blColumnName.getChangeByObjectName() : groupDesc.blColumnName.get();
			}
			else
				temp = groupDesc.groupBy.isChangeByOther() ?
				        groupDesc.groupBy.getChangeByObjectName() : 
				        ((JetColumnName)groupDesc.groupBy).getDispName();
			if (temp != null) {
				groupInfoDescs.add(child);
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
	private Vector collectFirstGroupChain(JetRptObject obj, Vector infos) {
		// Example: a table with top-level groups A and B, where A holds C, gives [A, C]; only the
		// first group on each level is followed.
		Vector children = obj.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetRptObject tmp = (JetRptObject)children.elementAt(i);
			if (tmp instanceof JetRptTableGroup) {
				infos.add(tmp);
				collectFirstGroupChain(tmp, infos);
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
	private Vector collectFirstGroupInfoChain(Vector infos, Vector v) {
		// Only the first GroupInfo per level is followed, mirroring collectFirstGroupChain, so both
		// chains can be compared by position.
		for (int i=0; i<infos.size(); i++) {
			Object obj = infos.elementAt(i);
			if (obj instanceof GroupInfo) {
				GroupInfo tmpInfo = (GroupInfo)obj;
				v.add(obj);
				collectFirstGroupInfoChain(tmpInfo.getChildren(), v);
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
	 * @param position
	 */
	private void applyGroupInfos(DataSet ds, JetRptNewTable table, JetRptObject tb, Vector infos, Vector rightBorder, TableActionResult rs, int position) {
        
		// Matches infos to existing groups through matchGroupInfos, then creates a new group for
		// each info left unmatched, wrapping the body of the object it was keyed to. When an info
		// is keyed by another info whose group is only now created, it is re-keyed to the new
		// group, which takes that info's place in joinedVt so the loop reaches it later. Groups
		// deeper than the info chain are dissolved at the end.
		Hashtable joinedHt = new Hashtable();
		Vector joinedVt = new Vector();
		matchGroupInfos(ds, table, tb, infos, rightBorder, rs, joinedHt, joinedVt ,position);
		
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
		
		Vector tmp = collectFirstGroupInfoChain(infos, new Vector());
		dissolveExtraGroups(table, tmp);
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
	 * @param position
	 */
	private void matchGroupInfos(DataSet ds, JetRptNewTable table, JetRptObject tb, Vector layoutInfos, Vector rightBorder, 
			                    TableActionResult rs, Hashtable hashTable, Vector vector ,int position) {
		
		// Details of tb are updated first. Each group info then looks for a matching group in
		// rightBorder: a match has its filters removed and the info applied, and when it is not
		// among tb's named groups it is exchanged with tb's first named group and taken out of
		// rightBorder. tb then becomes the matched group for the info's children; an unmatched
		// info is recorded for creation. Children are handled recursively.
		Vector specifiedDesc = new Vector();
		Vector layoutDesc = new Vector();
		collectDetailsAndGroups(layoutInfos, specifiedDesc, layoutDesc, new Vector() , new Vector());
		updateDetailRows(table, tb, specifiedDesc, rs, position);
		Vector groupNames = getNamedGroups(tb);
		
		for (int i=0; i<layoutDesc.size(); i++) {
			GroupInfo layoutInfo = (GroupInfo)layoutDesc.elementAt(i);

			JetRptTableGroup group = findMatchingGroup(layoutInfo, rightBorder, true);
            if (group != null) {
                //remove group filters before the group is reused
                removeGroupFilters(group);
                JetRptTableGroup countedGroup = applyGroupInfo(group, layoutInfo);
                if (!groupNames.contains(group)) {
	                JetRptTableGroup tmp = null;
                    if (groupNames.size() > 0)
                        tmp = (JetRptTableGroup)groupNames.elements().nextElement();
                    
		                if (tmp != null)
		                	countedGroup = applyGroupInfo(exchangeGroups(group, tmp, true), layoutInfo);
                        rightBorder.remove(countedGroup);
	                }
	                tb = countedGroup;
	            }
				else {
					// If tb already owns a GroupInfo, this info is keyed by its parent GroupInfo
					// instead. applyGroupInfos resolves that key once the parent's group has been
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

			matchGroupInfos(ds, table, tb, layoutInfo.getChildren(), rightBorder, rs, hashTable, vector , position);
		}
	}
	
	/**
	 * add group into table.
	 * @param table
	 * @param parent
	 * @param groupInfo
	 * @param ds
	 * @param rs
	 */
	private JetRptTableGroup addGroup(JetRptNewTable table, JetRptObject parent, GroupInfo groupInfo, DataSet ds, TableActionResult rs) {
		
		// New groups wrap the body of parent, then get header and footer rows to match the info,
		// the table's style, and finally the info's settings.
		JetRptTableGroup group = createGroupOverBody(parent, groupInfo.getGroupFieldName(), groupInfo.getBLName());
		updateGroupHeadersAndFooters(ds, table, group, groupInfo, rs);
		applyTableStyleToGroup(group);
		JetRptTableGroup tmp = applyGroupInfo(group, groupInfo);
		
		return tmp;
	}
	
	/**
	 * find the table group in rightBorder that matches the layoutInfo.
	 * @param layoutInfo
	 * @param rightBorder
	 * @param matchOldName
	 * @return
	 */
	private JetRptTableGroup findMatchingGroup(GroupInfo layoutInfo, Vector rightBorder, boolean matchOldName) {
		
		// Returns the first group in rightBorder that matches, or null.
		for (int i=0; i<rightBorder.size(); i++) {
			JetRptTableGroup group = (JetRptTableGroup)rightBorder.elementAt(i);
			// Status 2 matches on the group-by value, ignoring case. When matchOldName is true, the old
			// field name is tried first and then the current one; any other status uses
			// matchesGroup.
			if (layoutInfo.getActionStatus() == 2) {
				if ( matchOldName && getOldGroupFieldName(layoutInfo).equalsIgnoreCase(group.groupBy.get()))
					return group;
				else if (layoutInfo.getGroupFieldName().equalsIgnoreCase(group.groupBy.get()))
					return group;
			}
			else {
				if (matchesGroup(layoutInfo, group))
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
	private String getOldGroupFieldName(GroupInfo layoutInfo) {
		// The info must carry a group field info; the old name comes from it.
		return layoutInfo.getGroupFieldInfo().getOldFieldName();
	} 
	
	/**
	 * apply the table's style to the group headers and footers and their selectNs.
	 * @param group
	 */
	private void applyTableStyleToGroup(JetRptTableGroup group) {
		
		// Applies the table's style list to each header and footer row of the group and, for
		// inline ones, to the reference-column cells outside the row.
		JetRptNewTable tbl = getTable(group);
		Vector selectNs;
		Vector children = group.getChildren() == null ? new Vector() : group.getChildren();
		for (int i=0; i<children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter) {
				ObjectLogicFactory.getViewLogic().applyStyle(obj, tbl.styleList.get(), true);
				selectNs = getRefColumnCellsOutsideRow(tbl, (JetRptTableRowObject)obj);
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
	private Vector getRefColumnCellsOutsideRow(JetRptNewTable tbl, JetRptTableRowObject row){
		// For an inline row, the cells starting in its reference column minus the row's own cells;
		// for other rows an empty list.
		Vector selectNs = null;
		//append selectN according to tableColumns'properties.
		if(row.isInline()){
			selectNs = getCellsStartingInColumn(tbl.getTableColumn(row.getRefXIndex()));
			Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(row);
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
	private void updateGroupHeadersAndFooters(DataSet ds, JetRptNewTable table, JetRptTableGroup group, GroupInfo groupInfo, TableActionResult rs) {
		
		// Pairs header infos with the group's existing header rows by position, adding a header at
		// the info's index when there are fewer; footers are paired the same way, with new ones
		// appended at the end. The group name field is added with the first header when the info
		// asks for one.
		JetRptTableRowObject headerDesc;
		JetRptTableRowObject footerDesc;
		
		/**
		 * set properties for each GroupHeader.
		 */
		Vector descs = getGroupHeaders(group);
		Vector headerInfos = groupInfo.getHeaderInfos();
		for (int i=0; i<headerInfos.size(); i++) {
			HeaderInfo descInfo = (HeaderInfo)headerInfos.elementAt(i);
			if (i >= descs.size()) {
				headerDesc = addGroupHeaderRow(ds, group, i, false, null);
			} else
				headerDesc = (JetRptTableRowObject)descs.elementAt(i);
			
			//change properties of tableHeader.
			updateHeaderRow(table, headerDesc, descInfo, rs);
			if(i == 0 && groupInfo.doseCreateWithGroupName())
				addGroupNameField(ds, getTable(group), group, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo());
			
		}
		
		/**
		 * set properties for each GroupFooter.
		 */
		descs = getGroupFooters(group);
		Vector tripDescs = groupInfo.getFooterInfos();
		for (int i=0; i<tripDescs.size(); i++) {
			FooterInfo descInfo = (FooterInfo)tripDescs.elementAt(i);
			if (i >= descs.size()) {
				footerDesc = addGroupFooterRow(ds, group, group.getChildren().size(), false);
			} else
				footerDesc = (JetRptTableRowObject)descs.elementAt(i);
			
			//change properties of tableFooter.
			updateFooterRow(table, footerDesc, descInfo, rs);
		}
	}
	
	/**
	 * handle the table groups that lie deeper than the given group infos.
	 * @param tbl
	 * @param tmp
	 */
	private void dissolveExtraGroups(JetRptObject tbl, Vector tmp) {
		
		// Dissolves groups in the first-group chain that lie deeper than the info chain: an info
		// chain of 2 against groups A, B and C dissolves C.
		Vector rightBorder = collectFirstGroupChain(tbl, new Vector(0));
		if (rightBorder.size() > tmp.size()) {
			for (int i=tmp.size(); i<rightBorder.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup)rightBorder.get(i);
				dissolveGroup(group);
			}
		}
	}
	
	/**
	 * compare whether the group info matches the group panel.
	 * @param layoutInfo
	 * @param tgroup
	 * @return
	 */
	private boolean matchesGroup(GroupInfo layoutInfo, JetRptGroupPanel tgroup) {
		
		// The group-by value must equal the info's field name. With different special functions it
		// matches only by inst name; with the same one, any info that has an inst name matches.
		if (!layoutInfo.getGroupFieldName().equals(tgroup.groupBy.toUnitString()))
			return false;
		else if (!isSameSpecialFunction(layoutInfo.getSpecialFunction(), tgroup.getSpecialFunction())) {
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
	private boolean isSameSpecialFunction(SpecialFunction sf1, SpecialFunction sf2) {
		// Equal when both are the same object or both non-null and equal; one null gives false.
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
	private void removeGroupFilters(JetRptTableGroup group) {
		
		// Walking backwards keeps removals from shifting filters not yet checked.
		Vector children = group.getChildren();
		for (int i=children.size()-1; i>=0; i--) {
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if (obj instanceof JetRptGroupFilter)
				basicComponentLogic.remove(obj);
		}
	}
		
	/**
	 * get groupHeaders in tableGroup, specially for more than one group.
	 * @param group
	 * @return
	 */
	private Vector getGroupHeaders(JetRptTableGroup group) {
		
		// Direct group header children of the group, in child order.
		Vector specDesc = new Vector();
		Vector children = group.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader)
				specDesc.add(obj);
		}
		
		return specDesc;
	}
	
	/**
	 * get groupFooter in tableGroup.
	 * @param group
	 * @return
	 */
	private Vector getGroupFooters(JetRptTableGroup group) {
		
		// Direct group footer children of the group, in child order.
		Vector specDesc = new Vector();
		Vector children = group.getChildren();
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
	 * @param position
	 */
	private void updateDetailRows(JetRptNewTable tbl, JetRptObject tb, Vector specifiedDesc, TableActionResult rs, int position) {
		
		// Nothing happens without detail infos; details are taken in tree order from tb, subgroups
		// included.
		JetRptTableDetail detail;

		//添加详细数据行的逻辑,实际依然为修改detail
		if (specifiedDesc != null && specifiedDesc.size() > 0) {	
			Vector details = collectDetails(tb);

			for (int k=0; k<details.size(); k++) {
				// Only the first detail gets size, properties and display infos. Later details get
				// display infos only, or removeRowObject when no info remains. Infos beyond the
				// number of details are ignored.
				if (k == 0) {
					JetRptTableDetail detailDesc = (JetRptTableDetail)details.elementAt(k);
					DetailInfo detailInfo = (DetailInfo)specifiedDesc.elementAt(k);
					updateDetailRow(tbl, detailDesc, detailInfo, rs, position);
				}
				else {
					Vector displayInfos = null;
					if (specifiedDesc.size() > k) {
						DetailInfo detailInfo = (DetailInfo)specifiedDesc.elementAt(k);
						detail = (JetRptTableDetail)details.elementAt(k);
						displayInfos = detailInfo.getDisplayInfos();
						updateRowFields(tbl, detail, displayInfos, rs);
					}
					else {							
						detail = (JetRptTableDetail)details.elementAt(k);
						removeRowObject(tbl, detail);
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
		
		// Any sort container child already on the table is removed first, so the table holds one
		// after this call.
		if (getSortContainer(tbl) != null) {
			this.removeSortContainer(tbl);
		}
		
		JetRptSortContainer container = (JetRptSortContainer)basicComponentLogic.add(tbl, sortContainer);
		return container;
	}

	/**
	 * First sort container child of the table, or null.
	 */
	public JetRptSortContainer getSortContainer(JetRptNewTable table) {
		Vector vec = table.getChildren();
		for (int i = 0; vec != null && i < vec.size(); i++) {
			Object child = vec.elementAt(i);
			if (child instanceof JetRptSortContainer) {
				return (JetRptSortContainer) child;
			}
		}
		return null;
	}

	/**
	 * Removes the first sort container child and returns it, or null when there is none.
	 */
	public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
		Vector vec = table.getChildren();
		for (int i = 0; vec != null && i < vec.size(); i++) {
			Object child = vec.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) basicComponentLogic
						.remove((JetObject) child);
		}
		return null;
	}

	public void setBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		// scale ratio of the inner area with the new border width
		int innerWidth = newTable.width.getUnit() - newTable.borderWidth.getUnit()
				* 2;
		// Both this ratio and innerWidth use the current borderWidth, so they must be worked out before
		// line 96 overwrites it. Example: width 200, old border 2 and new border 5 give (200 - 10)
		// / 196, about 0.969.
		float ratio = ((float) (newTable.width.getUnit() - 2 * width))
				/ ((float) innerWidth);
		// All four tabular borders are set, and the table's four side widths and overall border
		// width are taken from the tabular and reported to the view logic before the rows or
		// columns are scaled.
		tabular.setTopBorder(width);
		newTable.topBorderWidth.setUnitValue(tabular.getTopBorder());
		viewLogic.setProperty(newTable, newTable.topBorderWidth);
		tabular.setBottomBorder(width);
		newTable.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		viewLogic.setProperty(newTable, newTable.bottomBorderWidth);
		tabular.setLeftBorder(width);
		newTable.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		viewLogic.setProperty(newTable, newTable.leftBorderWidth);
		tabular.setRightBorder(width);
		newTable.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		viewLogic.setProperty(newTable, newTable.rightBorderWidth);
		newTable.borderWidth.setUnitValue(width);
		viewLogic.setProperty(newTable, newTable.borderWidth);
		scaleTableByRatio(newTable, ratio);
	}
	
	/**
	 * Sets one tabular border and copies the tabular's resulting value into the table property,
	 * without resizing; the three methods below do the same for the other sides.
	 */
	public void setTopBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(width);
		newTable.topBorderWidth.setUnitValue(tabular.getTopBorder());
		viewLogic.setProperty(newTable, newTable.topBorderWidth);
	}
	
	public void setBottomBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setBottomBorder(width);
		newTable.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		viewLogic.setProperty(newTable, newTable.bottomBorderWidth);
	}
	
	public void setLeftBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setLeftBorder(width);
		newTable.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		viewLogic.setProperty(newTable, newTable.leftBorderWidth);
	}
	
	public void setRightBorderWidth(JetRptNewTable newTable, int width) {
		Tabular tabular = newTable.getTabular();
		ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
		tabular.setRightBorder(width);
		newTable.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		viewLogic.setProperty(newTable, newTable.rightBorderWidth);
	}

	/**
	 * Horizontal tables scale row heights, refit cells with content scaling and then add the left
	 * and right border widths to the table width; vertical ones scale column widths and add the
	 * top and bottom widths to the height. Values are truncated, so a 500-wide column at 0.969
	 * becomes 484.
	 */
	private void scaleTableByRatio(JetRptNewTable newTable, float ratio) {
		if (newTable.horizontal.get()) {
			int innerCellNum = newTable.getRowNum();
			for (int i = 0; i < innerCellNum; i++) {
				JetRptTableRowObject obj = getTableRow(newTable, i);
				setProperty(obj.height, String.valueOf((int) (obj.height
						.getUnit() * ratio)), true);
			}
			for (int j = 0; j < innerCellNum; j++) {
				Vector v = getCells(getTableRow(newTable, j));
				for (int i = 0; i < v.size(); i++) {
					fitCellHeightToRows(newTable, (JetRptTableCell) v.elementAt(i), true);
				}
			}
			setProperty(newTable.width, String.valueOf(newTable.width.getUnit()
					+ newTable.leftBorderWidth.getUnit()
					+ newTable.rightBorderWidth.getUnit()), true);
		} else {
			int innerCellNum = newTable.getColumNum();
			for (int i = 0; i < innerCellNum; i++) {
				JetRptTableColumn obj = newTable.getTableColumn(i);
				setProperty(obj.colWidth, String.valueOf((int) (obj.colWidth
						.getUnit() * ratio)), true);
			}
			
			for (int j = 0; j < innerCellNum; j++) {
				Vector v = getCellsStartingInColumn(newTable.getTableColumn(j));
				for (int i = 0; i < v.size(); i++) {
						fitCellWidthToColumns(newTable, (JetRptTableCell) v.elementAt(i), true);
				}
			}
			setProperty(newTable.height,
					String.valueOf(newTable.height.getUnit()
							+ newTable.topBorderWidth.getUnit()
							+ newTable.bottomBorderWidth.getUnit()), true);
		}
	}

	/**
	 * 获得表报所有Group的Panel节点名
	 */
	public Vector getGroupPanelInstNames(JetRptNewTable table) {
		// Names come in the nesting order built by collectNestedGroupPanels, outermost group first.
		Vector names = collectNestedGroupPanels(table);
		Vector instNameV = new Vector();
		for (int i = 0; i < names.size(); i++) {
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) names.elementAt(i);
			instNameV.add(groupPanel.getInstName());
		}
		return instNameV;
	}

	/**
	 * Follows the first group panel on each level: once one is found, the enumeration switches to
	 * that panel's children, so later siblings are not visited.
	 */
	private Vector collectNestedGroupPanels(JetRptObject table) {
		Vector names = new Vector();
		Vector children = table.getChildren();
		Enumeration en = children.elements();
		Object child;
		while (en.hasMoreElements()) {
			child = en.nextElement();
			if (child instanceof JetRptGroupPanel) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) child;
				names.addElement(groupPanel);
				JetRptObject tmpTable = groupPanel;
				Vector tableChildren = tmpTable.getChildren();
				en = tableChildren.elements();
			}
		}
		return names;
	}

	/**
	 * Returns the BL column name for data container type 2 and the group-by value otherwise; null,
	 * with a trace, when instName does not name a group panel or names the report panel.
	 */
	public String getGroupByName(JetRptNewTable table, String instName) {
		JetObject panel = table.nameToObject(instName);
		if (!(panel instanceof JetRptGroupPanel)
				|| (panel instanceof JetRptReportPanel)) {
			JRLog.trace(6, "get groupBy's value.");
			JRLog.trace(6, 3215010, new String[] { instName });
			return null;
		}
		int containerType = ObjectLogicFactory.getDataContainerLogic()
				.getDataContainerType(table);
		boolean tabularMode = (containerType == 2) ? true
				: false;
		Object panelValue = null;
		JetRptGroupPanel grpPanel = (JetRptGroupPanel) panel;
		if (tabularMode)
			panelValue = grpPanel.blColumnName.get();
		else
			panelValue = grpPanel.groupBy.get();
		return (String) panelValue;

	}

	/**
	 * Builds a group info without a parent table info, so keep-others is not copied into any table
	 * option.
	 */
	public GroupInfo getGroupInfo(JetRptTableGroup tableGroup) {
		return buildGroupInfo(tableGroup, null);
	}

	/**
	 * Reads the table back into a TableInfo: data set, filter (logged and left null on
	 * ConditionException), size, advanced option, sorts, and the header, footer, groups and
	 * details from its direct children in order, then its style.
	 */
	public TableInfo getTableInfo(JetRptNewTable table) {
		DataContainerLogic dataLogic = ObjectLogicFactory
				.getDataContainerLogic();
		Vector childgroup = new Vector();
		IExpression tabExp = null;
		try {
			tabExp = dataLogic.getIExpression(dataLogic
					.getDataContainer(table, true));
		} catch (ConditionException e) {
			JRLog.error(3, e);
		}
		TableInfo tab = new TableInfo((JetRptDataSet) getUsedDataSet(table),
				tabExp, childgroup, table.horizontal.get());
		tab.setInheritDataSet(table.dataInherit.get());
		tab.setWidth(table.width.getUnit());
		tab.setHeight(table.height.getUnit());
		tab.setAdvOption(getTableAdvanceOption(table));
		tab.setSortInfos(createTableSortInfos(table));
		Vector children = table.getChildren();
		JetRptObject obj;
		for (int i = 0; i < children.size(); i++) {
			obj = (JetRptObject) children.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				tab.addHeaderInfo(buildHeaderInfo((JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableFooter) {
				tab.addFooterInfo(buildFooterInfo((JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableGroup) {
				tab.addChild(buildGroupInfo((JetRptTableGroup) obj, tab));
			} else if (obj instanceof JetRptTableDetail) {
				tab.addChild(buildDetailInfo((JetRptTableRowObject) obj));
			}
		}
		tab.setStyle(table.styleFile.get());
		tab.setStyleInherit(table.styleInherit.get());
		return tab;
	}

	/**
	 * The display info list is filled after the HeaderInfo is made with it, and an inline row is
	 * recorded as vertical to detail.
	 */
	private HeaderInfo buildHeaderInfo(JetRptTableRowObject header) {
		Vector s = new Vector();
		HeaderInfo headerInfo = new HeaderInfo(s, header.width.getUnit(),
				header.height.getUnit());
		collectDisplayInfos(s, header);
		headerInfo.setDisplayInfos(s);
		copyRowPropertiesToHeaderInfo(headerInfo, header);
		headerInfo.setVerticalToDetail(header.isInline());
		return headerInfo;
	}

	private void copyRowPropertiesToHeaderInfo(HeaderInfo headerInfo,
			JetRptTableRowObject header) {
		// Every property whose unit string is non-null is copied into the header info.
		// copyRowPropertiesToFooterInfo and copyRowPropertiesToDetailInfo do the same for footers
		// and details.
		Hashtable h = header.getProperties();
		String name, value;
		for (Enumeration enu = h.keys(); enu.hasMoreElements();) {
			name = (String) enu.nextElement();
			value = ((JetProperty) h.get(name)).toUnitString();
			if (value != null)
				headerInfo.setProperty(name, value);
		}
	}

	private void copyRowPropertiesToFooterInfo(FooterInfo footerInfo,
			JetRptTableRowObject footer) {
		Hashtable h = footer.getProperties();
		String name, value;
		for (Enumeration enu = h.keys(); enu.hasMoreElements();) {
			name = (String) enu.nextElement();
			value = ((JetProperty) h.get(name)).toUnitString();
			if (value != null)
				footerInfo.setProperty(name, value);
		}
	}

	private void copyRowPropertiesToDetailInfo(DetailInfo detailInfo, JetRptTableRowObject detail) {
		Hashtable h = detail.getProperties();
		String name, value;
		for (Enumeration enu = h.keys(); enu.hasMoreElements();) {
			name = (String) enu.nextElement();
			value = ((JetProperty) h.get(name)).toUnitString();
			if (value != null)
				detailInfo.setProperty(name, value);
		}
	}

	private FooterInfo buildFooterInfo(JetRptTableRowObject footer) {
		Vector s = new Vector();
		FooterInfo footerInfo = new FooterInfo(s, footer.width.getUnit(),
				footer.height.getUnit());
		collectDisplayInfos(s, footer);
		footerInfo.setDisplayInfos(s);
		copyRowPropertiesToFooterInfo(footerInfo, footer);// 获取footer的属性
		return footerInfo;
	}

	private DetailInfo buildDetailInfo(JetRptTableRowObject detail) {
		Vector s = new Vector();
		DetailInfo detailInfo = new DetailInfo(s, detail.width.getUnit(),
				detail.height.getUnit(), false, false, false);
		collectDisplayInfos(s, detail);
		detailInfo.setDisplayInfos(s);
		copyRowPropertiesToDetailInfo(detailInfo, detail);// 获取detail的属性
		return detailInfo;
	}

	/**
	 * A selectN linked to a parameter is returned as the parameter name; otherwise the count is
	 * returned.
	 */
	private AdvanceOption getTableAdvanceOption(JetRptNewTable table) {
		AdvanceOption rowAdv = new AdvanceOption();
		rowAdv.setSelectType(table.selectType.getCurKey());
		rowAdv.setSelectStartPosition(table.selectStartPosition.get());
		String paramName = (String) table.selectN.getChangeByObject();
		if (paramName != null)
			rowAdv.setParameterNameForSelectN(paramName);
		else
			rowAdv.setSelectN(table.selectN.get());
		return rowAdv;
	}

	/**
	 * sortOrder is read in step with sortBy, so the two lists need the same length.
	 */
	private Vector createTableSortInfos(JetRptNewTable table) {
		Vector sortBy = table.sortBy.get();
		Vector sortOrder = table.sortOrder.get();
		Vector groupV = new Vector();
		for (int i = 0; i < sortBy.size(); i++) {
			groupV
					.add(new SortInfo((String) sortBy.get(i), GroupConstant
							.getOrderForString((String) sortOrder.get(i))));
		}
		return groupV;
	}

	private Vector createGroupSortInfoList(JetRptTableGroup group) {
		Vector sortBy = group.sortBy.get();
		Vector sortOrder = group.sortOrder.get();
		Vector groupV = new Vector();
		for (int i = 0; i < sortBy.size(); i++) {
			groupV.add(new SortInfo((String) sortBy.get(i), GroupConstant
					.getOrderForString((String) sortOrder.get(i))));
		}
		return groupV;
	}

	/**
	 * Mirrors the table's advanced option, adding keep-others and the others name.
	 */
	private AdvanceOption createGroupAdvanceOption(JetRptTableGroup group) {
		AdvanceOption rowAdv = new AdvanceOption();
		if (group.keepOthers.get()) {
			rowAdv.setKeepOthers(true);
		} else {
			rowAdv.setKeepOthers(false);
		}
		rowAdv.setOtherName(group.othersName.get());
		rowAdv.setSelectType(group.selectType.getCurKey());
		rowAdv.setSelectStartPosition(group.selectStartPosition
				.get());
		String paramName = (String) group.selectN.getChangeByObject();
		if (paramName != null) {
			rowAdv.setParameterNameForSelectN(paramName);
		} else {
			rowAdv.setSelectN(group.selectN.get());
		}
		return rowAdv;
	}

	/**
	 * Rebuilds each range from the parallel lists using a running offset into the operands: counts
	 * 2 and 1 take operands 0 and 1, then 2. When a table info is given, its advanced option must
	 * exist and also receives keep-others.
	 */
	private SpecifieldOption createGroupSpecifiedOption(JetRptTableGroup group,
			TableInfo tableInfo) {
		String footerOtherName = group.othersName.get();
		SpecifieldOption footerOtherOption = new SpecifieldOption(
				footerOtherName);
		if (group.keepOthers.get()) {
			footerOtherOption.setKeepOthers(true);
			if (tableInfo != null) {
				tableInfo.getAdvOption().setKeepOthers(true);
			}
		} else {
			footerOtherOption.setKeepOthers(false);
			if (tableInfo != null) {
				tableInfo.getAdvOption().setKeepOthers(false);
			}
		}
		Vector specV = new Vector();
		Vector specNames = group.specNames.get();
		Vector specOperators = group.specOperators.get();
		Vector specNums = group.specOpNum.get();
		Vector specSrcs = group.specOprands.get();
		for (int i = 0, offset = 0; i < specNames.size(); i++) {
			String specName = (String) specNames.elementAt(i);
			String oper = (String) specOperators.elementAt(i);
			int num = Integer.parseInt((String) specNums.get(i));
			Vector tmpSrcV = new Vector();
			for (int j = 0; j < num; j++) {
				tmpSrcV.add(specSrcs.get(offset++));
			}
			specV.add(new SpecifieldDesc(specName, RangGroupBreaker
					.getOperatorByName(oper), tmpSrcV));
		}
		footerOtherOption.setSpecifieldDescs(specV);
		return footerOtherOption;
	}

	/**
	 * Fields directly in cells and fields inside paragraphs become display infos, in cell and
	 * child order.
	 */
	private void collectDisplayInfos(Vector displayInfos, JetRptTableRowObject row) {
		DataSet dataSet = ReportTools.getDataSet(row);
		Vector temp1 = getCells(row);
		JetRptTableCell t1;
		for (int i = 0; i < temp1.size(); i++) {
			t1 = (JetRptTableCell) temp1.elementAt(i);
			Vector mylist = t1.getChildren();
			for (int l = 0; l < mylist.size(); l++) {
				Object child = mylist.get(l);
				if (child instanceof JetRptParagraph) {
					Vector paraObjects = getParagraphObjects((JetRptParagraph) child);
					for (int k = 0; k < paraObjects.size(); k++) {
						JetRptObject temp = (JetRptObject) paraObjects.get(k);
						addFieldDisplayInfo(displayInfos, dataSet, temp);
					}
				} else if (child instanceof JetRptObject) {
					addFieldDisplayInfo(displayInfos, dataSet, (JetRptObject) child);
				}
			}
		}
	}

	/**
	 * Fields whose object type is 4096 are left out, and only report fields become infos.
	 */
	private void addFieldDisplayInfo(Vector displayInfos, DataSet dataSet, JetRptObject obj) {
		if (obj instanceof JetRptField
				&& ((JetRptField) obj).getObjectType() == 4096) {
			return;
		}
		DisplayFieldInfo info;
		if (obj instanceof JetRptField) {
			info = createDisplayInfo(dataSet, obj);
			if (info != null) {
				displayInfos.add(info);
			}
		}
	}

	/**
	 * Info field types: 9 for text fields, 10 for DB fields, 45 for parameters, 37 for system
	 * fields, which also keep their own field type. DB fields also get summary and formula flags
	 * and, with a data set, an SQL type, mapped through the aggregate function for summaries.
	 * Properties, inst name and render type follow, and the action status starts at 0; other
	 * objects give null.
	 */
	private DisplayFieldInfo createDisplayInfo(DataSet dataSet, JetRptObject obj) {
		DisplayFieldInfo info = null;
		if (obj instanceof JetRptTextField) {
			info = new DisplayFieldInfo(null, null,
					((JetRptTextField) obj).text.get(), null);
			info.setFieldType(9);
		} else if (obj instanceof JetRptDBField) {
			info = new DisplayFieldInfo(((JetRptDBField) obj).blColumnName
					.get(), ((JetRptDBField) obj).columnName.getDispName(),
					((JetRptDBField) obj).getDisplayName(), null);
			info.setFieldType(10);
			markSummaryAndFormula(info, (JetRptDBField) obj, dataSet);
			if (dataSet != null) {
				int returnIndex = ObjectLogicFactory.getDataSetLogic()
						.getDataSqlType(dataSet.getCurrentUniverse(),
								dataSet.getDataSourceName(), dataSet.getQueryName(),
								false, ((JetRptDBField) obj).columnName.get());
				if (info.isSummary()) {
					returnIndex = ObjectLogicFactory.getDataSetLogic()
							.getFuncSqlType(info.getAggFunc(), returnIndex);
				}
				info.setSqlType(returnIndex);
			}
		} else if (obj instanceof JetRptParameterField) {
			info = new DisplayFieldInfo(null, ((JetRptParameterField) obj).param
					.getDispName(), ((JetRptParameterField) obj)
					.getDisplayName(), null);
			info.setFieldType(45);
		} else if (obj instanceof JetRptSystemField) {
			info = new DisplayFieldInfo(null, null, null, null);
			info.setFieldType(37);
			info.setSystemFieldType(((JetRptSystemField) obj).getFieldType());
		}

		if (info != null) {
			copyFieldPropertiesToInfo(info, obj);
			info.setInstName(obj.getInstName());
			int renderType = 0;
			RptRenderer treeRender = ObjectLogicFactory.getModeRendererLogic()
					.getComponentCurrentRenderer(obj);

			if (treeRender != null) {
				renderType = treeRender.getRenderType();
			}
			info.setRenderType(renderType);
			int value = 0;
			info.setActionStatus(value);
		}
		return info;
	}

	/**
	 * A field backed by a summary gets the result type of the summary's function.
	 */
	private int lookUpFieldSqlType(DataSet dataSet, JetRptField field) {
		// This value is returned unchanged when the field is neither a DB field nor a parameter
		// field. For those two kinds, dataSet must be non-null.
		int returnIndex = -26803;
		Object parentKey = null;
		if (field instanceof JetRptDBField) {
			returnIndex = ObjectLogicFactory.getDataSetLogic().getDataSqlType(
					dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet
							.getQueryName(), false,
					((JetRptDBField) field).columnName.get());
			parentKey = dataSet.getResourceByName(((JetRptDBField) field).columnName
					.get());
		} else if (field instanceof JetRptParameterField) {
			returnIndex = ObjectLogicFactory.getDataSetLogic().getDataSqlType(
					dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet
							.getQueryName(), false,
					((JetRptParameterField) field).param.get());
			parentKey = dataSet.getResourceByName(((JetRptParameterField) field).param
					.get());
		}
		if (parentKey instanceof JetUSummary) {
			JetUSummary summary = (JetUSummary) parentKey;
			returnIndex = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(
					summary.getFunction(), returnIndex);
		}
		return returnIndex;
	}

	/**
	 * Marks the info as a summary, with function, group-by and summarised field, or as a formula,
	 * depending on what the data set resource is; without a data set nothing is marked.
	 */
	private void markSummaryAndFormula(DisplayFieldInfo info, JetRptDBField field,
			DataSet dataSet) {
		if (dataSet == null)
			return;
		Object parentKey = dataSet.getResourceByName(field.columnName.get());
		if (parentKey instanceof JetUSummary) {
			JetUSummary summary = (JetUSummary) parentKey;
			info.setSummaryInfo(true, summary.getFunction(), summary
					.getGroupByFld());
			info.setSumOnFieldName(summary.getFieldName());
		}
		if (parentKey instanceof JetUFormula) {
			info.setFormula(true);
		}
	}

	/**
	 * Properties linked to another object are stored by that object's name and marked, so
	 * setFieldProps can relink them later; the rest are stored by unit string, and null names or
	 * values are skipped.
	 */
	private void copyFieldPropertiesToInfo(DisplayFieldInfo info, JetRptObject obj) {
		Hashtable h = obj.getProperties();
		Enumeration enu = h.keys();
		String name, value;
		JetProperty prop;
		while (enu.hasMoreElements()) {
			name = (String) enu.nextElement();
			prop = (JetProperty) h.get(name);
			value = prop.toUnitString();
			if (prop.isChangeByOther()) {
				info.setMark(name, true);
				value = prop.getChangeByObjectName();
			}
			if (name != null && value != null)
				info.setProperty(name, value);
		}
	}

	/**
	 * Copies the group filter's values into a new filter info.
	 */
	private FilterInfo buildFilterInfo(JetRptGroupFilter groupFilter) {
		FilterInfo filter = new FilterInfo(groupFilter.not.get(), groupFilter.func
				.get(), groupFilter.dbField.get(), groupFilter.exp1.get(),
				groupFilter.oper.get(), groupFilter.exp2.get(), groupFilter.more.get());
		return filter;
	}
	
	/**
	 * Group order is -1 for specified groups. BL-based groups give the BL column, or its linked
	 * name, as field name and leave groupBy empty; other groups do the reverse. After the children
	 * are filled, the first name field info (type 37 with system type 9) is taken out of the
	 * headers, or the footers when the headers have none, and becomes the group field info while
	 * the group field name is kept.
	 */
	private GroupInfo buildGroupInfo(JetRptTableGroup group, 
							   TableInfo parentTableInfo) {
		
		int groupOrder
			= (group.groupType.get() == 2) 
				? -1 : GroupConstant.getOrderForString(group.groupOrder.get());
		String groupFieldName = "";
		String groupBy = "";
		if (ObjectLogicFactory.getDataSetLogic().isFromBl(group)) {
			if (group.blColumnName.isChangeByOther()) {
				groupFieldName = group.blColumnName.getChangeByObjectName();
			} else {
				groupFieldName = group.blColumnName.get();
			}
		} else if (group.groupBy.isChangeByOther()) {
			groupBy = group.groupBy.getChangeByObjectName();
		} else {
			groupBy = ((JetColumnName) group.groupBy).getDispName();
		}
		
		GroupInfo groupInfo = new GroupInfo(groupFieldName, groupBy, 
											groupOrder, group.getSpecialFunction());
		groupInfo.setGroupType(group.groupType.get());
		
		fillGroupInfo(groupInfo, group, parentTableInfo);

		DisplayFieldInfo inst = null;

		if (groupInfo.getHeaderInfos().size() > 0) {
			for (int j = 0; j < groupInfo.getHeaderInfos().size(); j++) {
				HeaderInfo headerInfo = (HeaderInfo) groupInfo.getHeaderInfos().get(j);
				Vector fields = headerInfo.getDisplayInfos();
				int fieldSize = 0;
				if (fields != null) {
					fieldSize = fields.size();
				}
				for (int i = 0; i < fieldSize; i++) {
					DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fields.get(i);
					if (fieldInfo.getFieldType() == 37
							&& fieldInfo.getSystemFieldType() == 9) {
						inst = fieldInfo;
						headerInfo.removeDisplayInfo(fieldInfo);
						break;
					}
				}
			}
		}
		if (inst == null && groupInfo.getFooterInfos().size() > 0) {
			for (int j = 0; j < groupInfo.getFooterInfos().size(); j++) {
				FooterInfo footerInfo = (FooterInfo) groupInfo.getFooterInfos().get(j);	
				Vector fields = footerInfo.getDisplayInfos();
				int fieldSize = 0;
				if (fields != null) {
					fieldSize = fields.size();
				}
				for (int i = 0; i < fieldSize; i++) {
					DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fields.get(i);
					if (fieldInfo.getFieldType() == 37
							&& fieldInfo.getSystemFieldType() == 9) {
						inst = fieldInfo;
						footerInfo.removeDisplayInfo(fieldInfo);
						break;
					}
				}
			}
		}
		if (inst != null) {
			groupInfo.getGroupFieldInfo();
			// mapping groupFiledName
			String disName = groupInfo.getGroupFieldName();
			groupInfo.setGroupFieldInfo(inst);
			groupInfo.setGroupFieldName(disName);
		}
		// mapping instName
		groupInfo.setInstName(group.getInstName());
		
		return groupInfo;
	}
	
	/**
	 * Header, footer, subgroup, detail and filter children become infos in child order. Specified
	 * groups get a specified option and no advanced option; other groups the reverse.
	 */
	private void fillGroupInfo(GroupInfo groupInfo, 
			   							   JetRptTableGroup group, 
			   							   TableInfo parentTableInfo) {

		Vector rptObjs = group.getChildren();
		
		Vector headerInfos = new Vector();
		Vector footerInfos = new Vector();
		Vector filterInfos = new Vector();
		
		for (int i = 0; i < rptObjs.size(); i++) {
			JetRptObject rptObj = (JetRptObject) rptObjs.elementAt(i);
			
			if (rptObj instanceof JetRptTableGroupHeader) {
				headerInfos.add(buildHeaderInfo((JetRptTableGroupHeader) rptObj));
			} else if (rptObj instanceof JetRptTableGroupFooter) {
				footerInfos.add(buildFooterInfo((JetRptTableGroupFooter) rptObj));
			} else if (rptObj instanceof JetRptTableGroup) {
				groupInfo.addChild(buildGroupInfo((JetRptTableGroup) rptObj, parentTableInfo));
			} else if (rptObj instanceof JetRptTableDetail) {
				groupInfo.addChild(buildDetailInfo((JetRptTableDetail) rptObj));
			} else if (rptObj instanceof JetRptGroupFilter) {
				filterInfos.add(buildFilterInfo((JetRptGroupFilter) rptObj));
			}
		}
			
		groupInfo.setHeaderInfos(headerInfos);
		groupInfo.setFooterInfos(footerInfos);
		
		if (group.groupType.get() == 2) {
			groupInfo.setSpecOption(createGroupSpecifiedOption(group, parentTableInfo));
			groupInfo.setAdvOption(null);
		} else {
			groupInfo.setAdvOption(createGroupAdvanceOption(group));
			groupInfo.setSpecOption(null);
		}
		
		groupInfo.setGroupFilterInfos(filterInfos);
		groupInfo.setSortInfos(createGroupSortInfoList(group));	
	}

	/**
	 * fillPage only grows header and footer heights to fit newly added fields; otherwise the full
	 * layout runs.
	 */
	public void count(TableInfo tableInfo, boolean fillPage) {
		if (fillPage){
			growHeaderAndFooterHeights(tableInfo);
		} else {
			count(tableInfo);
		}
	}

	/**
	 * Each header and footer info grows to the bottom of its fields once newly added DB and
	 * parameter fields are stacked below the existing ones; horizontal tables keep their heights,
	 * and detail infos are skipped.
	 */
	private void growHeaderAndFooterHeights(TableInfo tableInfo) {
		Vector childrens = new Vector();
		if (tableInfo.getHeaderInfo() != null) {
			childrens.add(tableInfo.getHeaderInfo());
		}
		if (tableInfo.getFooterInfo() != null) {
			childrens.add(tableInfo.getFooterInfo());
		}
		flattenLayoutInfos(childrens, tableInfo.getChildren());
		childrens.size();

		for (int i = 0, size = childrens.size(); i < size; i++) {

			Object info = childrens.get(i);

			if (info instanceof DetailInfo) {
				continue;
			}

			if (info instanceof HeaderInfo) {

				DisplayFieldInfo inst = null;
				Object object = ((HeaderInfo) info).getParent();
				if (object instanceof GroupInfo) {
					inst = ((GroupInfo) object).getGroupFieldInfo();
				}

				int realHeight = stackAddedFields(tableInfo, 
										((HeaderInfo) info).getDisplayInfos(), 
										inst);
				if (!tableInfo.isHorizontal() 
						&& (realHeight > 0 && realHeight > ((HeaderInfo) info).getHeight())) {
					((HeaderInfo) info).setHeight(realHeight);
				}	
			} else if (info instanceof FooterInfo) {
				int realHeight = stackAddedFields(tableInfo, 
										((FooterInfo) info).getDisplayInfos(), 
										null);
				if (!tableInfo.isHorizontal() 
						&& (realHeight > 0 && realHeight > ((FooterInfo) info).getHeight())) {
					((FooterInfo) info).setHeight(realHeight);
				}
			}
		}	
	}
	
	/**
	 * Starts from the bottom of the fields that are not newly added, or the group field's height
	 * if that is larger, then gives each added DB or parameter field (type 10 or 45, status 1) the
	 * current bottom as y and moves the bottom down. Example: a bottom of 400 and two added fields
	 * 200 high put them at y 400 and 600 and return 800.
	 */
	private int stackAddedFields(TableInfo tableInfo, Vector displays, DisplayFieldInfo inst) {
		
		int realHeight = 0;
		
		if (inst != null) {
			realHeight = inst.getHeight();
		}
		
		DisplayFieldInfo stackedField;
		Vector v_tmp = new Vector(0);
		
		for (int j = 0; j < displays.size(); j++) {
			
			DisplayFieldInfo df = (DisplayFieldInfo) displays.get(j);
			if ((df.getFieldType() == 10
					|| df.getFieldType() == 45)
				&& df.getActionStatus() == 1) {
				
				v_tmp.add(df);
			} else {
				if ((df.getY() + df.getHeight()) > realHeight) {
					realHeight = df.getY() + df.getHeight();
				}	
			}
		}
		
		for (int i = 0; i < v_tmp.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo) v_tmp.get(i);
			stackedField = df;
			stackedField.setY(realHeight);
			realHeight = realHeight + stackedField.getHeight();
		}

		return realHeight;
	}

	/**
	 * Lays out the display infos of a TableInfo before it is applied. Detail fields are placed
	 * side by side, or stacked when horizontal, and their titles attached to headers or footers.
	 * Header and footer summaries are then either aligned vertically or grouped by function under
	 * matching detail columns, and group name fields are positioned last.
	 */
	public void count(TableInfo tableInfo) {
		Vector v_child = new Vector();
		Hashtable ht_childBl = new Hashtable();
		Vector v_blRef = new Vector();
		Vector v_group = new Vector();

		if (tableInfo.getHeaderInfo() != null) {
			v_child.add(tableInfo.getHeaderInfo());
		}
		if (tableInfo.getFooterInfo() != null) {
			v_child.add(tableInfo.getFooterInfo());
		}
		flattenLayoutInfos(v_child, tableInfo.getChildren());
		int X_old, Y_old;
		X_old = Y_old = 0;

		v_child.size();
		int size = v_child.size();

		for (int i = 0; i < size; i++) {

			Object o_child = v_child.get(i);

			// With several detail infos, the titles and field list of the last one are the ones
			// used for the header and footer layout.
			if (o_child instanceof DetailInfo) {
				DetailInfo detailInfo = (DetailInfo) o_child;
				v_blRef = layoutDetailFields(tableInfo, detailInfo);
				v_group = copyDetailFields(detailInfo);
			}
		}

		for (int i = 0; i < size; i++) {

			Object o_child = v_child.get(i);

			if (o_child instanceof DetailInfo) {
				continue;
			}

			if (o_child instanceof HeaderInfo) {
				if (tableInfo.isAlignSummaryVertically()) {
					layoutHeaderSummaries(tableInfo, (HeaderInfo) o_child, ht_childBl);
				} else {
					layoutHeaderFields(tableInfo, 
								(HeaderInfo) o_child, 
								ht_childBl, 
								v_group, 
								v_blRef);
				}
			} else if (o_child instanceof FooterInfo) {
				if (tableInfo.isAlignSummaryVertically()) {
					layoutFooterSummaries(tableInfo, (FooterInfo) o_child, ht_childBl);
				} else {
					layoutFooterFields(tableInfo, 
							(FooterInfo) o_child, 
							ht_childBl, 
							v_group, 
							v_blRef);
				}
			}
		}

		layoutGroupFields(tableInfo, 
					tableInfo.getChildren(), 
					v_group.size(), 
					X_old, 
					Y_old);
	}
	
	/**
	 * Titles are moved ahead of their fields first. Fields go right from x 0 in a vertical table
	 * or down from y 0 in a horizontal one. Each field whose title place is another header or
	 * footer gets a title there, its own or a new text info copying font and alignment, at the
	 * field's index, and those titles are returned.
	 */
	private Vector layoutDetailFields(TableInfo tableInfo, DetailInfo detailInfo) {
		Vector v_blRef = new Vector(0);
		Vector fields = detailInfo.getDisplayInfos();
		moveTitlesAheadOfFields(fields);
		if (fields != null && fields.size() != 0) {
			int cur_height = 0;
			int cur_width = 0;

			for (int j = 0; j < fields.size(); j++) {
				DisplayFieldInfo df = (DisplayFieldInfo) fields.get(j);
				if (tableInfo.isHorizontal()) {
					setFieldBounds(df, 
							cur_width, 
							cur_height, 
							df.getWidth(), 
							df.getHeight());
					cur_height += df.getHeight();
				} else {
					setFieldBounds(df, 
							cur_width, 
							cur_height, 
							df.getWidth(), 
							df.getHeight());
					cur_width += df.getWidth();
				}

				if (df.getTitleAttachingPlace() != detailInfo 
						&& df.getTitleAttachingPlace() != null) {
					DisplayFieldInfo v_bl;
					if (df.getTitle() != null) {
						v_bl = df.getTitle();
					} else {
						v_bl = new DisplayFieldInfo(null, null, 
										df.getDisplayName(), null, 
										df.getWidth(), df.getHeight(), 
										df.getX(), df.getY());
						v_bl
								.setFieldType(9);
						v_bl.setProperties(copyTitleFontAndAlignment(df));
					}

					if (df.getTitleAttachingPlace() instanceof HeaderInfo) {
						((HeaderInfo) df.getTitleAttachingPlace())
								.addDisplayInfo(j, v_bl);
					} else if (df.getTitleAttachingPlace() instanceof FooterInfo) {
						((FooterInfo) df.getTitleAttachingPlace())
								.addDisplayInfo(j, v_bl);
					}

					v_blRef.add(v_bl);
				}
			}

		} else {
			return v_blRef;
		}
		return v_blRef;
	}
	
	/**
	 * Adds missing summary titles and puts each title before its field, then lays the fields out
	 * in rows by orientation; an empty info is left unchanged.
	 */
	private void layoutHeaderFields(TableInfo tableInfo, HeaderInfo headerInfo,
			Hashtable ht_childBl, Vector v_group, Vector v_blRef) {
		Vector fields = headerInfo.getDisplayInfos();

		if (fields == null || fields.size() == 0) {
			return;
		}	

		addSummaryTitles(fields);
		moveTitlesAheadOfFields(fields);

		if (tableInfo.isHorizontal()) {
			layoutSummaryRowsHorizontally(tableInfo, headerInfo, fields, v_blRef);
		} else {
			layoutSummaryRowsVertically(tableInfo, headerInfo, fields, v_group, v_blRef);
		}

	}
	
	private void layoutHeaderSummaries(TableInfo tableInfo, HeaderInfo headerInfo,
			Hashtable ht_childBl) {
		layoutSummaries(tableInfo, headerInfo, ht_childBl);
	}

	private void layoutFooterSummaries(TableInfo tableInfo, FooterInfo footerInfo,
			Hashtable ht_childBl) {
		layoutSummaries(tableInfo, footerInfo, ht_childBl);
	}

	/**
	 * Puts each summary on its own line with a new title at x 0 and the summary right of it, each
	 * pair below the last. The info height becomes the total of the summary heights when vertical,
	 * or twice the last summary's width when horizontal. Example: summaries 100 high and 1000 wide
	 * give title (0,0), summary (1000,0), the next pair at y 100 and a height of 200.
	 */
	private void layoutSummaries(TableInfo tableInfo, Object header, Hashtable ht_childBl) {
		Vector fields = null;

		HeaderInfo headerInfo = null;
		FooterInfo footerInfo = null;
		Vector v_summary = new Vector(0);
		boolean is_header = true;

		if (header instanceof HeaderInfo) {
			headerInfo = (HeaderInfo) header;
			fields = headerInfo.getDisplayInfos();
		} else if (header instanceof FooterInfo) {
			footerInfo = (FooterInfo) header;
			fields = footerInfo.getDisplayInfos();
			is_header = false;
		} else {
			return;
		}

		v_summary = takeSummaryFields(fields);

		int cur_x = 0;
		int cur_y = 0;
		Vector v_records = null;

		if (is_header) {
			v_records = headerInfo.getDisplayInfos();
		} else {
			v_records = footerInfo.getDisplayInfos();
		}

		for (int j = 0; j < v_records.size(); j++) {

			DisplayFieldInfo df = (DisplayFieldInfo) v_records.get(j);
			// system generation title
			if (v_summary.contains(df)) {
				DisplayFieldInfo v_bl = null;

				int title_x = 0;
				int f_width = df.getWidth();
				int f_height = df.getHeight();

				v_bl = new DisplayFieldInfo(null, null, df.getDisplayName(),
						null, f_width, f_height, title_x, cur_y);
				v_bl.setFieldType(9);
				v_bl.setProperties(copyTitleFontAndAlignment(df));
				if (is_header) {
					headerInfo.addDisplayInfo(v_bl);
				} else {
					footerInfo.addDisplayInfo(v_bl);
				}
				df.setTitle(v_bl);

				title_x = title_x + f_width;
				df.setX(title_x);
				df.setY(cur_y);
				cur_y += f_height;
				cur_x = title_x + f_width;
			}
		}

		if (tableInfo.isHorizontal()) {
			if (cur_x != 0) {
				if (is_header) {
					headerInfo.setHeight(cur_x);
				} else {
					footerInfo.setHeight(cur_x);
				}
			}
		} else {
			if (cur_y != 0) {
				if (is_header) {
					headerInfo.setHeight(cur_y);
				} else {
					footerInfo.setHeight(cur_y);
				}
			}
		}

		if (is_header) {
			moveTitlesAheadOfFields(headerInfo.getDisplayInfos());
		} else {
			moveTitlesAheadOfFields(footerInfo.getDisplayInfos());
		}
	}

	/**
	 * Removes each summary's existing title from its parent info and returns the summaries in
	 * order.
	 */
	private Vector takeSummaryFields(Vector v_records) {
		Vector v_summary = new Vector(0);
		for (int i = 0; i < v_records.size(); i++) {
			DisplayFieldInfo f_summary = (DisplayFieldInfo) v_records.get(i);
			if (f_summary.isSummary()) {
				if (f_summary.getTitle() != null) {
					Object object = f_summary.getParent();
					if (object instanceof HeaderInfo) {
						((HeaderInfo) object).removeDisplayInfo(f_summary
								.getTitle());
					} else if (object instanceof FooterInfo) {
						((FooterInfo) object).removeDisplayInfo(f_summary
								.getTitle());
					} else if (object instanceof DetailInfo) {
						((DetailInfo) object).removeDisplayInfo(f_summary
								.getTitle());
					}
				}
				v_summary.add(f_summary);
			}
		}
		return v_summary;
	}

	/**
	 * Footer counterpart of layoutHeaderFields.
	 */
	private void layoutFooterFields(TableInfo tableInfo, FooterInfo footerInfo,
			Hashtable ht_childBl, Vector v_group, Vector v_blRef) {

		Vector fields = footerInfo.getDisplayInfos();

		if (fields == null || fields.size() == 0) {
			return;
		}

		addSummaryTitles(fields);
		moveTitlesAheadOfFields(fields);

		if (tableInfo.isHorizontal()) {
			layoutSummaryRowsHorizontally(tableInfo, footerInfo, fields, v_blRef);	
		} else {
			layoutSummaryRowsVertically(tableInfo, footerInfo, fields, v_group, v_blRef);	
		}
	}

	/**
	 * One row per special summary, each alone, then one row per aggregate function with its title
	 * first when there is one. Each row's fields are moved down by the heights of the earlier rows
	 * and placed left to right from x 0. Example: a first row 200 high pushes the next row's
	 * fields down by 200.
	 */
	private void layoutSummaryRowsHorizontally(TableInfo tableInfo, Object header, 
			Vector v_summary, Vector v_blRef) {

		HeaderInfo headerInfo = null;
		FooterInfo footerInfo = null;

		if (header instanceof HeaderInfo) {
			headerInfo = (HeaderInfo) header;
		} else if (header instanceof FooterInfo) {
			footerInfo = (FooterInfo) header;
		} else {
			return;
		}
		
		Object[] folder = groupSummariesByFunction(tableInfo, v_summary);
		Hashtable ht_summary = (Hashtable) folder[0];
		Hashtable ht_equalSummary = (Hashtable) folder[1];
		Vector v_specSummary = (Vector) folder[2];

		Vector v_tmpSummary = new Vector(0);
		Enumeration e_group = ht_summary.keys();
		int preRealHeight = 0; // height of the rows laid out so far

		while (v_specSummary.size() > 0 || e_group.hasMoreElements()) {
			v_tmpSummary.clear();

			if (v_specSummary.size() > 0) {
				v_tmpSummary.add((DisplayFieldInfo)v_specSummary.get(0));
				v_specSummary.remove(0);
			} else {
				String group = (String) e_group.nextElement();
				// get group inst
				Object inst = ht_equalSummary.get(group);

				if (inst != null) {
					v_tmpSummary.add(inst);
				}
				// get calculate records
				v_tmpSummary.addAll((Vector) ht_summary.get(group));
			}

			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo summaryInfo = (DisplayFieldInfo) v_tmpSummary
						.get(j);
				// Y is offset by the total height of the earlier rows. v_type[1] is the tallest
				// field in the row, because getRowExtent gets false.
				summaryInfo.setY(summaryInfo.getY() + preRealHeight);
			}

			int[] v_type;

			if (footerInfo != null) {
				v_type = getRowExtent(footerInfo, v_tmpSummary, false);
			} else {
				if (headerInfo == null) {
					return;
				}
				v_type = getRowExtent(headerInfo, v_tmpSummary, false);
			}

			int cur_x = 0;
			int cur_y = 0;
			
			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo summaryInfo = (DisplayFieldInfo) v_tmpSummary
						.get(j);

				int width = summaryInfo.getWidth();
				summaryInfo.setX(cur_x);
				cur_x = cur_x + width;
			}

			preRealHeight = preRealHeight + v_type[1];
		}
	}

	/**
	 * Like the horizontal layout, but summaries are first aligned under their detail columns, and
	 * rows come in the order given below. When a function's title was already placed by an earlier
	 * row, the later row starts right of it and numbers refClmIndex from 1.
	 */
	private void layoutSummaryRowsVertically(TableInfo tableInfo, Object header, 
			 Vector v_summary, Vector v_child, Vector v_blRef) {

		HeaderInfo headerInfo = null;
		FooterInfo footerInfo = null;

		if (header instanceof HeaderInfo) {
			headerInfo = (HeaderInfo) header;
			if (headerInfo.getParent() instanceof GroupInfo) {
				((GroupInfo) headerInfo.getParent()).getGroupFieldInfo();
			}
		} else if (header instanceof FooterInfo) {
			footerInfo = (FooterInfo) header;
			if (footerInfo.getParent() instanceof GroupInfo) {
				((GroupInfo) footerInfo.getParent()).getGroupFieldInfo();
			}
		} else {
			return;
		}
		
		Object[] folder = groupSummariesByFunction(tableInfo, v_summary);
		Hashtable ht_summary = (Hashtable) folder[0];
		Hashtable ht_equalSummary = (Hashtable) folder[1];
		Vector v_specSummary = (Vector) folder[2];

		Hashtable ht_reasign = alignSummariesToColumns(v_summary, ht_summary, v_blRef);
		// The group key enumeration and row contents come from this second
		// groupSummariesByFunction() call, made after alignSummariesToColumns. Inst lookup and
		// special summaries still use the first call.
		Hashtable ht_newSummary = (Hashtable) groupSummariesByFunction(tableInfo, v_summary)[0];

		Vector v_tmpSummary = new Vector(0);
		Enumeration e_group = ht_newSummary.keys();
		int preRealHeight = 0; 
		
		Vector v_sumOn = new Vector(0); 
		Vector v_specLayout = new Vector(0); // group insts already placed
		Vector v_blRefSum = new Vector(0); // summary on BLRef

		int n_len = v_specSummary.size();

		// Walking backwards and inserting at 0 keeps the original order in both lists while
		// entries are removed from the special list.
		for (int i = n_len - 1; i >= 0; i--) {
			DisplayFieldInfo v_spec = (DisplayFieldInfo) v_specSummary.get(i);
			if (v_blRef.contains(v_spec) || v_spec.isTitle()) {
				v_blRefSum.add(0, v_spec);
				v_specSummary.remove(v_spec);
			} else if (v_spec.isSpecialLayout()) {
				v_sumOn.add(0, v_spec);
				v_specSummary.remove(v_spec);
			}
		}

		while (v_sumOn.size() > 0 || v_blRefSum.size() > 0
				|| v_specSummary.size() > 0 || e_group.hasMoreElements()) {

			DisplayFieldInfo inst = null;
			v_tmpSummary.clear();

			// the order is important
			// blRefSum -> specSummary -> sumOn -> group summary

			if (v_blRefSum.size() > 0) {
				v_tmpSummary.addAll(v_blRefSum);
				v_blRefSum.clear();
			} else if (v_specSummary.size() > 0) {
				v_tmpSummary.add((DisplayFieldInfo) (v_specSummary.get(0)));
				v_specSummary.remove(0);
			} else if (v_sumOn.size() > 0) {
				v_tmpSummary.addAll(v_sumOn);
				v_sumOn.clear();
			} else {

				String group = (String) e_group.nextElement();
				// get group inst
				Object inst_obj = ht_equalSummary.get(group);

				if (inst_obj == null
						|| v_specLayout.contains(inst_obj)) {
					if (v_specLayout.contains(inst_obj)) {
						inst = (DisplayFieldInfo) inst_obj;
					}
				} else {
					v_tmpSummary.add(inst_obj);
					v_specLayout.add(inst_obj);
				}
				// get calculate records
				v_tmpSummary.addAll((Vector) ht_newSummary.get(group));
			}

			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo summaryInfo = (DisplayFieldInfo) v_tmpSummary
						.get(j);
				summaryInfo.setY(summaryInfo.getY() + preRealHeight);
			}

			int[] v_type;

			if (footerInfo != null) {
				v_type = getRowExtent(footerInfo, v_tmpSummary, false);
			} else {
				if (headerInfo == null) {
					return;
				}
				v_type = getRowExtent(headerInfo, v_tmpSummary, false);
			}

			preRealHeight = preRealHeight + v_type[1];

			int cur_x = 0;
			int cur_y = 0;
			// sumOn with group inst
			if (inst != null) {
				cur_x = inst.getX() + inst.getWidth();
				cur_y = 1;
			}

			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo summaryInfo = (DisplayFieldInfo) v_tmpSummary
						.get(j);

				// A summary aligned to a column keeps at least that column's x, so later fields in
				// the row move right of it.
				if (ht_reasign.containsKey(summaryInfo) && cur_x < summaryInfo.getX()) {
					cur_x = summaryInfo.getX();
				}

				int width = summaryInfo.getWidth();
				summaryInfo.setX(cur_x);
				cur_x = cur_x + width;

				if (inst != null) {
					summaryInfo.setRefClmIndex(cur_y++);
				}
			}
		}
	}
	
	/**
	 * Copy of the detail's display info list; a null detail gives an empty list.
	 */
	private Vector copyDetailFields(DetailInfo detailInfo) {

		Vector v_group = new Vector(0);

		if (detailInfo != null) {

			Vector fields = detailInfo.getDisplayInfos();
			for (int j = 0; j < fields.size(); j++) {
				DisplayFieldInfo f_tmp = (DisplayFieldInfo) fields.get(j);
				v_group.add(f_tmp);
			}

		} else {
			return v_group;
		}

		return v_group;
	}
	
	/**
	 * Only DB field infos (type 10) match. Without a field name, matching is by BL name; otherwise
	 * by the sum-on field name. The result is the position in v_group, or -1.
	 */
	private int findGroupFieldIndex(Vector v_group, DisplayFieldInfo f_summary) {
		if (f_summary.getFieldType() != 10) {
			return -1;
		}

		String fieldName = f_summary.getFieldName();
		if (fieldName == null || fieldName.trim().length() == 0) {

			for (int i = 0; i < v_group.size(); i++) {
				DisplayFieldInfo f_group = (DisplayFieldInfo) v_group.get(i);

				if (f_group.getBLName() != null && f_group.getBLName().equals(f_summary.getBLName())) {
					return v_group.indexOf(f_group);
				}
			}
		} else {

			for (int i = 0; i < v_group.size(); i++) {
				DisplayFieldInfo f_group = (DisplayFieldInfo) v_group.get(i);

				if (f_group.getSumOnFieldName().equals(fieldName)) {
					return v_group.indexOf(f_group);
				}
			}
		}

		return -1;

	}

	/**
	 * With is_header false, X sums the widths and Y is the tallest height, and a field whose title
	 * sits in this header counts its width twice; with true the axes swap. Example: widths 300 and
	 * 400, heights 100 and 150, no titles here, give {700, 150}.
	 */
	private int[] getRowExtent(Object header, Vector v_titleAttaching, boolean is_header) {

		int X = 0;
		int Y = 0;
		int n_allRecords = v_titleAttaching.size();

		for (int i = 0; i < n_allRecords; i++) {

			DisplayFieldInfo f_summary = (DisplayFieldInfo) v_titleAttaching.get(i);
			if (is_header) {
				X = ((f_summary.getWidth() > X) ? f_summary.getWidth() : X);
				Y += f_summary.getHeight();
				if (f_summary.getTitleAttachingPlace() == header)
					Y += f_summary.getHeight();
			} else {
				X += f_summary.getWidth();
				Y = ((f_summary.getHeight() > Y) ? f_summary.getHeight() : Y);
				if (f_summary.getTitleAttachingPlace() == header)
					X += f_summary.getWidth();
			}
		}
		
		return new int[] { X, Y };
	}
    /**
     * Summary fields without a title and with a non-blank display name get a new text title (type
     * 9) added to their parent info.
     */
    private void addSummaryTitles(Vector elements) {
        for (int i = 0; i < elements.size(); i++) {
            DisplayFieldInfo element = (DisplayFieldInfo) elements.get(i);
            if (element.getFieldType() != 9 && element.isSummary() && element.getTitle() == null) {
                DisplayFieldInfo title = null;
                if (element.getDisplayName() == null || element.getDisplayName().trim().length() == 0) {
                } else {
                    title = new DisplayFieldInfo(null, null, element.getDisplayName(), null);
                    title.setFieldType(9);
                }
                if (title != null) {
                    addDisplayInfoTo(element.getParent(), title);
                    element.setTitle(title);
                }
            }
        }
    }

    // Returns {summaries grouped by aggregate function, titles by aggregate function, remaining fields}.
    private Object[] groupSummariesByFunction(TableInfo tableInfo, Vector elements) {
        // BL-based summaries are only marked for special layout, together with their titles, and
        // end up in the remaining list. Other summaries are grouped under their aggregate function
        // after fillSummaryInfoFromDataSet, and a title is recorded per function only when it is
        // in the same list. The remaining list holds every element that is neither a recorded
        // title nor in a group; a null list gives null.
        if (elements == null) {
            return null;
        }
        Object[] content = new Object[3];
        Hashtable groups = new Hashtable(0);
        Hashtable flds = new Hashtable(0);
        Vector cols = new Vector(0);

        for (int i = 0; i < elements.size(); i++) {
            DisplayFieldInfo element = (DisplayFieldInfo) elements.get(i);
            if (element.getFieldType() != 9 && element.isSummary()) {
                if (element.getBLName() != null && element.getBLName().trim().length() != 0) {
                    element.setSpecialLayout(true);
                    if (element.getTitle() != null) {
                        element.getTitle().setSpecialLayout(true);
                    }
                } else {
                    fillSummaryInfoFromDataSet(tableInfo.getDataSet(), element);
                    String value = element.getAggFunc();
                    Vector summaries = (Vector) groups.get(value);
                    if (summaries == null) {
                        summaries = new Vector(0);
                        groups.put(value, summaries);
                    }
                    summaries.add(element);
                    if (element.getTitle() != null && elements.contains(element.getTitle())) {
                        flds.put(value, element.getTitle());
                    }
                }
            }
        }

        for (int i = 0; i < elements.size(); i++) {
            DisplayFieldInfo element = (DisplayFieldInfo) elements.get(i);
            boolean flag = flds.containsValue(element);
            if (!flag) {
                if (!isInAnyGroup(groups, element)) {
                    cols.add(element);
                }
            }
        }

        content[0] = groups;
        content[1] = flds;
        content[2] = cols;
        return content;
    }

    /**
     * For a field name, the data set universe resource decides. Without one, a BL element of type
     * 5 is treated as a measure and gives the aggregate function.
     */
    private void fillSummaryInfoFromDataSet(DataSet dataSet, DisplayFieldInfo element) {
        String fldName = element.getFieldName();
        if (fldName != null) {

            JetUResourceEntity rsc = dataSet.getCurrentUniverse().getResourceByName(fldName);
            if (rsc instanceof JetUSummary) {
                String fieldName = ((JetUSummary) rsc).getFieldName();
                element.setSummaryInfo(true, ((JetUSummary) rsc).getFunction(), "");
                // follow nested summaries down to the field they finally summarize
                Object object = dataSet.getResourceByName(fieldName);
                while (object instanceof JetUSummary) {
                    fieldName = ((JetUSummary) object).getFieldName();
                    object = dataSet.getResourceByName(fieldName);
                }

                element.setSumOnFieldName(fieldName);
            }
        } else {
            String blName = element.getBLName();
            if (blName != null) {
                BLNode refBL = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blName);
                if (refBL.getElementType() == 5) {
                    element.setSummaryInfo(true, ((MeasureInfo) refBL).getAggFunction(), null);
                }
            }
        }
    }

    /**
     * Adds the info to a header, footer or detail info; any other parent is ignored.
     */
    private void addDisplayInfoTo(Object parent, DisplayFieldInfo displayInfo) {
        if (parent instanceof HeaderInfo) {
            ((HeaderInfo) parent).addDisplayInfo(displayInfo);
        } else if (parent instanceof FooterInfo) {
            ((FooterInfo) parent).addDisplayInfo(displayInfo);
        } else if (parent instanceof DetailInfo) {
            ((DetailInfo) parent).addDisplayInfo(displayInfo);
        }
    }

    /**
     * Aligns each aggregate function's summaries with the matching columns of columnInfo and
     * reorders them inside fields to column order. Returns a map from each summary to its column
     * field.
     */
    private Hashtable alignSummariesToColumns(Vector fields, Hashtable summariesByFunction, Vector columnInfo) {
        Hashtable values = new Hashtable();
        Enumeration functions = summariesByFunction.keys();
        while (functions.hasMoreElements()) {
            String aggFunc = (String) functions.nextElement();
            Vector allInfo = (Vector) summariesByFunction.get(aggFunc);
            if (allInfo.size() > 0) {
                // This assumes the group's summaries sit next to each other in fields, starting
                // at m, in allInfo order.
                int m = fields.indexOf(allInfo.get(0));
                int p = 0;
                // columnInfo entry 0 is skipped and p runs equal to j. Positions are copied only
                // when there are no more summaries than columns after the first.
                for (int j = 1; j < columnInfo.size(); j++) {
                    p++;
                    DisplayFieldInfo info = (DisplayFieldInfo) columnInfo.get(j);
                    int index = findGroupFieldIndex(allInfo, info);
                    if (index >= 0) {
                        DisplayFieldInfo summary = (DisplayFieldInfo) allInfo.get(index);
                        if (allInfo.size() <= columnInfo.size() - 1) {
                            summary.setX(info.getX());
                            summary.setY(info.getY());
                            summary.setRefClmIndex(j);
                        }
                        // The three branches move the summary to position n = m + p - 1, counted
                        // from the group's first summary. Moving it later inserts one slot further
                        // on because the later removal shifts it back. Moving it earlier removes
                        // at elementIndex + 1 because the insert shifted the old copy. For
                        // example, with m = 4, j = 3 and the summary at index 4 of fields: add at 7,
                        // remove 4, and it ends at 6.
                        int n = m + p - 1;
                        int elementIndex = fields.indexOf(summary);
                        if (p - 1 > allInfo.size() - 1) {
                            fields.add(m + allInfo.size(), summary);
                            fields.remove(elementIndex);
                        } else if (p - 1 > allInfo.indexOf(summary)) {
                            fields.add(m + p, summary);
                            fields.remove(elementIndex);
                        } else if (p - 1 < allInfo.indexOf(summary)) {
                            fields.add(n, summary);
                            fields.remove(elementIndex + 1);
                        }
                        values.put(summary, info);
                    }
                }
            }
        }
        return values;
    }

    /**
     * Puts each title right before its field, once per title, inserting it when it was not yet in
     * the list. Example: [A, B, titleA] becomes [titleA, A, B].
     */
    private void moveTitlesAheadOfFields(Vector fields) {
        Vector columns = new Vector(0);
        for (int i = 0; i < fields.size(); i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) fields.get(i);
            DisplayFieldInfo title = info.getTitle();
            if (title != null) {
                if (!columns.contains(title)) {
                    fields.remove(title);
                    fields.add(fields.indexOf(info), title);
                    columns.add(title);
                }
            }
        }
    }

    /**
     * True when any group's list holds the field.
     */
    private boolean isInAnyGroup(Hashtable groups, Object field) {
        Enumeration keys = groups.keys();
        while (keys.hasMoreElements()) {
            Vector values = (Vector) groups.get(keys.nextElement());
            if (values.contains(field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies only the font face, font size and both alignments, each when present.
     */
    private Hashtable copyTitleFontAndAlignment(DisplayFieldInfo field) {
        Hashtable props = new Hashtable();
        if (field.getProperty("FontFace") != null) props.put("FontFace", field.getProperty("FontFace"));
        if (field.getProperty("FontSize") != null) props.put("FontSize", field.getProperty("FontSize"));
        if (field.getProperty("HorizontalAlignment") != null) props.put("HorizontalAlignment", field.getProperty("HorizontalAlignment"));
        if (field.getProperty("VerticalAlignment") != null) props.put("VerticalAlignment", field.getProperty("VerticalAlignment"));
        return props;
    }

    /**
     * Details are added as they are; for a group its header infos, then its footer infos, then its
     * children recursively. Each non-detail child must be a GroupInfo.
     */
    private void flattenLayoutInfos(Vector elements, Vector childs) {
        for (int j = 0; j < childs.size(); j++) {
            Object element = childs.get(j);
            if (element instanceof DetailInfo) {
                elements.add(element);
            } else {
                appendAll(elements, ((GroupInfo) element).getHeaderInfos());
                appendAll(elements, ((GroupInfo) element).getFooterInfos());
                flattenLayoutInfos(elements, ((GroupInfo) element).getChildren());
            }
        }
    }

    /**
     * Appends all entries; a null or empty list adds nothing.
     */
    private void appendAll(Vector elements, Vector children) {
        if (children == null || children.size() == 0) {
            return;
        }
        for (int j = 0; j < children.size(); j++) {
            elements.add(children.get(j));
        }
    }


    /**
     * Places each group's name field at (gx, gy), clamped to the table size, copies the properties
     * of the data set resource it maps to, makes it bold with the first horizontal alignment name,
     * lays out the group's header fields next to it, and recurses into its children. The offset is
     * the field's height when horizontal, and its width, or the indent size when indenting,
     * otherwise. Example: table width 5000, gx 4500 and a 1000-wide field move gx to 4000.
     */
    private void layoutGroupFields(TableInfo tableInfo, Vector children, int detailFieldCount, int gx, int gy) {
        JetRptDataSet dataSet = tableInfo.getDataSet();
        int w = 0;
        int h = 0;
        for (int i = 0; i < children.size(); i++) {
            Object element = children.get(i);
            if (element instanceof GroupInfo) {
                DisplayFieldInfo gfi = ((GroupInfo) element).getGroupFieldInfo();

                if (dataSet != null) {
                    JetUResourceEntity rscEnt = dataSet.getCurrentUniverse().getResourceByName(gfi.getFieldName() == null ? dataSet.getRefMappingName(gfi.getBLName()) : gfi.getFieldName());
                    if (rscEnt instanceof JetUResourceEntity) {
                        Enumeration propNames = ((JetUResourceEntity) rscEnt).getProperties().keys();
                        while (propNames.hasMoreElements()) {
                            String propName = (String) propNames.nextElement();
                            gfi.setProperty(propName, ((JetUResourceEntity) rscEnt).nameToProperty(propName).toUnitString());
                        }
                    }
                }


                int p = gfi.getWidth();
                int d = gfi.getHeight();
                // keep the group field inside the table bounds
                if (tableInfo.isHorizontal()) {
                    if (tableInfo.getHeight() > 0 && gy + d > tableInfo.getHeight()) {
                        gy = tableInfo.getHeight() - d;
                    }
                } else if (tableInfo.getWidth() > 0 && gx + p > tableInfo.getWidth()) {
                    gx = tableInfo.getWidth() - p;
                }

                setFieldBounds(gfi, gx, gy, p, d);

                gfi.setProperty("Bold", "true");
                gfi.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);

                if (tableInfo.isHorizontal()) {
                    layoutGroupHeaders(tableInfo, (GroupInfo) element, gx, gy + d);
                } else {
                    layoutGroupHeaders(tableInfo, (GroupInfo) element, gx + p, gy);
                }

                if (tableInfo.isHorizontal()) {
                    layoutGroupFields(tableInfo, ((GroupInfo) element).getChildren(), detailFieldCount, gx, gy + d);
                } else {
                    if (((GroupInfo) element).isIndentGroupName()) {
                        p = ((GroupInfo) element).getIndentSize();
                    }
                    layoutGroupFields(tableInfo, ((GroupInfo) element).getChildren(), detailFieldCount, gx + p, gy);
                }
            }
        }
    }

    /**
     * Only header infos are handled, and only when the group creates a name field.
     */
    private void layoutGroupHeaders(TableInfo tableInfo, GroupInfo groupInfo, int gx, int gy) {
        Vector elements = new Vector();
        appendAll(elements, groupInfo.getHeaderInfos());
        appendAll(elements, groupInfo.getFooterInfos());
        for (int j = 0; j < elements.size(); j++) {
            Object element = elements.get(j);
            if (element instanceof HeaderInfo) {
                if (groupInfo.doseCreateWithGroupName()) {
                    if (tableInfo.isHorizontal()) {
                        placeHeaderFields(tableInfo, groupInfo, gx, gy, ((HeaderInfo) element).getDisplayInfos());
                    } else {
                        placeHeaderFields(tableInfo, groupInfo, gx, gy, ((HeaderInfo) element).getDisplayInfos());
                    }
                }
            } else if (element instanceof FooterInfo) {
            }
        }
    }

    /**
     * Horizontal: fields are moved down by gy and their heights scaled when the sum of the other
     * fields' heights would run past the table height, so a table height of 3000, gy 1000 and a
     * sum of 4000 give 0.5. Vertical: each field is moved down by the group field's height.
     */
    private void placeHeaderFields(TableInfo tableInfo, GroupInfo groupInfo, int gx, int gy, Vector fields) {
        float scale = 1.0f;
        int l = 0;
        int height = 0;
        if (fields == null || fields.size() == 0) {
            return;
        }
        // scale factor so that the fields fit into the table
        if (tableInfo.isHorizontal()) {
            int l1 = sumFieldHeights(fields, groupInfo.getGroupFieldInfo());
            if (tableInfo.getHeight() > 0 && gy + l1 > tableInfo.getHeight()) {
                scale = (float) (tableInfo.getHeight() - gy) / l1;
            }
        } else {
            int l2 = sumFieldWidths(fields, groupInfo.getGroupFieldInfo());
            if (tableInfo.getWidth() > 0 && gx + l2 > tableInfo.getWidth()) {
                scale = (float) (tableInfo.getWidth() - gx) / (float) l2;
            }

        }
        if (tableInfo.isHorizontal()) {
            for (int j = 0; j < fields.size(); j++) {
                DisplayFieldInfo element = (DisplayFieldInfo) fields.get(j);
                int w = element.getWidth();
                int h = element.getHeight();
                l = element.getX();
                height = element.getY();
                height += gy;
                if (scale != 1.0f) {
                    h = (int) (element.getHeight() * scale);
                }
                setFieldBounds(element, l, height, w, h);
            }
        } else {
            for (int j = 0; j < fields.size(); j++) {
                DisplayFieldInfo element = (DisplayFieldInfo) fields.get(j);
                element.setY(element.getY() + groupInfo.getGroupFieldInfo().getHeight());
            }
        }
    }

    /**
     * Sums the widths of fields other than groupField, counting 6000 for a width that is not
     * positive; with a null groupField the sum is 0.
     */
    private int sumFieldWidths(Vector fields, DisplayFieldInfo groupField) {
        int sum = 0;
        for (int m = 0; m < fields.size(); m++) {
            DisplayFieldInfo field = (DisplayFieldInfo) fields.get(m);
            if (groupField != null && field != groupField) {
                sum += field.getWidth() > 0 ? field.getWidth() : 6000;
            }
        }
        return sum;
    }

    /**
     * Height counterpart of sumFieldWidths, counting 1037 for a height that is not positive.
     */
    private int sumFieldHeights(Vector fields, DisplayFieldInfo groupField) {
        int sum = 0;
        for (int m = 0; m < fields.size(); m++) {
            DisplayFieldInfo field = (DisplayFieldInfo) fields.get(m);
            if (groupField != null && field != groupField) {
                sum += field.getHeight() > 0 ? field.getHeight() : 1037;
            }
        }
        return sum;
    }

    /**
     * Sets position and size together.
     */
    private void setFieldBounds(DisplayFieldInfo element, int x, int y, int width, int h) {
        element.setX(x);
        element.setY(y);
        element.setWidth(width);
        element.setHeight(h);
    }

    // Indexes of the columns whose cells are all empty.
    public IntVector getBlankClmIndex(JetRptNewTable newTable) {
        // Only cells starting in a column count, so a column covered only by a cell spanning in
        // from the left counts as blank, as does a column with no starting cells.
        IntVector blankColumns = new IntVector();
        for (int j = 0; j < newTable.getColumNum(); j++) {
            Vector vec = getCellsStartingInColumn(newTable.getTableColumn(j));
            int cellNum = 0;
            for (; cellNum < vec.size(); cellNum++) {
                JetRptTableCell cl = (JetRptTableCell) vec.get(cellNum);
                if (cl.getChildren().size() > 0) {
                    break;
                }
            }
            if (cellNum == vec.size()) {
                blankColumns.addElement(j);
            }
        }
        return blankColumns;
    }


    // Indexes of the rows whose cells are all empty.
    public IntVector getBlankRowIndex(JetRptNewTable newTable) {
        // A row without cells counts as blank.
        IntVector blankRows = new IntVector();
        for (int j = 0; j < newTable.getRowNum(); j++) {
            JetRptTableRowObject ro = getTableRow(newTable, j);
            Vector vec = getCells(ro);

            int cellNum = 0;
            for (; cellNum < vec.size(); cellNum++) {
                JetRptTableCell cl = (JetRptTableCell) vec.get(cellNum);
                if (cl.getChildren().size() > 0) {
                    break;
                }
            }
            if (cellNum == vec.size()) {
                blankRows.addElement(j);
            }
        }
        return blankRows;
    }


    /**
     * Lists the resources a condition formula on field may use; null unless the field is bound to
     * a table. Without isFromBL, upper-case resource names are returned. With it, qualified names
     * of BL elements of types 4 and 7 whose mapped resource is in the query's list are returned.
     * blColumn is the enclosing group's group-by, or the mapping of its BL column when that is
     * blank.
     */
    public List getAvailableRscListForConditionFM(JetRptField field, boolean isFromBL) {
        JetRptDataContainer dc = getBindDataContainer(field);
        if (!(dc instanceof JetRptNewTable)) {
            return null;
        }

        List list = new Vector();
        DataSet ds = getUsedDataSet(dc);
        JetRptTableRowObject sumOwnerObj = getEnclosingRow(field);
        String blColumn = null;
        JetRptTableGroup group = getEnclosingGroup(field);
        if (group != null) {
            blColumn = group.groupBy.get();
            if (blColumn == null || blColumn.trim().length() == 0) {
                blColumn = ds.getRefMappingName(group.blColumnName.get());
            }
        }
        Vector rscList = ds.getCurrentUniverse().getAvailableResourceEntitys(ds.getDataSourceName(), ds.getQueryName());
        if (!isFromBL) {
            for (int i = 0; i < rscList.size(); i++) {
                JetUResourceEntity rsc = (JetUResourceEntity) rscList.get(i);
                if (isResourceAvailable(ds, rsc, sumOwnerObj, blColumn)) {
                    list.add(rsc.getResourceNameInUpperCase());
                }
            }
            return list;
        }

        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ds);
        TreeIterater it = new TreeIterater(businessLogic, false);
        Object o;
        while ((o = it.next()) != null) {
            if (!(o instanceof BLNode)) continue;
            BLNode node = (BLNode) o;
            if (!(node.getElementType() == 4 || node.getElementType() == 7)) continue;
            String qualifyName = ((DataElementInfo) node).getBLQualifyName();
            JetUResourceEntity rsc = (JetUResourceEntity) ds.getResourceByName(((DataElementInfo) node).getRefMappingName());
            if (rsc == null || !rscList.contains(rsc)) continue;
            if (isResourceAvailable(ds, rsc, sumOwnerObj, blColumn)) {
                list.add(qualifyName);
            }
        }
        return list;
    }

    /**
     * DB fields and parameters are available. Summaries are not available in details or when
     * dynamic, and need a group-by matching the enclosing group's (ignoring case) or, outside any
     * group, no group-by. Formulas must pass isValid.
     */
    private boolean isResourceAvailable(DataSet ds, JetUResourceEntity rsc, JetRptTableRowObject sumOwnerObj, String blColumn) {
        if (rsc instanceof JetUDBField) {
            return true;
        } else if (rsc instanceof JetUParameter) {
            return true;
        } else if (rsc instanceof JetUSummary) {
            if (sumOwnerObj instanceof JetRptTableDetail) return false;
            JetUSummary summary = (JetUSummary) rsc;
            if (isDynamicSummary(summary)) return false;
            String gby = summary.getGroupByFld();
            if (blColumn != null && gby != null && gby.equalsIgnoreCase(blColumn)) {
                return true;
            } else if (blColumn == null && (gby == null || gby.trim().length() == 0)) {
                return true;
            }
        } else if (rsc instanceof JetUFormula) {
            JetUFormula fm = (JetUFormula) rsc;
            if (isValid(ds, fm)) return true;
        }
        return false;
    }

    /**
     * Nearest ancestor that is a row, or null at the root.
     */
    private JetRptTableRowObject getEnclosingRow(JetRptObject obj) {
        if (obj == null) return null;
        JetRptObject parent = (JetRptObject) obj.getParent();
        if (parent instanceof JetRptTableRowObject) {
            return (JetRptTableRowObject) parent;
        }
        return getEnclosingRow(parent);
    }

    /**
     * Nearest ancestor that is a group, or null at the root.
     */
    private JetRptTableGroup getEnclosingGroup(JetRptObject obj) {
        if (obj == null) return null;
        JetRptObject parent = (JetRptObject) obj.getParent();
        if (parent instanceof JetRptTableGroup) {
            return (JetRptTableGroup) parent;
        }
        return getEnclosingGroup(parent);
    }

    /**
     * Edge 0 is top, 1 bottom, 2 left and 3 right. The side's border width is returned unless that
     * side's distance value is 0, and any other edge gives 0.
     */
    public int getTableBorderWidth(JetRptNewTable table, int edge) {
        int nDistance = 0;
        int nBorderWidth = 0;
        switch (edge) {
            case 0:
                nDistance = table.top.intValue();
                nBorderWidth = table.topBorderWidth.getUnit();
                break;
            case 1:
                nDistance = table.bottom.intValue();
                nBorderWidth = table.bottomBorderWidth.getUnit();
                break;
            case 2:
                nDistance = table.left.intValue();
                nBorderWidth = table.leftBorderWidth.getUnit();
                break;
            case 3:
                nDistance = table.right.intValue();
                nBorderWidth = table.rightBorderWidth.getUnit();
                break;
        }
        if (nDistance == 0) return 0;
        return nBorderWidth;
    }
}
