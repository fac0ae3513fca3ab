package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.reLayout.ExcelTableLayout;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.ShapesInfo;

class ColumnedXls extends ExportToXls1 {

  private int addArea;
  private int[] TRUE;
  private Object[][] add = null;
  private Object[][] addCell = null;
  private Stack addChart;
  private Stack addColor;
  private Vector addElement = new Vector(2);
  private int addFormula = -1;
  private int addHyperLink = Integer.MAX_VALUE;
  private ExportColumnedTool addLabel = null;
  private ExcelTableLayout addObject;

  // time spent exporting table objects, in milliseconds
  private long addShapes = 0;
  private boolean addValue = false;
  private Hashtable addWidth;

  /**
   * Both stacks are popped together, so they must be pushed in pairs. An empty stack throws
   * EmptyStackException.
   */
  private void _locale() {
    addChart.pop();
    addColor.pop();
  }

  /**
   * Appends source to target in order, keeps duplicates, and returns the same target.
   */
  private Vector add(Vector target, Vector source) {
    for (int i = 0; i < source.size(); i++) {
      target.add(source.get(i));
    }
    return target;
  }

  /**
   * Shapes are located against the offsets in hashtable and handed to d.addShapes in their input
   * order.
   */
  private void addCell(Vector vector, Hashtable hashtable, int index) {
    Vector located = addChart(vector, hashtable, index);
    if (located != null) {
      // entries come in pairs: the location, then the shape
      int count = located.size() / 2;

      int k = 0;
      for (int i = 0; i < count; i++) {
        ChartLocInfo chartlocinfo = (ChartLocInfo) located.get(k);
        k++;
        DSShape shape = (DSShape) located.get(k);
        k++;

        ShapesInfo info = getShapeProp(shape, chartlocinfo);

        if (info.getType() != 4) {
          d.addShapes(c, info);
        }
      }
    }
  }

  private Vector addChart(Vector vector, Hashtable hashtable, int index) {
    int count = vector.size();
    Vector located = new Vector(count);
    for (int i = 0; i < count; i++) {
      DSShape shape = (DSShape) vector.get(i);
      int topColumn = 0;
      int topRow = 0;
      int bottomColumn = 0;
      int bottomRow = 0;
      try {
        Object obj = shape.getPropertyByName("TopAttachCol").getObject();
        // The attach properties are 1-based, so a value of 0 or less yields a negative coordinate
        // and the shape is skipped.
        topColumn = ( (Integer) obj).intValue() - 1;
        obj = shape.getPropertyByName("TopAttachRow").getObject();
        topRow = ( (Integer) obj).intValue() - 1;
        obj = shape.getPropertyByName("BottomAttachCol").getObject();
        bottomColumn = ( (Integer) obj).intValue() - 1;
        obj = shape.getPropertyByName("BottomAttachRow").getObject();
        bottomRow = ( (Integer) obj).intValue() - 1;
      }
      catch (ArrayIndexOutOfBoundsException e) {
        bottomRow = 0;
        bottomColumn = 0;
        topRow = 0;
        topColumn = 0;
      }
      if (topColumn >= 0 && bottomColumn >= 0 && topRow >= 0 && bottomRow >= 0) {
        int topAttachIndex = 0;
        int bottomAttachIndex = -1;
        // An index of -1 means each end uses the shape's own attach index. Otherwise both ends are
        // offset by the given index.
        if (index == -1) {
          topAttachIndex = shape.getTopAttachIndex();
          bottomAttachIndex = shape.getBottomAttachIndex();
        }
        else {
          topAttachIndex = index;
          bottomAttachIndex = index;
        }

        // Keys are the attach index as a string, and values are {row, column} offsets. An index
        // that is absent adds no offset.
        int topIndex[] = topAttachIndex == -1 ? null : (int[]) hashtable.get(topAttachIndex +
           "");

        int bottomIndex[] = bottomAttachIndex == -1 ? null : (int[]) hashtable.get(bottomAttachIndex +
           "");

        if (topIndex != null) {
          topColumn += topIndex[1];
          topRow += topIndex[0];
        }
        if (bottomIndex != null) {
          bottomColumn += bottomIndex[1];
          bottomRow += bottomIndex[0];
        }
        // Coordinates are narrowed to short.
        ChartLocInfo chartlocinfo = new ChartLocInfo( (short) topColumn, (short) 0, (short) topRow,
            (short) 0, (short) bottomColumn, (short) 0, (short) bottomRow, (short) 0);
        located.add(chartlocinfo);
        located.add(shape);
      }
    }

    return located;
  }

  private Object[][] addColor(DSSection section, int index, boolean repeat, boolean mergefields) throws JRStopEngineException {
    return addFormula(section, index, repeat, mergefields);
  }

  /**
   * Places the exported children of a container on a grid of rows and columns
   * and expands the nested containers into the cells they cover.
   */
  private Object[][] addElement(DSContainer dscontainer, int index, int col,
                                 boolean repeat, boolean mergefields) throws JRStopEngineException {
    int line = -1;
    int endcolumn = -1;
    int rowEnd = -1;
    int colEnd = -1;
    Vector exported = new Vector();
    List list = dscontainer.getChildren();
    // nested containers, sorted by row and then by column
    Vector containers = new Vector(5);
    Hashtable hasheTable = new Hashtable(5);
    for (int i = 0; i < list.size(); i++) {
      JRObjectResult realObject = getRealObject((JRObjectResult) list.get(i));
      int objectType = realObject.getObjectType();
      boolean valid = true;
      if (!isExport(realObject)) {
        continue;
      }
      // The bit tests run in this order, so a type with several of these bits is handled by the
      // first test that matches.
      if ((objectType & 0x20) == 32)
        switch (objectType) {
          case 33:
          case 34:
          case 37:
          case 45:
          case 46:
          case 262178:
          case 262179:
          case 262181:
          case 262183:
            rowEnd = getEndLine(realObject);
            colEnd = getDbValue(realObject);
            // The column is clamped to 0, so only a negative row makes the container invalid
            // below.
            if (colEnd < 0)
              colEnd = 0;
            if (rowEnd < 0 || colEnd < 0) {
              valid = false;
              if (JRLog.isError(2)) {
                JRLog.error(2, 2402309, String.valueOf(objectType));
                JRLog.error(2, 2402310, (rowEnd + 1) + " * " + (colEnd + 1));
              }
              // This break leaves only the switch. The container is dropped, but the scan of the
              // children goes on.
              break;
            }
            boolean inserted = false;
            // Insertion keeps the containers ordered by row, then by column. Equal positions keep
            // their arrival order.
            for (int k = 0; k < containers.size(); k++) {
              JRObjectResult other = (JRObjectResult) containers.elementAt(k);
              int otherRow = getEndLine(other);
              int otherColumn = getDbValue(other);
              if (rowEnd < otherRow) {
                containers.insertElementAt(realObject, k);
                inserted = true;
                break;
              }
              if (otherRow == rowEnd && colEnd < otherColumn) {
                containers.insertElementAt(realObject, k);
                inserted = true;
                break;
              }
            }
            if (!inserted)
              containers.addElement(realObject);
            int position[] = new int[2];
            position[0] = rowEnd;
            position[1] = colEnd;
            // This position array is later changed in place as rows and columns are inserted in
            // front of it.
            hasheTable.put(realObject, position);
            break;
          // These types are placed as single cells and are never expanded.
          case 36:
          case 40:
            rowEnd = getEndLine(realObject);
            colEnd = getDbValue(realObject);
            break;
          default:
            if (JRLog.isAd())
              JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
            break;
        }
      else if ((objectType & 0x200) == 512) {
        rowEnd = getEndLine(realObject);
        colEnd = getDbValue(realObject);
        if (rowEnd < 0 || colEnd < 0) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2402309, String.valueOf(objectType));
            JRLog.error(2, 2402310, (rowEnd + 1) + " * " + (colEnd + 1));
          }
          // a section without a position ends the scan of the children
          break;
        }
        else {
          boolean inserted = false;
          for (int k = 0; k < containers.size(); k++) {
            JRObjectResult other = (JRObjectResult) containers.elementAt(k);
            int otherRow = getEndLine(other);
            int otherColumn = getDbValue(other);
            if (rowEnd < otherRow) {
              containers.insertElementAt(realObject, k);
              inserted = true;
              break;
            }
            if (otherRow == rowEnd && colEnd < otherColumn) {
              containers.insertElementAt(realObject, k);
              inserted = true;
              break;
            }
          }
          if (!inserted)
            containers.addElement(realObject);
          int position[] = new int[2];
          position[0] = rowEnd;
          position[1] = colEnd;
          hasheTable.put(realObject, position);
        }
      }
      else if ((objectType & 0x40) == 64) {
        if (objectType == 71) {
          int dbValue = getDbValue(realObject);
          int endLine = getEndLine(realObject);
          int columns = ((Number) ((DSChartPlatform) realObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
          int rows = ((Number) ((DSChartPlatform) realObject).getPropertyByName("RowNumber").getObject()).shortValue();
          // The chart only widens the grid; the object itself is stored at its start cell. A chart
          // at column 2 and row 5 with ColumnNumber 3 and RowNumber 4 gives colEnd 6 and rowEnd 8.
          colEnd = dbValue + (columns + 1);
          rowEnd = endLine + (rows - 1);
        }
      }
      else if ((objectType & 0x80) == 128) {
        int dbValue = getDbValue(realObject);
        int endLine = getEndLine(realObject);
        int columns = ((Number) ((DSPicture) realObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
        int rows = ((Number) ((DSPicture) realObject).getPropertyByName("RowNumber").getObject()).shortValue();
        // A picture at column 2 with ColumnNumber 3 gives colEnd 5, one column less than a chart
        // platform of the same size.
        colEnd = dbValue + columns;
        rowEnd = endLine + (rows - 1);
      }
      else if ((objectType & 0x100) == 256) {
        // A field without a start line is left out of the grid.
        if (((DSField) realObject).getStartLine() != -1) {
          rowEnd = getEndLine(realObject);
          colEnd = getDbValue(realObject);
        }
        else {
          valid = false;
        }
      }
      else if (objectType == 4096) {
        rowEnd = getEndLine(realObject);
        colEnd = getDbValue(realObject);
      }
      else if (realObject.getPropertyByName("RowIndex") != null) {
        rowEnd = getEndLine(realObject);
        colEnd = getDbValue(realObject);
      }
      else {
        valid = false;
      }
      if (valid) {
        if (rowEnd > line)
          line = rowEnd;
        if (colEnd > endcolumn)
          endcolumn = colEnd;
        exported.addElement(realObject);
      }
    }

    // Returns null when no child could be placed, and callers must handle that.
    if (line < 0 || endcolumn < 0)
      return null;
    int rowCount = line + 1;
    int columnCount = endcolumn + 1;
    Object array[][] = new Object[rowCount][columnCount];
    for (int i = 0; i < exported.size(); i++) {
      JRObjectResult result = (JRObjectResult) exported.elementAt(i);
      int endLine = getEndLine(result);
      int dbValue = getDbValue(result);
      // Children kept without a position check above are logged and skipped here.
      if (endLine < 0 || dbValue < 0) {
        if (JRLog.isError(2)) {
          JRLog.error(2, 2402309, String.valueOf(result.getObjectType()));
          JRLog.error(2, 2402310, (endLine + 1) + " * " + (dbValue + 1));
        }
        continue;
      }
      if (array[endLine][dbValue] == null) {
        array[endLine][dbValue] = result;
      }
      else {
        Object existing = array[endLine][dbValue];
        // When merging, fields sharing a cell are collected into one FieldContainer. Any other
        // object sharing the cell is replaced by the field.
        if (mergefields && (result instanceof DSField)) {
          if (existing instanceof DSField) {
            FieldContainer fieldcontainer = new FieldContainer( (DSField) existing, (DSField) result);
            array[endLine][dbValue] = fieldcontainer;
            if (JRLog.isAd())
              JRLog.print("The object(" + result.toString() +
                          ") has been merged" + " to the object(" + existing.toString() + ")");
          }
          else if (existing instanceof FieldContainer) {
            FieldContainer fieldcontainer = (FieldContainer) array[endLine][dbValue];
            if (JRLog.isAd())
              JRLog.print("The object(" + result.toString() +
                          ") has been merged" + " to the object(" + fieldcontainer.getString() + ")");
            fieldcontainer.addObject( (DSField) result);
            array[endLine][dbValue] = fieldcontainer;
          }
          else {
            JRObjectResult replaced = (JRObjectResult) array[endLine][dbValue];
            if (JRLog.isAd())
              JRLog.print("The object(" + replaced.toString() + ")has been overwritten by the object(" +
                          result.toString() + ")");
            // A replaced container is dropped from containers so it is never expanded.
            if (containers.contains(replaced))
              containers.remove(replaced);
            array[endLine][dbValue] = result;
          }
        }
        else {
          // Without merging, the last object placed at a cell wins, and the loss is logged as an
          // error.
          if (array[endLine][dbValue] instanceof JRObjectResult) {
            JRObjectResult replaced = (JRObjectResult) array[endLine][dbValue];
            JRLog.error(2, 2405111, new Object[] {replaced.toString(), result.toString()});
            if (containers.contains(replaced))
              containers.remove(replaced);
          }
          else if (array[endLine][dbValue] instanceof FieldContainer)
            JRLog.error(2, 2405111, new Object[] {( (FieldContainer) array[endLine][dbValue]).getString(), result.toString()});
          array[endLine][dbValue] = result;
        }
      }
    }

    int size = containers.size();
    // With no nested containers, the grid is already final.
    if (size == 0)
      return array;

    // Holds only the containers, at their original positions, so the outer loops walk the original
    // rows while array grows. If two containers share a cell, the first in sort order is kept.
    Object[][] arrayFill = new Object[array.length][array[0].length];
    IntegerContainer integercontainer = new IntegerContainer(10);
    for (int extra = 0; extra < size; extra++) {
      JRObjectResult jrobject = (JRObjectResult) containers.get(extra);
      int position[] = (int[]) hasheTable.get(jrobject);
      if (arrayFill[position[0]][position[1]] == null)
        arrayFill[position[0]][position[1]] = jrobject;
      // Rows may be added more than once. The numbers are original row indexes.
      integercontainer.add(position[0]);
    }

    int beginenddif = 0;
    int indexColumn = 0;
    // beginenddif carries the extra rows added by the previous row into the next pass.
    for (int k = 0; k < arrayFill.length; k++) {
      // move the containers of the following rows down by the rows added so far
      if (beginenddif != 0)
        for (int nextRow = k; nextRow < arrayFill.length; nextRow++) {
          if (integercontainer.contains(nextRow))
            for (int cell = 0; cell < arrayFill[nextRow].length; cell++) {
              JRObjectResult jrobject = (JRObjectResult) arrayFill[nextRow][cell];
              if (jrobject != null) {
                int shifted[] = (int[]) hasheTable.get(jrobject);
                // The int[] held by hasheTable is changed in place, so the put only stores the
                // same array again.
                shifted[0] += beginenddif;
                hasheTable.put(jrobject, shifted);
              }
            }
        }

      beginenddif = 0;
      int nextEndEnd = 0;
      int beginEndAdd = 0;
      if (integercontainer.contains(k)) {
        int rowSpan = 0;
        for (int cell = 0; cell < arrayFill[k].length; cell++) {
          // move the following containers of this row right by the columns just added
          if (beginEndAdd != 0)
            for (int nextCell = cell; nextCell < arrayFill[k].length; nextCell++) {
              JRObjectResult jrobject = (JRObjectResult) arrayFill[k][nextCell];
              if (jrobject != null && hasheTable.containsKey(jrobject)) {
                int shifted[] = (int[]) hasheTable.get(jrobject);
                shifted[1] += beginEndAdd;
                hasheTable.put(jrobject, shifted);
              }
            }
          beginEndAdd = 0;
          JRObjectResult jrobject = (JRObjectResult) arrayFill[k][cell];
          if (jrobject != null) {
            int position[] = (int[]) hasheTable.get(jrobject);
            int row = position[0];
            int column = position[1];
            Object[][] nested = null;
            int objectType = jrobject.getObjectType();
            if ((objectType & 0x20) == 32) {
              switch (objectType) {

                case 33:
                case 37:
                  nested = excelCache((DSSubReport) jrobject, row, column + col, index);
                  break;

                case 34:
                  nested = get((DSCrossTab) jrobject);
                  break;

                case 45:
                  if ((Boolean) jrobject.getPropertyByName("Horizontal").getObject()) {
                    nested = addHyperLink((DSSubReport) jrobject, row, column, index, repeat);
                    break;
                  }
                  nested = _encoding((DSSubReport) jrobject, row, column + col, index, false, repeat);
                  break;

                case 46:
                  nested = addWidth((DSTabular) jrobject);
                  break;

                case 512:
                case 262181:
                  nested = buildObjectGrid((DSContainer) jrobject);
                  break;

                case 262178:
                  nested = TRUE((DSParagraph) jrobject);
                  break;

                case 262179: {
                  // Time spent on table objects is added to addShapes, and addValue records that
                  // at least one table object was exported.
                  long start = System.currentTimeMillis();
                  nested = asNotOneObject((DSTableObject) jrobject, row, column, index);
                  long end = System.currentTimeMillis();
                  addShapes += end - start;
                  addValue = true;
                  break;
                }

                case 262183:
                  nested = new Object[][] {{jrobject}};
                  break;

                default:
                  if (JRLog.isAd())
                    JRLog.print("now, can not treat the object, it is container:" + jrobject + " in method getBodyFields");
                  break;
              }
            }
            else if ((objectType & 0x200) == 512) {
              nested = buildObjectGrid((DSSection) jrobject);
            }
            if (nested != null) {
              // A one-cell result replaces the container in place and does not resize the grid.
              if (nested.length == 1 &&
                  nested[0].length == 1) {
                array[row][column] = nested[0][0];
              }
              else {
                // Worked example: a 3 by 4 nested grid placed first in its row gives end1 = 2 and
                // beginEndAdd = 3, so afterAdd = 2 and the grid gains two rows.
                int end1 = nested.length - 1;
                beginEndAdd = nested[0].length - 1;
                int afterAdd = 0;
                int beforeAdd = 0;
                // rowSpan is how many extra rows this grid row already has from earlier containers
                // in it, so a second container only adds rows beyond that.
                if (rowSpan < end1)
                  afterAdd = end1 - rowSpan;
                if (end1 > beginenddif)
                  beginenddif = end1;
                nextEndEnd += beginEndAdd;
                // indexColumn is the largest column growth any row has needed so far, so columns
                // are added only for the excess. If row 0 added 4 columns, a later row needing 4
                // adds none, and one needing 6 adds 2.
                if (nextEndEnd > indexColumn) {
                  beforeAdd = nextEndEnd - indexColumn;
                  indexColumn = nextEndEnd;
                }
                rowCount += afterAdd;
                columnCount += beforeAdd;
                Object expanded[][] = new Object[rowCount][columnCount];
                for (int before = 0; before < row; before++)
                  System.arraycopy(array[before], 0, expanded[before], 0, array[before].length);

                // Rows below the expanded block move down by afterAdd. Rows above it are copied
                // unchanged.
                for (int after = row + rowSpan + 1;
                     after < array.length; after++)
                  System.arraycopy(array[after], 0, expanded[after + afterAdd], 0, array[after].length);

                int nestedRow = 0;
                do {
                  if (nestedRow >= nested.length)
                    break;
                  if (nestedRow == 0) {
                    if (column != 0)
                      System.arraycopy(array[row],
                                       0, expanded[row], 0,
                                       column);
                    int trailing = array[row + nestedRow].length - column - 1;
                    if (trailing > 0) {
                      // Cells right of the container on its first row move right by the nested
                      // width minus one. With a width of 4 and column 1, the cell at column 2
                      // lands in column 5.
                      for (int offset = 1; offset <= trailing; offset++) {
                        int source = offset + column;
                        if (array[row][source] != null) {
                          int target = source + nested[0].length - 1;
                          expanded[row][target] = array[row][source];
                        }
                      }

                    }
                  }
                  else if (nestedRow <= rowSpan) {
                    if (column != 0) {
                      System.arraycopy(array[nestedRow + row], 0, expanded[nestedRow + row], 0,
                                       array[nestedRow +
                                       row].length);
                    }
                  }
                  System.arraycopy(nested[nestedRow], 0, expanded[nestedRow + row],
                                   column, nested[nestedRow].length);
                  nestedRow++;
                }
                while (true);
                // Rows inside the span that the nested grid does not reach are copied unchanged.
                for (int rest = nestedRow + row; rest < row + rowSpan + 1;
                     rest++) {
                  System.arraycopy(array[rest], 0, expanded[rest], 0, array[rest].length);
                }

                // From here on, row and column positions in hasheTable refer to the grown array,
                // not the original one.
                array = expanded;
                rowSpan += afterAdd;
              }
            }
          }
        }

      }
    }

    return array;
  }

  /**
   * Lays out a container with no column offset.
   */
  private Object[][] addFormula(DSContainer dscontainer, int index, boolean repeat, boolean mergefields) throws JRStopEngineException {
    return addElement(dscontainer, index, 0, repeat, mergefields);
  }

  /**
   * The vertical sub-report path passes false for the same argument.
   */
  private Object[][] addHyperLink(DSSubReport dssubreport, int row, int column, int index, boolean repeat) throws JRStopEngineException {
    return _encoding(dssubreport, row, column, index, true, repeat);
  }

  private Object[][] addLabel(int index, int col, Object[][] grid, boolean repeat, boolean mergefields, boolean option, JRObjectResult jrobjectresult) throws JRStopEngineException {
    return addObject(index, col, null, grid, repeat, mergefields, option, jrobjectresult);
  }

}
