package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.SumInfo;
import jet.export.util.ImageEncoder;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.ShapesInfo;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

// for columned type of excel

class ColumnedXls extends ExportToXls1 {
    // row offset of the current section in the sheet
    private int columnCursor = 0;
    
    // 记录所有列的宽度
    private short[] columnWidths = null;
    
    // adds the summary of the result at the current row
    private void addSummary(JRObjectResult rs) throws IOException {
        // The summary is placed at currentRow, not at the grid row.
        excelFormular.getSummary(rs, currentRow);
    }    

    private void addSubReportSummary(JRObjectResult rs) {
        excelFormular.getSubRSum(rs);
    }

    /**
     * Convert JetReport shape to jxl Shape
     * @param rs : The Shape Result object of JetReport Class
     */
    private void writeShape(DSShape rs , int row) {
        // A null location means the shape is not exported.
        ChartLocInfo shapeLoc = getShapeLocation(rs);
        if (shapeLoc != null) {
            // convert the shape to ShapesInfo.
            ShapesInfo si = getShapeProp(rs, shapeLoc);
            // shapes of type 4 are not exported
            if (si.getType() != 4) {
                workbook.addShapes(sheet, si);
            }
        }
    }

    private ChartLocInfo getShapeLocation(DSShape rs) {
        // get the index value in container version, the value must be translate to export
        // position, so you must add the row and col shift to them.
        // shapecol index must sub 1 , for example ,it is shown in dscontainer 5 .
        // and start_col is 2 but in export type start_col is 1
        int startCol = 0 , startRow = 0 , endCol = 0, endRow = 0;
        try {
            // Attach columns and rows are 1-based on the shape and 0-based in the sheet, so each
            // is reduced by 1.
            startCol = ((Integer) rs.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
            startRow = ((Integer) rs.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
            endCol = ((Integer) rs.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
            endRow = ((Integer) rs.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            endRow = 0;
            endCol = 0;
            startRow = 0;
            startCol = 0;
        }
        // An attach value of 0 becomes -1 here, and the shape is then not exported.
        if (startCol < 0 || endCol < 0 || startRow < 0 || endRow < 0) {
            return null;
        }
        
        // get the java object
        Object startObj = null;
        Object endObj = null;
        
        int topAttachIndex = rs.getTopAttachIndex();
        int bottomAttachIndex = rs.getBottomAttachIndex();
        // here , must check if the rs is in the flowsection box ...
        Vector rightVt = null;
        // The top of positionStack holds one int[] per attach index, as {row, column}. When it is
        // absent or empty, positions come from the section rows instead.
        if (positionStack != null && !positionStack.empty()) {
            rightVt = (Vector) positionStack.peek();
        }
        if (rightVt == null || rightVt.isEmpty()) {
            // With no top or bottom anchor the shape spans the whole current section vertically;
            // the columns stay as read.
            if (topAttachIndex == -1 && bottomAttachIndex == -1) {
                startRow = sectionStartRow;
                endRow = sectionEndRow;
            }
            else {
                DSPage dp;
                Containable dc;
                // The empty loop only climbs parents until it reaches a DSPage, so rs must have a
                // DSPage ancestor.
                for (dc = rs.getParent(); !(dc instanceof DSPage); dc = ((JRObjectResult) dc).getParent()) {
                }
                dp = (DSPage) dc;
                startObj = topAttachIndex == -1 ? null : (JRVisiableResult) dp.getObject(topAttachIndex);
                endObj = bottomAttachIndex == -1 ? null : (JRVisiableResult) dp.getObject(bottomAttachIndex);
                if (startObj != null) {
                    // An anchor that is not visible hides the shape as well.
                    if (getInvisible((JRVisiableResult) startObj)) {
                        return null;
                    }
                    else {
                        if (startObj instanceof DSSection) {
                            // Only section anchors add their start row from sectionRowMap; any
                            // other anchor keeps the raw attach row.
                            startRow += ((Integer)sectionRowMap.get(startObj)).intValue();
                        }
                    }
                }
                else {
                    startRow = sectionStartRow;
                }
                if (endObj != null) {
                    if (getInvisible((JRVisiableResult) endObj)) {
                        return null;
                    }
                    else {
                        if (endObj instanceof DSSection) {
                            endRow += ((Integer)sectionRowMap.get(endObj)).intValue();
                        } 
                    } 
                }
                else {
                    endRow = sectionEndRow;
                }
            }
            // The four in-cell offsets are 0, so the shape snaps to whole cells.
            return new ChartLocInfo( (short) startCol, (short) 0, (short) startRow, (short) 0, (short) endCol, (short) 0, (short) endRow, (short) 0);
        }
        else {
            int[] startIraw = topAttachIndex == -1 ? null : (int[]) rightVt.elementAt(topAttachIndex);
            int[] endIraw  = bottomAttachIndex == -1 ? null : (int[]) rightVt.elementAt(bottomAttachIndex);
            if (startIraw != null) {
                // Rows add columnCursor because the stacked positions are relative to the current
                // grid; columns do not.
                startCol += startIraw[1];
                startRow += startIraw[0] + columnCursor;
            }
            if (endIraw != null) {
                endCol += endIraw[1];
                endRow += endIraw[0] + columnCursor;
            }
            
            return new ChartLocInfo( (short) startCol, (short) 0, (short) startRow, (short) 0, (short) endCol, (short) 0, (short) endRow, (short) 0);
        }
    }
    
    // 按文字所需宽度加宽该列.
    private void updateColumnWidth(int leftIdx , String strFormat , int width, int fontSize) {
        // getWidth turns the text, width and font size into a column width; widenColumn only grows
        // it.
        short widVal = getWidth(strFormat, width, fontSize);
        widenColumn(leftIdx, widVal);
    }
    
    private void fitColumnWidth(int leftIdx , String strFormat , JRObjectResult rs) {
        int width = 0;
        int fontSize = 0;
        // Paragraphs report their width directly; other objects read the Width property.
        if (rs instanceof DSParagraph) {
            width = ((DSParagraph) rs).getWidth();
        }
        else {
            width = getIntPropertyByName(rs , "Width");
        }
        fontSize = getIntPropertyByName(rs, "FontSize");
        updateColumnWidth(leftIdx, strFormat, width, fontSize);
    }

    // DPI will affect the width that an image to be ,
    // also width  will alter the column's width 
    private void fitColumnToImageWidth(int index , int pixel) {
        // Inches times 3898.8, so 1 inch gives 3898. Results above the short range, and also zero
        // or negative results, become 32767.
        int pixVal = (int) (Unit.convertUnitToInch(pixel) * 3898.8);
        if (pixVal > 32767 || pixVal <= 0) {
            pixVal = 32767;
        }
        widenColumn(index , (short) pixVal);
    }
    
    private void widenColumn(int col, short widVal) {
        // Widths only increase, so the widest content seen for a column wins. Does nothing before
        // the grid allocates columnWidths; col must be below its length.
        if (columnWidths != null && columnWidths[col] < widVal) {
            columnWidths[col] =  widVal;         
        }
    }

    /**
     * Handle TextObj, Fieldobj, Paragraph, MultiValueContainer, in ColumnedXls predominately . 
     * @param rs 当前需要分析的结果集
     * @param x 在表格中的行
     * @param y 在表格中的列
     * @throws IOException
     * @throws JRStopEngineException
     */
    private void writeObject(JRObjectResult rs, int x, int y) throws IOException, JRStopEngineException {
        int objType = rs.getObjectType();
        if (objType == 4096) {
            // Stays all zero unless rs is a JHyperLinkRslt with no displayImage; slot 2 is never
            // set here.
            int[] hyperlinkStyle = new int[3]; // store foreground color and backgroud color
            if (rs instanceof JHyperLinkRslt && getImagePropertyByName(rs, "displayImage") == null) {
                Color fgColor = null;
                Color bgColor = null;
                int foregroundColor;
                // -1 marks no background colour; the foreground falls back to black.
                int backgroundColor = -1;
                if ((fgColor = getColorPropertyByName(rs, "foreground")) == null) {
                    fgColor = Color.black;
                }
                foregroundColor = calculateColor(fgColor);
                if ((bgColor = getColorPropertyByName(rs, "background")) != null) {
                    backgroundColor = calculateColor(bgColor);
                }
                hyperlinkStyle[0] = foregroundColor;
                hyperlinkStyle[1] = backgroundColor;
            }
            Column clm = new Column(y, rs.toString(), hyperlinkStyle, rs ,_encoding, _locale, imageEngine, isColumned, this.excelCache);
            Object rtObj = clm.getField(x + columnCursor, sheet);
            if (rtObj instanceof Biff[]) {
                // 假设不会不出现标签后，还需处理链接
                Biff[] biffs = (Biff[]) rtObj;
                // The first entry is either a label or, in every other case, is written as a Blank
                // cell.
                if  (biffs[0] instanceof BLabel) {
                    workbook.addLabel((BLabel) biffs[0], sheet);
                }
                else {
                    workbook.addCell((Blank) biffs[0]);
                }
                if (biffs[1] instanceof HLink) {
                    HLink link = (HLink) biffs[1];
                    // Links of type 8 are not written now but kept in links together with
                    // currentRow.
                    if (link.getType() != 8) {
                        workbook.addHyperLink((HLink) biffs[1]);
                    }
                    else {
                        this.links.put(biffs[1] , new Integer(currentRow));
                    }
                }
            }
            else if (rtObj instanceof ImageLink) {
                int row = x + columnCursor;
                int col = y;
                int fromrow = row;
                int torow = row;
                
                if (rs.getPropertyByName("ColumnNumber") != null && rs.getPropertyByName("RowNumber") != null) {
                    int rowNumber = this.getColumnSpan(rs);
                    int columnNumber = this.getRowSpan(rs);
                    if (rowNumber < 1) {
                        rowNumber = 2;
                    }
                    if (this.getRowSpan(rs) < 1) {
                        columnNumber = 2;
                    }
                    
                    fromrow = col + rowNumber;
                    torow = row + columnNumber;
                    
                }
                else {
                    int width = ((ImageLink) rtObj).width;
                    int height = ((ImageLink) rtObj).height;
                    // check the column . Is it wide enoght ?
                    fitColumnToImageWidth(y, width);
                    fromrow = y + 1;
                    torow = row + 1;
                }
                
                // The arguments are start column, offset, start row, offset, then end column,
                // offset, end row, offset, so fromrow and torow fill the end column and end row
                // slots.
                ChartLocInfo picLoc = new ChartLocInfo( (short) col, (short) 0, (short) row, (short) 0, (short) fromrow, (short) 0, (short) torow, (short) 0);
                ((ImageLink) rtObj).setPicLoc(picLoc);
                // Images are only queued here; they are written after the whole grid, once the
                // cells are in place.
                if (pictureStack == null) {
                    pictureStack = new Stack();

                }
                pictureStack.push((ImageLink) rtObj);
            }
            else if (rtObj instanceof HLink) {
                workbook.addHyperLink((HLink) rtObj, sheet, _encoding, null, false);
            }
        }
        else if ((objType & 0x100) == 256) {
            writeField((DSField) rs, x + columnCursor, y);
        }
        else if (objType == 262183) {
            writeMultiValueContainer((DSMultiValueContainer) rs, x + columnCursor, y);
        }
        else if ((objType & 0x40) == 64) {
            // The chart's cell range is its column and row span, counted from its grid cell.
            String chartKey = getChartInfoKey((DSChartPlatform)rs);            
            
            int row = x + columnCursor;
            int colto = y + this.getColumnSpan(rs);
            int rowto = row + this.getRowSpan(rs);
            ChartLocInfo chartLoc = new ChartLocInfo((short) y , (short) 0 , (short) row , (short) 0 , 
                    (short) colto , (short) 0 , (short) rowto , (short) 0);
            
            // chart exported as picture
            if (chartImages.get(chartKey) != null) {
                if (pictureStack == null) {
                    pictureStack = new Stack();
                }                
                Image img = (Image)chartImages.remove(chartKey);
                pictureStack.push(new ImageCell(chartLoc , img));
            }
            else {
                // 判断处理图形时，必须有这个Chart才行
                this.chartInfo = (ChartInfo) chartInfos.remove(chartKey);
                // Without a ChartInfo for this key the chart is skipped.
                if (this.chartInfo != null) {
                    this.chartInfo.setChartLocInfo(chartLoc);
                    workbook.addChart(this.chartInfo, sheet, this._encoding);
                }
            }            
        }
        else if ((objType & 0x80) == 128) {
            int x1 = x + columnCursor;
            int colSpan = this.getColumnSpan(rs);
            // A zero or negative span still covers one column, and that column is widened to the
            // picture width.
            if (colSpan <= 0) {
                colSpan = 1;
                if (columnWidths != null) {
                    // 列数为0时，按图片宽度设置列宽
                    int picWidth = (int) (Unit.convertUnitToInch(((DSPicture) rs).getWidth()) * 72.0 * 256.0 / 5.0);
                    if (picWidth > 32767) {
                        picWidth = 32767;
                    }
                    if (columnWidths[y] < picWidth) {
                        // 插入图片所在列设置所要插入图片的宽度
                        columnWidths[y] = (short) picWidth;
                    }
                }
            }
            int colto = y + colSpan;
            int rowSpan = this.getRowSpan(rs);
            // A zero or negative span covers one row, and the row height is set from the picture
            // height.
            if (rowSpan <= 0) {
                rowSpan = 1;
                // 行数为0时，按图片高度设置行高
                int picHeight = (int) (Unit.convertUnitToInch(((DSPicture) rs).getHeight()) * 72.0 * 20.0);
                if (picHeight > 32767) {
                    picHeight = 32767;
                }
                setRowHeight(x1 , (short)picHeight);
            }            

            ChartLocInfo picLoc = new ChartLocInfo((short) y, (short) 0, (short) x1, (short) 0, (short) colto, (short) 0, (short) (x1 + rowSpan), (short) 0);
               
            if (pictureStack == null) {
                pictureStack = new Stack();

            }
            // The row passed to getField is a placeholder; the real location is set on the result
            // just after.
            Column clt = new Column(0 , "" , null , rs ,_commu , commuLocale , this.imageEngine, isColumned, this.excelCache);
            PictureInfo pi = (PictureInfo) clt.getField(0, sheet);
            pi.setLoc(picLoc);
            pictureStack.push(pi);
        }
        else {
            if (rs instanceof DSTextObj) {
                Vector vector = ((DSTextObj) rs).getChildren();
                String text = "";
                // just consider the one field
                DSField fd = null;

                for (int index = 0; index < vector.size(); index++) {
                    JRObjectResult record = (JRObjectResult) vector.elementAt(index);
                    int recordType = record.getObjectType();
                    // Only pictures and fields among the children are used: pictures are queued as
                    // images, and field texts are joined into one cell.
                    if (isExport(rs)) {
                        if ((recordType & 0x80) == 128) {
                            int x1 = x + columnCursor;
                            int colto = y + this.getColumnSpan(record);
                            ChartLocInfo picLoc = new ChartLocInfo((short) y, (short) 0, (short) x1, (short) 0, (short) colto, (short) 0, (short) (x1 + this.getRowSpan(record)), (short) 0);

                            if (pictureStack == null) {
                                pictureStack = new Stack();
                            }
                            pictureStack.push(new ImageCell(picLoc, (DSPicture) record));
                        }
                        else if ((recordType & 0x100) == 256) {
                            text += record.toString();
                            // The first field that is not a DSDBField supplies fd for the cell; DB
                            // fields add only their text. fd stays null when there is none.
                            if (fd == null && !(record instanceof DSDBField)) {
                                fd = (DSField) record;
                            }
                        }
                    }
                }

                // The column is widened before the cell is written, and only grows.
                fitColumnWidth(y , text, rs);
                writeTextCell(fd, text, x + columnCursor, y, false);
            }
            else if (objType == 262178) {
                DSParagraph ps = (DSParagraph) rs;
                String buffer = getParagraphValue(ps);

                // widen the column to fit the paragraph
                fitColumnWidth(y , buffer, ps);
                writeParagraph(ps, buffer, x + columnCursor, y);
            }
            else if (objType == 40) {
                int mapX = x + columnCursor;
                ChartLocInfo mapLoc = new ChartLocInfo( (short) y, (short) 0, (short) mapX,
                        (short) 0, (short) (y + 1), (short) 0, (short) (mapX + 1), (short) 0);
                if (pictureStack == null) {
                    pictureStack = new Stack();
                }
                final DSMap map = (DSMap) rs;
                Image image = new JReportMap().getMapImage(map);
                // When no map image is produced nothing is queued and the row and column sizes
                // stay as they were.
                if (image!=null) {
                    int width = getIntPropertyByName(map, "Width");
                    int height = getIntPropertyByName(map, "Height");
                    // Height uses inches times 72 times 100 / 5, so 1 inch gives 1440, the same
                    // scale as the picture row height.
                    height = (int) (Unit.convertUnitToInch(height) * 72.0 * 100.0 / 5.0);
                    // Width uses the picture column scale and is then divided by 1.42, so 1 inch
                    // gives 3686 and then 2595.
                    width = (int) (Unit.convertUnitToInch(width) * 72.0 * 256.0 / 5.0);
                    width = (int) (width/1.42);
                    if (width > 32767) {
                        width = 32767;
                    }
                    if (height > 32767) {
                        height = 32767;
                    }
                    short picWidth = (short)width;
                    if (columnWidths != null && columnWidths[y] < picWidth) {
                        columnWidths[y] = picWidth;
                    }
                    setRowHeight(mapX, (short)height);    
                    pictureStack.push(new ImageCell(mapLoc, image));
                }
            }
            else if (JRLog.isAd()) {
                // Only logged when JRLog.isAd() is on; otherwise the object is silently skipped.
                JRLog.print(new StringBuffer().append("now can not treat this object : ").append(rs).append(" when exporting line 1730 ").toString());
            }
        }
    }
    
    private void writeParagraph(DSParagraph content, String buffer, int x, int y) throws JRStopEngineException {
        int[] style = getParagraphColor(content);
        Column clm = new Column(y, buffer, style, content ,_commu , commuLocale , true, this.imageEngine, isColumned, this.excelCache);
        Object label = clm.getField(x, sheet);
        if (label instanceof BLabel) {
            workbook.addLabel((BLabel) label, sheet);
        }
        else if (JRLog.isAd())
            JRLog.print("Produce the multivalue container value error");
    }
    
    // Writes a multi-value container
    private void writeMultiValueContainer(DSMultiValueContainer rs, int x, int y) throws JRStopEngineException {
        Render render = ((DSMultiValueContainer) rs).getRender();
        // -1 marks an unset colour; slot 2 is never set here.
        int[] style = new int[3];
        style[0] = -1;
        style[1] = -1;
        style[2] = -1;
        String buffer = getRenderValue(render, null);
        // A null value writes nothing and leaves the column width unchanged.
        if (buffer != null) {
            // widen the column to fit the value
            fitColumnWidth(y , buffer, rs);
            Color bColor = getColorPropertyByName(rs, "Background");
            int fgColor = calculateColor(Color.black);
            int bgColor = -1; // transparent color
            if (bColor != null) {
                bgColor = calculateColor(bColor);
            }
            style[0] = fgColor;
            style[1] = bgColor;
            Column clm = null;
            // RenderList renders pass true to Column; all other renders pass false.
            if (render instanceof RenderList) {
                clm = new Column(y, buffer, style, rs ,_commu , commuLocale , true, this.imageEngine, isColumned, this.excelCache);
            }
            else {
                clm = new Column(y, buffer, style, rs ,_commu , commuLocale , false, this.imageEngine, isColumned, this.excelCache);
            }
            Object label = clm.getField(x, sheet);
            if (label instanceof BLabel) {
                workbook.addLabel((BLabel) label, sheet);
            }
            else if (JRLog.isAd())
                JRLog.print("Produce the multivalue container value error");
        }
    }

    // builds the object grid of the section and writes it
    private void writeSection(DSSection section) throws IOException, JRStopEngineException {
        Object[][] ds = buildObjectGrid(section);
        writeObjectGrid(ds);
    }

    // According the info of the objs buffer, write them down to the xls file.
    private void writeObjectGrid(Object[][] buf) throws IOException, JRStopEngineException {
        // y counts grid rows and is added to columnCursor once the grid is written.
        int y = buf.length;
        for (int j = 0; j < buf.length; j++) {
            int x = buf[j].length;
            // because max col is 256 , some col will flow and disband
            if (x > 256) {
                x = 256;
            }
            // columnWidths only ever grows; existing widths are copied and new slots start at 0.
            if (columnWidths == null) {
                columnWidths = new short[x];
            }
            else if (columnWidths.length < x) {
                short[] clone = new short[x];
                for (int u = 0; u < columnWidths.length; u++) {
                    clone[u] = columnWidths[u];
                }
                columnWidths = clone;
            }
            for (int i = 0; i < x; i++) {
                if (buf[j][i] != null) {
                    if (buf[j][i] instanceof JRObjectResult) {
                        // j is the grid row and i the grid column, passed on as x and y.
                        writeObject((JRObjectResult) buf[j][i], j, i);
                    }
                    else if (buf[j][i] instanceof SumInfo) {
                        JRObjectResult tmpRs = ((SumInfo) buf[j][i]).o;
                        if (tmpRs instanceof DSField) {

                            DSField rs = (DSField) tmpRs;
                            String render = rs.toString();
                            if (render.length() >= 0) {

                                int[] style = getColor(rs);
                                Column clm = new Column(i, render, style, rs ,_encoding , _locale, this.imageEngine, isColumned, this.excelCache);
                                // The cell is built to learn its row, column, format and value.
                                Blank blank = (Blank) clm.getField(j + columnCursor, sheet);
                                String formula = ((SumInfo) buf[j][i]).formulaInfo;
                                formula = parseStr(formula);
                                // With no formula a numeric cell is written as a plain number;
                                // otherwise a Formula record is written with a cached result of
                                // 0.0.
                                if (formula == null && blank instanceof BNumber) {
                                    workbook.addCell(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(),
                                            ((BNumber) blank).getValue()));
                                }
                                else {
                                    Formula fma = new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0.0, (short) 1, formula);
                                    workbook.addFormula(fma, sheet);
                                }
                            }
                        }
                    }
                    else if (buf[j][i] instanceof FieldContainer) {
                        writeFieldContainer((FieldContainer) buf[j][i], j, i);
                    }
                    else if (buf[j][i] instanceof Vector) {
                        Vector vt = (Vector)buf[j][i];
                        for (int k = 0; k < vt.size(); k++) {
                            writeObject((JRObjectResult) vt.get(k), j, i);
                        }
                    }
                    else if (buf[j][i] instanceof PargarphValue) {
                        writeParagraphValue((PargarphValue) buf[j][i], j, i);
                    }
                }
            }
        }
        // write pictures
        if (pictureStack != null) {
            int leng = pictureStack.size();
            // leng is read before popping, so exactly the queued entries are written and the stack
            // ends empty. Pop order is the reverse of push order, so the last picture queued is
            // written first.
            while (--leng >= 0) {
                Object obj = pictureStack.pop();
                if (obj instanceof ImageCell) {
                    ImageCell imgCell = (ImageCell) obj;
                    ChartLocInfo picLoc = imgCell.picLoc;
                    if (imgCell.isImage) {
                        writeImage(imgCell.image, picLoc);
                    }
                    else {
                        DSPicture obj1 = imgCell.cell;
                        int objType = obj1.getObjectType();
                        if (objType == 128) {
                            writePicture(obj1, picLoc);
                        }
                        else if (objType == 129) {
                            writeMediaField(obj1, picLoc);
                        }
                    }
                    
                }
                else if (obj instanceof PictureInfo) {
                    PictureInfo pi = (PictureInfo) obj;
                    DSPicture pic = pi.getPicture();
                    ChartLocInfo loc = pi.getLoc();
                    int objType = pic.getObjectType();
                    if (objType == 128) {
                        writePicture(pic, loc , pi.getLink());
                    }
                    else if (objType == 129) {
                        writeMediaField(pic, loc);
                    }
                }
                else if (obj instanceof ImageLink) {
                    ImageLink imgCell = (ImageLink) obj;
                    ChartLocInfo picLoc = imgCell.picLoc;
                    Image image = imgCell.img;
                    byte[] data = new ImageEncoder().renderImageToPNG(image);
                    // for hyperlink
                    if (imgCell.xfIndex != -1) {
                        writeImageLinkBackgroud(picLoc, workbook, imgCell.xfIndex);
                    }                    
                    // The image was encoded as PNG just above.
                    workbook.addPicture(sheet, "picture.jpg", new ImgInfo(picLoc, data), imgCell.link);                    
                }
            }
        }
        // Advances the sheet row offset by this grid's row count, so the next section's grid
        // starts just below it. Every row passed to the sheet in this class adds columnCursor to a
        // grid row index.
        columnCursor += y;
    }
}
