package html;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

/**
 * Layout information of a paragraph.
 */
public class PInfo extends BlockInfo {
    /**
     * Height of the current line.
     */
    int lineHeight;
    /**
     * Width already taken in the current line.
     */
    int usedWidth;
    /**
     * Index of the next line to be laid out.
     */
    int stackIndex;
    /**
     * Baseline of the current line.
     */
    int baseline;
    /**
     * Ascent of the current line.
     */
    int ascent;
    /**
     * Descent of the current line.
     */
    int descent;
    /**
     * Top of the current line.
     */
    int lineTop;
    /**
     * Left indent of the lines.
     */
    int indent;
    Vector textInfos;
    /**
     * Creates a paragraph.
     * @param textInfos receives a TextInfo for every laid out text.
     */
    public PInfo(Vector textInfos) {
        this.textInfos=textInfos;
    }
    /**
     * Lays out the pending line and breaks the parent block.
     * @return the result of the parent's break, false without a parent.
     */
    public boolean breakBlock() {
        breakContent();
        if (parent!=null) return(parent.breakBlock());
        else return(false);
    }
    /**
     * Places the contents of the pending line and adds them to the panel.
     */
    public void breakContent() {
        // Only a line added after the last break is laid out; a second call does nothing.
        if (stackIndex<strips.size()) {
            Stack line=(Stack)strips.peek();
            int xcord=indent;
            // An overfull line keeps the left indent instead of shifting left.
            if (usedWidth<width) {
                if (align.isAlign(-65534))
                    xcord+=(width-usedWidth);
                else if (align.isAlign(-65535))
                    xcord+=(width-usedWidth)/2;
            }
            Dimension pageSize=panel.getSize();
            for (int i=0;i<line.size();i++) {
                GUIContent gui=(GUIContent)line.elementAt(i);
                Dimension contentSize=gui.size();
                int y;
                if (gui instanceof GUIImage) {
                    int fontHeight=ascent+descent;
                    // Top aligned images taller than the text go to the line top when they would
                    // not fit below the text top.
                    if (((GUIImage)gui).align==null ||
                        ((GUIImage)gui).align.isAlign(65535))
                        y=(contentSize.height>fontHeight &&
                           (lineHeight-(baseline-ascent-lineTop)<
                            contentSize.height)) ? lineTop :
                            baseline-ascent;
                    else if (((GUIImage)gui).align.isAlign(131071) ||
                             ((GUIImage)gui).align.isAlign(-65535)) {
                        // Middle alignment centres the image on the middle of the text, or on the
                        // baseline when taller than the text.
                        y=(contentSize.height==fontHeight) ? baseline-ascent :
                           (contentSize.height<fontHeight) ? baseline-(
                                    fontHeight>>1)-(contentSize.height>>1) :
                           baseline-(contentSize.height>>1);
                    }
                    else y=baseline+descent-contentSize.height;
                }
                else y=baseline-
                          gui.getToolkit().getFontMetrics(
                               gui.getFont()).getAscent();
                gui.setLocation(xcord,y);
                panel.add(gui);
                xcord+=contentSize.width;
                if (gui instanceof GUIText) {
                    Point filingPoint=gui.getLocation();
                    // Adds the offsets of all containers up to the GUIBody, so the stored point is
                    // relative to the body; a text outside any GUIBody would walk off the tree.
                    for (Container ancestor=gui.getParent();
                         !(ancestor instanceof GUIBody);
                         ancestor=ancestor.getParent()) {
                        Point location=ancestor.getLocation();
                        filingPoint.translate(location.x,location.y);
                    }
                    textInfos.addElement(new TextInfo(filingPoint.x,
                                                       filingPoint.y,
                                                       (GUIText)gui));
                }
            }
            if (xcord>pageSize.width) pageSize.width=xcord;
            // Each laid out line grows the panel by its height, which is where addContent reads
            // the top of the next line.
            pageSize.height+=lineHeight;
            panel.setSize(pageSize);
            lineHeight=usedWidth=0;
            stackIndex++;
            // After a list label, the following lines are indented by 40 and the width is reduced
            // by 40 each time this branch runs.
            GUIContent firstContent=(GUIContent)((Stack)strips.peek()).elementAt(0);
            if (firstContent instanceof GUINumLbl ||
                      firstContent instanceof GUIListLabel) {
                width-=40;
                indent=40;
            }
            else return;
        }
    }
    /**
     * Adds a content to the current line, starting a new line when the
     * previous one has been laid out.
     * @param content the content
     */
    public void addContent(GUIContent content) {
        Stack line;
        if (stackIndex==strips.size()) {
            line=new Stack();
            strips.push(line);
            // A new line starts at the current bottom of the panel with an empty ascent and
            // descent.
            baseline=lineTop=panel.getSize().height;
            ascent=descent=0;
        }
        else line=(Stack)strips.peek();
        Dimension d=content.getPreferredSize();
        content.setSize(d);
        line.push(content);
        if (content instanceof GUIImage) {
            if (d.height>ascent+descent) {
                if (((GUIImage)content).align==null ||
                    ((GUIImage)content).align.isAlign(65535)) {
                    // Distance from the line top to the bottom of the text; the line grows only by
                    // the part of the image that does not fit beside it.
                    int shift=baseline+descent-lineTop;
                    if (shift<d.height && lineHeight<d.height)
                        lineHeight+=d.height-
                                     (shift-(ascent+descent));
                }
                else if (((GUIImage)content).align.isAlign(131071) ||
                         ((GUIImage)content).align.isAlign(-65535)) {
                    // Half the image goes above the baseline, the other half below; each half
                    // lowers the baseline or grows the line when it exceeds the room there.
                    int shift=d.height>>1;
                    int footpace=baseline+descent-lineTop;
                    if (shift>footpace) baseline+=shift-footpace;
                    shift=d.height-shift;
                    footpace=lineHeight-(baseline+descent-lineTop);
                    if (shift>footpace && lineHeight<d.height)
                        lineHeight+=shift-footpace;
                }
                else {
                    // Bottom aligned images sit on the baseline; the baseline moves down by the
                    // height that does not fit above it.
                    int ups=baseline+descent-lineTop;
                    if (ups>d.height);
                    else {
                        int shift=d.height-ups;
                        if (shift>0) {
                            baseline+=shift;
                            if (lineHeight<d.height)
                                lineHeight+=shift;
                        }
                    }
                }
            }
        }
        else {
            int fontAscent=content.getToolkit().getFontMetrics(
                       content.getFont()).getAscent();
            if (d.height>lineHeight) lineHeight=d.height;
            // A taller font moves the baseline down by the extra ascent, keeping earlier text on
            // one baseline.
            int shift=fontAscent-ascent;
            if (shift>0) {
                baseline+=shift;
                ascent=fontAscent;
            }
            shift=d.height-fontAscent-descent;
            if (shift>0) descent+=shift;
            shift=baseline+descent-lineTop;
            // When text reaches below the line, the baseline is moved up if the text fits, else
            // the line is resized to ascent plus descent.
            if (shift-lineHeight>0)
                if (ascent+descent<=lineHeight)
                    baseline=lineHeight-descent+lineTop;
                else {
                    baseline=ascent+lineTop;
                    lineHeight=ascent+descent;
                }
        }
        usedWidth+=d.width;
    }
    /**
     * @return the width still free in the current line.
     */
    public int remains() {
        return(width-usedWidth);
    }
    /**
     * @return true if no content is waiting to be laid out.
     */
    boolean isLineEmpty() {
        // True also when no line was ever started.
        return(strips.isEmpty() || stackIndex==strips.size() || ((Stack)strips.peek()).isEmpty());
    }
}
