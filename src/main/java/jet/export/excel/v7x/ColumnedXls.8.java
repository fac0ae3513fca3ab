package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Image;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.report.xls.BLabel;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;

class ColumnedXls extends ExportToXls1{
	//row offset added when writing merged fields
	private int columnCursor;
	//the width of each column
	private short[] columnWidths;
	private Vector addElement = new Vector<>(2);

	private void empty(PargarphValue value, int row, int col) throws JRStopEngineException, IOException {
		    // --- Case 1: No text, display image or chart ---
			if (value.hasNoText) {
				if (value.tag instanceof DSPicture) {
					// Treat as an embedded image placeholder
					ChartLocInfo locInfo = new ChartLocInfo((short) col, (short) 0, 
						(short) row, (short) 0, 
						(short) (col + 1), (short) 0, 
						(short) (row + 1), (short) 0);
					// The picture is built at cell 0,0 and then moved to the target cell by
					// setLoc, spanning one column and one row.
					PictureInfo imageCell = (PictureInfo) new Column(0, "", null, value.tag, _commu, formats, imageEngine, isColumned, excelCache).getField(0, sheetNo);
					imageCell.setLoc(locInfo);
					// adjust column width
					if (columnWidths != null) {
						// Converts the picture width to Excel column-width units (inch × 72 points
						// × 256 / 5) and caps it at the short maximum. A 1-inch picture gives
						// 3686. The column only ever widens.
						int w = (int)(Unit.convertUnitToInch(value.w) * 72.0 * 256.0 / 5.0);
						if (w > 32767) w = 32767;
						if (columnWidths[col] < w) columnWidths[col] = (short) w;
					}
					// adjust row height
					int h = (int)(Unit.convertUnitToInch(value.h) * 72.0 * 20.0);
					if (h > 32767) h = 32767;
					setRowHeight(row, (short) h);
					if (pendingCells == null) pendingCells = new Stack<>();
					pendingCells.push(imageCell);

				} else if (value.tag instanceof DSField) {
					getAbsolutePath((DSField) value.tag, row, col);

				} else if (value.tag instanceof DSChartPlatform) {
					DSChartPlatform chartPlatform = (DSChartPlatform) value.tag;
					String chartKey = getChartInfoKey(chartPlatform);
					// The chart spans its ColumnNumber columns and RowNumber rows from the start
					// cell. At col 2 with ColumnNumber 3, endCol is 5.
					int endCol = col + error(chartPlatform);
					int endRow = row + equalsIgnoreCase(chartPlatform);
					ChartLocInfo locInfo = new ChartLocInfo((short) col, (short) 0, (short) row, (short) 0, (short) endCol, (short) 0, (short) endRow, (short) 0);
					// A prepared image for this chart is taken out of chartImages, so each key is
					// placed only once. Without one, the chart definition is taken out of
					// chartInfos and written as a native chart.
					if (chartImages.get(chartKey) != null) {
						if (pendingCells == null) pendingCells = new Stack<>();
						Image chartImage = (Image) chartImages.remove(chartKey);
						pendingCells.push(new ImageCell(locInfo, chartImage));
					} else {
						chartInfo = (ChartInfo) chartInfos.remove(chartKey);
						chartInfo.setChartLocInfo(locInfo);
						writer.addChart(chartInfo, sheetNo, _encoding);
					}
				}
			// --- Case 2: Text value (normal cell) ---
			} else {
				int[] color = new int[] { -1, -1, -1 };
				Object tempObj = new Column(col, value.getValue(), color, value.tag, _commu, formats, true, imageEngine, isColumned, excelCache).getField(row, sheetNo);
				// Only label results are written here. Any other result type is dropped.
				if (tempObj instanceof BLabel) writer.addLabel((BLabel) tempObj, sheetNo);
			}
	}
	
	/**
	 * @param row Blank이 놓일 row
	 * @param colOffset Blank가 놓일 column position
	 * @throws JRStopEngineException 
	 */	
	private void equals(FieldContainer field, int row, int colOffset) throws JRStopEngineException {
		MergeFieldInfor mergedField = field.getMergeInfor();
		convertUnitToInch(colOffset, field.getString(), 
			mergedField.getWidth(), getIntPropertyByName(mergedField.getField(), "FontSize"));
		int[] colorTable = getColor(mergedField.getField());
		// The row is shifted by columnCursor. Labels go through addLabel, and any other non-null
		// cell goes through addCell.
		Blank tempObj = (Blank)(new Column(colOffset, field.getString(), colorTable, mergedField, _commu, formats, imageEngine, isColumned, excelCache).getField(row + columnCursor, sheetNo));
		if(tempObj instanceof BLabel){
			writer.addLabel((BLabel)tempObj,sheetNo);
		}
		else if(tempObj != null)
			writer.addCell(tempObj);
	}

	//the "RowNumber" property of the chart
	private int equalsIgnoreCase(JRObjectResult chartPlatform) {
		short re = (short) ((Number) chartPlatform.getPropertyByName("RowNumber").getObject()).shortValue();
		return re;
	}

	//the "ColumnNumber" property of the chart
	private int error(JRObjectResult chartPlatform) {
		short re = (short)((Number)chartPlatform.getPropertyByName("ColumnNumber").getObject()).shortValue();
		return re;
	}
	
	private long addShapes=0;
	private boolean addValue = false;
	private Hashtable addWidth;
	private Hashtable adjustString;
	private Object[][] excelCache(DSSubReport subs, int row, 
			int col, int offsetRow) throws JRStopEngineException{
		Object[][] objs = null;
		int rowPosi = 0;
		List objects = subs.getChildren();
		int colPosi = 0;
		if(subreportVectors == null)
			subreportVectors = new Stack<Vector>();
		
		Vector record = new Vector();
		// Every call pushes its own record and pops it before returning. Nested subreport calls
		// therefore see their own entry on top of the stack.
		subreportVectors.push(record);
		
		Vector back = new Vector();
		boolean hasSubSummary = excelFormular.hasSubSummary(subs);
		for(int k = 0; k < objects.size(); k++) {
			JRObjectResult obj = (JRObjectResult)objects.get(k);
			obj=getRealObject(obj);
			int eleType = obj.getObjectType();
			if(hasSubSummary)
				contains(obj);
			if(isExport(obj)){
				// Sections are recognised by the 0x200 bit of the object type.
				if((eleType & 0x200) == 512) {
					if(objs == null){
						objs = buildObjectGrid((DSSection)obj);
						rowPosi = 0;
					}
					else{
						Object[][] tmp = buildObjectGrid((DSSection)obj);
						if(tmp != null){
							Object[][] cache = objs;
							// rowPosi is the row count before the append, so the sub-summary pass
							// below only visits the newly added rows. Their absolute row is row +
							// offsetRow + m.
							rowPosi = cache.length;
							colPosi = tmp.length;
							// Stacks the new grid under the existing one. Row arrays are copied,
							// and rows may keep different lengths.
							objs = new Object[rowPosi + colPosi][];
							for(int m = 0; m < rowPosi; m++){
								objs[m] = new Object[cache[m].length];
								System.arraycopy(cache[m], 0, objs[m], 0, cache[m].length);
							}
							for(int m = 0; m < colPosi; m++){
								objs[rowPosi + m] = new Object[tmp[m].length];
								System.arraycopy(tmp[m], 0, objs[rowPosi + m], 0, tmp[m].length);
							}
						}
					}

					if(hasSubSummary){
						for(int m = rowPosi; m < objs.length; m++) {
							for(int n = 0; n < objs[m].length; n++){
								if(objs[m][n] instanceof JRObjectResult && 
										freeMemory((JRObjectResult)objs[m][n], row + offsetRow + m, col + n)){
									objs[m][n] = null;
								}
							}
						}
					}
				}
				else if((eleType & 0x10) == 16) {
					// shapes are written after all other children
					back.addElement(obj);
				}
				else if(eleType == 262177) {
					if(objs!=null){
						Object[][] tmp = buildObjectGrid((DSBody)obj);
						Object[][] cache = objs;
						rowPosi = cache.length;
						colPosi = tmp.length;
						objs = new Object[rowPosi + colPosi][];
						for(int m = 0; m < rowPosi; m++){
							objs[m] = new Object[cache[m].length];
							System.arraycopy(cache[m], 0, objs[m], 0, cache[m].length);
						}
						for(int m = 0; m < colPosi; m++){
							objs[rowPosi + m] = new Object[tmp[m].length];
							System.arraycopy(tmp[m], 0, objs[rowPosi + m], 0, tmp[m].length);
						}
					}
					else{
						objs = buildObjectGrid((DSBody)obj);
					}
				}
				else if((eleType & 0x20) == 32) {
					Object[][] tmp = null;
					switch(eleType){
					case 34:
						tmp = get((DSCrossTab)obj);
						break;
					case 512:
					case 262181:
						tmp = buildObjectGrid((DSContainer)obj);
						break;
						
					case 262179:
						// Time spent building table grids is added to addShapes in milliseconds,
						// and addValue is set once any table was seen.
						long b = System.currentTimeMillis();
						tmp = calculateColor((DSTableObject)obj);
						long e = System.currentTimeMillis();
						addValue = true;
						addShapes += (e - b);
						break;
					case 262183:
						tmp = new Object[][] { { obj } };
						break;
					case 46:
						tmp = addWidth((DSTabular)obj);
						break;
					case 33:
					case 37:
						tmp = excelCache((DSSubReport)obj, row , col, offsetRow);
						break;
						
					// The Horizontal property decides whether the subreport's children are laid
					// side by side or stacked.
					case 45:
						if((Boolean)obj.getPropertyByName("Horizontal").getObject())
							tmp = excelFormular((DSSubReport)obj, row , col, offsetRow);
						else
							tmp = excelCache((DSSubReport)obj, row , col, offsetRow);
						break;
						
					default:
						tmp= addElement((DSContainer)obj, row + offsetRow, col, true, false);
						break;
					}
					
					if(tmp != null){
						if(objs != null){
							Object[][] cache = objs;
							rowPosi = cache.length;
							colPosi = tmp.length;
							objs = new Object[rowPosi + colPosi][];
							for(int m = 0; m < rowPosi; m++){
								objs[m] = new Object[cache[m].length];
								System.arraycopy(cache[m], 0, objs[m], 0, cache[m].length);
							}
							for(int m = 0; m < colPosi; m++){
								objs[rowPosi + m] = new Object[tmp[m].length];
								System.arraycopy(tmp[m], 0, objs[rowPosi + m], 0, tmp[m].length);
							}
						}
						else
							objs = tmp;
					}
				}
				else if(JRLog.isAd()){
					JRLog.print("Now, can not treat this object : " + obj + " in subreport columned(write)!");
				}
			}
			// The start row recorded for this child is the row where the last appended block
			// begins.
			int temp = row + rowPosi;
			// Hidden children are recorded only when they are sections. Visible sections and
			// groups are always recorded.
			if(getInvisible(obj)){
				if((eleType & 0x200) == 512) {
					record.addElement(new int[] {temp, col});
				}
			}
			else if((eleType & 0x200) == 512 || (obj instanceof DSGroup)) {
				record.addElement(new int[] {temp, col});
			}
		}
		
		// Shapes are handled only after every other child has been laid out.
		for(int k = 0; k < back.size(); k++) {
			containsKey(((DSShape)back.elementAt(k)), offsetRow);
		}
		subreportVectors.pop();
		return objs;
	}
	
	/**
	 * To export the subreport horizontally.
	 * 
	 * @param subs subreport
	 * @param row	subreport top-left row
	 * @param col	subreport top-left col
	 * @param offsetRow
	 * @throws JRStopEngineException
	 */
	private Object[][] excelFormular(DSSubReport subs, int row, int col, int offsetRow) throws JRStopEngineException {
		Object[][] objs = null;
		List objects = subs.getChildren();
		int rowPosi = 0;
		if(subreportVectors == null)
			subreportVectors = new Stack<Vector>();
		
		Vector record = new Vector();
		subreportVectors.push(record);

		Vector back = new Vector();
		boolean hasSubSummary = excelFormular.hasSubSummary(subs);
		for(int i = 0; i < objects.size(); i++) {
			JRObjectResult obj = (JRObjectResult)objects.get(i);
			obj=getRealObject(obj);
			int eleType = obj.getObjectType();
			if(hasSubSummary)
				contains(obj);
			int colPosi = 0;
			// The current grid width is read from the first row. free keeps every row at the same
			// width, so the first row is enough.
			if(objs != null)
				colPosi = objs[0].length;
			if(isExport(obj)){
				if((eleType & 0x200) == 512) {
					objs = free(objs, buildObjectGrid((DSSection)obj));
					if(hasSubSummary){
						for(int m=0;m<objs.length;m++) {
							// Only the columns just appended are checked against the sub-summary.
							for(int n=colPosi;n<objs[m].length;n++)
								if(objs[m][n] instanceof JRObjectResult && 
										freeMemory((JRObjectResult)objs[m][n], row + offsetRow + m, col + n))
									objs[m][n] = null;
						}
					}
				}
				else if((eleType & 0x10) == 16) {
					// shapes are written after all other children
					back.addElement(obj);
				}
				else if(eleType == 262177) {
					objs = free(objs, buildObjectGrid((DSBody)obj));
				}		
				else if(obj instanceof DSSubReport)
					objs = free(objs, excelCache((DSSubReport)obj, row , col, offsetRow));
				else if((eleType & 0x20) == 32)
					objs = free(objs, buildObjectGrid((DSContainer)obj));
				else if(JRLog.isAd()){
					JRLog.print("Now, can not treat this object : " + obj + " in subreport columned(write)!");				
				}
			}
			// The recorded column is the start column of this child inside the subreport.
			colPosi = col + colPosi;
			if(getInvisible(obj)){
				if((eleType & 0x200) == 512)
					record.addElement(new int[] {row, colPosi});
			}
			else if((eleType & 0x200) == 512 || (obj instanceof DSGroup))
				record.addElement(new int[] {row, colPosi});
		}

		for(int k = 0; k < back.size(); k++) {
			containsKey(((DSShape)back.elementAt(k)), offsetRow);
		}
		subreportVectors.pop();
		return objs;
	}

	/**
	 * Places tmp to the right of tos and returns a grid as tall as the taller of the two. When
	 * addValue is set, columns that are null in every row are dropped first. When fp is set, cells
	 * taken over by the sub-summary are left null.
	 */
	private Object[][] formulaInfo(int row, int col, Object[][] tos, Object[][] tmp, boolean addValue, boolean fp)
			throws JRStopEngineException {
		int length = tmp.length;
		int tmpMax = -1;
		for(int i = 0; i < length; i++) {
			if(tmpMax < tmp[i].length)
				tmpMax = tmp[i].length;
		}

		Object[][] tmp2=null;
		if(addValue){
			boolean[] temp = new boolean[tmpMax];
			int count = 0, q;
			for(int i = 0; i < tmpMax; i++) {
				for(int j = 0; j < length; j++){
					try{
						if(tmp[j][i] != null){
							temp[i] = true;
							count++;
							break;
						}
					}
					catch(ArrayIndexOutOfBoundsException e){
						
					}
				}
			}
			// With 2 rows and 3 columns where column 1 is all null, count is 2 and tmp2 becomes 2
			// × 2.
			if(count != tmpMax){
				tmp2 = new Object[length][count];
				q = 0;
				for(int i = 0; i < tmpMax; i++){
					if(temp[i]){
						for(int j = 0; j < length; j++)
							tmp2[j][q] = tmp[j][i];

						q++;
					}
				}
			}
			else tmp2 = tmp;
		}
		else tmp2 = tmp;
		length = tmp2.length;
		
		tmpMax = 0;
		for(int i = 0; i < length; i++) {
			int l = tmp2 [i].length;
			if(l > tmpMax)
				tmpMax = l;
		}

		int a = tos == null ? 0 : tos[0].length;
		int b = tos == null ? 0 : tos.length;

		// tos is copied to column 0 and tmp2 starts at column a, which is the width of the first
		// row of tos.
		Object[][] objs = new Object[length > b ? length : b][tmpMax + a];
		for(int k = 0;k<b;k++)
			System.arraycopy(tos[k], 0, objs[k], 0, tos[k].length);

		for(int i = 0; i < length; i++) {
			if(fp){
				for(int j = 0; j < tmpMax; j++) {
					boolean tag = true;
					if(tmp2[i][j] instanceof JRObjectResult && freeMemory((JRObjectResult)tmp2[i][j], row + i, col + j))
						tag = false;
					if(tag) objs[i][a + j] = tmp2[i][j];
					else objs[i][a + j] = null;
				}
			}
			else System.arraycopy(tmp2[i], 0, objs[i], a, tmp2[i].length);
		}
		return objs;
	}

	/**
	 * Appends tmp2 to the right of param. With param 2 × 3 and tmp2 4 × 2, the result is 4 × 5 and
	 * tmp2 sits in columns 3–4. Rows 2–3 stay null in columns 0–2. A null or empty tmp2 returns
	 * param unchanged.
	 */
	private Object[][] free(Object[][] param, Object[][] tmp2) {
		if(tmp2 == null || tmp2.length == 0)
			return param;

		int rec = -1;
	
		int count = tmp2.length;
		for(int j = 0; j < count; j++) {
			if(rec < tmp2[j].length)
				rec = tmp2[j].length;
		}
		
		Object[][] back;
		if(param == null){
			// Rows shorter than the widest row of tmp2 are padded with nulls.
			back = new Object[count][rec];
			for(int i = 0; i < count; i++) {
				System.arraycopy(tmp2[i], 0, back[i], 0, tmp2[i].length);
			}
		}
		else{
			Object[][] objs = param;
			int a = objs[0].length;
			int b = objs.length;
			if(tmp2.length > b) b = tmp2.length;
			back = new Object[b][a + rec];
			for(int i = 0; i < objs.length; i++){
				System.arraycopy(objs[i], 0, back[i], 0, objs[i].length);
			}
			
			for(int i = 0; i < tmp2.length; i++){
				System.arraycopy(tmp2[i], 0, back[i], a, tmp2[i].length);
			}
		}
		
		return back;
	}

	//true when the sub-summary handling takes over the object at this cell
	private boolean freeMemory(JRObjectResult jro, int rowPos, int colPos) throws JRStopEngineException {
		return excelFormular.treatSubSummary(jro, rowPos, colPos, subSummary);
	}

	/**
	 * Builds the crosstab grid from its field children. Every field is queued both by row and by
	 * column.
	 */
	private JRObjectResult[][] get(DSCrossTab crossTab) {
		int dataView = 13653;
		List children = crossTab.getChildren();
		// Both queues are rebuilt on each call and set to null once drained.
		rowQueue = new CellRow(1024);
		colQueue = new CellCol(1024);
		for(int m = 0; m < children.size(); m++) {
			JRObjectResult childRep = (JRObjectResult)children.get(m);
			if(childRep instanceof DSField) {
				DSField df = (DSField)childRep;
				Cell px = new Cell(0, df.getX(), df.getY(), df.getWidth(), dataView, df);
				rowQueue.insert(px);
				colQueue.insert(px);
			}
		 }

		 maxCols = 0;
		 TableRow tableRow = new TableRow(1024);
		 TableCol tableCol = new TableCol(16);
		 Cell px;
		 while(rowQueue.length > 0) {
			px = rowQueue.getCell(0);
			rowQueue.delete(0);
			tableRow.add(getRecord(px));
		 }
		 rowQueue.removeAll();
		 rowQueue = null;

		 while(colQueue.length > 0) {
			px = colQueue.col[0];
			colQueue.delete(0);
			tableCol.add(getCurrentCommunicator(px));
		 }
		 colQueue.removeAll();
		 colQueue = null;

		 // The grid is sized from the row and column group counts. A row may still grow past that
		 // width below.
		 JRObjectResult re[][] = new JRObjectResult[tableRow.length][tableCol.length];
		 for(int m = 0; m < tableRow.length; m++) {
			CellRow row = tableRow.row[m];
			int maxCol = 0;
			for(int j = 0; j < row.length; j++) {
				px = row.getCell(j);
				Cell pxOne = emptyCell, shoot;
				for(int k = 0; k < tableCol.length; k++) {
					CellCol col = tableCol.cellcol[k];
					shoot = emptyCell;
					for(int l = 0; l < col.length; l++) {
						Cell cell = col.col[l];
							if(px.equals(cell)) {
							// A cell whose column group is at or left of the last filled slot goes
							// into the next free slot instead.
							if(k <= maxCol){
								try{
									// A full row array is doubled before it is written to.
									if(maxCol == re[m].length){
										JRObjectResult[] cache = re[m];
										re[m] = new JRObjectResult[re[m].length * 2];
										System.arraycopy(cache, 0, re[m], 0, cache.length);
									}
									re[m][maxCol++] = (JRVisiableResult)cell.obj;
								}
								catch(Exception e){
									if(JRLog.isError(2))
										JRLog.error(2, e);
									if(listeners != null){
										for(int ii = 0; ii < listeners.length; ii++)
											listeners[ii].noteError(Thread.currentThread(), e, 0, "");
									}
								}

							}
							else{
								re[m][k] = (JRVisiableResult)cell.obj;
								maxCol = k;
								maxCol++;
							}

							shoot = cell;
							// A matched cell is removed from its column group so it cannot match
							// again.
							tableCol.cellcol[k].delete(l);
							break;
						}
					}

					// The search over column groups stops at the first match.
					if(!shoot.equals(emptyCell))
						break;
				}
			}

			// maxCols ends up as the widest filled row.
			maxCols = maxCols > maxCol ? maxCols : maxCol;
		}
		return re;
	}
}
