package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	
    private void getMessage(JetRptTableCell cell,JRObjectTemplate template,float factor){

		// The y position, and an existing height, are scaled by factor and truncated toward zero.
		// Example: 25 * 1.5 = 37.5 becomes 37.
		float swidth = (float)template.y.getUnit() * factor;
		int height = (int)swidth;
		setProperty(template.y,String.valueOf(height),true);


		if(template.height.getUnit() <= 0 ){   // no height yet: take the cell's height
			           // This height is taken without applying factor.
			           height = cell.height.getUnit();
			           setProperty(template.height,String.valueOf(height),true);
				}
		else{
			           swidth = (float)template.height.getUnit() * factor;
			           height = (int)swidth;
			           setProperty(template.height,String.valueOf(height),true);
			     }

	 }
	 

    private void getMinX(JetRptNewTable table,JetRptTableCell cell,boolean adjust){

    	int rowId = cell.getYIndex(); 
    	int stepRow = cell.getRowNum();

    	int rowTotalHeight = 0;
    	
    	// The cell's new height is the sum of the rows it spans, starting at its YIndex and
    	// covering getRowNum rows.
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
                        // getMinY returns its height argument as is, so this is the plain ratio
                        // new/old. Example: rows of 20 and 30 under a cell that was 40 high give
                        // 50/40 = 1.25. With an old height of 0 the ratio stays 1, which avoids
                        // dividing by zero.
                        modulus = ((float)getMinY(rowTotalHeight, cell)) /  getMinY(oldHeight, cell);  
                }      
                if(table.horizontal.get()){
                        //horizontal
                        getInstName(cell, modulus);
                }
                else{
                		getMarks(cell, modulus);
                }
        }
	}


	private int getMinY(int height, JetRptTableCell cell){		
			
			return height;
	}

	private int getModeRendererLogic(int proportion, JetRptTableCell cell){
	
			return proportion;
	}
    
    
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

        // A target outside the span from the grid's first to its last table column leaves the
        // table unchanged.
        if(targetIndex < minIndex || targetIndex > maxIndex) {
                return table;
        }        
                                        
        JetRptObject dest = table.getColumn(targetIndex);
        
        JetRptTableColGroup copier = tableGrid.getTableColGroup();
            
        // Moving a column onto itself is a no-op.
        if(column.equals(dest))
                return table;
        
        int fDestIndex = table.getColumnIndex(dest);      
        
        Vector colVsource = getHeight(column);
        
        int stepIndex = 0;				// left moving
        if(left){				
			stepIndex = fDestIndex;
        }
        else{					// right moving 
			stepIndex = fDestIndex + 1;
        }
        
        // The column after the landing slot is used. When that would run past the last column,
        // dest itself is used.
        if(stepIndex == colNum){ // right moving to the last one
        		getTableCells(dest);
        } 
        else{
        		getTableCells(table.getColumn(stepIndex));
        }
        
        // The source column must hold at least one cell, since elementAt(0) throws on an empty
        // Vector.
        JetRptTableCell cell = (JetRptTableCell) colVsource.elementAt(0);
        
        Vector aVector = getMore(table,cell);   // the column corresponding to fromIndex
        Vector bVector = getName(table,cell,fromIndex,targetIndex);
        
        // All checks finish before anything changes. If the source cells and the crossed cells do
        // not start in the same rows, with one width per row on each side, the table comes back
        // untouched.
        if(!getNameByID(aVector, bVector)) return table;
        
        
       //-----------------------
                getBottomBorder(table,fromIndex,fDestIndex);

        // The border step runs while the column is still in place, so fromIndex and fDestIndex
        // still describe the layout before the move; only then is the column taken out and
        // reinserted at fDestIndex.
        basicComponentLogic.add(copier, basicComponentLogic.remove(column), fDestIndex, false);                
                                    
        Tabular tabular = table.getTabular();

        // The tabular model is updated only when the table has one, and the children are reindexed
        // after it changes.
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
            getIndexInChildren(table, null);
        }
                 	
       //-----------------------
                                   
        return table;
    }

    /**
     * Collects, from each column the given cell spans, every cell that is no wider than that cell.
     */
    private Vector getMore(JetRptNewTable table, JetRptTableCell cell){
    
        Vector bVector = new Vector();
         
        int size = cell.getColNum();
        int columnID = cell.getXIndex();
        
        int columnId_end = columnID + cell.getColNum() - 1;
        
        for(int i = columnID; i <= columnId_end; i++){
        
                JetRptTableColumn obj = table.getTableColumn(i);
                Vector more = getHeight(obj);
            
	            for(int j = 0; j< more.size(); j++){
    	            JetRptTableCell cellMore = (JetRptTableCell)more.elementAt(j);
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
    private Vector getName(JetRptNewTable table, JetRptTableCell cell, int givenStartIndex, int givenEndIndex){
    
        Vector bVector = new java.util.Vector();         
        int startId = givenStartIndex;
        int endId =  givenEndIndex;
        
        int size = cell.getColNum();

        // A left move turns the range into target..from-1, a right move into from+size..target.
        // Example: from 5 to 2 gives columns 2..4; from 2 with a 2-wide cell to 6 gives 4..6.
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
                Vector more = getHeight(obj);
            
                for(int j = 0; j< more.size(); j++){
                    JetRptTableCell cellMore = (JetRptTableCell)more.elementAt(j);                        
                            
                    if(bVector.contains(cellMore)) continue;

                    // A cell is taken only if it lies wholly inside the range: its last column,
                    // XIndex + ColNum - 1, must not pass endId.
                    if((cellMore.getXIndex() >= startId) &&
                       ((cellMore.getXIndex() + cellMore.getColNum()) <= (endId + 1)) ){ // cellMore is contained within
                        
                       bVector.addElement(more.elementAt(j));
                    }         
                }    
        }           
       
        return bVector;  
    }


    /**
     * True when both sides start cells in the same number of rows, each side has one width for all
     * of its rows, and every start row of a is also a start row in b.
     */
    private boolean getNameByID(Vector aVector, Vector bVector){
                
        IntKeyHashtable aTab = getObject(aVector);
    
        IntKeyHashtable bTab = getObject(bVector);
        
        // the object number must be consistent.        
        if(aTab.size() != bTab.size()) return false;                

        // the objects for each category must be of the same kind respectively.
        if((!getObjectType(aTab)) || (!getObjectType(bTab))) return false;        

        IntVector aKeys = aTab.keys();
    
    for(int i = 0; i< aKeys.size() ; i++){    
                Object tem = bTab.get(aKeys.elementAt(i));
            if(tem == null)return false;                  
        };

        return true;   
     
    }    
        
    /**
     * Maps each start row (YIndex) to the summed ColNum of the cells starting there; a cell
     * spanning several rows counts only at its first row. Example: cells at row 0 with ColNum 1
     * and 2 give {0: 3}.
     */
    private IntKeyHashtable getObject(Vector v){
    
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
     * True when every row has the same summed width; an empty table counts as true.
     */
    private boolean getObjectType(IntKeyHashtable tab){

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
    
    public int getColumnWidth(JetRptNewTable table, int colIndex){

            return table.getColumWidth(colIndex).getUnit();
    }

    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width){
            
            return setColumnWidth(table, colIndex, width, false);
    }

    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width, boolean adjust){
    
            JetRptTableColumn tableColumn = table.getTableColumn(colIndex);
            
            // An unknown index is logged and the table comes back unchanged.
            if(tableColumn == null) {
                    JRLog.trace(3,3215013,new Object[]{
                    "Set column width: ",
                    " table="+table.getInstName(),
                    " colIndex="+colIndex,
                    " width="+width,
                    " include children ="+adjust});
                    return table; 
            }
            
            // The column width is set first, then each of the column's cells is refit, and the
            // table width is recomputed last from all column widths.
            setProperty(tableColumn.colWidth,String.valueOf(width),true);                
            
            Vector aVector = getId(tableColumn);
            
            for(int i = 0; i< aVector.size(); i++){
                    JetRptTableCell tmp = (JetRptTableCell) aVector.elementAt(i);
                    getInspValue(table,tmp,adjust);            
            }

            getOperands(table);

            return table;    
    }
    
    private JetRptNewTable getObjsInCell(JetRptNewTable table,int colIndex,int width){
    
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
            
            Vector aVector = getHeight(tableColumn);
            
            for(int i = 0; i< aVector.size(); i++){
                    JetRptTableCell tmp = (JetRptTableCell) aVector.elementAt(i);
                    // Cells here are always refit with adjust set.
                    getInspValue(table, tmp,true);            
            }
    
            getOperands(table);
            return table;
    }

    public int getTableRowHeight(JetRptNewTable table,int rowIndex){
    
            JetRptTableRowObject rowObj = 
            (JetRptTableRowObject)((getGroupFilterInfos(table)).elementAt(rowIndex));
            return rowObj.height.getUnit();    
    }

    /**
     * The table height is the sum of all row heights plus border widths 0 and 1. Example: rows of
     * 20, 20 and 30 with borders of 1 and 1 give 72.
     */
    private void getOldFieldName(JetRptNewTable table){
    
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
     * The table width is the sum of all column widths plus border widths 2 and 3. Example: columns
     * of 100 and 80 with borders of 2 and 2 give 184.
     */
    private void getOperands(JetRptNewTable table){
    
            int columnNum  = table.getColumNum();
    
            int columnWidth = 0;
            
            for(int i = 0; i< columnNum; i++){
                    columnWidth += table.getColumWidth(i).getUnit();
            }
            
            
            int left = getTableBorderWidth(table,2);
            int right = getTableBorderWidth(table,3);
    
            setProperty(table.width,String.valueOf(columnWidth + left +right), false); 
    }                    

    public JetRptNewTable pivotColumn(JetRptNewTable table, int colFromIndex, int colToIndex){	
		

		// Pivoting a column with itself is a no-op.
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
      
      
        Vector colVC = getHeight(column1);
        Vector hCol = getHeight(column2);
        
        // Each column must be non-empty and pass getOperator; otherwise no swap happens.
        if(colVC.size() < 1) 
            return table;   // empty column
        else if(!(getOperator(colVC, table.getRowNum())))
                return table;

        if(hCol.size() < 1) 
            return table;    // empty column
        else if(!(getOperator(hCol, table.getRowNum())))
                return table;
        
        int fIndex = colFromIndex;
        int dIndex = colToIndex;
        
        JetRptObject obj = null;
   
	    // The column after the lower of the two indices is picked before the swap, so it is the
	    // one that followed that index in the original order.
	    if(fIndex > dIndex){ // before
            obj = table.getColumn(dIndex + 1);
        }
        else{       // next
                obj = table.getColumn(fIndex + 1);
        }         
        
        
         
        JetRptTableColGroup copier = tableGrid.getTableColGroup();

        int tocIndex = copier.getColIndex(column1);
        int dtoIndex = copier.getColIndex(column2);
   
        // Both positions are read before either removal, so each column is reinserted at the slot
        // the other held.
        basicComponentLogic.add(copier, basicComponentLogic.remove(column2), tocIndex, false);
        basicComponentLogic.add(copier, basicComponentLogic.remove(column1), dtoIndex, false);

   
    
        getBreakFieldName(table, colFromIndex, colToIndex);
                 
                            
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
            
        	// In both directions the lower-index column's ids go into the first call. The
        	// higher-index column's ids are then paired with destVector.
        	if(fIndex > dIndex){
        		 tabular.moveColumnGroup(tobeMovedVector, toMoveVector);
        		 tabular.moveColumnGroup(toMoveVector, destVector);
        	}
        	else{
       		 	tabular.moveColumnGroup(toMoveVector, tobeMovedVector);
        		tabular.moveColumnGroup(tobeMovedVector, destVector);	
        	}
                 
            getIndexInChildren(table, null);
                  
        }    
        
        return table;
    }
                                
  
	// true if the cells cover all rows and every row spans the same number of columns
	private boolean getOperator(Vector colVector, int rowTotal){
    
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


        // The row spans must add up to the table's row count exactly. Example: 4 rows with cells
        // of RowNum 1, 2 and 1 pass. An empty list passes only for a table with no rows.
        if( addRowH != rowTotal ) return false;

        IntVector keys = tab.keys();
        int pos = 0;

        if(keys.size() > 0) 
               pos = ((Integer)tab.get(keys.elementAt(0))).intValue();

        // Every start row must have the same summed width as the first.
        for(int i = 1; i< keys.size(); i++){
                int mInc = ((Integer)tab.get(keys.elementAt(i))).intValue();  
                if(mInc != pos) return false; 
        } 

        return true;    
    }
    
    public boolean isHiddenColumn(JetRptNewTable table,int colIndex){

            JetRptTableGrid tableGrid = table.getTableGrid();
            JetRptTableColumn column = tableGrid.getTableColumn(colIndex);
    
            return column.hide.get();
    }
    
    public void hideColumn(JetRptNewTable table, int colIndex){

            JetRptTableGrid tableGrid = table.getTableGrid();
            JetRptTableColumn column = tableGrid.getTableColumn(colIndex);
    
            if(column == null) {
                    JRLog.trace(6,"hideColumn...Wrong Coloumn Index" + colIndex);
                    return;
            }
            
            setProperty(column.hide,"true",true);
    }

    public void showColumn(JetRptNewTable table, int colIndex){

            JetRptTableGrid tableGrid = table.getTableGrid();
            JetRptTableColumn column = tableGrid.getTableColumn(colIndex);
    
            if(column == null) {
                    JRLog.trace(6,"showColumn...Wrong Coloumn Index" + colIndex);
                    return;
            }
            
            setProperty(column.hide,"false",true);
    }


    public void hideColumns(JetRptNewTable table, int[] colIndex){
    
            JetRptTableColumn tableColumn;
    
    for(int i=0; i<colIndex.length; i++){
            tableColumn = (JetRptTableColumn)table.getTableColumn(colIndex[i]);
            // An invalid index is logged and skipped, and the remaining indices are still
            // processed.
            if(tableColumn == null) {
                    JRLog.trace(6,"hideColumns...Wrong Coloumn Index at " + i + ":" + colIndex[i]);
                    continue;
            }
            
            setProperty(tableColumn.hide,"true",true);
        }
    }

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
    
            // An empty list merges nothing.
            if(objs.size() < 1) return -1;
            
            int colgId = -1;
            
            JetRptTableCell tabCell = (JetRptTableCell)objs.elementAt(0);      
            JetRptNewTable table = getTable(tabCell);
            
            JetRptObject parent = (JetRptObject)tabCell.getParent();
            IntVector dimensionVector = new IntVector();
            int startColumnID = -1;    

        for(int i=objs.size()-1;i>-1;i--){
            
            tabCell = (JetRptTableCell)(objs.elementAt(i));
            
            // Every cell must share the first cell's parent. Otherwise nothing is merged and -1 is
            // returned.
            if(!tabCell.getParent().equals(parent))
                    return -1;
    
            int stColumnID = tabCell.getXIndex();
            int etColumnID = stColumnID + tabCell.getColNum();
            
            // Each column index covered by any cell is recorded once, and startColumnID ends as
            // the smallest of them.
            for(int columnID = stColumnID; columnID < etColumnID; columnID++){
                
                if(dimensionVector.contains(columnID)) continue;
                
                if((startColumnID < 0) || (startColumnID > columnID)) 
                    startColumnID = columnID;
                
                dimensionVector.addElement(columnID);
            }    
        }
                
    colgId = getOperatorByName(table, objs);    // get column group id            
    

    // remove the columns and resize the width
    Tabular tabular = table.getTabular();

    // Columns are dropped only when the merged tabular model holds fewer columns than the table.
    if( tabular.getColumnNum() < table.getColumNum()){
        int colWidth = ((JetRptTableColumn)table.getColumn(startColumnID)).colWidth.getUnit();
        
        // Columns are removed from the highest offset down to 1, so startColumnID+i still points
        // at the intended column after each removal. The covered columns are treated as one
        // contiguous run. Example: columns 2, 3 and 4 of widths 30, 40 and 50 are removed as 4,
        // then 3, and column 2 is set to 120.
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
     * Returns -1 when the table has no tabular model. The children of all merged cells are handed
     * on under the new group id.
     */
    private int getOperatorByName(JetRptNewTable table, Vector objs){
        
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
    
            getIndexInChildren(table,childTable);
        }            
        
        return colgId;            
    }    

    // splits a merged cell back into its grid cells
    public JetRptNewTable unMerge(JetRptTableCell cell){
    
            JetRptNewTable table = getTable(cell);
     
            
         getOrderForString(table, cell);

            return table;
    }
 
        private int[] getOrderForString(JetRptNewTable table, JetRptTableCell cell){

            // A cell over a single grid cell has nothing to split, so null comes back and the
            // tabular model is left alone.
            if(cell.getGridCellNum() <= 1)
                return null;    // no further operation for an single grid 

            int[] ids = null;

            Tabular tabular = table.getTabular();
            if(tabular != null){
                ids = tabular.split(cell.getId(),cell.getRowNum(),cell.getColNum());              
                getIndexInChildren(table,null);
            }
    
            return ids;
        }

    public JetRptNewTable drillTo(JetRptTableGroup group, String dField, String blColName){
     
        if(group != null){
			group.nameToProperty("GroupBy").set(dField);
            group.blColumnName.set(blColName);
        }              
        
    
        JetRptSystemField sField = getDataSetLogic(group);
        
        
        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));

		String fName = dField;
		// With a non-empty blColName the format comes from the data set's mapping name for that
		// column; otherwise it comes from the field name itself.
		if(blColName != null && !blColName.equals(""))
				fName = dataSet.getRefMappingName(blColName);        
		//get default format for the real field.
		String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet,fName, null);
        
        // Without a system field, the format is computed but not stored.
        if(sField != null)
            sField.format.set(defaultFormat);
    
        JetRptNewTable table = getTable(group);
    
        return table;
    }

    public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup group, String groupBy, String blColName, JetFilterExpression valueFilter){
     
        group.groupBy.set(groupBy);
        group.blColumnName.set(blColName);
        
        JetRptNewTable table = getTable(group);
    
        JetFilterExpression filter = getOtherName(table);
        // Only the first filter expression child is removed. valueFilter is then added if given,
        // so passing null simply clears the filter.
        if(filter != null)
            table.remove(filter);
        
        if(valueFilter != null)
            table.add(valueFilter);
        
        JetRptSystemField sField = getDataSetLogic(group);
        
        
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
     * Returns the first filter expression among the children, or null if there is none.
     */
    private JetFilterExpression getOtherName(JetRptDataContainer container){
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

    public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int colIndex){
    
            Vector cells = table.getTableCells().elements();
            for(int i = 0; i < cells.size(); i++){
                    JetRptTableCell tab = (JetRptTableCell)cells.elementAt(i);
                    int iRIndex = tab.getYIndex();
                    int rIndex = iRIndex + tab.getRowNum();
                    // Row and column spans are half-open: a cell at row 2 with RowNum 3 covers
                    // rows 2, 3 and 4. The first matching cell is returned, or null if none
                    // matches.
                    if(rowIndex < iRIndex || rowIndex >= rIndex ){
                            continue;
                    }
                    int iCIndex = tab.getXIndex();
                    int cIndex = iCIndex + tab.getColNum();
                    if(colIndex < iCIndex || colIndex >= cIndex ){
                            continue;
                    }
                    return tab;
            }
    
    return null;
    }



}
