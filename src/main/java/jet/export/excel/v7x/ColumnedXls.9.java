package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.reLayout.ExcelTableLayout;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.report.xls.BLabel;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;
import jet.report.xls.Worksheet;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {
    private ExportColumnedTool addLabel = null;
    private ExcelTableLayout addObject;

    private int[] flags;
    private short[] columnWidths;
    private Hashtable addWidth;
    private Hashtable adjustString;

    class PDI {
        int p;
        int d;

        public PDI(int p, int d) {
            this.p = p;
            this.d = d;
        }

        public boolean equals(Object o) {
            if (o instanceof PDI) {
                PDI other = (PDI) o;
                if (other.p == p && other.d == d)
                    return true;
                else
                    return false;
            }

            return false;
        }

        /**
         * Every PDI hashes to 0, so each Hashtable lookup compares keys by equals on p and d. This
         * stays consistent with equals, but every key lands in the same bucket.
         */
        public int hashCode() {
            return 0;
        }
    }

    private void getAbsolutePath(DSField field, int line, int channelId) throws JRStopEngineException {
        int type = field.getObjectType();

        // Type 261 goes to the value-list path unless it is rendered as an image.
        if (type == 261 && !isRenderImage(field)) {
            getBottomAttachIndex(field, line, channelId);
        } else {
            boolean isTextField = isTextField(field);

            String value = "";
            if (isTextField) {
                // The time spent in toString is added to the toString counter.
                long t1 = System.currentTimeMillis();
                value = field.toString();
                long t2 = System.currentTimeMillis();
                toString +=t2 - t1;
                int[][] pos = field.getLineBreakPos();
                if (pos != null) {
                    value = Painter.adjustString(value);

                    if (type == 257) {
                        int sline = field.getStartLine();
                        int eline = field.getEndLine();
                        if (eline >= 0) {
                            // Clamps the end line to the last line the field has, and never below
                            // 0.
                            if ((eline = Math.min(pos.length - 1, eline)) < 0)
                                eline = 0;
                            // pos[i][0] is the start offset of line i and pos[i][1] is its length.
                            // For example, pos {{0,5},{5,4}} with lines 0..1 keeps substring(0,
                            // 9).
                            value = value.substring(pos[sline][0], pos[eline][0] + pos[eline][1]);
                        }
                    } else if (value.length() > 50) {
                        int sline = field.getStartLine();
                        int eline = field.getEndLine();
                        if (eline >= 0) {
                            if ((eline = Math.min(pos.length - 1, eline)) < 0)
                                eline = 0;
                            value = value.substring(pos[sline][0], pos[eline][0] + pos[eline][1]);
                        } else {
                            // A long value with no end line is logged and produces no cell.
                            JRLog.error(2, 2405109, new Object[]{new Integer(value.length()), new Integer(eline)});
                            return;
                        }
                    } else if (field.getStartLine() > 0)
                        return;
                }

                convertUnitToPixel(channelId, value, field);

            } else if (columnWidths != null) {
                // to deal with the widths
                int width = (int) (Unit.convertUnitToInch(field.getWidth()) * 72 * 256 / 5);
                if (width > Short.MAX_VALUE)
                    width = Short.MAX_VALUE;

                // A column's width only grows. It ends as the widest non-text field seen in that
                // channel.
                if (columnWidths[channelId] < width)
                    columnWidths[channelId] = (short) width;
            }

            getCell(field, value, line, channelId, isTextField);
        }
    }

    private void getBottomAttachIndex(DSField field, int line, int channelId) throws JRStopEngineException {
        boolean isListFiled = false;

        String str;
        if (isTextField(field)) {
            str = field.toString();
        } else {
            Render render = field.getRender();
            str = getRenderValue(render, field);
            isListFiled = render instanceof RenderList;
        }

        if (str != null) {
            convertUnitToPixel(channelId, str, field);
            Column col = null;
            BLabel blabel = null;
            Blank blank = null;
            int[] color = getColor(field);
            // List renders build their Column with the list flag set.
            if (isListFiled) {
                col =
                        new Column(channelId, str, color, field, _commu,
                                cellFormats, true, imageEngine, isColumned, excelCache);
            } else {
                col =
                        new Column(channelId, str, color, field, _commu,
                                cellFormats, false, imageEngine, isColumned, excelCache);
            }
            Object value = col.getField(line, workbook);
            if (value instanceof BLabel) {
                blabel = (BLabel) value;
                worksheet.addLabel(blabel, workbook);
            } else {
                if (value instanceof Blank) {
                    blank = (Blank) value;
                    worksheet.addCell(blank);
                } else {
                    // Values other than a label or a blank are only logged, and no cell is
                    // written.
                    if (JRLog.isAd())
                        JRLog.print("Produce the multivalue container value error");
                }
            }
        }
    }

    private void getCell(DSField field, String _value, int line, int channelId, boolean isTextField) throws JRStopEngineException {
        if (_value != null) {
            BLabel blabel = null;
            Blank blank = null;
            int[] index = getColor(field);
            Column col =
                    new Column(channelId, _value, index, field, _commu,
                            cellFormats, imageEngine, isColumned, excelCache);
            col.setIsTextField(isTextField);
            if (field != null) {
                Object value = col.getField(line, workbook);
                getDB += col.getDbValue;
                if (value instanceof Blank) {
                    blank = getChartInfo(field, (Blank) value, line, channelId);
                    if (blank instanceof BLabel) {
                        blabel = (BLabel) blank;
                        worksheet.addLabel(blabel, workbook);
                    } else if (blank != null) {
                        worksheet.addCell(blank);
                    }
                } else if (value instanceof Biff[]) {
                    Biff[] array = (Biff[]) value;
                    if (array[0] instanceof BLabel) {
                        blabel = (BLabel) array[0];
                        worksheet.addLabel(blabel, workbook);
                    } else {
                        blank = (Blank) array[0];
                        worksheet.addCell(blank);
                    }
                    if (array[1] instanceof HLink) {
                        HLink link = (HLink) array[1];
                        // Links of type 0x8 are not added to the worksheet here. They are kept in
                        // links with the current sheet index.
                        if (link.getType() != 0x8) {
                            worksheet.addHyperLink(link);
                        } else{
                            links.put(link, Integer.valueOf(sheetIndex));
                        }
                    }
                } else if (value instanceof ImageLink) {
                    int Row1 = line;
                    int Col1 = channelId + 1;
                    int Row2 = Row1 + 1;
                    int dx1 = 0;
                    int dy2 = 0;
                    ImageLink imgLink = (ImageLink) value;
                    // The image is anchored from column channelId to channelId+1 and from row line
                    // to line+1, with zero offsets. The row height is set to a third of the image
                    // height.
                    setRowHeight(Row1, (short)(imgLink.height / 3));
                    ChartLocInfo loc = new ChartLocInfo((short)channelId, (short)(0), (short)Row1, (short)(0),
                        (short)Col1, (short)(dx1), (short)Row2, (short)(dy2));
                    ((ImageLink) value).setPicLoc(loc);
                    // The stack is created on the first image link, and later links are pushed
                    // onto it.
                    if (imageLinkStack == null) imageLinkStack = new Stack<Object>();
                    imageLinkStack.push(value);
                }
            } else
                worksheet.addLabel((BLabel) col.getField(line, workbook), workbook);

        }
    }

    private Blank getChartInfo(DSField field, Blank blank, int x, int y) {
        // Only DSDBField values go to treadSummary, and other fields keep their blank unchanged.
        if (field instanceof DSDBField) {
            DSDBField f = (DSDBField) field;
            blank = excelFormular.treadSummary(f, blank, x, y, sheetIndex);
        }

        return blank;
    }

    /**
     * Converts the 1-based RowIndex property to a 0-based row, so 3 gives 2. The property must
     * exist and hold an Integer.
     */
    private int getEndLine(JRObjectResult field) {
        int index;

        Propertiable pro = field.getPropertyByName("RowIndex");
        index = ((Integer) pro.getObject()).intValue();

        return index - 1;
    }

    /**
     * Converts the 1-based ColumnIndex property to a 0-based column under the same rules as
     * getEndLine.
     */
    private int getDbValue(JRObjectResult field) {
        int type = 0;
        Propertiable pro = field.getPropertyByName("ColumnIndex");
        type = ((Integer) pro.getObject()).intValue();

        return type - 1;
    }


    /**
     * The bit tests run in this order, so a type matching several masks takes the first branch.
     */
    private void getChartInfoKey(JRObjectResult result) {
        int type = result.getObjectType();
        if ((type & 0x00000020) == 32) {
            switch (type) {
                // Case 33 also runs the sub report handling of cases 37 and 45.
                case 33: {
                    getErrorImage();
                    if (addLabel != null) {
                        DSSubReport subReport = (DSSubReport) result;
                        addLabel.setSubCor(subReport);
                    }
                }
                // falls through to the sub report handling below
                case 37:
                case 45: {
                    getCol((DSSubReport) result);
                    break;
                }
                case 36: {
                    DSTextObj textObj = (DSTextObj) result;
                    getColorPropertyByName(textObj);
                    break;
                }
                case 40:
                    break;
                case 262178:
                    DSParagraph para = (DSParagraph) result;
                    registParagrphColor(para);
                    break;
                case 262179:
                    getColWidths((DSTableObject)result);
                    break;
                default:
                    getColorPropertyByName((DSContainer) result);
            }
        } else if ((type & 0x00000040) == 64) {
            if (type == 71)
                getCommu((DSChartPlatform) result);
        } else if ((type & 0x00000080) == 128) {
            if (type == 129)
                getMediaField((DSPicture) result);
        } else if ((type & 0x00000100) == 256 && ((DSField) result).getStartLine() != -1) {
            registerFieldColor((DSField) result);
        } else if ((type & 0x00000200) == 512) {
            getColorPropertyByName((DSSection) result);
        } else if (type == 4096) {
            getChildren((JRVisiableResult)result);
        } else {
            if (JRLog.isAd())
                JRLog.print("Now, Can not treat this object : " + result + " type is : " + type + " When export to excel");
        }
    }

    private void getChildren(JRVisiableResult object) {
        registerUDOColor(object);
    }

    private void getCol(DSSubReport report) {
        List children = report.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            child = getRealObject(child);
            int type = child.getObjectType();
            if ((type & 0x00000200) == 512) {
                if (isExport(child))
                    getColorPropertyByName((DSSection) child);
                else if (child.getObjectType() == 2563) {
                    if (visible(child)) {
                        // A missing RepeatInDetailPanel property counts as false, so the section
                        // is skipped.
                        Boolean bool = false;
                        Propertiable property = child.getPropertyByName("RepeatInDetailPanel");
                        if (property != null)
                            bool = (Boolean) property.getObject();
                        if (bool.booleanValue())
                            getColorPropertyByName((DSSection) child);
                    }
                }
            } else if (isExport(child)) {
                if ((type & 0x00000010) == 16) {
                    Color lColor = null;
                    Color bColor = null;

                    // Type 22 registers only its LineColor. Other shape types register both their
                    // border and background colors.
                    if (type != 22) {
                        lColor = getColorPropertyByName(child, "BorderColor");
                        bColor = getColorPropertyByName(child, "Background");
                    } else {
                        lColor = getColorPropertyByName(child, "LineColor");
                    }

                    if (bColor != null) {
                        int colorIndex = calculateColor(bColor);
                        workbook.addColor(colorIndex);
                    }
                    if (lColor != null) {
                        int colorIndex = calculateColor(lColor);
                        workbook.addColor(colorIndex);
                    }
                } else if (type == 262177) {
                    getColorPropertyByName((DSBody) child);
                } else {
                    getChartInfoKey(child);
                }
            }
        }
    }

    private void getColWidths(DSTableObject object) {
        if (true) {
            // One layout object is created lazily and reused for every table. The current row,
            // column and cell state is handed over again before each register.
            if (addObject == null)
                addObject = new ExcelTableLayout(excelFormular, workbook, tableStyles, _encoding, excelCache);
            addObject.setCurrentInfo(currentRowInfo, currentColumnInfo, currentCellInfo, chartErrorImages, chartInfos);

            addObject.register(object);
            return;
        }

        List rows = object.getChildren();
        DSTemplatible template = object.getTemplate();
        Hashtable templateTable;
        ArrayList templateList;

        if (addWidth == null) {
            addWidth = new Hashtable();
            adjustString = new Hashtable();
        }

        if (addWidth.containsKey(template)) {
            templateTable = (Hashtable) addWidth.get(template);
            templateList = (ArrayList) adjustString.get(template);
        } else {
            templateTable = new Hashtable();
            templateList = new ArrayList();
        }

        int length = rows.size();
        for (int i = 0; i < length; i++) {
            JRObjectResult row = (JRObjectResult) rows.get(i);
            if (isGroup(row)) continue;
            DSTableRow tableRow = (DSTableRow) row;
            DSTemplatible rowTemplate = tableRow.getTemplate();
            List children = tableRow.getChildren();

            if (!templateList.contains(rowTemplate)) {
                templateList.add(rowTemplate);
                if (children.size() == 1) {
                    DSTableCell cell = (DSTableCell) children.get(0);
                    templateTable.put(new PDI(cell.getX(), cell.getWidth()), new Short((short) 0));
                } else {
                    short position = 0;
                    for (int j = 0; j < children.size(); j++) {
                        DSTableCell cell = (DSTableCell) children.get(j);

                        PDI key = new PDI(cell.getX(), cell.getWidth());
                        if (templateTable.containsKey(key)) {
                            short oldPos = ((Short) templateTable.get(key)).shortValue();
                            if (oldPos > position)
                                position = oldPos;
                            else
                                templateTable.put(key, new Short(position));
                        } else
                            templateTable.put(key, new Short(position));

                        position += getColor(cell);
                    }
                }
            }

            for (int j = 0; j < children.size(); j++) {
                JRObjectResult child = (JRObjectResult) children.get(j);
                child = getRealObject(child);
                if (isExport(child))
                    getChartInfoKey(child);
            }
        }

        addWidth.put(template, templateTable);
        adjustString.put(template, templateList);
    }

    /**
     * Returns the largest column extent among the cell's children, or 0 for an empty cell. For a
     * field this is its 1-based ColumnIndex.
     */
    private short getColor(DSTableCell cell) {
        List fields = cell.getChildren();
        short colLen = 0;
        for (short k = 0; k < fields.size(); k++) {
            JRObjectResult field = (JRObjectResult) fields.get(k);
            int type = field.getObjectType();
            int index = 0;

            if ((type & 0x00000100) == 256) {
                index = getDbValue(field) + 1;
            } else if ((type & 0x00000080) == 128 || type == 71) {
                // Pictures and type 71 add error(field) to the 0-based column instead of 1.
                index = getDbValue(field) + error(field);
            }

            colLen = (short) ((index > colLen) ? index : colLen);
        }

        return colLen;
    }

    private void getColorPropertyByName(DSContainer container) {
        List children = container.getChildren();
        children = zOrder(children);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            child = getRealObject(child);
            if (isExport(child))
                getChartInfoKey(child);
        }

    }

    /**
     * A chart goes into exactly one of the two maps, and both maps are keyed by the same key.
     */
    private void getCommu(DSChartPlatform field) {
        ExcelChartWriter chartWriter = new ExcelChartWriter(workbook, _encoding, excelCache);
        String key = getChartInfoKey(field);
        chartWriter.createChartInfo(field);
        if (chartWriter.isError()) {
            chartErrorImages.put(key, (chartWriter.getErrorImage()));
        } else {
            chartInfos.put(key, chartWriter.getChartInfo());
        }
    }

    protected void free() throws IOException{
        // The base state is freed first. Fields set to null here are skipped if free runs again.
        super.free();
        flags = null;
        columnWidths = null;
        if (excelFormular != null){
            excelFormular.free();
            excelFormular = null;
        }
        if(addObject != null){
        	addObject.free();
        	addObject = null;
        }
    }

    /**
     * Gathers the pending cells whose x lies between this cell's x and its horizontal midpoint,
     * and removes them from pendingCells. For example, x=100 and width=40 takes cells with x from
     * 100 to 120.
     */
    private CellCol getCurrentCommunicator(Cell cell) {
        int width = cell.width;
        int x = cell.x;
        int x1 = x + width / 2;
        CellCol cellCol = new CellCol(2 << 9);
        Cell mainCell = cell;
        cellCol.add(mainCell);
        for (int i = 0; i < pendingCells.length; i++) {
            Cell tempCell = pendingCells.col[i];

            if (tempCell.x >= x && tempCell.x <= x1) {
                // The i-- re-reads the same index after the delete, so the next pending cell is
                // not skipped.
                pendingCells.delete(i--);
                int p;
                // Inserts before the first cell with a greater y, which keeps the column sorted by
                // y. Cells with equal y stay in arrival order.
                for (p = 0; p < cellCol.length; p++) {
                    if (cellCol.col[p].y > tempCell.y) {
                        break;
                    }
                }
                cellCol.insert(tempCell, p);
                cellCol.updateWidth(tempCell.width);
            }
        }
        return cellCol;
    }

    /**
     * Sets a width for every entry except 8, at 300 per unit, so 10 gives 3000. Entries above 109
     * exceed the short range. Returns true only if at least one column was set.
     */
    private boolean getDB(Worksheet sheet, int[] array) {
        boolean ret = false;
        if (array != null) {
            for (short i = 0; i < array.length; i++) {
                if (array[i] != 8) {
                    ret = true;
                    sheet.setColumnWidth(i, (short) (array[i] * 300));
                }
            }
        } else
            return false;
        return ret;
    }
}
