/*
 * Turns a rich-text report object into a runtime text object whose children are one result per
 * text run, tab or picture, each placed where an RTF layout put it. getDynTemplates must run
 * first: it walks the object's RTF tree, builds a template for each run and stores the RTF and its
 * field destinations in instance fields. createJRObjectResult then measures the object under a
 * lock on the template. During measurement each field destination is swapped for a plain field
 * holding the current record's text, the page is laid out and walked, and the original fields are
 * put back. clearMem drops all of this shared state.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Keeps per-object state between calls: getDynTemplates fills templates, rtf and sourceDests, and
 * createJRObjectResult fills engine, textObject, record and textObj. The layout helpers read this
 * state, so one instance serves one text object.
 */
class JTextObjCreater {
    final int DEFAULT_SHADOW_WIDTH = 72;
    final int TWIPS_PER_POINT = 20;

    /**
     * Maps a FieldDest, a character object or a keyword object to the report template that renders
     * it; getDynTemplates fills it and layoutFields looks each holder's chr or field owner up
     * here.
     */
    HashVector templates = new HashVector();


    JReportEngine engine;
    JetRptTextObject textObject;
    JRecord record;

    /**
     * The runtime text object being built; children are added to it during layout and it is the
     * parent of the field results made in copyTxtPropsToJet.
     */
    JDSTextObj textObj = null;
    
    private static JRLogger logger = JRLogger.getLogger(JTextObjCreater.class.getName());
    /**
     * Pixel resolution used to convert laid-out pixel positions back into report units.
     */
    private static int screenResolution = Unit.getResolution();
    public static final int iShadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
    /**
     * Extra width (pixels) that justification adds to the current field; layoutFields resets it
     * per field, collectBackground adds the expand width of each merged holder, and a non-zero
     * value makes the field split into words.
     */
    int expandTotal;
    
    
    /**
     * Stores the engine, template and record for the helpers, takes a recycled text object and,
     * unless suppressed, measures the laid-out content; needs getDynTemplates to have set rtf and
     * sourceDests.
     */
    public final JRObjectResult createJRObjectResult(JReportEngine engine, JetRptTextObject textObject, JRecord record, DSContainable parent) {

        this.textObject = textObject;
        this.engine = engine;
        this.record = record;
        this.textObj = (JDSTextObj) engine.getRecycler().recycleADSObject(textObject.getObjectType());
        textObj.setTemplate(textObject);
        textObj.setParent(parent);
        // A suppressed object keeps its template height and gets no child fields, because
        // measuring is what adds them.
        if (!textObject.getSuppressed(textObj, record)) {
            int textHeight = measureContentHeight(textObj);
            boolean canGrow = textObject.getAutoFit(textObj, record);
            if (canGrow) {
                int reportHeight = textObj.getHeight();
                // measureContentHeight returns -1 when layout fails, so the max keeps the template
                // height in that case; the object only grows, never shrinks.
                textObj.setHeight(Math.max(reportHeight, textHeight));
            }
        }
        return textObj;
    }

    /**
     * Returns the content height in report units, or -1 if the layout did not succeed or threw; as
     * a side effect it adds every child result to parent. The lock on the shared template
     * serializes use of its RTF, whose field destinations are changed and restored here.
     */
    private int measureContentHeight(DSContainer parent) {
        int textHeight = -1;
        synchronized (textObject) {
            // Maps each temporary plain field to the template field it replaced, so
            // applyFieldOverrides can restore the destinations.
            Hashtable beforeHashTable = new Hashtable();
            try {
                /* copy textFormat to Jet */
                copyTxtPropsToJet(beforeHashTable);
                PageHolder mainPage = new PageHolder();
                // Layout runs at PDFUnit's resolution, while layoutFields converts positions back
                // to units with screenResolution.
                this.rtf.setResolution(PDFUnit.getResolution());
                mainPage.setRtf(rtf);
                // The border width is kept in pixels so insetBounds and layoutFields can subtract
                // and add it directly.
                int iNBorderWidth = PDFUnit.convertUnitToPixel(textObject.iNBorderWidth);

                Rectangle outerBounds = unitBoundsInPixels(parent);

                Rectangle contentBounds = insetBounds(iNBorderWidth, outerBounds);

                initMainPage(mainPage, outerBounds, contentBounds);

                // Copies the document and per-paragraph formats to the text object in paragraph
                // order, so the index matches the parNO given to each child in layoutFields.
                doLayout((DSTextObj) parent, rtf);





                // Children are created only when the page layout reports success; otherwise
                // textHeight stays -1.
                if (mainPage.layoutOk) {
                    textHeight = layoutFields(parent, mainPage, iNBorderWidth);
                }
                applyFieldOverrides(beforeHashTable);
                // Clears the laid-out holders once the children have been built from them.
                mainPage.removeAll();
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2,e);
                }
            }
            // Repeats the restore outside the first try, so the destinations get their original
            // fields back even when a step above threw before the first restore.
            try {
                applyFieldOverrides(beforeHashTable);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2,e);
                }
            }
        }
        return textHeight;
    }

    /**
     * Walks the laid-out paragraph, line, tab and text holders in order and adds a child result
     * for each run, tab and picture to parent. Returns the laid-out content height plus a border
     * above and below, in units. Each level's head is cast and used directly, so every paragraph,
     * line and tab holder must have a head.
     */
    private int layoutFields(DSContainer parent, PageHolder mainPage, int iNBorderWidth) throws UserException, DSException, JRStopEngineException, JRScheduleException {

        int textHeight = PDFUnit.convertPixelToUnit(mainPage.getContentSize().height + 2 * iNBorderWidth, screenResolution);

        // Maps a line's top y (pixels) to the total extra width added so far on that line by
        // rounding corrections, so later holders on the same line are shifted right by that
        // amount.
        Hashtable offsetInLine = new Hashtable();
        DSField lastField = null;


        // Right edge (pixels) of the last line ending in a character field; -1 until the first
        // such line, used to align line ends that differ by a few pixels.
        int lastRight = -1;

        // lineNum increases each time the absolute baseline changes, so the first line is 0;
        // prevBaseline holds the last baseline seen.
        int lineNum = -1;
        int prevBaseline = -1;

        // Starts at the first text holder of the first tab holder of the first line of the first
        // paragraph.
        ParaHolder ph = (ParaHolder) mainPage.getHead();
        LineHolder lh = (LineHolder) ph.getHead();
        TabHolder th = (TabHolder) lh.getHead();
        TextHolder tx = (TextHolder) th.getHead();

        int parNO = 0;

        // Inside the loop, a tx that is not a character, space, tab or picture holder adds nothing
        // and only advances the walk.
        while (tx != null) {
            if ((tx instanceof CharsHolder) ||
                    (tx instanceof ChrSpaceHolder) ||
                    (tx instanceof ChrTabHolder)) //Characters
            {
                Obj chr = tx.chr;
                if (chr instanceof ChrObj) {
                    int wrapWidth = 0;
                    // A character inside a field destination resolves to the field's template, and
                    // any other character to its own template; the result may be null, in which
                    // case nothing is added.
                    JRObjectTemplate template = templateFor(chr);
                    DSField currentField = (DSField) JRObjectResultCreater.createJRObjectResult(engine, template, record, parent);
                    if (currentField != null) {
                        // Starts x at the holder's position plus the correction already built up
                        // on this line.
                        int offset = offsetFor(offsetInLine, tx);
                        setFieldGeometry(tx, template, currentField, offset);
                        TextHolder tmpTH = null;
                        if (tx instanceof CharsHolder) {
                            // Both branches merge following runs of the same format into this
                            // field; they differ only in starting expandTotal from this holder's
                            // own expand width.
                            if (((CharsHolder) tx).getExpandWidth() == 0) {
                                expandTotal = 0;
                                if (template instanceof JetRptTextField) {
                                    tmpTH = collectBackground(template, currentField, tmpTH, tx, th);
                                }
                            } else {
                                expandTotal = ((CharsHolder) tx).getExpandWidth();
                                if (template instanceof JetRptTextField) {
                                    tmpTH = collectBackground(template, currentField, tmpTH, tx, th);
                                }
                            }
                        }
                        else {
                            expandTotal = 0;
                            if (template instanceof JetRptTextField) {
                                tmpTH = collectBackground(template, currentField, tmpTH, tx, th);
                            }
                        }

                        // The rounding correction of this (possibly widened) run is added to the
                        // running offset for its line, so runs after it on the same line move
                        // right by it.
                        wrapWidth = wrapWidthFor(chr, tx);
                        if (wrapWidth != 0) {
                            Integer key = new Integer(tx.getBounds().y);
                            Integer prevOffset = (Integer) offsetInLine.get(key);
                            putOffset(offsetInLine, key, prevOffset, offset, wrapWidth);
                        }
                        wrapWidth = wrapWidthFor(chr, tx);
                        applyMetrics(currentField, tx.getBounds(), wrapWidth, tx);
                        // Example: holders with y=10 and baseline 12 share line number n; a holder
                        // at y=30 with baseline 12 gives 42, a new baseline, so it gets n+1.
                        if (prevBaseline != tx.getBounds().y + tx.getBaseline()) {
                            prevBaseline = tx.getBounds().y + tx.getBaseline();
                            lineNum++;
                        }
                        currentField.setLineNum(lineNum);
                        lastField = currentField;
                        // A justified field is replaced by word pieces that share the extra width;
                        // only the pieces are added, not the whole field.
                        if (expandTotal != 0) {
                            currentField.setTextObjParaFmtNO(parNO);
                            DSField[] splitedFields = splitField(currentField, expandTotal);
                            for (int i = 0; i < splitedFields.length; i++) {
                                parent.add(splitedFields[i]);
                                splitedFields[i].setTextObjParaFmtNO(parNO);
                            }
                        } else {
                            parent.add(currentField);
                            currentField.setTextObjParaFmtNO(parNO);
                        }
                        // tmpTH may be in a later TabHolder than th, so th is moved along
                        // with it. The walk goes on from tmpTH's next sibling in that chain.
                        if (tmpTH != null) {
                            tx = tmpTH;
                            th = tabHolderOf(th, tmpTH);
                        }
                    }
                } else if (Obj.isTab(chr)) {
                    // Tab holders are looked up by the tab object itself, and the field covers the
                    // tab's print text while the shared template is given the leader string.
                    JRObjectTemplate template = (JRObjectTemplate) templates.get(chr);
                    DSField currentField = (DSField) JRObjectResultCreater.createJRObjectResult(engine, template, record, parent);
                    if (currentField != null) {
                        currentField.setTemplate(template);
                        Rectangle bounds = tx.getBounds();
                        int tabCharWidth = 0;
                        int tabScreenPixels = bounds.width;
                        String tabs = ((ChrTabHolder) tx).getPrintText();
                        ((JetRptTextField) templates.get(chr)).sNText = ((ChrTabHolder) tx).getLeaderString();

                        currentField.setStartChar((short) 0);
                        currentField.setCharLength((short) tabs.length());
                        Integer key = new Integer(bounds.y);
                        Integer prevOffset = (Integer) offsetInLine.get(key);
                        int offset = 0;
                        // Without an offset recorded for this line, x is the holder's own x.
                        if (prevOffset != null)
                            offset = prevOffset.intValue();
                        currentField.setX(PDFUnit.convertPixelToUnit(bounds.x + offset, screenResolution));
                        currentField.setY(PDFUnit.convertPixelToUnit(bounds.y, screenResolution));
                        if (template instanceof JetRptField) {
                            JetRptField tabField = (JetRptField) template;
                            int fontSize = tabField.iNFontSize;
                            int fontSizePixels = Unit.convertUnitToPixel(fontSize, Unit.getResolution());
                            // Same correction as computeWrapWidth, except that it truncates
                            // instead of rounding; it widens the tab and is then added to the
                            // line's running offset.
                            double accurateWidth = fontSize * (double) screenResolution / 5760.0;
                            int roundWidth = Holder.twipToScreen(fontSizePixels * 20);
                            tabCharWidth = tabScreenPixels * (accurateWidth - roundWidth) / accurateWidth >= 0 ? (int) (tabScreenPixels * (accurateWidth - roundWidth) / accurateWidth) : 0;
                        }
                        currentField.setWidth(PDFUnit.convertPixelToUnit(bounds.width + tabCharWidth, screenResolution));
                        currentField.setHeight(PDFUnit.convertPixelToUnit(bounds.height, screenResolution));

                        // Only a non-zero correction is recorded, so lines without one keep no
                        // entry.
                        if (tabCharWidth != 0) {
                            if (prevOffset != null)
                                offsetInLine.put(key, new Integer(tabCharWidth + offset));
                            else
                                offsetInLine.put(key, new Integer(tabCharWidth));
                        }
                        // Unlike applyMetrics, the strike line here comes from getStrikeline, not
                        // getSelfStrikeline.
                        currentField.setBaseline(PDFUnit.convertPixelToUnit(tx.getBaseline(), screenResolution));
                        currentField.setUnderlineWidth(PDFUnit.convertPixelToUnit(tx.getUnderlineWidth(), screenResolution));
                        currentField.setStrikeline(PDFUnit.convertPixelToUnit(tx.getStrikeline(), screenResolution));
                        currentField.setStrikelineWidth(PDFUnit.convertPixelToUnit(tx.getStrikelineWidth(), screenResolution));
                        if (prevBaseline != bounds.y + tx.getBaseline()) {
                            prevBaseline = bounds.y + tx.getBaseline();
                            lineNum++;
                        }
                        currentField.setLineNum(lineNum);
                        parent.add(currentField);
                        currentField.setTextObjParaFmtNO(parNO);
                    }
                    // A tab or picture ends the run of character fields, so a line ending in one
                    // is not aligned by the right-edge step below.
                    lastField = null;
                }
            } else if (tx instanceof PictHolder) {
                JRObjectTemplate template = (JRObjectTemplate) templates.get(tx.chr);
                // The picture's result is used without a null check, so picture templates are
                // expected to always give a result.
                JDSPicture picture = (JDSPicture) JRObjectResultCreater.createJRObjectResult(engine, template, record, parent);
                picture.setTemplate(template);
                Rectangle bounds = tx.getBounds();
                picture.setX(PDFUnit.convertPixelToUnit(bounds.x, screenResolution));
                picture.setY(PDFUnit.convertPixelToUnit(bounds.y, screenResolution));
                picture.setWidth(PDFUnit.convertPixelToUnit(bounds.width, screenResolution));
                picture.setHeight(PDFUnit.convertPixelToUnit(bounds.height, screenResolution));
                // The stretch height is given in layout pixels, not converted to units like the
                // bounds above.
                picture.setStretchHeight(bounds.height);
                parent.add(picture);
                picture.setTextObjParaFmtNO(parNO);
                lastField = null;
            }
            // Keeps the last holder visited, since its bounds give the line's right edge once the
            // line is finished.
            TextHolder prevSen = tx;
            tx = (TextHolder) tx.getNext();
            if (tx == null) {
                // End of a tab holder: continue with the next tab holder on the same line; only
                // when none is left is the line finished.
                th = (TabHolder) th.getNext();
                if (th != null) {
                    tx = (TextHolder) th.getHead();
                } else {
                    // Line-end alignment: if this line's right edge (holder right plus line
                    // offset) is within 3 pixels of lastRight, the last field moves left by the
                    // difference. Example: lastRight 400 and this line ends at 402, so the field
                    // moves 2 pixels left; at 410 it stays and lastRight becomes 410.
                    if (lastField != null) {
                        Rectangle rectangle = prevSen.getBounds();
                        Integer offset = (Integer) offsetInLine.get(new Integer(rectangle.y));
                        int dX = 0;
                        if (offset != null) {
                            dX = offset.intValue();
                        }
                        if (lastRight > 0) {
                            int minus = rectangle.x + rectangle.width + dX - lastRight;
                            // A match within the tolerance leaves lastRight unchanged, so later
                            // lines are compared with the same reference edge.
                            if (Math.abs(minus) <= 3) {
                                if (minus != 0) {
                                    lastField.setX(lastField.getX() - PDFUnit.convertPixelToUnit(minus, screenResolution));
                                }
                            } else {
                                lastRight = rectangle.x + rectangle.width + dX;
                            }
                        } else
                            lastRight = rectangle.x + rectangle.width + dX;
                        lastField = null;
                    }
                    // Next line of the same paragraph, or the first line of the next paragraph;
                    // parNO counts paragraphs from 0.
                    lh = (LineHolder) lh.getNext();
                    if (lh != null) {
                        th = (TabHolder) lh.getHead();
                        tx = (TextHolder) th.getHead();
                    } else {
                        ph = (ParaHolder) ph.getNext();
                        if (ph != null) {
                            parNO++;
                            lh = (LineHolder) ph.getHead();
                            th = (TabHolder) lh.getHead();
                            tx = (TextHolder) th.getHead();
                        } else {
                            break;
                        }
                    }
                }

            }
        } /* end of while */

        return textHeight;
    }

    /* splits a justified field into words, spreading the extra width over the spaces */
    private DSField[] splitField(DSField parentField, int expandTotal) {
        String text;
        int textWidth;
        // The field text must be non-empty, since countSpaces and the trim below read its last
        // character.
        int spaceCount = countSpaces(parentField.toString());
        int[] spacePieces = new int[spaceCount];
        // One slot per inner space. Example: expandTotal 7 over 3 spaces gives [3,2,2].
        distribute(spacePieces, expandTotal);
        ArrayList result = new ArrayList(spacePieces.length+1);

        text = parentField.toString();
        // One trailing space is dropped, matching countSpaces, so the slot count equals the number
        // of spaces in text.
        if(text.charAt(text.length() -1) == ' '){
            text = text.substring(0, text.length() -1);
        }
        short startChar = 0;
        short charLen = 0;

        int x = parentField.getX();

        boolean hasChar = false;

        // A piece is cut at each space that follows a non-space character. Every piece after the
        // first begins with the space or spaces before its word. Example: "ab cd" gives "ab"
        // (start 0, length 2) and " cd" (start 2, length 3).
        for (short n = 0; n < text.length(); n++) {
            if (text.charAt(n) == ' ') {
                if (hasChar) {
                    // Each piece is a clone of the whole field with the start moved by the piece
                    // offset; its x is the running x plus the extra width of its own spaces, and
                    // the running x then grows by the piece's full width.
                    DSField field = (DSField) parentField.clone();
                    field.setStartChar((short) (field.getStartChar() + startChar));
                    field.setCharLength(charLen);
                    field.setX(x + PDFUnit.convertPixelToUnit(sumSpaceWidths(parentField, text, startChar, charLen, spacePieces), screenResolution));
                    textWidth = PDFUnit.convertPixelToUnit(measureSpan(parentField, text, startChar, charLen, spacePieces), screenResolution);
                    field.setWidth(textWidth);
                    x += textWidth;
                    startChar += charLen;
                    charLen = 0;
                    result.add(field);
                    hasChar = false;
                }
            } else {
                hasChar = true;
            }
            // Counted for every character, so a cut space becomes the first character of the next
            // piece.
            charLen++;
        }

        // The part after the last cut is always emitted, so even text without spaces gives one
        // piece.
        DSField field = (DSField) parentField.clone();
        field.setStartChar((short) (field.getStartChar() + startChar));
        field.setCharLength(charLen);
        field.setX(x + PDFUnit.convertPixelToUnit(sumSpaceWidths(parentField, text, startChar, charLen, spacePieces), screenResolution));
        textWidth = PDFUnit.convertPixelToUnit(measureSpan(parentField, text, startChar, charLen, spacePieces), screenResolution);
        field.setWidth(textWidth);

        result.add(field);

        DSField[] splitedFields = new DSField[result.size()];
        for (int i = 0; i < result.size(); i++) {
            splitedFields[i] = (DSField) result.get(i);
        }
        return splitedFields;
    }

    /**
     * Pixel width of the span in the field's own font face, style and size, plus the justification
     * extras of the spaces inside it.
     */
    private int measureSpan(DSField field, String text, short start, short len, int[] spaceDistributions) {
        Font font = FontSets.getFont(field.getTemplate().getFontFace(field), (field.getTemplate().getBold(field) ? Font.BOLD : 0) | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0), toPixels(field.getTemplate().getFontSize(field)));
        return TextBreaker.charsWidth(text.substring(start, start + len), font, Unit.getResolution())
                + sumSpaceWidths(field, text, start, len, spaceDistributions);
    }

     /**
      * Pixel width of the field's whole text in its font, used as the field width instead of the
      * holder width.
      */
     private int measureWidth(DSField field) {
          Font font = FontSets.getFont(field.getTemplate().getFontFace(field), (field.getTemplate().getBold(field) ? Font.BOLD : 0) | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0), toPixels(field.getTemplate().getFontSize(field)));
          return TextBreaker.charsWidth(field.toString(), font, Unit.getResolution());
      }

    /**
     * The first loop skips the slots of spaces before start, so each space always maps to its own
     * slot. Example: slots [3,2,2] and a span holding the second space only gives 2.
     */
    private int sumSpaceWidths(DSField field, String text, short start, short len, int[] spaceDistributions) {
        int sum = 0;
        int spaceDistributionI = 0;
        for (short i = 0; i < start; i++) {
            if (text.charAt(i) == ' ') {
                spaceDistributionI++;
            }
        }
        for (short i = start; i < start + len; i++) {
            if (text.charAt(i) == ' ') {
                sum += spaceDistributions[spaceDistributionI];
                spaceDistributionI++;

            }
        }
        return sum;
    }

    /**
     * Converts a size in report units to pixels at screenResolution; used here for font sizes.
     */
    private int toPixels(int underLineWidth) {
        return PDFUnit.convertUnitToPixel(underLineWidth, screenResolution);
    }

    /**
     * Hands out total one unit at a time, round robin from index 0, so slot sizes differ by at
     * most 1. An empty group receives nothing.
     */
    private void distribute(int[] group, int total) {
        int i = 0;
        while (total > 0 && group.length > 0) {
            group[i]++;
            total--;
            i++;
            if (i == group.length) {
                i = 0;
            }
        }

    }

    /**
     * A trailing space is not counted, so this equals the number of spaces splitField keeps after
     * trimming.
     */
    private int countSpaces(String original) {
        int count = 0;
        for (int i = 0; i < original.length(); i++) {
            if (original.charAt(i) == ' ') {
                count++;
            }
        }
        if (original.charAt(original.length()-1) == ' '){
            count--;
        }
            return count;
    }

    /**
     * Zero unless the run's template is a report field, since only those carry a font size.
     */
    private int wrapWidthFor(Obj chr, TextHolder tx) {
        int wrapWidth = 0;
        if (templateFor(chr) instanceof JetRptField) {
            wrapWidth = computeWrapWidth(templateFor(chr), tx.getBounds());
        }
        return wrapWidth;
    }

    /**
     * Running offset recorded for the holder's line (keyed by its top y), or 0.
     */
    private int offsetFor(Hashtable offsetInLine, TextHolder tx) {
        int offset = 0;
        Integer prevOffset = (Integer) offsetInLine.get(new Integer(tx.getBounds().y));

        if (prevOffset != null)
            offset = prevOffset.intValue();
        return offset;
    }

    /**
     * Width comes from measuring the field's text, not from the holder; the other metrics are the
     * holder's pixel values in units.
     */
    private void applyMetrics( DSField currentField, Rectangle bounds, int wrapWidth, TextHolder tx) {
        currentField.setWidth(PDFUnit.convertPixelToUnit(measureWidth(currentField), screenResolution));
        currentField.setHeight(PDFUnit.convertPixelToUnit(bounds.height, screenResolution));
        currentField.setBaseline(PDFUnit.convertPixelToUnit(tx.getBaseline(), screenResolution));
        currentField.setUnderlineWidth(PDFUnit.convertPixelToUnit(tx.getUnderlineWidth(), screenResolution));
        currentField.setStrikeline(PDFUnit.convertPixelToUnit(tx.getSelfStrikeline(), screenResolution));
        currentField.setStrikelineWidth(PDFUnit.convertPixelToUnit(tx.getStrikelineWidth(), screenResolution));
    }

    /**
     * Adds dX to the line's running offset, or starts it at dX when the line has none.
     */
    private void putOffset(Hashtable offsetInLine, Integer key, Integer prevOffset, int offset, int dX) {
        if (prevOffset != null)
            offsetInLine.put(key, new Integer(dX + offset));
        else
            offsetInLine.put(key, new Integer(dX));
    }

    /**
     * Finds the width a run loses to font-size rounding. accurateWidth is the fractional pixel
     * size, and roundWidth is the rounded pixel size sent through twips (×20) back to screen
     * pixels. The run width is scaled by their relative difference.
     */
    private int computeWrapWidth(JRObjectTemplate template, Rectangle rectangle) {
        int wrapWidth;
        int fontSize = ((JetRptField) template).iNFontSize;
        int fontSizePixels = Unit.convertUnitToPixel(fontSize, Unit.getResolution());
        double accurateWidth = fontSize * (double) screenResolution / 5760.0;
        int roundWidth = Holder.twipToScreen(fontSizePixels * 20);
        // Example: width 200, accurateWidth 13.33 and roundWidth 13 give 200×0.33/13.33 ≈ 5
        // pixels; a negative result becomes 0.
        wrapWidth = (int) Math.round((rectangle.width * (accurateWidth - roundWidth) / accurateWidth));
        if (wrapWidth < 0)
            wrapWidth = 0;
        return wrapWidth;
    }

    /**
     * Merges following character holders of the same format into currentField. It widens tx,
     * extends the text and char length, and adds their expand width to expandTotal. Returns the
     * last holder merged, or the tmpTH given (null from layoutFields) if none was.
     */
    private TextHolder collectBackground(JRObjectTemplate template, DSField currentField, TextHolder tmpTH, TextHolder tx, TabHolder th) {
        if (!(template instanceof JetRptTextField)) {
            return null;
        }
        // The scan starts at the holder after tx and may cross into later tab holders of the same
        // line through the local th.
        TextHolder nextSen = (TextHolder) tx.getNext();
        JetRptTextField tf = (JetRptTextField) template;
        // The merged text is kept on the field, since the template is shared by every record.
        String text = tf.getText(currentField);
        // Only CharsHolder holders keep the scan going; any other holder type ends the merge.
        while (nextSen != null && nextSen instanceof
                CharsHolder)
        {

            Obj nextChr = nextSen.chr;

            // A CharsHolder whose object is neither a character nor a tab is passed over without
            // ending the merge.
            if (isCharOrTab(nextChr)) {

                int nextChrSize = charCount(nextSen, nextChr);
                JRObjectTemplate nextChrTemplate = resolveTemplate(nextSen, nextChr);
                if (nextChrTemplate instanceof JetRptTextField) {
                    // A run merges only if its template is a text field with the same size, face,
                    // colors, underline, strike-out, italic and bold.
                    if (sameTextFormat((JetRptField) template, (JetRptField) nextChrTemplate)) {
                        // Text is appended only when the next run has a different template, so a
                        // run that continues the same field is not written twice.
                        text = appendText(tf, text, nextChrTemplate);
                        currentField.setText(text);
                        this.extendBounds(tx, nextSen);

                        if (nextSen instanceof CharsHolder) {
                            expandTotal += ((CharsHolder) nextSen).getExpandWidth();
                        } else if (nextSen instanceof ChrSpaceHolder) {
                            expandTotal += ((ChrSpaceHolder) nextSen).getExpandWidth();
                        }

                        // Also uses tmpTH to tell the first merge from later ones, so it must run
                        // before tmpTH moves to nextSen.
                        updateCharLength(tx, currentField, tmpTH, nextChrSize);
                        tmpTH = nextSen;
                    } else {
                        return tmpTH;
                    }
                } else {
                    return tmpTH;
                }
            }
            nextSen = (TextHolder) nextSen.getNext();
            // This moves only the local th; layoutFields finds the matching tab holder again with
            // tabHolderOf.
            if (nextSen == null)
                if (th.getNext() != null) {
                    th = (TabHolder) th.getNext();
                    if (th != null) {
                        nextSen = (TextHolder) th.getHead();
                    }
                }
        }
        return tmpTH;
    }

    /**
     * Returns the tab holder from th onward whose chain holds target, or th if none does.
     */
    private TabHolder tabHolderOf(TabHolder th, TextHolder target) {
        for (TabHolder h = th; h != null; h = (TabHolder) h.getNext()) {
            for (TextHolder t = (TextHolder) h.getHead(); t != null; t = (TextHolder) t.getNext()) {
                if (t == target)
                    return h;
            }
        }
        return th;
    }

    /**
     * Widens tx by the merged holder's width and writes the bounds back, so later steps measure
     * the merged run.
     */
    private void extendBounds(TextHolder tx, TextHolder nextSen) {
        Rectangle rectangle = tx.getBounds();
        int xnext = nextSen.getBounds().width;
        rectangle.width += xnext;
        tx.setBounds(rectangle);
    }

    /**
     * Adds the next template's text only when it is a different template object from tf.
     */
    private String appendText(JetRptTextField tf, String text, JRObjectTemplate nextChrTemplate) {
        if (tf != nextChrTemplate)
            return text + ((JetRptTextField) nextChrTemplate).sNText;
        return text;
    }

    /**
     * The first merge sets length to tx's own chars plus the next run's; later merges add to what
     * the field already has.
     */
    private void updateCharLength(TextHolder tx, DSField currentField, TextHolder tmpTH, int nextChrSize) {
        if (tmpTH == null)
            currentField.setCharLength((short) (tx.chrSize + nextChrSize));
        else
            currentField.setCharLength((short) (currentField.getCharLength() + nextChrSize));
    }

    /**
     * A character holder counts its chrSize and a tab counts its print text length; other objects
     * count 0.
     */
    private int charCount(TextHolder nextSen, Obj nextChr) {
        int nextChrSize = 0;
        if (nextChr instanceof ChrObj) {
            nextChrSize = nextSen.chrSize;
        } else if (Obj.isTab(nextChr)) {
            nextChrSize = ((ChrTabHolder) nextSen).getPrintText().length();
        }
        return nextChrSize;
    }

    /**
     * True for character objects and tabs, the only objects collectBackground can merge.
     */
    private boolean isCharOrTab(Obj nextChr) {
        boolean stop = false;
        if (nextChr instanceof ChrObj || Obj.isTab(nextChr))
            stop = true;
        return stop;
    }

    /**
     * Same lookup as templateFor for characters; for a tab it also sets the shared template's text
     * to the tab's print text, so appendText copies that text.
     */
    private JRObjectTemplate resolveTemplate(TextHolder nextSen, Obj nextChr) {
        JRObjectTemplate nextChrTemplate = null;
        if (nextChr instanceof ChrObj) {
            FieldDest nextFld = nextChr.getFldOwner();
            if (nextFld != null) {
                nextChrTemplate = (JRObjectTemplate) templates.get(nextFld);
            } else {
                nextChrTemplate = (JRObjectTemplate) templates.get(nextChr);
            }
        } else if (Obj.isTab(nextChr)) {
            nextChrTemplate = (JRObjectTemplate) templates.get(nextChr);
            ((JetRptTextField) nextChrTemplate).sNText = ((ChrTabHolder) nextSen).getPrintText();
        }
        return nextChrTemplate;
    }

    /**
     * Copies start, length and position from the holder; x includes the line's running offset,
     * then all values go from pixels to units.
     */
    private void setFieldGeometry(TextHolder tx, JRObjectTemplate template, DSField currentField, int offset) {
        currentField.setTemplate(template);
        currentField.setStartChar((short) tx.startPos);
        currentField.setCharLength((short) tx.chrSize);
        currentField.setX(PDFUnit.convertPixelToUnit(tx.getBounds().x + offset, screenResolution));
        currentField.setY(PDFUnit.convertPixelToUnit(tx.getBounds().y, screenResolution));
    }

    /**
     * Field destinations are keyed by their FieldDest, so every character inside one field shares
     * one template.
     */
    private JRObjectTemplate templateFor(Obj chr) {
        JRObjectTemplate template;
        FieldDest fld = chr.getFldOwner();
        if (fld != null) {
            template = (JRObjectTemplate) templates.get(fld);
        } else {
            template = (JRObjectTemplate) templates.get(chr);
        }
        return template;
    }

    /**
     * Height is Integer.MAX_VALUE so the layout is not limited vertically; the content size read
     * afterwards gives the real height.
     */
    private void initMainPage(PageHolder mainPage, Rectangle outerBounds, Rectangle contentBounds) {
        mainPage.setBounds(contentBounds.x, contentBounds.y, contentBounds.width, Integer.MAX_VALUE);
        mainPage.outerBounds = outerBounds;
        mainPage.offx = 0;
        mainPage.offy = 0;
        mainPage.mtrcTmpl = rtf.chrMtrcTmpl;
        mainPage.doLayout();
    }

    /**
     * Converts the object's unit bounds to pixels at screenResolution, field by field, on the
     * rectangle getUnitBounds returned.
     */
    private Rectangle unitBoundsInPixels(DSContainer parent) {
        Rectangle outerunitBounds = ((DSContainer) parent).getUnitBounds();
        outerunitBounds.x = PDFUnit.convertUnitToPixel(outerunitBounds.x, screenResolution);
        outerunitBounds.y = PDFUnit.convertUnitToPixel(outerunitBounds.y, screenResolution);
        outerunitBounds.width = PDFUnit.convertUnitToPixel(outerunitBounds.width, screenResolution);
        outerunitBounds.height = PDFUnit.convertUnitToPixel(outerunitBounds.height, screenResolution);

        return outerunitBounds;
    }

    private Rectangle insetBounds(int iNBorderWidth, Rectangle outerunitBounds) {
        Rectangle contentBounds = new Rectangle();
        contentBounds.width = outerunitBounds.width;
        contentBounds.height = outerunitBounds.height;
        int iNLeftLine = textObject.iNLeftLine;
        int iNTopLine = textObject.iNTopLine;
        int iNRightLine = textObject.iNRightLine;
        int iNBottomLine = textObject.iNBottomLine;
        boolean bNShadow = textObject.bNShadow;

        if (!(iNLeftLine == 0))
            contentBounds.x = ((iNLeftLine == 5) ? 3 : 1) * iNBorderWidth;

        if (!(iNTopLine == 0))
            contentBounds.y = ((iNTopLine == 5) ? 3 : 1) * iNBorderWidth;

        contentBounds.width -= contentBounds.x + (bNShadow ? iShadowWidth : 0);

        if (!(iNRightLine == 0))
            contentBounds.width -= (((iNRightLine == 5) ? 3 : 1) *
                    iNBorderWidth);

        contentBounds.height -= contentBounds.y + (bNShadow ? iShadowWidth : 0);

        if (!(iNBottomLine == 0))
            contentBounds.height -= (((iNBottomLine == 5) ? 3 : 1) *
                    iNBorderWidth);

        return contentBounds;
    }

    /**
     * Null-safe equality: two nulls are equal, one null is not.
     */
    private boolean colorsEqual(Color a, Color b) {
        boolean equal = false;
        if (a == null)
            if (b == null)
                equal = true;
            else
                equal = false;
        else if (b == null)
            equal = false;
        else if (a.equals(b))
            equal = true;
        return equal;
    }

    /**
     * The font face is compared with equals on a, so a's face must not be null.
     */
    private boolean sameTextFormat(JetRptField a, JetRptField b) {
        if (a.iNFontSize != b.iNFontSize)
            return false;
        if (!a.sNFontFace.equals(b.sNFontFace))
            return false;
        if (!colorsEqual(a.cNForeground, b.cNForeground))
            return false;
        if (!colorsEqual(a.cNBackground, b.cNBackground))
            return false;

        if (a.bNUnderline != b.bNUnderline)
            return false;
        if (a.bNStrikeOut != b.bNStrikeOut)
            return false;
        if (a.bNItalic != b.bNItalic)
            return false;
        if (a.bNBold != b.bNBold)
            return false;
        return true;
    }

    /* puts the original fields back into the field destinations */
    private void applyFieldOverrides(Hashtable beforeHashTable) {
        // Restores only destinations whose current field is a key of beforeHashTable; others are
        // left as they are.
        Vector fldDests = rtf.getFldDests();
        if (fldDests != null && beforeHashTable.size() > 0) {
            for (int i = 0; i < fldDests.size(); i++) {
                FieldDest dest = (FieldDest) fldDests.elementAt(i);
                Field original = (Field) beforeHashTable.get(dest.getField());
                if (original != null) {
                    dest.setField(original, false);
                }
            }
        }
    }

    /* replaces each field destination by a plain field holding the current value, remembering the original */
    private void copyTxtPropsToJet(Hashtable beforeHashTable) {
        // First computes a result for every child template of the text object against the current
        // record, keeping only those that are not suppressed.
        Vector results = new Vector();
        Vector fldDests = rtf.getFldDests();
        Vector children = textObject.getChildren();
        int size = children.size();
        // A child that fails is logged and skipped, so its field later shows the default text.
        for (int i = 0; i < size; i++) {
            Object child = children.elementAt(i);
            if (child instanceof JRObjectTemplate) {
                try {
                    JRObjectResult result = JRObjectResultCreater.createJRObjectResult(engine, (JRObjectTemplate) child, record, textObj);
                    if (result != null && !((JRObjectTemplate) child).getSuppressed(result, record)) {
                        results.addElement(result);
                    }
                } catch (Exception e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2,e);
                    }
                }
            }
        }
        // sourceDests comes from getDynTemplates; it is read index by index against the RTF's
        // current destinations, so both lists must be in the same order.
        if (sourceDests != null) {
            for (int i = 0; i < sourceDests.size(); i++) {
                FieldDest dest = (FieldDest) fldDests.elementAt(i);
                FieldDest sourceDest = (FieldDest) sourceDests.elementAt(i);
                JetRptField sourceField = (JetRptField) sourceDest.getField();
                // A field with no matching result (suppressed or failed) shows a single space.
                String text = " ";
                for (int j = 0; j < results.size(); j++) {
                    DSField resultField = (DSField) results.elementAt(j);
                    if (resultField.getTemplate() == sourceField) {
                        text = getFieldText(resultField);
                        break;
                    }
                }
                // The new field keeps the character formats of the source destination's
                // instruction and result parts; only the result text changes.
                NormalField field = new NormalField(ChrObj.newChrObj(sourceDest.getInst().getObjValue("chrfmt"), new CharBuf("/*inst")),
                        ChrObj.newChrObj(sourceDest.getRslt().getObjValue("chrfmt"), new CharBuf(text)), rtf);
                // Keyed by the new field, so applyFieldOverrides can find the original through the
                // destination's current field.
                beforeHashTable.put(field, sourceField);
                dest.setField(field, false);
            }
        }
    }

    /**
     * Produces the display text of a child result. Type 257 takes the template text, type 258
     * reads a record column, and database fields use their value. A missing value becomes the null
     * display text. Empty text becomes a single space.
     */
    private final String getFieldText(DSField field) {
        int objectType = field.getObjectType();
        String text;
        if (objectType == 257) {
            text = field.getTemplate().getText(field);
        } else {
            DbValue value = null;
            // Type 258 reads the column named by its RuntimeColumnName property; a groupable
            // column first waits for the current group to be complete, then refreshes the record
            // and reads again.
            if (objectType == 258) {
                String columnName = (String) field.getPropertyByName("RuntimeColumnName").getObject();
                value = record.getCell(columnName);
                if (value.getColDesc().isGroupable()) {
                    engine.getCurrentGroup().waitWholeReady();
                    record.refresh(false);
                    value = record.getCell(columnName);
                }
            } else if (field instanceof DSDBField) {
                value = ((DSDBField) field).getValue();
                if (field instanceof DSSystemField) {
                    DSSystemField systemField = (DSSystemField) field;
                    if (systemField.getTemplate().getFieldType(systemField) == 13) {
                        try {
                            /* pad small numbers so the placeholder keeps a fixed width */
                            int intValue = ((DbInteger) value).intValue();
                            // Values under 1000 are returned with leading spaces: 7 gives "
                            // 7", 42 gives "    42" and 999 gives "  999". Larger values, and
                            // values that are not DbInteger (the failure is logged), fall through
                            // to normal formatting.
                            if (intValue < 10) {
                                return "      " + intValue;
                            }
                            if (intValue < 100) {
                                return "    " + intValue;
                            }
                            if (intValue < 1000) {
                                return "  " + intValue;
                            }
                        } catch (Exception e) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2,e);
                            }
                        }
                    }
                }
            }
            if (value != null && !value.isNull()) {
                String format = field.getTemplate().getFormat(field);
                // An empty format or the word "null" in any case means no format; an unknown
                // format falls back to toString.
                if (format != null && !format.equals("") && !format.equalsIgnoreCase("null")) {
                    DbValueFormat oneFormat = ReportFormat.getOneFormat(value.getSqlType(), format);
                    text = oneFormat != null ? oneFormat.format(value) : value.toString();
                } else {
                    text = value.toString();
                }
            } else {
                // A missing value shows the template's display-null text, or "NULL" when it has
                // none or reading it fails.
                text = "NULL";
                try {
                    if (field.getTemplate().getDisplayNull(field) == null) {
                        text = "NULL";
                    } else {
                        text = field.getTemplate().getDisplayNull(field);
                    }
                } catch (Exception e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2,e);
                    }
                }
                // For type 260 the null text becomes a row of M characters as long as the longer
                // of text and format. Example: "NULL" with a 10-character format gives ten M's.
                if (objectType == 260) {
                    String format = field.getTemplate().getFormat(field);
                    int max = Math.max(text.length(), format.length());
                    text = "";
                    for (int i = 0; i < max; i++) {
                        text = text + "M";
                    }
                }
            }
        }
        // Null or empty text becomes a single space, so every field keeps at least one character.
        return text != null && text.length() != 0 ? DSField.convertTextForTextObject(text) : " ";
    }

    /**
     * Builds the templates map from the text object's RTF and stores the RTF and its field
     * destinations for later calls; must run before createJRObjectResult. It runs under the same
     * lock as measurement.
     */
    public HashVector getDynTemplates() {
        synchronized (textObject) {
            RtfDest rptProp = textObject.rtfProp.get();
            Holder.versionConvert((RtfDest) rptProp);
            this.sourceDests = rptProp.getFldDests();
            this.rtf = rptProp;
            DocObj docObj = (DocObj) rptProp.getHead();
            SecObj secObj = (SecObj) docObj.getHead();
            ParObj parObj = (ParObj) secObj.getHead();
            // Walks every leaf of the tree with getNextLeaf, starting from the first paragraph's
            // first object.
            Obj nextSen = (Obj) parObj.getHead();


            while (nextSen != null) {
                JetObject currentTemplate = null;
                if (nextSen instanceof ChrObj) {
                    // A character inside a field destination uses the destination's field as its
                    // template, keyed by the FieldDest, so repeated characters of one field
                    // overwrite the same entry.
                    FieldDest nextFld = nextSen.getFldOwner();
                    if (nextFld != null) {
                        currentTemplate = (JetObject) nextFld.getField();
                        templates.put(nextFld, currentTemplate);
                    } else if (((ChrObj) nextSen).getHead() instanceof PictDest) {
                        currentTemplate = new JetRptPicture();
                        Image img = ((PictDest) ((ChrObj) nextSen).getHead()).getImg();
                        Rectangle adjustedBounds = ((PictDest) ((ChrObj) nextSen).getHead()).getBounds();
                        ((JetRptPicture) currentTemplate).iNX = adjustedBounds.x;
                        ((JetRptPicture) currentTemplate).iNY = adjustedBounds.y;
                        ((JetRptPicture) currentTemplate).iNWidth = adjustedBounds.width;
                        ((JetRptPicture) currentTemplate).iNHeight = adjustedBounds.height;
                        ((JetRptPicture) currentTemplate).setImg("img" + img.hashCode(), img);

                        templates.put(nextSen, currentTemplate);

                    } else {
                        // Plain text gets a text field holding its text, upper-cased when the caps
                        // format is set, and the run's format.
                        currentTemplate = new JetRptTextField();
                        String defaultText = nextSen.getText().toString();
                        if (nextSen.hasValue("chrfmt.caps"))
                            if (nextSen.getBooleanValue("chrfmt.caps"))
                                defaultText = defaultText.toUpperCase();
                        ((JetRptTextField) currentTemplate).sNText = defaultText;
                        JetRptField.copyTxtPropsToJet(nextSen, currentTemplate, rptProp);
                        templates.put(nextSen, currentTemplate);

                    }
                } else if (((KwdObj) nextSen).isKwd(895)) {
                    currentTemplate = new JetRptTextField();
                    JetRptField.copyTxtPropsToJet(nextSen, currentTemplate, rptProp);
                    templates.put(nextSen, currentTemplate);
                }

                // Every new template belongs to the text object and is marked as a text-object
                // field.
                if (currentTemplate != null) {
                    currentTemplate.setParent(textObject);
                    // Report fields are given alignment 7 and no word wrap.
                    if (currentTemplate instanceof JetRptField) {
                        ((JetRptField) currentTemplate).iNAlignment = 7;
                        ((JetRptField) currentTemplate).bNWordWrap = false;
                    }
                    if (currentTemplate instanceof TextobjFieldable) {
                        ((TextobjFieldable) currentTemplate).setTextobjFieldable(true);
                    }
                }

                // The walk follows leaves across paragraphs, not only the first paragraph.
                nextSen = nextSen.getNextLeaf();
            }
        }
        return templates;
    }

    /**
     * Drops all stored references; the instance can't be used again since templates is null.
     */
    public void clearMem() {
        this.rtf = null;
        this.sourceDests = null;
        this.templates.clear();
        this.templates = null;
        this.engine = null;
        this.textObject = null;
        this.record = null;
        this.textObj = null;
    }

    /**
     * Field destinations of the RTF as read by getDynTemplates; copyTxtPropsToJet reads the
     * original fields from them.
     */
    Vector sourceDests;
    /**
     * RTF tree shared with the template; getDynTemplates sets it, and measurement lays it out and
     * changes its field destinations.
     */
    RtfDest rtf;

    /**
     * Copies the document format to the text object, then adds each paragraph's format in tree
     * order.
     */
    private void doLayout(DSTextObj parent, RtfDest rptProp) {
        JDSTextObj textObj = (JDSTextObj) parent;
        DocObj docObj = (DocObj) rptProp.getHead();
        // Each paragraph format gets its default font face and size before it is added.
        HashVector docFmtHashVector = docObj.getObjValue("docfmt").getTextObjProps();
        textObj.setDocFormat(docFmtHashVector);

        SecObj secObj = (SecObj) docObj.getHead();
        ParObj parObj = (ParObj) secObj.getHead();
        while (parObj != null) {
            HashVector parFmtHashVector = parObj.getObjValue("parfmt").getTextObjProps();
            putDefaultFonts(parFmtHashVector, parObj);
            textObj.addParaFormat(parFmtHashVector);
            parObj = (ParObj) parObj.getNext();
        }

    }

    /**
     * Reads the font face ("f") and size ("fs") from the character format of the paragraph's first
     * text object; a missing face becomes 0, while the size is stored as read.
     */
    private void putDefaultFonts(HashVector parFmtHashVector, ParObj parObj) {
        Obj obj = (Obj) parObj.getTexts().objAt(0);
        Obj cfo = obj.getObjValue(obj.getProp("chrfmt"));
        Integer face = (Integer) cfo.getPropValue("f");
        Integer size = (Integer) cfo.getPropValue("fs");
        if (face == null)
            face = new Integer(0);
        parFmtHashVector.put("DefaultParaFontFace", face);
        parFmtHashVector.put("DefaultParaFontSize", size);
    }
}
