/*
 * Writes a report result as an RTF document, one document page per report page. exportToFile and
 * exportToStream first wait for the communicator to finish, then hand a buffered stream to
 * exportDocument. createObjFactory builds the document writer and a page writer per page, all
 * sharing one globalDoc. writePage walks a page's objects in z-order and recurses into containers,
 * keeping a stack of offsets so that container-relative positions become page positions before
 * they are turned into twips. An I/O failure or a stop is reported to the error listeners and then
 * thrown as an ExpException.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.RtfParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.Exporter;
import jet.export.excel.ExcelToolkit;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.RTFDoc;
import jet.export.rtf.api.TextField;
import jet.export.rtf.imp.PageWriter;
import jet.export.rtf.imp.RTFDocWriter;
import jet.export.rtf.imp.RtfParagraph;
import jet.export.rtf.imp.RtfParagraphText;
import jet.export.rtf.imp.RtfTextField;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.util.EngineErrorListener;

/**
 * Exports a report result to RTF: each page of the result becomes a page of the document, its
 * objects placed where they stand on the page. Texts (fields, paragraphs) become positioned text
 * fields in their font, colour and alignment with their borders, containers (sections, tables,
 * subreports, cells) their background and border, shapes their lines and boxes, and pictures,
 * charts and the other drawn objects their images.
 */
public class RTFExporter extends BaseRtfExport implements Exporter {

    /**
     * The source of the pages: waited on before writing and checked for a stop at each page.
     */
    private Communicator commu;
    private RtfParameter param;
    /**
     * May be null. When set, each listener is told of an I/O failure before the exception is
     * thrown.
     */
    private EngineErrorListener[] listeners;
    /**
     * Set by createObjFactory and shared by the document, every page writer and every text part.
     * It is null until that call, and writeText relies on it.
     */
    private GlobalDoc globalDoc;

    public RTFExporter(Communicator commu, RtfParameter param) {
        // A null param means no-margin is off. param is defaulted only after this call, so later
        // code can use it without a null check.
        super(commu, param != null && param.isNoMargin());
        this.commu = commu;
        this.param = param == null ? new RtfParameter() : param;
    }

    public void setListeners(EngineErrorListener[] listeners) {
        this.listeners = listeners;
    }

    /**
     * Writes the document to the file (".rtf" added when the name has another ending); the folder
     * must exist. Returns the name of the file written.
     */
    public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
        File file = new File(fileName);
        // The absolute form lets a bare name such as "r.rtf" resolve to the working directory. The
        // folder check runs before the extension is added, which does not change the folder.
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder == null || !folder.isDirectory()) {
            if (JRLog.isError(2))
                JRLog.error(2, 4406004, folder == null ? fileName : folder.getPath());
            throw new ExpException(406003);
        }
        // The check ignores case, so "R.RTF" is kept and "r.txt" becomes "r.txt" plus the
        // extension.
        if (!fileName.toLowerCase().endsWith(RtfParameter.EXP)) {
            fileName = fileName + RtfParameter.EXP;
            file = new File(fileName);
        }
        // Waiting first means the file is opened only after the engine has written every page.
        AbstractExporter.waitCommunicator(commu);
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                exportDocument(out, file);
            } finally {
                // The stream is closed even when writing fails. An IOException from close is also
                // turned into an ExpException.
                out.close();
            }
        } catch (IOException e) {
            noteError(e);
            throw new ExpException(e);
        }
        // The list holds the single name that was written, with the extension added if it was
        // needed.
        List files = new ArrayList();
        files.add(fileName);
        return files;
    }

    public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
        // Uses the same error code as a missing folder.
        if (out == null)
            throw new ExpException(406003);
        AbstractExporter.waitCommunicator(commu);
        try {
            BufferedOutputStream stream = new BufferedOutputStream(out);
            exportDocument(stream, null);
            // The stream is flushed but not closed, because the caller owns it.
            stream.flush();
        } catch (IOException e) {
            noteError(e);
            throw new ExpException(e);
        }
    }

    private void noteError(Exception e) {
        if (listeners != null) {
            // Each listener gets the current thread, the exception, code 1 and an empty message.
            for (int i = 0; i < listeners.length; i++)
                listeners[i].noteError(Thread.currentThread(), e, 1, "");
        }
    }

    protected void createObjFactory(String encoding) {
        // The writer uses the inherited cache and the given encoding.
        final RTFDocWriter doc = new RTFDocWriter(cache, encoding);
        globalDoc = doc.getGlobalDoc();
        rtfObjfactory = new ObjectFactory() {
            public RTFDoc getDoc() {
                return doc;
            }

            public DocPage createPage(PageInfo info) {
                // Every page writer gets the same globalDoc, so fonts and colours are shared
                // across pages.
                return new PageWriter(info, globalDoc, true);
            }
        };
    }

    /**
     * The evaluation banner at the top of the page: the evaluation line, then how to buy.
     */
    protected void writeEvaluation() throws IOException {
        int width = docPage.getPageWidth();
        // Each line is centred: x = (page width − nominal width) / 2. The boxes get padding beyond
        // the nominal size (+200 and +100 on the first). The lines are stacked downward, with the
        // third starting 40 twips below the bottom of the second's box (TH+100 + BH+60 + 40 =
        // TH+BH+200).
        writeText(EVAL, (width - TW) / 2, TOP_LINE, TW + 200, TH + 100, new FontInfo(EVALFONT, 40, false, false), DEF_COLOR,
                TextField.HOR_AL_CENTER);
        writeText(CONTACT, (width - BW1) / 2, TOP_LINE + TH + 100, BW1, BH + 60, new FontInfo(EVALFONT, 24, false, false),
                DEF_COLOR, TextField.HOR_AL_CENTER);
        writeText(PHONE, (width - BW2) / 2, TOP_LINE + TH + BH + 200, BW2, BH + 60, new FontInfo(EVALFONT, 24, false, false),
                DEF_COLOR, TextField.HOR_AL_CENTER);
    }

    protected void writePage(DSPage page) throws IOException {
        // A page starts at offset (0, 0). It is popped in finally so that a stop leaves the stack
        // balanced.
        offsets.push(new Offset(0, 0));
        try {
            ExportUtil.checkStop(commu);
            writeChildren(page);
        } catch (JRStopEngineException e) {
            // writePage may throw only IOException, so the stop is wrapped with its cause kept.
            // The callers then turn it into an ExpException.
            throw new IOException("stopped", e);
        } finally {
            offsets.pop();
        }
    }

    private void writeChildren(DSContainer container) throws IOException {
        // Children are written in z-order, so a later child is laid over an earlier one.
        List children = zOrder(container.getChildren());
        for (int i = 0; i < children.size(); i++) {
            writeObject((JRObjectResult) children.get(i));
        }
    }

    private void writeObject(JRObjectResult object) throws IOException {
        // A null or non-exported object is skipped together with everything inside it.
        JRObjectResult real = getRealObject(object);
        if (real == null || !isExport(real))
            return;
        // This is the offset of the enclosing container, which is the page origin at top level.
        Offset offset = (Offset) offsets.peek();
        // Shapes are placed by their bounds and need no visible-result check.
        if (real instanceof DSShape) {
            writeShape((DSShape) real, offset);
            return;
        }
        if (!(real instanceof JRVisiableResult))
            return;
        JRVisiableResult visible = (JRVisiableResult) real;
        // The offset is added in report units and converted once, so rounding happens once per
        // coordinate.
        int x = unitToTwip(visible.getX() + offset.dx);
        int y = unitToTwip(getY(visible, 0) + offset.dy);
        int w = unitToTwip(visible.getWidth());
        int h = unitToTwip(visible.getHeight());
        if (real instanceof DSParagraph) {
            writeBox(visible, x, y, w, h, paragraphText((DSParagraph) real));
        } else if (real instanceof DSPicture) {
            writeImage(visible, x, y, w, h);
        } else if (real instanceof DSField) {
            DSField field = (DSField) real;
            // Fields rendered as text become text boxes. Every other render type is exported as
            // the image the field draws.
            if (getRenderType(field) == TEXT_RENDER || getRenderType(field) == TEXT_FIELD_RENDER)
                writeBox(visible, x, y, w, h, field.getText());
            else
                writeImage(visible, x, y, w, h);
        } else if (real instanceof DSContainer) {
            DSContainer container = (DSContainer) real;
            // The background is drawn before the children so they lie on it. The border is drawn
            // after them so it stays on top, using the box that drawBackGround returned.
            int[] box = drawBackGround(container, 0, 0);
            // The new offset adds the container's x and y to the outer offset. For example, a
            // container at (100, 50) on the page puts a child at (10, 5) at (110, 55).
            offsets.push(new Offset(offset, container.getX(), getY(container, 0)));
            try {
                writeChildren(container);
            } finally {
                offsets.pop();
            }
            drawBorder(container, box[0], box[1], box[2], box[3]);
        } else {
            // charts and the other objects that draw themselves
            writeImage(visible, x, y, w, h);
        }
    }

    /**
     * The text of a paragraph: its texts and fields, one after another.
     */
    private String paragraphText(DSParagraph paragraph) {
        StringBuffer sb = new StringBuffer();
        List children = paragraph.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            // Only text and field children count, and null texts are skipped. The box gets the
            // paragraph's own font in writeBox, so the font of each run is not kept.
            if (child instanceof DSParagraphText) {
                String text = ((DSParagraphText) child).getText();
                if (text != null)
                    sb.append(text);
            } else if (child instanceof DSField) {
                String text = ((DSField) child).getText();
                if (text != null)
                    sb.append(text);
            }
        }
        return sb.toString();
    }

    /**
     * A text in the font, colours, alignment and borders of the object.
     */
    private void writeBox(JRVisiableResult object, int x, int y, int w, int h, String text) throws IOException {
        Color background = getColorProperty(object, "Background");
        // A background is filled only when the property is set.
        if (background != null)
            docPage.fillBackGround(x, y, w, h, background);
        String face = getStringProperty(object, ExcelToolkit.getFontFacePropertyNamebyObject(object));
        int size = getIntProperty(object, ExcelToolkit.getFontSizePropertyNamebyObject(object));
        boolean bold = getBooleanProperty(object, ExcelToolkit.getFontBoldPropertyNamebyObject(object));
        boolean italic = getBooleanProperty(object, ExcelToolkit.getFontItalicPropertyNamebyObject(object));
        // A missing face falls back to Arial, and a size of zero or less falls back to 10. The
        // size is doubled, so 12 becomes 24.
        FontInfo font = new FontInfo(face == null || face.length() == 0 ? "Arial" : face, (size <= 0 ? 10 : size) * 2, bold,
                italic);
        byte align;
        // 1 means right, 2 means centre, and any other value, including 0, means left.
        switch (CCUtil.getIntPropertyByName(object, "HorizontalAlignment")) {
            case 1:
                align = TextField.HOR_AL_RIGHT;
                break;
            case 2:
                align = TextField.HOR_AL_CENTER;
                break;
            default:
                align = TextField.HOR_AL_LEFT;
        }
        RtfTextField field = writeText(text == null ? "" : text, x, y, w, h, font, getColorProperty(object, "Foreground"), align);
        LineInfo[] borders = getBorderInfo(object);
        // Borders are set only when at least one side has a line.
        if (borders[LEFT] != null || borders[TOP] != null || borders[RIGHT] != null || borders[BOTTOM] != null)
            field.setBorderInfo(borders[LEFT], borders[TOP], borders[RIGHT], borders[BOTTOM]);
    }

    private RtfTextField writeText(String text, int x, int y, int w, int h, FontInfo font, Color color, byte align)
            throws IOException {
        // Each text becomes one run in one paragraph in one field. The paragraph's alignment
        // mirrors the field's horizontal alignment.
        RtfParagraphText part = new RtfParagraphText(globalDoc);
        part.setFont(font);
        part.setForeColor(color);
        part.setValue(text);
        Paragraph paragraph = new RtfParagraph(globalDoc);
        paragraph.setAlignment(align == TextField.HOR_AL_RIGHT ? Paragraph.ALIGN_RIGHT
                : align == TextField.HOR_AL_CENTER ? Paragraph.ALIGN_CENTER : Paragraph.ALIGN_LEFT);
        paragraph.addText(part);
        RtfTextField field = new RtfTextField(x, y, w, h, globalDoc);
        field.setHorAlignment(align);
        field.setValue(paragraph);
        docPage.addField(field);
        return field;
    }

    /**
     * The image the object draws (a picture, a chart, a drawn field), stretched over its box.
     */
    private void writeImage(JRVisiableResult object, int x, int y, int w, int h) throws IOException {
        Image image = null;
        // A picture's own image is used first. Otherwise, and for every other object, the image
        // comes from imageEngine.
        if (object instanceof DSPicture)
            image = CCUtil.getImagePropertyByName(object, "PictureName");
        if (image == null) {
            ImageInfo info = imageEngine.getImage(false, true, object);
            if (info != null)
                image = info.getImage();
        }
        // Nothing is written when no image was found. The box is passed as two corners: (x, y) and
        // (x + w, y + h).
        if (image != null)
            docPage.writeImage(x, y, x + w, y + h, image);
    }

    /**
     * A line (type 22) or a box (type 23) in the colour, width and style of the shape.
     */
    private void writeShape(DSShape shape, Offset offset) {
        Rectangle r = shape.getBounds();
        if (r == null)
            return;
        // Each corner is converted on its own: x2 = unitToTwip(r.x + r.width + dx), not x1 plus a
        // converted width.
        int x1 = unitToTwip(r.x + offset.dx);
        int y1 = unitToTwip(r.y + offset.dy);
        int x2 = unitToTwip(r.x + r.width + offset.dx);
        int y2 = unitToTwip(r.y + r.height + offset.dy);
        LineInfo line = new LineInfo();
        line.setColor(getColorProperty(shape, "LineColor"));
        // The line width is at least 1 report unit before conversion.
        line.setLineWidth(unitToTwip(Math.max(1, getIntProperty(shape, "LineWidth"))));
        // A style of 0 is written as style 1.
        setLineStyle(line, getIntProperty(shape, "LineStyle") == 0 ? 1 : getIntProperty(shape, "LineStyle"));
        // Type 22 is drawn as a line from corner to corner. Any other type is drawn as a box
        // filled with the shape's background.
        if (shape.getObjectType() == 22)
            docPage.drawLine(x1, y1, x2, y2, line);
        else
            docPage.drawShape(x1, y1, x2, y2, getColorProperty(shape, "Background"), line, 1);
    }
}
