/*
 * Declares the editing operations on paragraph objects, on top of the data-container operations it
 * inherits. These cover creating and removing paragraphs, applying and clearing styles over a
 * position range, and inserting and deleting text and replace elements. They also cover merging,
 * splitting, copying segments and searching for text. Positions are int offsets into the
 * paragraph, and most operations return a JetRptParagraph.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Map;

import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * This is the class to define paragraph common operations.
 */
public interface ParagraphLogic extends DataContainerLogic {

    public JetRptParagraph createParagraphObject ();

    /**
     * Overload that accepts a Map of styles for the new paragraph.
     */
    public JetRptParagraph createParagraphObject (Map styles);

    public JetRptParagraph removeParagraph (JetRptObject para);

    public Hashtable getStylesByPosition (JetRptParagraph para, int position);

    public JetRptParagraph applyTextStyle (JetRptParagraph para, int startPos, int endPos,
                                    String styleName, String styleValue);

    public JetRptParagraph clearTextStyle (JetRptParagraph para,
                                     int startPos, int endPos);

    public JetRptParagraph insertText (JetRptParagraph para, int position, String text);

    public JetRptParagraph insertReplaceElement (JetRptParagraph para, int position,
                                          JetRptObject replaceElement);

    public JetRptParagraph deleteParagraphElements (JetRptParagraph para,
                                                               int startPos, int endPos);

    public JetRptParagraph deleteParagraphReplaceElement (JetRptParagraph para,
                                                          JetRptParaReplaceElement replaceElement);

    public JetRptParagraph mergeParagraph (JetRptParagraph srcPara,
                                           JetRptParagraph mergedPara);

    /**
     * Splitting at one position yields an array of paragraphs rather than a single result.
     */
    public JetRptParagraph[] splitParagraph (JetRptParagraph para,
                                             int position);

    public int getParagraphSize(JetRptParagraph para);

    public Object getContentByPosition (JetRptParagraph para, int position);

    /**
     * Takes the source range startSrc to endSrc and a target position in destPara, and returns an
     * array of paragraphs.
     */
    public JetRptParagraph[] insertSelectionTo (JetRptParagraph srcPara, int startSrc, int endSrc,
                                                JetRptParagraph destPara, int position);

    public JetRptParagraph getParagraphSegment (JetRptParagraph dest, int startPos, int endPos);

    public void handleSpecialProperty (JetRptObject db);

    public int getReplaceElementCountInSelection (JetRptParagraph srcPara, int startPos, int endPos);

    public int getCaretOfStringInParagraph (JetRptParagraph para, int fromPos,
                                            String stringToFind, boolean caseSensitive, boolean forward);

    /**
     * Same search as the overload above, with an extra matchCompleteWord flag.
     */
    public int getCaretOfStringInParagraph (JetRptParagraph para,
                                            int fromPos, String stringToFind, boolean caseSensitive, boolean forward,
                                            boolean matchCompleteWord);

    public int getReplaceElementPositionIn (JetRptParagraph para, JetRptParaReplaceElement replaceElement);

    public JetRptParagraph insertReplaceObjectAtPosition (JetRptParagraph parToAdd, JetRptParaReplaceElement srcRepEle,
                                                   int position);
}
