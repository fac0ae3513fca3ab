package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.export.excel.reLayout.ExcelTableLayout;

/**
 * Builds the row-major Object[][] grids behind an Excel sheet, whose slots hold result objects,
 * FieldContainers or null.
 */
class ColumnedXls extends ExportToXls1 {
	private ExcelTableLayout tableLayout;
  
  private Object pictureValue = null;
	private Hashtable recofFormulaCache = null;

	private boolean reportLinkEnabled = true;
		
	private long shapeCount = 0;
	private boolean valueFlag = false;
	private Hashtable widthTable;
	private Hashtable adjustStringTable;
	
	private boolean appendFlag = true;
	
	/**
	 * Returns a new grid of the rows of _mainRptCells followed by the new rows, as wide as the
	 * wider of main's first row and the widest new row: main 3x5 plus two rows of width 7 gives
	 * 5x7.
	 */
	private Object[][] appendRows(int _row, int _col
		, Object[][] _mainRptCells, Object[][] _currRptCells
		, boolean removeBlankRows, boolean removeText, boolean isFormulaString
		, JRObjectResult _component) throws JRStopEngineException {
		int i, j;
		if (removeText) {					
			if (_component != null) {
				excelFormular.hasSubSummary(_component);
			}
    }
		
		// Formula strings go wholly through appendFormulaRows, skipping the blank-row and release
		// steps below.
		if (isFormulaString) {
    	Object[][] formulaRows = appendFormulaRows(_row, _col, _mainRptCells, _currRptCells
    			, removeBlankRows, removeText);
    	return formulaRows;
    }
		
		Object[][] rptCells = null;
		// Rows whose cells are all null are dropped; when none are, the input array itself is
		// used.
		if (removeBlankRows) {
			boolean[] rowNotSkipped = new boolean[_currRptCells.length]; 
			int rowCount = 0;									
			for (i = 0; i < _currRptCells.length; i++) {
				out : for (j = 0; j < _currRptCells[i].length; j++) {
					if (_currRptCells[i][j] != null) {
            rowNotSkipped[i] = true;
            rowCount++;
            break out;
          }
				}
			}
			
			if (rowCount != _currRptCells.length) {
				rptCells = new Object[rowCount][];
				rowCount = 0;
				for (i = 0; i < _currRptCells.length; i++) {
					if (rowNotSkipped[i]) {
						rptCells[rowCount] = new Object[_currRptCells[i].length];
						System.arraycopy(_currRptCells[i], 0, rptCells[rowCount], 0, rptCells[rowCount].length);
						
						rowCount++;
					}
				}
			}
			else {
				rptCells = _currRptCells;
			}
		}
		else {
			rptCells = _currRptCells;
		}

		int mainRow = _mainRptCells == null ? 0 : _mainRptCells.length;
		int mainCol = 0;
		for (i = 0; i < rptCells.length; i++) {
			if (rptCells[i].length > mainCol) 
				mainCol = rptCells[i].length;
		}
		
		Object[][] rptCellsTemp = null;
		if (_mainRptCells == null) {
			rptCellsTemp = new Object[rptCells.length][mainCol];
		}	
		else {
			// A non-null main grid must have at least one row, and its first row's length stands
			// for its width.
			int mainColBak = _mainRptCells[0].length; 
			if (mainColBak < mainCol) mainColBak = mainCol;
			rptCellsTemp = new Object[mainRow + rptCells.length][mainColBak];
		}
		
		int mainRowTemp = mainRow;
		if (_mainRptCells == null) {
			mainRowTemp = 0;
		}
		
		for (i = 0; i < mainRowTemp; i++) {
			System.arraycopy(_mainRptCells[i], 0, rptCellsTemp[i], 0, _mainRptCells[i].length); 
		}
		
		for (i = 0; i < rptCells.length; i++) {
			if (removeText) {
				for (j = 0; j < mainCol; j++) {
					Object value = rptCells[i][j];
					boolean ignore = false;
					if (value instanceof JRObjectResult) {
						JRObjectResult field = (JRObjectResult)value;
						if (field instanceof DSDBField) {
							DSDBField dbField = (DSDBField)field;
						}
						else if (field instanceof jet.datastream.DSChartPlatform) {
						    jet.datastream.DSChartPlatform cp = (jet.datastream.DSChartPlatform)field;
						}
						
						//已释放的对象不再保留在结果中
						if (releaseObject((JRObjectResult)rptCells[i][j], _row + i, _col + j)) {
							ignore = true;
						}
					}
					
					if (!ignore) {
						rptCellsTemp[mainRow + i][j] = rptCells[i][j];
					}
					else {
						rptCellsTemp[mainRow + i][j] = null;
					}
				}
			}
			else { //不需要释放内存，直接拷贝整行
				System.arraycopy(rptCells[i], 0, rptCellsTemp[mainRow + i], 0, rptCells[i].length);
			}
		}
		
		rptCells = null;
		return rptCellsTemp;		
	}
	
	//合并报表
	private Object[][] mergeCells(Object[][] cell1, Object[][] cell2, boolean merge) {
		if (cell1 == null || cell1.length == 0) {
			return cell2;
		}
		else if (cell2 == null || cell2.length == 0) {
			return cell1;
		}
		
		int row1 = cell1.length, _row1 = row1;
		int row2 = cell2.length;
		int col1 = cell1[0].length, _col1 = col1;
		int col2 = cell2[0].length;
		
		if (row1 < row2) row1 = row2;
		if (col1 < col2) col1 = col2;
		Object[][] retCells = new Object[row1][col1];
		
		Object value1, value2;
		FieldContainer container;
		for (int i = 0; i < row1; i++) {
			if (i < _row1) {
				System.arraycopy(cell1[i], 0, retCells[i], 0, _col1); 
				if (i < row2) {
					for ( int j = 0; j < col2; j++) {
						value2 = cell2[i][j];
						if (value2 != null) { //用FieldContainer存放同处一个单元格的fields
							// A DSField landing on a DSField whose text differs, ignoring case,
							// makes a FieldContainer of field1 plus field2's text and Width; equal
							// text keeps field1.
							if (merge) { //合并
								value1 = retCells[i][j];
								if (value2 instanceof DSField) {
									if (value1 != null) {
										DSField field2 = (DSField)value2;
										if (value1 instanceof DSField) {
											DSField field1 = (DSField)value1;
											if (!field2.toString().equalsIgnoreCase(field1.toString())) {
												container = new FieldContainer(field1, field2.toString()
													, getIntPropertyByName(field2, "Width"));
												retCells[i][j] = container;
												if (JRLog.isAd()) {
													JRLog.print("The object(" + field2.toString() + ") has been merged to the object("
														+ field1.toString() + ")");
												}
											}
										}
										else if (value1 instanceof FieldContainer) {
											// The container is extended in place, so the one held
											// in cell1 changes too.
											container = (FieldContainer)value1;
											if (JRLog.isAd()) {
												JRLog.print("The object(" + field2.toString() + ") has been merged to the object("
													+ container.getString() + ")");
											}
											container.addValue(field2.toString(), getIntPropertyByName(field2, "Width"));
											retCells[i][j] = container;
										}										
										else {
											retCells[i][j] = field2;
										}
									}
									else {
										retCells[i][j] = value2;
									}
								}
								else if (value2 instanceof FieldContainer) {	
									FieldContainer container2 = (FieldContainer)value2;									
									if (value1 != null) {
										if (value1 instanceof DSField) {
											DSField field1 = (DSField)value1;
											container = new FieldContainer(field1, container2.getString(), container2.getWidth());
											retCells[i][j] = container;
											if (JRLog.isAd()) {
												JRLog.print("The object(" + container2.getString() + ") has been merged to the object("
													+ field1.toString() + ")");
											}
										}
										else if (value1 instanceof FieldContainer) {
											container = (FieldContainer)value1;
											container.addValue(container2.getString(), container2.getWidth());
											retCells[i][j] = container;
										}										
										else {
											retCells[i][j] = value2;
										}
									}
									else {
										retCells[i][j] = value2;
									}
								}
								else if (value1 == null) {
									retCells[i][j] = value2;
								}
							}
							else { //不合并
								// Without merge, any non-null cell2 value replaces cell1's.
								retCells[i][j] = value2;	
							}								
						}										
					}
				}
			}
			else {
				// Rows past cell1's height come from cell2 alone.
				System.arraycopy(cell2[i], 0, retCells[i], 0, col2); 
			}
		}
		
		return retCells;
	}
	
	private boolean isRecofFormula(int tagType, JRObjectResult component) {
		// 0x2c is 44, so all three mask bits must be set; such a component is cast to DSGroup, and
		// flag 1 gives true, while isReportLinkGroup uses -1 on the same mask.
		if ((tagType & 0x2c) == 44) {
			DSGroup group = (DSGroup)component;
			if (group.getFlag() == 1) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isReportLinkGroup(int tagType, JRObjectResult component) {
		if ((tagType & 0x2c) == 44) {
			DSGroup group = (DSGroup)component;
			if (group.getFlag() == -1) {
				return true;
			}
		}
		return false;
	}	
	
	//取出实际对象，连续文本对象从第一次出现的位置起按逆序排列
	private JRObjectResult[] toSortedResults(List components) {
    int count = components.size();
    // An empty list gives null, not an empty array.
    if (count == 0) return null;
     		
 		JRObjectResult[] rptResults = new JRObjectResult[count];
    
		if (false) {
			for (int i = 0; i < count; i++) {
				rptResults[i] = getRealObject((JRObjectResult)components.get(i));
			}
			
			return rptResults;
		}
		
		int continueTextIndex = -1;
    Vector continueText = new Vector();
    int j, k;
    JRObjectResult temp;
    for (int i = 0; i < count; i++) {
    	temp = getRealObject((JRObjectResult)components.get(i));
    	if (temp.getObjectType() == 2564) {
    		if (continueTextIndex == -1) {
    			continueTextIndex = i;
    		}
    		continueText.add(temp);
    	}
    	else {
    		rptResults[i]	= temp;
    	}
    }
    
   	// Objects of type 2564 are written back reversed from where the first one stood, others keep
   	// their index: [A, T1, T2, T3, B] becomes [A, T3, T2, T1, B]. This is a plain reversal only
   	// when they are adjacent.
   	j = continueText.size() - 1;
    if (j >= 0) {
		  for (k = continueTextIndex; j >= 0; j--, k++) {
		    rptResults[k] = (JRObjectResult)continueText.get(j);
		  }  	
    }
    
    return rptResults;
  }	
	
	/**
	 * Returns {x, y}; bits are tested in this order and the first match wins. Types under 0x40
	 * other than 71, and fields whose start line is not 0, stay at {0, 0}.
	 */
	private int[] getPosition(JRObjectResult obj) {
		int[] point = new int[] {0, 0};
		int tagType = obj.getObjectType();
		if ((tagType & 0x20) == 0x20) {
			DSContainer container = (DSContainer)obj;
			point[0] = container.getX();
			point[1] = container.getY();
		}
		else if ((tagType & 0x200) == 0x200) {
			DSSection section = (DSSection)obj;
			point[0] = section.getX();
			point[1] = section.getY();
		}
		else if ((tagType & 0x40) == 0x40) {
		    if (tagType == 71) {
		    	DSChartPlatform cp = (DSChartPlatform)obj;
				point[0] = cp.getX();
				point[1] = cp.getY();		    	
		    }
		}
		else if ((tagType & 0x80) == 0x80) {
			DSPicture picture = (DSPicture)obj;
			point[0] = picture.getX();
			point[1] = picture.getY();			
		}
		else if ((tagType & 0x100) == 0x100) {
			if (((DSField)obj).getStartLine() == 0) {
				DSField field = (DSField)obj;
				point[0] = field.getX();
				point[1] = field.getY();
			}
		}
		return point;
	}
	
	private Object[][] buildCellGrid(DSTabular tableRslt) throws JRStopEngineException {
    int pos1[];
    int[] pos;
    int row, col, _row, _col;
    int j, m, n;
    Object item;
    
    List subRslts = tableRslt.getChildren();    
    int size = subRslts.size();
    DSTabularCell cell;
    row = col = 0;
    Vector cells = new Vector();
    Hashtable cellPositions = new Hashtable();
    int idx;
    for (int i = 0; i < size; i++) {
      cell = (DSTabularCell)subRslts.get(i);
			if (isExport(cell)) {
        _row = getRowIndex(cell);
        _col = getColumnIndex(cell);        
        // Negative indices are logged 1-based as "row * col" and the cell is left out.
        if (_row < 0 || _col < 0) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2402311
            		, new StringBuffer().append(_row + 1).append(" * ").append(_col + 1).toString());
    			}
          continue;
        }
        if (_row > row) row = _row;
        if (_col > col) col = _col;
        
        //按行号排序插入
        idx = cells.size();
        // Inserting before the first cell with a larger row keeps cells of equal row in the order
        // found.
        for (j = 0; j < idx; j++) {
          pos1 = (int[])cellPositions.get(cells.get(j));
          if (_row < pos1[0]) {
            cells.add(j, cell);
            break;
          }
        }
        
        if (j == idx) {
        	cells.add(cell);
        }
        
        // This int[] is changed in place by every later shift, so current positions must be read
        // back from cellPositions, not from getRowIndex or getColumnIndex.
        cellPositions.put(cell, new int[] {_row, _col});
      }
    }
    
    // The grid is the largest index plus one each way: cells at (0,0) and (4,2) give 5x3.
    int rowCount = row + 1;
    int colCount = col + 1;
    
    idx = cells.size();
		Object[][] tempObjs = null;
    Object[][] rows = new Object[rowCount][colCount];
    Vector field1;
    boolean hasValue = false; //是否有多个对象处于同一单元格
    for (int i = 0; i < idx; i++) {
      cell = (DSTabularCell)cells.get(i);
      pos1 = (int[])cellPositions.get(cell);
      row = pos1[0];
      col = pos1[1];
      if (rows[row][col] == null) {
        rows[row][col] = cell;
      }
      else if (rows[row][col] instanceof Vector) {
        field1 = (Vector)rows[row][col];
        field1.add(cell);
        rows[row][col] = field1;
        hasValue = true;
      }
      else {
        // A second cell in one slot turns the slot into a Vector, and hasValue turns on the layout
        // pass.
        field1 = new Vector(2);
        field1.add(rows[row][col]);
        field1.add(cell);
        rows[row][col] = field1;
        hasValue = true;
      }
    }
    
		Object[][] rptCells = null;
		Object[][] rptCellsTemp;
		Object[] adjustedCells;
		int endCol = 0, rowThinBias = 0, prevWidth = 0;
    if (hasValue) {
      int[] pos2;
			int k;
			int highCol = 0;
			rowThinBias = 0; prevWidth = 0;
      // The update runs i += rowThinBias before i++, so rows added by this row's sub-grids are
      // skipped; the next pass then moves the stored row of every later cell down by the same
      // count before rowThinBias is reset.
      for (int i = 0; i < rows.length; i += rowThinBias, i++) {
  	    if (rowThinBias != 0) {
  	      for (j = i; j < rows.length; j++) {
      	    for (m = 0; m < rows[j].length; m++) {
      	      if (rows[j][m] == null) continue;
      	      else if (rows[j][m] instanceof Vector) {
									field1 = (Vector)rows[j][m];
									for (k = 0; k < field1.size(); k++) {
		      	        item = field1.get(k);
		  	            pos = (int[])cellPositions.get(item);
		  	            pos[0] += rowThinBias; //当前行列数
		                cellPositions.put(item, pos);	
									}
      	      }
      	      else {
        	      item = rows[j][m];
    	          pos = (int[])cellPositions.get(item);
    	          pos[0] += rowThinBias;
    	          cellPositions.put(item, pos);
      	      }
      	    }
  	      }
  	    }
  	    rowThinBias = 0;
  	    
  	    //先记下总最大值
  	    if (prevWidth > highCol) {
  	    	highCol = prevWidth;
  	    }
  	    prevWidth = 0;
  	    
  	    for (j = 0; j < rows[i].length; j++) {
  	      if (rows[i][j] instanceof Vector) {
  	      	List list = (Vector)rows[i][j];
  	      	// Each stacked cell's stored position is offset by its place in the sub-grid;
  	      	// insertSubGrid then returns the new grid and {row increase, column increase}.
  	      	tempObjs = layoutCells(list);  	      	
						for (int x = 0; x < tempObjs.length; x++) {
							for (int y = 0; y < tempObjs[x].length; y++) {
								if (tempObjs[x][y] == null) continue;
								item = tempObjs[x][y];
	  	            pos = (int[])cellPositions.get(item);
	  	            pos[0] += x; //当前行列数
	  	            pos[1] += y;
	                cellPositions.put(item, pos);
							}
						}
						
						adjustedCells = insertSubGrid(rows, i, j, tempObjs, rowThinBias, highCol, prevWidth);
						rows = (Object[][])adjustedCells[0]; //合并后的数组集	
						pos1 = (int[])adjustedCells[1]; //[0]：行增量; [1]：列增量
						
						endCol = pos1[1];
						j += endCol; //跳过列
						// Cells further right in this row get their stored column advanced by
						// endCol.
						if (endCol != 0) {
    	      	for (m = j + 1 + endCol; m < rows[i].length; m++) {
    	      		if (rows[i][m] != null) {
    	      			//调整位置
        	      	if (rows[i][m] instanceof Vector) {
			            	field1 = (Vector)rows[i][m]; 
			            	for (k = 0; k < field1.size(); k++) {
				              item = field1.get(k);
				              pos2 = (int[])cellPositions.get(item);
				              pos2[1] += endCol; //当前行列数
				              cellPositions.put(item, pos2);
			  	          }
			            }
			            else {
			            	item = rows[i][m];
				            pos2 = (int[])cellPositions.get(item);
				            pos2[1] += endCol;
			      	      cellPositions.put(item, pos2);
			            }
    	      		}
    	      	}
    	      	
    	      	prevWidth += endCol;
  	      	}
  	      	
  	      	rowThinBias += pos1[0];
  	      }
  	    }
  	    
      }
    }

    rptCells = new Object[rows.length][rows[0].length];
    int colSum, maxColSum = 0, rowSpan;
    row = col = 0;
    for (int i = 0; i < rows.length; i++) {
      // row holds the largest extra height from the previous source row; every cell from this row
      // down is moved down by it before it is reset.
      if (row != 0) {
        //相应调整对应报表字段位置
	      for (j = i; j < rows.length; j++) {
	        for (m = 0; m < rows[j].length; m++) {
	          item = rows[j][m];
  	        if (item == null) continue;
		        pos = (int[])cellPositions.get(item);
		        pos[0] += row;
		        cellPositions.put(item, pos);
	        }
	      }
	    }
      row = 0;
      colSum = 0;
      col = 0;
      rowSpan = 0;
      
      for (j = 0; j < rows[i].length; j++) {
        // col is the extra width of the previous expanded cell in this row, added to the stored
        // column of every cell from j rightward.
        if (col != 0) {
  	      for (m = j; m < rows[i].length; m++) {
  	        item = rows[i][m];
  	        if (item != null) {
			      	pos = (int[])cellPositions.get(item);
		          pos[1] += col; //当前行列数
		          cellPositions.put(item, pos);
  	        }
  	      }
        }

        col = 0;
  	    if (rows[i][j] == null) continue;
        // This cast needs every Vector slot to be gone after the layout pass above.
        cell = (DSTabularCell)rows[i][j];
        
        pos = (int[])cellPositions.get(cell);
        _row = pos[0]; //当前行数
        _col = pos[1]; //当前列数
      	
        tempObjs = expandCell(cell);
				// Null means the cell yields nothing; a 1x1 result goes straight into place
				// without resizing the grid.
				if (tempObjs == null) continue;
				else if (tempObjs.length == 1 && tempObjs[0].length == 1) {
					rptCells[_row][_col] = tempObjs[0][0];
					tempObjs = null;
					continue;
				}
				
				//四周的数组都会重新生成，所以不必顾虑回卷的错误
        int rwCtnt = tempObjs.length - 1;
        col = tempObjs[0].length - 1; //用于推进循环的测值
        int resRow = 0, resCol = 0;
        // resRow counts only rows beyond those earlier cells of this source row already added:
        // with rowSpan 0 a 3x2 expansion adds 2 rows, and a later 2x4 expansion in the same row
        // adds none.
        if (rowSpan < rwCtnt) {
          resRow = rwCtnt - rowSpan;
        }
        
        if (rwCtnt > row) row = rwCtnt;
        
        // Only growth past the widest row so far widens the grid: with maxColSum 1, extra widths 1
        // and 3 give colSum 4 and resCol 3.
        colSum += col;     
        if (colSum > maxColSum) {
	        resCol = colSum - maxColSum;
	        maxColSum = colSum;
	      }
    	  
    	  rowCount += resRow;
        colCount += resCol;
        
       	// The grid is rebuilt for every multi-slot expansion; rows above the cell are copied as
       	// they are, and rows below its current span move down by resRow.
       	rptCellsTemp = new Object[rowCount][colCount];
       
	      for (m = 0; m < _row; m++) {
	       System.arraycopy(rptCells[m], 0, rptCellsTemp[m], 0, rptCells[m].length);
	      }
	      
	      //调整已存元素对应的位置
	      for (m = _row + rowSpan + 1; m < rptCells.length; m++) {
	        System.arraycopy(rptCells[m], 0, rptCellsTemp[m + resRow], 0, rptCells[m].length);
	      }
	      
	     	for (m = 0; m < tempObjs.length; m++) {
	     		if (m == 0) {
	      		//拷贝当前行在原始对象位置之前的元素
	      		if (_col != 0) {
	         	  System.arraycopy(rptCells[_row], 0, rptCellsTemp[_row], 0, _col);
	          }
	          
	          n = rptCells[_row + m].length - _col - 1;
	          if (n > 0) { 
  		        for (int x = 1; x <= n; x++) {
  		        	if (rptCells[_row][_col + x] != null) {
    		            // Cells to the right in the first row move right by the expansion width
    		            // minus one.
    		            rptCellsTemp[_row][_col + x + tempObjs[0].length - 1] = rptCells[_row][_col + x];
  		        	}
  		        }
	          }
	     		}
	     		else if (m <= rowSpan) { 
	     			//拷贝当前列的元素
          	if (rptCells[_row + m].length < _col + 1) {
              n = _col + 1;
          	}
          
          	if (_col != 0) { 
            	System.arraycopy(rptCells[_row + m], 0, 
                rptCellsTemp[_row + m], 0, rptCells[_row + m].length); 
          	}
  				}
  				
       		System.arraycopy(tempObjs[m], 0, rptCellsTemp[m + _row], _col, tempObjs[m].length);
      	}
      	
  			// Rows of the existing span below the expansion's height are copied unchanged.
  			n = m + _row; //上次循环完所对应的后部行
        for (; n < _row + rowSpan + 1; n++) {
        	System.arraycopy(rptCells[n], 0, rptCellsTemp[n], 0, rptCells[n].length);
        }

        rptCells = rptCellsTemp; //回卷
        
        //累计本行已扩展的行数
        rowSpan += resRow;
      }
    }
    
		rptCellsTemp = null;
		cells.clear();
		tempObjs = null;
		return rptCells;
	}	

}
