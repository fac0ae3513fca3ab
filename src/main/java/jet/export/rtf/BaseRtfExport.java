/*
 * Turns a paginated report into an RTF document, one document page per exported report page.
 * exportDocument drives the run: it pins the communicator to 96 dpi and opens a cache, then has
 * the subclass build the object factory. It walks the pages within the page range, gives each
 * page's content to the subclass's writePage, and adds an evaluation banner when the data stream
 * asks for one. Shared helpers convert report units to twips and turn border properties into line
 * settings. Those line settings are either four per-side values or one legacy value copied to all
 * sides.
 */
package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.RTFDoc;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;

/**
 * Subclasses supply createObjFactory, writePage and writeEvaluation. The base class owns the page
 * loop, the cache and the border helpers those methods use. docPage holds the page being written
 * and is replaced for every page.
 */
abstract class BaseRtfExport extends BaseTool {
    private RTFDoc doc;
    protected DocPage docPage;
    protected ObjectFactory rtfObjfactory;
    /**
     * Ordered top, left, bottom, right, so an index matches the TOP, LEFT, BOTTOM and RIGHT
     * constants below; getBorderStyle reads the style for side i from BORDERLINE[i].
     */
    private static final String[] BORDERLINE = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    /**
     * Per-side width names; getBorderInfo and drawBorder test only the first entry to choose
     * between these and the single legacy BorderWidth property.
     */
    protected static final String[] NEWBORDERWIDTH = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
    protected static final String[] NEWBORDERCOLOR = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};
    protected ImageEngine imageEngine = null;
    protected Stack offsets;
    protected static final int NONE_LINE = 0;
    protected static final int TOP = 0;
    protected static final int LEFT = 1;
    protected static final int BOTTOM = 2;
    protected static final int RIGHT = 3;
    /**
     * Kept between calls so getBorderInfo can refill them instead of allocating, whenever
     * canBeReuse allows it.
     */
    private LineInfo topLine = new LineInfo();
    private LineInfo bottomLine = new LineInfo();
    private LineInfo leftLine = new LineInfo();
    private LineInfo rigthLine = new LineInfo();
    protected static final int CENTER_X = 2;
    protected static final int CENTER_Y = 1;
    protected static final int DELTA_X = 3;
    protected static final int DELTA_Y = 2;
    protected static final int TOP_LINE = 20;
    protected static final int BOTTOM_LINE = 12;
    protected static final int LINE_SPACEING = 280;
    protected static final String EVAL = "JReport Evaluation Copy";
    /**
     * Built from resource messages when the class loads, so the banner text follows the resource
     * bundle in use.
     */
    protected static final String CONTACT = new StringBuffer().append("to purchase contact ").append(JResource.getMessage("Sale")).toString();
    protected static final String PHONE = new StringBuffer().append(JResource.getMessage("SalePhone")).append(" / ").append(JResource.getMessage("homeURL")).toString();
    protected static final String EVALFONT = "Arial Narrow";
    protected static Font FT = new Font(EVALFONT, 0, 20);
    protected static Font FB = new Font(EVALFONT, 0, 12);
    protected static final FontRenderContext FTR = new FontRenderContext(FT.getTransform(), false, true);
    protected static final FontRenderContext FBR = new FontRenderContext(FT.getTransform(), false, true);
    protected static final Color DEF_COLOR = Color.cyan;
    protected static final int TH = (int) (FT.getStringBounds(EVAL, FTR).getHeight() * 20.0d);
    protected static final int BH = (int) (FB.getStringBounds(CONTACT, FBR).getHeight() * 20.0d);
    protected static final int TW = (int) (FT.getStringBounds(EVAL, FTR).getWidth() * 20.0d);
    /**
     * The two lower banner widths get 500 extra twips on top of the measured text width.
     */
    protected static final int BW1 = ((int) (FB.getStringBounds(CONTACT, FBR).getWidth() * 20.0d)) + 500;
    protected static final int BW2 = ((int) (FB.getStringBounds(PHONE, FBR).getWidth() * 20.0d)) + 500;
    protected static final int TEXT_RENDER = 0;
    protected static final int TEXT_FIELD_RENDER = 4;
    protected RtfCache cache;
    private Communicator communicator;
    private boolean withMargin;

    protected abstract void createObjFactory(String encoding);

    protected abstract void writeEvaluation() throws IOException;

    protected abstract void writePage(DSPage page) throws IOException;

    /**
     * A single-page export keeps the page margins from the printable area; a multi-page export
     * sets withMargin false, so every margin stays 0.
     */
    BaseRtfExport(Communicator communicator, boolean multPage) {
        this.communicator = communicator;
        this.withMargin = !multPage;
        this.imageEngine = new ImageEngine();
        this.imageEngine.setResolusion(96);
    }

    // range of page numbers to export, counted from 1
    private int startPage = -1;
    /**
     * Inclusive upper bound: the loop stops right after adding this page, and Integer.MAX_VALUE
     * keeps the loop running until the pages run out.
     */
    private int endPage = Integer.MAX_VALUE;

    /**
     * The order matters here. init must create the cache before any page is written, and
     * createObjFactory must set rtfObjfactory before the next step reads its document. The finally
     * block puts back the caller's resolution, frees the document and clears the cache even when a
     * write fails.
     */
    void exportDocument(BufferedOutputStream out, File img) throws IOException, JRStopEngineException {
        init(img);
        int resolution = this.communicator.getResolution();
        try {
            // Pixel-based work during the export is done at 96 dpi, matching the image engine set
            // up in the constructor; the old value was saved above for the finally block.
            this.communicator.setResolution(96);
            String encoding = this.communicator.getEncoding();
            if (encoding == null || encoding.trim().length() == 0) {
                encoding = "UTF-8";
            }
            createObjFactory(encoding);
            this.doc = this.rtfObjfactory.getDoc();
            initalValible();
            DataStream data = (DataStream) this.communicator.getDataStream(0);
            // The evaluation decision is read once, from the first data stream, and then applies
            // to every page written.
            boolean evaluation = data.ie() == 1;
            CommEnumeration pages = new CommEnumeration(this.communicator);
            int pageNumber = 0;
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            while (pages.hasMoreElements()) {
                pageNumber++;
                // pageNumber counts from 1. Pages before startPage are still pulled from the
                // enumeration in the else branch, so the count stays in step with the stream.
                if (pageNumber >= this.startPage) {
                    DSPage page = (DSPage) pages.nextElement();
                    Rectangle pageSize = page.getPageArea();
                    Rectangle rect = page.getPrintableArea();
                    if (this.withMargin) {
                        // Margins are the gaps between the page and its printable area. For a page
                        // 1000 units wide with a printable x of 50 and width 900, the right margin
                        // is 1000 - 950 = 50 units before twip conversion.
                        left = unitToTwip(rect.x);
                        top = unitToTwip(rect.y);
                        right = unitToTwip(pageSize.width - (rect.x + rect.width));
                        bottom = unitToTwip(pageSize.height - (rect.y + rect.height));
                    }
                    int width = unitToTwip(pageSize.width);
                    int height = unitToTwip(pageSize.height);
                    // Every page takes its background from header 0, whatever its own position.
                    PageInfo info = new PageInfo(width, height, left, top, right, bottom, this.communicator.getHeaderInfo(0).background);
                    this.docPage = this.rtfObjfactory.createPage(info);
                    writePage(page);
                    // The banner is written after the page content, so it lands on top of what
                    // writePage produced.
                    if (evaluation) {
                        writeEvaluation();
                    }
                    this.doc.addPage(this.docPage);
                    if (pageNumber == this.endPage) {
                        break;
                    }
                } else {
                    pages.nextElement();
                }
            }
            this.doc.output(out);
            out.flush();
        } finally {
            this.communicator.setResolution(resolution);
            if (this.doc != null) {
                this.doc.free();
                this.doc = null;
            }
            clear();
        }
    }

    /**
     * Starts an empty offset stack for each export; drawBackGround peeks at it, so callers must
     * push an Offset before drawing.
     */
    protected void initalValible() {
        this.offsets = new Stack();
    }

    protected void clear() {
        if (this.cache != null) {
            this.cache.clear();
            this.cache = null;
        }
    }

    /**
     * Goes depth first, deleting a directory's children before the directory itself, because a
     * directory must be empty to delete. listFiles may return null, which is checked before the
     * loop.
     */
    protected void deleteFile(File f) {
        if (f != null) {
            if (f.isFile() && f.exists()) {
                f.delete();
            } else if (f.isDirectory() && f.exists()) {
                File[] delFile = f.listFiles();
                if (delFile != null) {
                    for (int i = 0; i < delFile.length; i++) {
                        deleteFile(delFile[i]);
                    }
                }
                f.delete();
            }
        }
    }

    private void init(File rtf) {
        this.cache = new RtfCache(rtf, "rtf");
    }

    /**
     * Scales a report unit value at 1440 per inch, that is into twips; a value whose size in
     * inches is one becomes 1440.
     */
    protected int unitToTwip(int unit) {
        return Unit.convertUnitToPixel(unit, 1440);
    }

    protected int inchToTwip(int unit) {
        return Unit.convertInchToPixel(unit, 1440);
    }

    /**
     * Each of the four LineInfo objects gets its style, colour and width from the same array index
     * it is stored under in the result. A result slot stays null when that side's width converts
     * to 0 twips, so callers see null for a side with no line. The returned objects may be the
     * shared fields, so they are overwritten by the next call.
     */
    protected LineInfo[] getBorderInfo(JRVisiableResult object) {
        int[] borderStyle = getBorderStyle(object);
        int[] borderWidth = null;
        Color[] borderColor = null;
        if (object.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
            borderWidth = getBorderWidth(object, true);
            borderColor = getBorderColor(object, true);
        } else {
            borderWidth = getBorderWidth(object, false);
            borderColor = getBorderColor(object, false);
        }
        LineInfo topLine = this.topLine.canBeReuse() ? this.topLine : new LineInfo();
        LineInfo leftLine = this.leftLine.canBeReuse() ? this.leftLine : new LineInfo();
        LineInfo bottomLine = this.bottomLine.canBeReuse() ? this.bottomLine : new LineInfo();
        LineInfo rigthLine = this.rigthLine.canBeReuse() ? this.rigthLine : new LineInfo();
        setLineStyle(topLine, borderStyle[LEFT]);
        setLineStyle(bottomLine, borderStyle[TOP]);
        setLineStyle(leftLine, borderStyle[RIGHT]);
        setLineStyle(rigthLine, borderStyle[BOTTOM]);
        topLine.setColor(borderColor[LEFT]);
        bottomLine.setColor(borderColor[TOP]);
        leftLine.setColor(borderColor[RIGHT]);
        rigthLine.setColor(borderColor[BOTTOM]);
        topLine.setLineWidth(unitToTwip(borderWidth[LEFT]));
        bottomLine.setLineWidth(unitToTwip(borderWidth[TOP]));
        leftLine.setLineWidth(unitToTwip(borderWidth[RIGHT]));
        rigthLine.setLineWidth(unitToTwip(borderWidth[BOTTOM]));
        LineInfo[] result = new LineInfo[4];
        if (topLine.getLineWidth() > 0) {
            result[LEFT] = topLine;
        }
        if (bottomLine.getLineWidth() > 0) {
            result[TOP] = bottomLine;
        }
        if (leftLine.getLineWidth() > 0) {
            result[RIGHT] = leftLine;
        }
        if (rigthLine.getLineWidth() > 0) {
            result[BOTTOM] = rigthLine;
        }
        return result;
    }

    /**
     * Reads the four legacy line properties in BORDERLINE order; each value is a style code that
     * setLineStyle understands.
     */
    protected int[] getBorderStyle(JRVisiableResult object) {
        int[] pageBorderStyle = new int[4];
        for (int i = 0; i < 4; i++) {
            pageBorderStyle[i] = getIntProperty(object, BORDERLINE[i]);
        }
        return pageBorderStyle;
    }

    /**
     * Returns false as soon as any side's style can be changed by a formula, meaning the style of
     * one object cannot stand in for others.
     */
    protected boolean borderStyleCanBeStrore(JRVisiableResult object) {
        for (int i = 0; i < 4; i++) {
            if (isChangeByFormularProperty(object, BORDERLINE[i])) {
                return false;
            }
        }
        return true;
    }

    protected boolean isChangeByFormularProperty(JRObjectResult object, String keyName) {
        return CCUtil.isChangeByFormularProperty(object, keyName);
    }

    /**
     * Looks at the template's property, not the result's; a property that is missing counts as not
     * changed by a formula.
     */
    protected boolean isChangeByFormularNewProperty(JRObjectResult object, String keyName) {
        Propertiable property = object.getTemplate().getPropertyByName(keyName);
        if (property == null || !property.isChangeByOther()) {
            return false;
        }
        return true;
    }

    /**
     * With the legacy layout one BorderWidth value is copied to all four sides. With the new
     * layout each side is read on its own, and the cast expects a Number to be present.
     */
    protected int[] getBorderWidth(JRVisiableResult object, boolean newFlag) {
        int[] pageBorderWidth = new int[4];
        if (!newFlag) {
            int width = getIntProperty(object, "BorderWidth");
            for (int i = 0; i < 4; i++) {
                pageBorderWidth[i] = width;
            }
        } else {
            for (int i2 = 0; i2 < 4; i2++) {
                pageBorderWidth[i2] = getNewIntProperty(object, NEWBORDERWIDTH[i2]);
            }
        }
        return pageBorderWidth;
    }

    /**
     * Same check as borderStyleCanBeStrore, applied to the width properties of whichever layout
     * newFlag selects.
     */
    protected boolean borderWidthCanBeStore(JRVisiableResult object, boolean newFlag) {
        if (newFlag) {
            for (int i = 0; i < 4; i++) {
                if (isChangeByFormularNewProperty(object, NEWBORDERWIDTH[i])) {
                    return false;
                }
            }
            return true;
        }
        return !isChangeByFormularProperty(object, "BorderWidth");
    }

    /**
     * Works like getBorderWidth: one BorderColor for all sides, or four per-side colours read as
     * Color values.
     */
    protected Color[] getBorderColor(JRVisiableResult object, boolean newFlag) {
        Color[] pageBorderColor = new Color[4];
        if (!newFlag) {
            Color color = getColorProperty(object, "BorderColor");
            for (int i = 0; i < 4; i++) {
                pageBorderColor[i] = color;
            }
        } else {
            for (int i2 = 0; i2 < 4; i2++) {
                pageBorderColor[i2] = getNewColorProperty(object, NEWBORDERCOLOR[i2]);
            }
        }
        return pageBorderColor;
    }

    protected boolean borderColorCanBeStore(JRVisiableResult object, boolean newFlag) {
        if (newFlag) {
            for (int i = 0; i < 4; i++) {
                if (isChangeByFormularNewProperty(object, NEWBORDERCOLOR[i])) {
                    return false;
                }
            }
            return true;
        }
        return !isChangeByFormularProperty(object, "BorderColor");
    }

    /**
     * Maps a border style code onto an RTF line style and dash code. Codes 1 to 4 give a style 1
     * line with dash codes 6, 9, 8 and 10; code 5 gives style 2 with dash 6. Any other code, 0
     * included, sets style 0 and leaves the dash value as it was.
     */
    protected void setLineStyle(LineInfo pen, int style) {
        switch (style) {
            case 1:
                pen.setLineStyle((byte) 1);
                pen.setDashed((byte) 6);
                return;
            case 2:
                pen.setLineStyle((byte) 1);
                pen.setDashed((byte) 9);
                return;
            case 3:
                pen.setLineStyle((byte) 1);
                pen.setDashed((byte) 8);
                return;
            case 4:
                pen.setLineStyle((byte) 1);
                pen.setDashed((byte) 10);
                return;
            case 5:
                pen.setLineStyle((byte) 2);
                pen.setDashed((byte) 6);
                return;
            default:
                pen.setLineStyle((byte) 0);
                return;
        }
    }

    /**
     * Places the container in twips. It adds the current top offset to the container's x, and adds
     * the left margin after conversion. The top margin is passed to getY, which uses it only in
     * some cases. The background is filled only when a Background colour is set, but the x, y, w,
     * h box is returned either way for drawBorder.
     */
    protected int[] drawBackGround(DSContainer subReport, int leftTwipMargin, int topTwipMargin) {
        Offset offset = (Offset) this.offsets.peek();
        int x = unitToTwip(subReport.getX() + offset.dx) + leftTwipMargin;
        int y = unitToTwip(getY(subReport, topTwipMargin) + offset.dy);
        int w = unitToTwip(subReport.getWidth());
        int h = unitToTwip(subReport.getHeight());
        Color color = getColorProperty(subReport, "Background");
        if (color != null) {
            this.docPage.fillBackGround(x, y, w, h, color);
        }
        return new int[]{x, y, w, h};
    }

    /**
     * Draws each side only when both its style and its width are non-zero. Every line is moved
     * inward by half its width so the stroke stays inside the box. A width that converts to 30
     * twips puts the top line at y + 15 and the bottom line at y + h - 15. One LineInfo is reset
     * and reused for all four sides.
     */
    protected void drawBorder(DSContainer subReport, int x, int y, int w, int h) {
        int[] borderStyle = getBorderStyle(subReport);
        int[] borderWidth = null;
        Color[] borderColor = null;
        if (subReport.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
            borderWidth = getBorderWidth(subReport, true);
            borderColor = getBorderColor(subReport, true);
        } else {
            borderWidth = getBorderWidth(subReport, false);
            borderColor = getBorderColor(subReport, false);
        }
        LineInfo info = new LineInfo();
        if (borderStyle[TOP] != 0 && borderWidth[TOP] != 0) {
            int lineWidth = unitToTwip(borderWidth[TOP]);
            int lineIndex = lineWidth / 2;
            info.setLineWidth(lineWidth);
            info.setColor(borderColor[TOP]);
            setLineStyle(info, borderStyle[TOP]);
            this.docPage.drawLine(x, y + lineIndex, x + w, y + lineIndex, info);
        }
        if (borderStyle[LEFT] != 0 && borderWidth[LEFT] != 0) {
            int lineWidth2 = unitToTwip(borderWidth[LEFT]);
            int lineIndex2 = lineWidth2 / 2;
            info.setLineWidth(lineWidth2);
            info.setColor(borderColor[LEFT]);
            setLineStyle(info, borderStyle[LEFT]);
            this.docPage.drawLine(x + lineIndex2, y, x + lineIndex2, y + h, info);
        }
        if (borderStyle[BOTTOM] != 0 && borderWidth[BOTTOM] != 0) {
            int lineWidth3 = unitToTwip(borderWidth[BOTTOM]);
            int lineIndex3 = lineWidth3 / 2;
            info.setLineWidth(lineWidth3);
            info.setColor(borderColor[BOTTOM]);
            setLineStyle(info, borderStyle[BOTTOM]);
            this.docPage.drawLine(x, (y + h) - lineIndex3, x + w, (y + h) - lineIndex3, info);
        }
        if (borderStyle[RIGHT] != 0 && borderWidth[RIGHT] != 0) {
            int lineWidth4 = unitToTwip(borderWidth[RIGHT]);
            int lineIndex4 = lineWidth4 / 2;
            info.setLineWidth(lineWidth4);
            info.setColor(borderColor[RIGHT]);
            setLineStyle(info, borderStyle[RIGHT]);
            this.docPage.drawLine((x + w) - lineIndex4, y, (x + w) - lineIndex4, y + h, info);
        }
        LineInfo lineInfo = null;
    }
}
