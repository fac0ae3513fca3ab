/*
 * Converts a legacy rich-text report object, whose content is a tree of document, section,
 * paragraph and character nodes, into an editable text box made of paragraph objects. upgrade only
 * accepts JetRptTextObject and hands it to convertTextObject. That method first rebuilds the
 * fontFaces and colorNames fields from the source tables, which the later per-paragraph steps
 * read. It then turns each paragraph node into a paragraph carrying document, paragraph and
 * character formatting, embedded fields and JPEG-encoded pictures. Finally autoFit copies the
 * source object's properties and borders onto the box. Because the tables live in instance fields,
 * two conversions running at once on one instance would overwrite each other's tables.
 */
package jet.upgrade;

import com.mirevo.awt.JFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.textobj.ChrObj;
import jet.textobj.DblLinkable;
import jet.textobj.DestVect;
import jet.textobj.DocObj;
import jet.textobj.KwdObj;
import jet.textobj.Obj;
import jet.textobj.ObjVect;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.util.FontSets;
import jet.util.ValueToUnit;

/**
 * The JetRptTextObject upgrade module base implementation.
 * 
 */
class UpgradeTextObjToV8Impl implements UpgradeRpt {
    /**
     * Used only when a picture cannot be encoded; the picture is then left out of the paragraph.
     */
    private static JRLogger logger = JRLogger.getLogger(UpgradeTextObjToV8Impl.class.getName());

    /**
     * paragraphLogic creates paragraphs, inserts text and inline elements and applies character
     * styles; basicComponentLogic attaches finished paragraphs to the text box.
     */
    private ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
    private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

    /**
     * Created on the first embedded field and kept for every later field, in this conversion and
     * in later ones on the same instance.
     */
    private UpgradeRpt fieldUpgrader = null;

    /**
     * Maps an RTF font number (Integer key) to a face name. It is replaced at the start of each
     * convertTextObject and read by applyDefaultFont and applyCharFormat.
     */
    private Hashtable fontFaces = null;

    /**
     * Color strings in table order, so an RTF color index is a plain position into this Vector. It
     * is replaced on each conversion.
     */
    private Vector colorNames = null;

    /**
     * convert JetRptObject to JetRptObject
     * 
     */
    public JetRptObject upgrade(JetRptObject obj) {
        JetRptTextObject txtObj = null;
        // Any other kind of object yields null. A text object can also yield null when
        // convertTextObject finds no paragraph to build.
        if (!(obj instanceof JetRptTextObject))
            return null;
        txtObj = (JetRptTextObject) obj;
        return convertTextObject(txtObj);

    }

    /**
     * Keys are the font numbers read from "f", not table positions, so a table numbering its fonts
     * 0 and 2 gives keys 0 and 2. A later entry with an equal number replaces the earlier one. The
     * trailing RTF separator is removed, so "Arial;" becomes "Arial", while a lone ";" is kept
     * because the length must exceed 1.
     */
    private Hashtable buildFontTable(RtfDest rtfobj) {
        Hashtable fontNameTbl = null;
        DestVect fontTable = (DestVect) (rtfobj.getObjValue("fonttbl"));
        int fontInfoCnt = fontTable.size();
        fontNameTbl = new Hashtable();
        for (int i = 0; i < fontInfoCnt; i++) {
            Obj fontInfoObj = fontTable.getSubProp(i);
            Integer f = new Integer(fontInfoObj.getIntValue("f"));
            String fontName = fontInfoObj.getCharsValue("fontname").toString();
            if (fontName.endsWith(";") && fontName.length() > 1) {
                fontName = fontName.substring(0, fontName.length() - 1);
            }
            fontNameTbl.put(f, fontName);
        }
        return fontNameTbl;
    }

    /**
     * Each entry becomes "0x" plus two lowercase hex digits per channel. Single digits are
     * left-padded, so red 255, green 0, blue 8 gives "ff", "00", "08" and then "0xff0008". The
     * Vector position equals the table position, which is the index the chrfmt color values use.
     */
    private Vector buildColorTable(RtfDest rtfobj) {
        DestVect colorTable = (DestVect) (rtfobj.getObjValue("colortbl"));
        int colorInfoCount = colorTable.size();
        Vector colorNameTbl = new Vector();
        for (int i = 0; i < colorInfoCount; i++) {
            Obj colorInfoObj = colorTable.getSubProp(i);

            String r = Integer.toHexString(colorInfoObj.getIntValue("red"));
            String g = Integer.toHexString(colorInfoObj.getIntValue("green"));
            String b = Integer.toHexString(colorInfoObj.getIntValue("blue"));
            if (r.length() < 2) {
                r = '0' + r;
            }
            if (g.length() < 2) {
                g = '0' + g;
            }
            if (b.length() < 2) {
                b = '0' + b;
            }
            String colorStr = "0x" + r + g + b;
            colorNameTbl.add(colorStr);
        }
        return colorNameTbl;
    }

    private JetRptTextBox convertTextObject(JetRptTextObject textObject) {

        RtfDest rtfobj = textObject.rtfProp.get();

        // The tables must be built before the loop, because applyDefaultFont and applyCharFormat
        // read these fields for every paragraph.
        fontFaces = buildFontTable(rtfobj);
        colorNames = buildColorTable(rtfobj);

        JetRptTextBox textBox = new JetRptTextBox();
        textBox.setEditable();
        // Becomes true once any paragraph is added. If it stays false the method returns null and
        // autoFit is not run.
        boolean next = false;
        // Vertical alignment comes from the first DocObj only. setVerticalAlignment dereferences
        // it, so the tree must have at least one DocObj.
        DocObj currSecion = (DocObj) rtfobj.getHead();
        setVerticalAlignment(textBox, currSecion);
        // Three nested linked lists: currSecion holds a DocObj, currPara a SecObj and currEntity a
        // ParObj. Each level is walked through getHead and getNext.
        while (currSecion != null) {

            SecObj currPara = (SecObj) currSecion.getHead();
            while (currPara != null) {

                ParObj currEntity = (ParObj) currPara.getHead();
                while (currEntity != null) {

                    // One fresh paragraph per ParObj. Margins and the default tab are paragraph
                    // properties here, so the same DocObj values are written into every paragraph.
                    // Content goes in last, after all paragraph-level settings.
                    JetRptParagraph paragraph = paragraphLogic.createParagraphObject();

                    applyDefaultFont(paragraph, rtfobj);
                    applyDocFormat(paragraph, currSecion);
                    applySectionFormat(paragraph, currPara);
                    applyParFormat(paragraph, currEntity);
                    appendContent(paragraph, currEntity.getHead());
                    next = true;

                    // Paragraphs are added in tree order, so document order is kept in the box.
                    basicComponentLogic.add(textBox, paragraph);

                    currEntity = (ParObj) currEntity.getNext();
                }
                currPara = (SecObj) currPara.getNext();
            }
            currSecion = (DocObj) currSecion.getNext();
        }
        if (next) {
            autoFit(textBox, textObject);
        } else {
            textBox = null;
        }
        return textBox;
    }

    private void setVerticalAlignment(JetRptTextBox textBox, DocObj currSecion) {
        // Maps docfmt.txtvalign 0 to 1, 1 to 2 and 2 to 0. Any other value, or a missing one,
        // leaves the box's default vAlignment.
        if (currSecion.hasValue("docfmt.txtvalign")) {
            switch (currSecion.getIntValue("docfmt.txtvalign")) {
                case 0:
                    textBox.vAlignment.set(new Integer(1));
                    break;
                case 1:
                    textBox.vAlignment.set(new Integer(2));
                    break;
                case 2:
                    textBox.vAlignment.set(new Integer(0));
                    break;
            }
        }
    }

    private void applyDefaultFont(JetRptParagraph paragraph, RtfDest rtfobj) {
        if (rtfobj.hasProp("deff")) {
            // deff is only applied when it lies between 0 and the font entry count minus 1. The
            // name is then looked up with that number as the key.
            int index = ((Integer) rtfobj.getPropValue("deff")).intValue();

            if (index >= 0 && index < fontFaces.size()) {
                paragraph.fontFace.set((String) fontFaces.get(new Integer(index)));
            }
        }
    }

    private void applyDocFormat(JetRptParagraph paragraph, DocObj currSecion) {

        // index is reused for each converted value. Every twip value is converted with ValueToUnit
        // and truncated to an int.
        int index = -1;

        if (currSecion.hasValue("docfmt.deftab")) {
            double twip = currSecion.getIntValue("docfmt.deftab");
            index = (int) ValueToUnit.convertTwipToUnit(twip);

            // A default tab that truncates to 0 units is not written, so the paragraph keeps its
            // own default stop. Margins below are written even when they are 0.
            if (index != 0) {
                paragraph.tabDefaultStop.setUnitValue(index);
            }
        }

        if (currSecion.hasValue("docfmt.margb")) {
            index = (int) ValueToUnit.convertTwipToUnit(currSecion.getIntValue("docfmt.margb"));
            paragraph.bottomMargin.setUnitValue(index);
        }

        if (currSecion.hasValue("docfmt.margl")) {
            index = (int) ValueToUnit.convertTwipToUnit(currSecion.getIntValue("docfmt.margl"));
            paragraph.leftMargin.setUnitValue(index);
        }

        if (currSecion.hasValue("docfmt.margr")) {
            index = (int) ValueToUnit.convertTwipToUnit(currSecion.getIntValue("docfmt.margr"));
            paragraph.rightMargin.setUnitValue(index);
        }

        if (currSecion.hasValue("docfmt.margt")) {
            index = (int) ValueToUnit.convertTwipToUnit(currSecion.getIntValue("docfmt.margt"));
            paragraph.topMargin.setUnitValue(index);
        }
        // Every paragraph gets a transparent background, whatever the source holds.
        paragraph.backColor.set("Transparent");
    }

    private void applySectionFormat(JetRptParagraph par, SecObj currPara) {
    }

    private void applyParFormat(JetRptParagraph paragraph, ParObj parEntity) {
        double twip = 0;
        int index = -1;
        // Alignment 0 maps to 0, 1 to 1 and 3 to 2. Both 2 and any unknown value map to 3.
        if (parEntity.hasValue("parfmt.paraalign")) {
            switch (parEntity.getIntValue("parfmt.paraalign")) {
                case 0:
                    paragraph.horiAlignment.set(new Integer(0));
                    break;
                case 1:
                    paragraph.horiAlignment.set(new Integer(1));
                    break;
                case 3:
                    paragraph.horiAlignment.set(new Integer(2));
                    break;
                case 2:
                default:
                    paragraph.horiAlignment.set(new Integer(3));
                    break;
            }

        }
        // The sign of the first-line indent chooses the property. A non-negative value becomes
        // lineIndentation. A negative one becomes hangIndentation with its absolute value, so -360
        // twips is stored as the positive converted size of 360.
        if (parEntity.hasValue("parfmt.fi")) {
            twip = parEntity.getIntValue("parfmt.fi");
            index = (int) ValueToUnit.convertTwipToUnit(twip);

            if (index >= 0) {
                paragraph.lineIndentation.setUnitValue(index);
            } else {
                paragraph.hangIndentation.setUnitValue(Math.abs(index));
            }
        }
        if (parEntity.hasValue("parfmt.li")) {
            twip = parEntity.getIntValue("parfmt.li");
            index = (int) ValueToUnit.convertTwipToUnit(twip);
            paragraph.leftIndentation.setUnitValue(index);
        }
        if (parEntity.hasValue("parfmt.ri")) {
            twip = parEntity.getIntValue("parfmt.ri");
            index = (int) ValueToUnit.convertTwipToUnit(twip);
            paragraph.rightIndentation.setUnitValue(index);
        }
        // sl is stored as a converted length. slmult only chooses the spacing type: 0 gives false
        // and 1 gives true. Any other value leaves the type unchanged.
        if (parEntity.hasValue("parfmt.sl")) {
            twip = parEntity.getIntValue("parfmt.sl");
            index = (int) ValueToUnit.convertTwipToUnit(twip);
            paragraph.lineSpacing.setUnitValue(index);
        }
        if (parEntity.hasValue("parfmt.slmult")) {
            switch (parEntity.getIntValue("parfmt.slmult")) {
                case 0:// exact
                    paragraph.lineSpacingType.set(new Boolean(false));
                    break;
                case 1:// multiply
                    paragraph.lineSpacingType.set(new Boolean(true));
                    break;
            }
        }
        if (parEntity.hasValue("parfmt.sa")) {
            twip = parEntity.getIntValue("parfmt.sa");
            index = (int) ValueToUnit.convertTwipToUnit(twip);
            paragraph.afterSpacing.setUnitValue(index);
        }
        if (parEntity.hasValue("parfmt.sb")) {
            twip = parEntity.getIntValue("parfmt.sb");
            index = (int) ValueToUnit.convertTwipToUnit(twip);
            paragraph.beforeSpacing.setUnitValue(index);
        }
        // Each tab definition appends one entry to each of three parallel lists, so entry i of
        // tabAlignmentSet, tabStopPosition and tabLeaderSet describe the same stop. The lists must
        // stay the same length.
        if (parEntity.hasValue("parfmt.tabdefs")) {

            ObjVect tabObjVt = (ObjVect) parEntity.getObjValue("parfmt.tabdefs");
            int tabCount = tabObjVt.size();

            for (int i = 0; i < tabCount; i++) {
                Obj tabObj = tabObjVt.getSubProp(i);
                // The same "tabstyle" key is read twice: its int value is the alignment, and its
                // flag value is the stop position in twips.
                int alignment = tabObj.getIntValue("tabstyle");
                double tabTwip = tabObj.getFlagValue("tabstyle");
                int leader = tabObj.getIntValue("tablead");
                // Alignments 1 and 2 collapse to 0. Other values pass through unchanged.
                if (alignment == 1) {
                    alignment = 0;
                } else if (alignment == 2) {
                    alignment = 0;
                }
                double tabXinUnit = 0;
                // The position is converted and later truncated to whole units when stored.
                tabXinUnit = ValueToUnit.convertTwipToUnit(tabTwip);

                // map RTF tab leaders to report tab leaders
                switch (leader) {
                    // Leader 1 stays 1, 2 becomes 0, 3 stays 3, 4 becomes 2 and 5 becomes 4. Any
                    // other value passes through unchanged.
                    case 1:
                        leader = 1;
                        break;
                    case 2:
                        leader = 0;
                        break;
                    case 3:
                        leader = 3;
                        break;
                    case 4:
                        leader = 2;
                        break;
                    case 5:
                        leader = 4;
                        break;
                }
                // All three lists hold string forms of the numbers.
                paragraph.tabAlignmentSet.add("" + alignment);
                paragraph.tabStopPosition.add("" + (int) tabXinUnit);
                paragraph.tabLeaderSet.add("" + leader);
            }
        }
    }

    private void appendContent(JetRptParagraph paragraph, DblLinkable head) {
        // offset counts elements inserted into this paragraph. A field or picture adds 1, a text
        // run adds its length and a tab keyword adds 1. Character styles use it as their start
        // position.
        int offset = 0;
        // getNextLeaf walks leaves across the tree rather than plain siblings, so nested content
        // is visited in reading order.
        while (head != null) {
            if (head instanceof ChrObj) {
                ChrObj currChr = (ChrObj) head;

                // A character node owned by a field is replaced by the upgraded field as a single
                // inline ("static") element; its own text is not inserted.
                if (currChr.getFldOwner() != null) {
                    JetRptField rptObj = null;

                    rptObj = upgradeField((JetRptField) ((JetRptObject) currChr.getFldOwner().getField()));

                    rptObj.position.set("static");

                    paragraphLogic.insertReplaceElement(paragraph, offset++, rptObj);

                } else if (currChr.getHead() instanceof PictDest) {

                    try {
                        JetRptPicture image = new JetRptPicture();
                        image.setEditable();

                        Image jimg = (Image) ((PictDest) currChr.getHead()).getImg();

                        // The picture is re-encoded in memory as JPEG with the first writer
                        // ImageIO offers for "image/jpeg". The bytes are embedded in a new picture
                        // element.
                        Iterator iter = ImageIO.getImageWritersByMIMEType("image/jpeg");
                        ImageWriter writer = null;
                        if (iter.hasNext()) {
                            writer = (ImageWriter) iter.next();
                        }

                        ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
                        javax.imageio.stream.ImageOutputStream imgOut = ImageIO.createImageOutputStream(imgStream);
                        writer.setOutput(imgOut);

                        int imgw = jimg.getWidth(null);
                        int imgh = jimg.getHeight(null);

                        BufferedImage bImg;
                        // create a buffered image object to draw into
                        if (jimg instanceof BufferedImage) {
                            bImg = (BufferedImage) jimg;
                        } else {
                            bImg = new BufferedImage(imgw, imgh, BufferedImage.TYPE_INT_RGB);
                            Graphics2D g = bImg.createGraphics();
                            g.drawImage(jimg, 0, 0, null);
                        }

                        writer.write(new IIOImage(bImg, null, null));
                        writer.dispose();
                        imgOut.close();

                        image.setEmbedImage(imgStream.toByteArray());

                        // When both pixel sizes are non-zero, the size is the goal size scaled by
                        // percent. For example, picwgoal 1440 with picscalex 50 gives 720 twips,
                        // which is then converted and truncated. Otherwise the picture autosizes.
                        if (imgw != 0 && imgh != 0) {
                            float xScale = ((PictDest) currChr.getHead()).getIntValue("picscalex") / ((float) 100);
                            float yScale = ((PictDest) currChr.getHead()).getIntValue("picscaley") / ((float) 100);
                            int wgoal = ((PictDest) currChr.getHead()).getIntValue("picwgoal");
                            int hgoal = ((PictDest) currChr.getHead()).getIntValue("pichgoal");

                            image.width.setUnitValue((int) (ValueToUnit.convertTwipToUnit(wgoal * xScale)));
                            image.height.setUnitValue((int) (ValueToUnit.convertTwipToUnit(hgoal * yScale)));
                        } else {
                            image.autosize.set(true);
                        }

                        image.position.set("static");

                        paragraphLogic.insertReplaceElement(paragraph, offset++, image);
                    } catch (IOException e) {
                        logger.warn("Error on Convert image, the image will be skip:", e);
                    }
                } else {

                    // The text goes at the paragraph's current end, while the style range is taken
                    // from offset. For example, offset 5 and text "abc" style positions 5 to 8,
                    // and offset becomes 8.
                    String text = currChr.getText().toString();
                    int length = text.length();

                    int start = paragraphLogic.getParagraphSize(paragraph);

                    paragraphLogic.insertText(paragraph, start, text);

                    applyCharFormat(paragraph, offset, offset + length, currChr);
                    offset += length;
                }

            } else {
                // Non-character leaves are cast to KwdObj. Keyword 630 ends the walk, so the
                // remaining leaves of this paragraph are dropped. Keyword 895 inserts a tab
                // character, and other keywords are skipped.
                if (((KwdObj) head).isKwd(630)) {
                    break;
                }
                if (((KwdObj) head).isKwd(895)) {
                    paragraphLogic.insertText(paragraph, offset, "\t");
                    offset++;
                }
            }
            head = ((Obj) head).getNextLeaf();
        }
    }

    private void applyCharFormat(JetRptParagraph paragraph, int start, int end, ChrObj chrObj) {

        String style = "";
        String value = "";
        if (chrObj.hasValue("chrfmt.b")) {
            style = StyleTypeDef.TYPE_NAME[1];
            value = "" + chrObj.getBooleanValue("chrfmt.b");
            paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
        }

        if (chrObj.hasValue("chrfmt.i")) {
            style = StyleTypeDef.TYPE_NAME[2];
            value = "" + chrObj.getBooleanValue("chrfmt.i");
            paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
        }

        // The font is looked up by number in fontFaces. An unknown number applies no font style.
        if (chrObj.hasValue("chrfmt.f")) {
            int index = chrObj.getIntValue("chrfmt.f");

            String fontName = (String) fontFaces.get(new Integer(index));
            if (fontName != null) {
                style = StyleTypeDef.TYPE_NAME[0];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, fontName);
            }
        }
        if (chrObj.hasValue("chrfmt.fs")) {
            // The value is in half points and divided as an int before point conversion, so 24
            // gives 12 points.
            double fontValue = chrObj.getIntValue("chrfmt.fs") / 2;
            value = "" + ValueToUnit.convertPointToUnit(fontValue);
            style = StyleTypeDef.TYPE_NAME[3];
            paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
        }
        // cb, chcbpat and highlight all write under TYPE_NAME[4], in that order. An index outside
        // the color table applies nothing. A null entry becomes "Transparent".
        if (chrObj.hasValue("chrfmt.cb")) {
            int colorCnt = chrObj.getIntValue("chrfmt.cb");
            if (colorCnt >= 0 && colorCnt < colorNames.size()) {
                String fontColor = (String) colorNames.get(colorCnt);
                if (fontColor == null) {
                    fontColor = "Transparent";
                }
                style = StyleTypeDef.TYPE_NAME[4];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, fontColor);
            }
        }

        // The foreground color uses TYPE_NAME[5]. An out-of-range index or a null entry applies
        // nothing, with no fallback color.
        if (chrObj.hasValue("chrfmt.cf")) {
            int colorCnt = chrObj.getIntValue("chrfmt.cf");

            if (colorCnt < colorNames.size() && colorCnt >= 0) {
                String fontColor = (String) colorNames.get(colorCnt);
                if (fontColor != null) {
                    style = StyleTypeDef.TYPE_NAME[5];
                    paragraphLogic.applyTextStyle(paragraph, start, end, style, fontColor);
                }
            }
        }

        if (chrObj.hasValue("chrfmt.chcbpat")) {
            int colorCnt = chrObj.getIntValue("chrfmt.chcbpat");
            if (colorCnt >= 0 && colorCnt < colorNames.size()) {
                String fontColor = (String) colorNames.get(colorCnt);

                if (fontColor == null) {
                    fontColor = "Transparent";
                }

                style = StyleTypeDef.TYPE_NAME[4];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, fontColor);
            }
        }

        if (chrObj.hasValue("chrfmt.highlight")) {
            int colorCnt = chrObj.getIntValue("chrfmt.highlight");
            if (colorCnt >= 0 && colorCnt < colorNames.size()) {
                String fontColor = (String) colorNames.get(colorCnt);
                if (fontColor == null) {
                    fontColor = "Transparent";
                }
                style = StyleTypeDef.TYPE_NAME[4];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, fontColor);
            }
        }

        // nosupersub suppresses both cases. super or up is checked first, so it wins over sub or
        // dn when both are set.
        if (!chrObj.hasValue("chrfmt.nosupersub")) {
            if (chrObj.hasValue("chrfmt.super") || chrObj.hasValue("chrfmt.up")) {
                style = StyleTypeDef.TYPE_NAME[13];
                value = ParagraphConstant.SUPERSUBSCRIPT_NAME[1];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
            } else if (chrObj.hasValue("chrfmt.sub") || chrObj.hasValue("chrfmt.dn")) {
                style = StyleTypeDef.TYPE_NAME[13];
                value = ParagraphConstant.SUPERSUBSCRIPT_NAME[2];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
            }
        }

        // Underlining applies when ul is true or ulstyle is non-zero. With ul alone, style_value
        // stays 1.
        if ((chrObj.hasValue("chrfmt.ul") && chrObj.getBooleanValue("chrfmt.ul"))
            || (chrObj.hasValue("chrfmt.ulstyle") && chrObj.getIntValue("chrfmt.ulstyle") != 0)) {
            // index into ParagraphConstant.UNDERLINE_STYLE_NAME
            int style_value = 1;
            boolean ok = true;
            if (chrObj.hasValue("chrfmt.ulstyle")) {
                // ulstyle is mapped to an index into ParagraphConstant.UNDERLINE_STYLE_NAME; for
                // example, 11 gives 5 and 3 gives 0. Value 9 and any unlisted value clear ok, so
                // neither the underline flag nor a style is written.
                switch (chrObj.getIntValue("chrfmt.ulstyle")) {
                    case 11:
                        style_value = 5;
                        break;

                    case 12:
                        style_value = 7;
                        break;

                    case 2:
                        style_value = 2;
                        break;

                    case 15:
                        style_value = 9;
                        break;

                    case 7:
                        style_value = 15;
                        break;

                    case 3:
                        style_value = 0;
                        break;

                    case 6:
                        style_value = 12;
                        break;

                    case 0:
                        style_value = 1;
                        break;

                    case 1:
                        style_value = 4;
                        break;

                    case 5:
                        style_value = 10;
                        break;

                    case 9:
                        ok = false;
                        break;

                    case 10:
                        style_value = 3;
                        break;

                    case 13:
                        style_value = 11;
                        break;

                    case 4:
                        style_value = 6;
                        break;

                    case 14:
                        style_value = 13;
                        break;

                    case 8:
                        style_value = 8;
                        break;

                    case 16:
                        style_value = 16;
                        break;

                    case 17:
                        style_value = 14;
                        break;

                    default:
                        ok = false;
                        break;
                }
            }
            if (ok) {
                style = StyleTypeDef.TYPE_NAME[8];
                value = true + "";
                paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
                style = StyleTypeDef.TYPE_NAME[9];
                value = ParagraphConstant.UNDERLINE_STYLE_NAME[style_value];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, value);

            }
        }

        // The underline color uses TYPE_NAME[6]. It falls back to "0x000000" when the table entry
        // is null, and applies nothing for an out-of-range index.
        if (chrObj.hasValue("chrfmt.ulc")) {
            int colorCnt = chrObj.getIntValue("chrfmt.ulc");
            if (colorCnt >= 0 && colorCnt < colorNames.size()) {
                String fontColor = (String) colorNames.get(colorCnt);
                if (fontColor == null) {
                    fontColor = "0x000000";
                }
                style = StyleTypeDef.TYPE_NAME[6];
                paragraphLogic.applyTextStyle(paragraph, start, end, style, fontColor);
            }
        }

        // strike writes its own boolean value, and strikedl always writes true. Both set the
        // strike type to STRIKETHROUGH_NAME[0], and strikedl runs second.
        if (chrObj.hasValue("chrfmt.strike")) {
            style = StyleTypeDef.TYPE_NAME[10];
            value = String.valueOf(chrObj.getBooleanValue("chrfmt.strike"));
            paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
            style = StyleTypeDef.TYPE_NAME[11];
            value = EnumerationConstant.STRIKETHROUGH_NAME[0];

            paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
        }
        if (chrObj.hasValue("chrfmt.strikedl")) {
            style = StyleTypeDef.TYPE_NAME[10];
            value = "" + true;
            paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
            style = StyleTypeDef.TYPE_NAME[11];
            value = EnumerationConstant.STRIKETHROUGH_NAME[0];

            paragraphLogic.applyTextStyle(paragraph, start, end, style, value);
        }

    }

    private JetRptField upgradeField(JetRptField field) {
        // The field upgrader is created on first use. Its result is then resized from font metrics
        // so the inline field fits its text.
        if (fieldUpgrader == null) {
            fieldUpgrader = new UpgradeRptFieldToV8Impl();
        }
        JetRptField result = (JetRptField) fieldUpgrader.upgrade(field);
        autosize(result);
        return result;

    }

    private void autoFit(JetRptTextBox textBox, JetRptTextObject textObject) {

        // Copies the instance name, then every property of the new box that also exists on the
        // source, except the listed border keys and "Alignment". Keys must match exactly, case
        // included.
        textBox.setInstName(textObject.getInstName());

        // Per-side border keys are skipped here because the source's single borderWidth and
        // borderColor are spread over all four sides below.
        String ignoreArr[] = new String[] { "border-top-style", "border-bottom-style",
            "border-left-style", "border-right-style", "border-top-width",
            "border-bottom-width", "border-left-width", "border-right-width",
            "border-top-color", "border-bottom-color", "border-left-color",
            "border-right-color", "Alignment" };

        Hashtable propList = textBox.getProperties();

        Hashtable srcPropList = textObject.getProperties();

        boolean ignore = false;
        int ignoreLength = ignoreArr.length;
        for (Enumeration e = propList.keys(); e.hasMoreElements();) {
            String propKey = (String) e.nextElement();

            ignore = false;
            for (int i = 0; i < ignoreLength; i++) {
                if (propKey.compareTo(ignoreArr[i]) == 0) {
                    ignore = true;
                    break;
                }
            }

            if (ignore) {
                continue;
            }
            JetProperty jetProp = (JetProperty) propList.get(propKey);
            JetProperty srcProp = (JetProperty) srcPropList.get(propKey);
            // For each shared key, the source's editor type and value are carried over through
            // UpgradeToV8Util.setProperty. Keys the source lacks keep the box's defaults.
            if (srcProp != null) {
                jetProp.setEditorType(srcProp.getEditorType());
                UpgradeToV8Util.setProperty(textBox, srcProp);
            }

        }

        // A property linked to another object is carried over as the same link; otherwise the
        // plain value is copied.
        if (textObject.autoFit.isChangeByOther()) {
            textBox.vAutoSize.setChangeByObject(textObject.autoFit.getChangeByObject());
        } else {
            textBox.vAutoSize.setObject(textObject.autoFit.getObject());
        }

        // A linked border width links all four sides to the same object. A plain value is copied
        // to all four sides only when it is non-null, so null leaves the box defaults.
        if (textObject.borderWidth.isChangeByOther()) {

            textBox.topBorderWidth.setChangeByObject(textObject.borderWidth.getChangeByObject());
            textBox.rightBorderWidth.setChangeByObject(textObject.borderWidth.getChangeByObject());
            textBox.bottomBorderWidth.setChangeByObject(textObject.borderWidth.getChangeByObject());
            textBox.leftBorderWidth.setChangeByObject(textObject.borderWidth.getChangeByObject());
        } else {
            if (textObject.borderWidth.getObject() != null) {
                textBox.topBorderWidth.setObject(textObject.borderWidth.getObject());
                textBox.rightBorderWidth.setObject(textObject.borderWidth.getObject());
                textBox.bottomBorderWidth.setObject(textObject.borderWidth.getObject());
                textBox.leftBorderWidth.setObject(textObject.borderWidth.getObject());
            }
        }

        // Border color follows the same rule as border width: a link, or a non-null plain value,
        // copied to each side.
        if (textObject.borderColor.isChangeByOther()) {

            textBox.topBorderColor.setChangeByObject(textObject.borderColor.getChangeByObject());
            textBox.rightBorderColor.setChangeByObject(textObject.borderColor.getChangeByObject());
            textBox.bottomBorderColor.setChangeByObject(textObject.borderColor.getChangeByObject());
            textBox.leftBorderColor.setChangeByObject(textObject.borderColor.getChangeByObject());
        } else {

            if (textObject.borderColor.getObject() != null) {
                textBox.topBorderColor.setObject(textObject.borderColor.getObject());
                textBox.rightBorderColor.setObject(textObject.borderColor.getObject());
                textBox.bottomBorderColor.setObject(textObject.borderColor.getObject());
                textBox.leftBorderColor.setObject(textObject.borderColor.getObject());
            }
        }

    }

    private void autosize(JetRptField fieldObject) {
        // Bits 1 and 2 match java.awt.Font.BOLD and Font.ITALIC, so a bold italic field gives
        // style 3. The float size is rounded to whole points for FontSets.
        int fontStyle = 0;
        if (fieldObject.bold.get()) {
            fontStyle = fontStyle | 1;
        }
        if (fieldObject.italic.get()) {
            fontStyle = fontStyle | 2;
        }
        float fontSize = fieldObject.fontSize.get();
        Font font = FontSets.getFont(fieldObject.fontName.get(), fontStyle, Math.round(fontSize));
        FontMetrics fm;
        // JFont supplies its own metrics; any other Font is measured through the default AWT
        // toolkit.
        if (font instanceof JFont) {
            fm = ((JFont) font).getFontMetrics();
        } else {
            fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        }

        String text;
        // Text fields are measured by their literal text, while other fields are measured by their
        // format string.
        if (fieldObject instanceof JetRptTextField) {
            text = ((JetRptTextField) fieldObject).text.get();
        }else{
            text=fieldObject.format.get();
        }
        // Width is the measured string width and height is the font's line height, both taken from
        // the same metrics.
        fieldObject.width.set(fm.stringWidth(text));
        fieldObject.height.set(fm.getHeight());
    }

}
