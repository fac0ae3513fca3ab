package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.Field;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PageFooter;
import jet.export.rtf.api.PageHeader;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TextBox;
import jet.export.rtf.api.flow.FlowObj;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.rtf.api.writer.ImageFieldWriter;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TableWriter;
import jet.export.rtf.api.writer.TextBoxWriter;
import jet.export.rtf.api.writer.TextFieldWriter;
import jet.export.util.ImageEncoder;

/**
 * This class is the page writer main class to export to RTF file.
 * It will write every component to the RTF file.
 *
 */
public class PageWriter extends WriteTool implements DocPageWriter {
    /**
     * head holds the section settings and the header and footer positions, and body holds the
     * drawn content. getContents joins them as head, page header, page footer, body.
     */
    private StringBuffer body = new StringBuffer();
    private StringBuffer head = new StringBuffer();
    /**
     * This is a per-page z-order used only by the image writers, separate from the GlobalDoc
     * counters.
     */
    private int zorder = 0;
    private GlobalDoc globalDoc;
    /**
     * One FillInfo instance is reused by every fill call.
     */
    private FillInfo fillInfo = new FillInfo();
    private PageInfo bounds;
    private RtfPageHeaderWriter pageHeader;
    private RtfPageFooterWriter pageFooter;

    /**
     * Constructor of the class, it will set the basic information
     * for the writer, and the StyleSheet for the RTF file.
     * @param pgbnds the bounds of a page
     * @param gd the global document of a specific RTF file
     * @param isNormalPage the vertical presentation of the page information
     */
    public PageWriter(PageInfo pgbnds, GlobalDoc gd, boolean isNormalPage) {
        super();
        this.bounds = pgbnds;
        this.globalDoc = gd;

        // Sizes and margins are written as given, so PageInfo must supply them in twips, the unit
        // these RTF keywords take.
        int pgwsxn = pgbnds.getWidth();
        int pghsxn = pgbnds.getHeight();

        StringBuffer temp = null;

        // When true, document-level paper size, margins and an optional background come before the
        // section. Otherwise a section break starts a new section that carries only section-level
        // settings.
        if (isNormalPage) {
            temp = new StringBuffer(128);

            temp.append("{\\stylesheet").append("\\viewkind1\\viewscale100}").append("\\paperw").append(pgwsxn)
                    .append("\\paperh").append(pghsxn).append("\\margl").append(pgbnds.getLeftMargin())
                    .append("\\margr").append(pgbnds.getRightMargin()).append("\\margt").append(pgbnds.getTopMargin())
                    .append("\\margb").append(pgbnds.getBottomMargin());

            // Only a width strictly greater than the height counts as landscape, so a square page
            // stays portrait.
            if (pgwsxn > pghsxn) {
                temp.append("\\landscape");
            }

            Color bcolor = pgbnds.getBackGround();

            // A null or white color writes no background shape. getRGB includes alpha, so white
            // with any other alpha still counts as a color.
            if (bcolor != null && bcolor.getRGB() != Color.white.getRGB()) {
                temp.append("\\viewbksp1");
                temp.append("{\\*\\background {\\shp{\\*\\shpinst")
                        .append("\\shpleft0\\shptop0\\shpright0\\shpbottom0")
                        .append("\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore")
                        .append("\\shpwr0\\shpwrk0\\shpfblwtxt1");
                temp.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
                temp.append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(pgbnds.getBackGround())).append("}}");
                temp.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}")
                        .append("{\\sp{\\sn fLine}{\\sv 0}}")
                        .append("{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");
            }

            temp.append("\\sectd");

            if (pgwsxn > pghsxn) {
                temp.append("\\lndscpsxn");
            }

            temp.append("\\pgwsxn").append(pgwsxn).append("\\pghsxn").append(pghsxn).append("\\marglsxn")
                    .append(pgbnds.getLeftMargin()).append("\\margrsxn").append(pgbnds.getRightMargin())
                    .append("\\margtsxn").append(pgbnds.getTopMargin()).append("\\margbsxn")
                    .append(pgbnds.getBottomMargin()).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        } else {
            temp = new StringBuffer(128);
            // \fs counts half-points, so the break is set at 1 point.
            temp.append("{\\fs2 \\sect}\n");

            temp.append("\\sectd");

            if (pgwsxn > pghsxn) {
                temp.append("\\lndscpsxn");
            }

            temp.append("\\pgwsxn").append(pgwsxn).append("\\pghsxn").append(pghsxn).append("\\marglsxn")
                    .append(pgbnds.getLeftMargin()).append("\\margrsxn").append(pgbnds.getRightMargin())
                    .append("\\margtsxn").append(pgbnds.getTopMargin()).append("\\margbsxn")
                    .append(pgbnds.getBottomMargin()).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        }

        this.head.append(temp.toString());
        temp = null;
    }

    /**
     * Implement the DocPageWriter's Method, draw a line with specific value for information.
     * @param x1 the x position of start
     * @param y1 the y position of start
     * @param x2 the x position of end
     * @param y2 the y position of end
     * @param lineInfo the line width and color
     */
    public void drawLine(int x1, int y1, int x2, int y2, LineInfo lineInfo) {
        // Here x2 and y2 are end coordinates, not a size.
        RtfShape shapeWriter = new RtfShape(globalDoc);
        shapeWriter.setPosition(x1, y1, x2, y2);
        shapeWriter.setShapeType(0);
        shapeWriter.setLineInfo(lineInfo);
        body.append(shapeWriter.getRtfText());

        shapeWriter = null;
    }

    /**
     * Overwrite DocPageWriter's Method, draw a given shape with specific value for information to
     * the position of (x,y) ,an input color for the fill color, an li for its line information and
     * its type.
     * @param x1 the start position for left side of the shape
     * @param y1 the start position for top side of the shape
     * @param x2 the width of the shape
     * @param y2 the height of the shape
     * @param fillColor fill color for the shape
     * @param li LineInfo value of the given shape
     * @param type the input type value, the application or Constant.ShapeType define
     */
    public void drawShape(int x1, int y1, int x2, int y2, Color fillColor, LineInfo li, int type) {
        RtfShape shapeWriter = new RtfShape(globalDoc);

        // x2 and y2 are width and height: (100, 200, 50, 30) yields right 150 and bottom 230.
        shapeWriter.setPosition(x1, y1, x1 + x2, y1 + y2);
        shapeWriter.setShapeType(type);
        shapeWriter.setLineInfo(li);
        fillInfo.setFillColor(fillColor);
        shapeWriter.setFillInfo(fillInfo);
        fillInfo.clear();
        body.append(shapeWriter.getRtfText());

        shapeWriter = null;
    }

    /**
     * Overwrite DocPageWriter's Method, draw a image with specific value for information to
     * the position of (x,y).
     * @param x1 the start position for left side of the image
     * @param y1 the start position for top side of the image
     * @param x2 the start position for right side of the image
     * @param y2 the start position for bottom side of the image
     * @param image the input image to be draw to the RTF file
     * @throws IOException if some exception occurs
     */
    public void writeImage(int x1, int y1, int x2, int y2, Image image) throws IOException {
        // Unlike drawShape, x2 and y2 are the right and bottom edges.
        int xx, yy;

        xx = x2;
        yy = y2;

        StringBuffer temp = new StringBuffer(512);
        temp.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ")
                .append("{\\shp{\\*\\shpinst").append("\\shpleft").append(x1).append("\\shptop").append(y1);
        temp.append("\\shpright").append(xx).append("\\shpbottom").append(yy);
        // Each image takes two new GlobalDoc shape ids, one for the outer shape and one for the
        // picture, and advances this page's z-order.
        temp.append("\\shpfhdr").append(0).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1")
                .append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(zorder++).append("\\shplid")
                .append(globalDoc.getNewShapeId()).append("{\\sp{\\sn shapeType}{\\sv ")
                .append(Constant.ShapeType[5]).append("}}");

        temp.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}")
                .append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("{\\sp{\\sn fFilled}{\\sv ")
                .append(0).append("}}");

        temp.append("{\\sp{\\sn fLine}{\\sv 0}}")
                .append("{\\shptxt \\pard\\plain \\ql \\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ")
                .append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(globalDoc.getNewShapeId())
                .append("{\\sp{\\sn shapeType}{\\sv ").append(Constant.ShapeType[6])
                .append("}}{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                .append("\\picw").append(image.getWidth(null)).append("\\pich").append(image.getHeight(null))
                .append("\\pngblip ");

        // The PNG bytes go in as hex text, two characters per byte, so this text is twice the PNG
        // size.
        temp.append(HEX(new ImageEncoder().renderImageToPNG(image)));

        // The six braces close pict, shppict, the bare group, shptxt, shpinst and shp, innermost
        // first.
        temp.append("}}}}}}");

        body.append(temp.toString());
        temp = null;
    }

    /**
     * Each byte becomes two Constant.HEX entries, high nibble first. The 0x0F masks are needed
     * because bytes are signed: 0x9C is -100, -100 >> 4 is -7, and -7 & 0x0F gives 9, while -100 &
     * 0x0F gives 12. Null data gives an empty string.
     */
    private String HEX(byte[] data) {
        StringBuffer buf = new StringBuffer(512);

        if (data != null) {
            for (int i = 0; i < data.length; i++)
                buf.append(Constant.HEX[(data[i] >> 4) & 0x0F]).append(Constant.HEX[data[i] & 0x0F]);
        }

        return buf.toString();
    }

    /**
     * Implement the DocPageWriter's Method, return the page contents.
     * @return the contents of the shape
     */
    public String getContents() {
        // This appends to head, so each call adds the header, footer and body again. Call it once
        // per page.
        if (pageHeader != null) head.append(pageHeader.getContents());
        if (pageFooter != null) head.append(pageFooter.getContents());

        head.append(body.toString());
        return head.toString();
    }

    /**
     * Implement the DocPageWriter's Method, use a specific table object to create a specific rtf object.
     * @param table the input object to be created
     */
    public void addTable(Table table) {
        // The cast requires a TableWriter, and any other Table implementation throws
        // ClassCastException. The paragraph and text box methods follow the same rule.
        body.append("\n");
        body.append(((TableWriter) table).getContents());
        table = null;
    }

    /**
     * Implement the DocPageWriter's Method.
     * Adds a paragraph to the body object of the page.
     * @param paragraph the input paragraph to be added
     */
    public void addParagraph(Paragraph paragraph) {
        body.append(((ParagraphWriter) paragraph).getContents());
    }

    /**
     * Implement the DocPageWriter's Method.
     * Adds a given text box to the body object of the page.
     * @param textbox the input text box to be added into the content
     */
    public void addTextBox(TextBox textbox) {
        body.append(((TextBoxWriter) textbox).getContents());
    }

    /**
     * Implement the DocPageWriter's Method, fill a given color to the rectangle shape.
     * @param x1 the start position for left side of the shape
     * @param y1 the start position for top side of the shape
     * @param x2 the width of the shape
     * @param y2 the height of the shape
     * @param c the color to set to the shape
     */
    public void fillBackGround(int x1, int y1, int x2, int y2, Color c) {
        // A null color draws nothing.
        if (c == null) {
            return;
        }

        RtfShape shape = new RtfShape(this.globalDoc);

        shape.setShapeType(1);
        // x2 and y2 are width and height, as in drawShape.
        shape.setPosition(x1, y1, x1 + x2, y1 + y2);
        shape.setLineInfo((LineInfo) null);
        fillInfo.setFillColor(c);
        shape.setFillInfo(fillInfo);
        fillInfo.clear();
        shape.setBackgroundShape(true);

        this.body.append(shape.getRtfText());
        shape = null;
    }

    /**
     * Implement the DocPageWriter's Method, add a field.
     * @param field the field to be added to the body of the writer
     * @throws IOException if some exception occurs
     */
    public void addField(Field field) throws IOException {
        // field type 0 is a text field, anything else is an image field
        if (field.getFieldType() == 0) {
            // The casts assume that type 0 is a TextFieldWriter and that any other type is an
            // ImageFieldWriter.
            body.append(((TextFieldWriter) field).getContents());
        } else {
            ImageFieldWriter image = (ImageFieldWriter) field;
            body.append(image.getContents());
            Rectangle r = image.getBounds();
            // The bounds' width and height become right and bottom edges: bounds (10, 20, 100, 50)
            // draw from (10, 20) to (110, 70).
            writeImage(r.x, r.y, r.x + r.width, r.y + r.height, image.getImage());
        }
    }

    /**
     * Implement the DocPageWriter's Method, write a specific image to the RTF file.
     * @param x1 the x position of left side
     * @param y1 the y position of top side
     * @param x2 the x position of right side
     * @param y2 the y position of bottom side
     * @param image the image to write to from the source image
     * @throws IOException if some exception occurs
     */
    public void writeImage(int x1, int y1, int x2, int y2, ImageInfo image) throws IOException {
        // x2 and y2 are the right and bottom edges.
        int xx, yy;

        xx = x2;
        yy = y2;

        StringBuffer temp = new StringBuffer(512);
        temp.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ")
                .append("{\\shp{\\*\\shpinst").append("\\shpleft").append(x1).append("\\shptop").append(y1);
        temp.append("\\shpright").append(xx).append("\\shpbottom").append(yy);
        temp.append("\\shpfhdr").append(0).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1")
                .append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(zorder++).append("\\shplid")
                .append(globalDoc.getNewShapeId()).append("{\\sp{\\sn shapeType}{\\sv ")
                .append(Constant.ShapeType[5]).append("}}");

        temp.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}")
                .append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("{\\sp{\\sn fFilled}{\\sv ")
                .append(0).append("}}");

        temp.append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\shptxt ");
        // The RtfImageObj output must balance its own braces, since the three braces after it
        // close only shptxt, shpinst and shp.
        temp.append(new RtfImageObj(false, image, globalDoc).getContents());

        temp.append("}}}");

        body.append(temp.toString());
        temp = null;
    }

    /**
     * Implement the DocPageWriter's Method, set a given pageHeader to the writer.
     * @param pageHeader the page header to be set to the page
     */
    public void setPageHeader(PageHeader pageHeader) {
        this.pageHeader = (RtfPageHeaderWriter) pageHeader;
        // \headery is the header position plus the top margin. Each call appends another value to
        // head.
        head.append("\\headery").append(this.pageHeader.getPosition() + bounds.getTopMargin());
        this.pageHeader.setPageInfo(bounds);
    }

    /**
     * Implement the DocPageWriter's Method, set a given pageFooter to the writer.
     * @param pageFooter the page footer to be set to the page
     */
    public void setPageFooter(PageFooter pageFooter) {
        this.pageFooter = (RtfPageFooterWriter) pageFooter;
        // \footery is the footer position plus the bottom margin. Each call appends another value
        // to head.
        head.append("\\footery").append(this.pageFooter.getPosition() + bounds.getBottomMargin());
        this.pageFooter.setPageInfo(bounds);
    }

    /**
     * Getter method for page width.
     *
     * @return the width of the page
     */
    public int getPageWidth() {
        return bounds.getWidth();
    }

    /**
     * Getter method for page height.
     *
     * @return the height of the page
     */
    public int getPageHeight() {
        return bounds.getHeight();
    }

    /**
     * Implement the DocPageWriter's Method, add a flow object to its write.
     * @param obj the flow object to add
     */
    public void addFlowObject(FlowObj obj) {
        // A newline follows every flow object.
        body.append(obj.getContents()).append("\n");
    }
}
