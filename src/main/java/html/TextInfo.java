package html;

import java.awt.Point;

/**
 * A laid out text, used for searching.
 */
class TextInfo {
    /**
     * Position of the text relative to the enclosing GUIBody.
     */
    int x,y;
    GUIText text;
    TextInfo(int x,int y,GUIText p) {
        this.x=x;
        this.y=y;
        text=p;
    }
    /**
     * @param subject the substring that is to be searched for.
     * @param lookingUp if true, only matches that form a whole word count.
     * @param matchCases if false, the text is compared in lower case.
     * @param searchUp search backwards if true.
     * @param startOffset the index the search should start from, -1 for the start (or end) of the text.
     * @return the index of the match, -1 if none.
     */
    int search(String subject,boolean lookingUp,
               boolean matchCases,boolean searchUp,
               int startOffset) {
        // Only the text is lower cased; the subject must already be lower case when cases are
        // ignored.
        String linelc=matchCases ? text.value :
                       text.value.toLowerCase();
        int lengthOfLine=linelc.length(),lengthOfSubject=subject.length();
        if (startOffset==-1)
            startOffset=(searchUp) ? lengthOfLine-1 : 0;
        // Each match is retried one step further when it is not a whole word.
        for (;startOffset!=-1;startOffset+=(searchUp) ? -1 : 1) {
            startOffset=(searchUp) ?
                      linelc.lastIndexOf(subject,startOffset) :
                      linelc.indexOf(subject,startOffset);
            if (startOffset==-1 || !lookingUp) break;
            // A whole word is bounded by a space or by an end of the text; other punctuation does
            // not count.
            if ((startOffset==0 || linelc.charAt(startOffset-1)==' ') &&
                (startOffset+lengthOfSubject==lengthOfLine ||
                 linelc.charAt(startOffset+lengthOfSubject)==' ')) break;
        }
        return(startOffset);
    }
    Point selected(int fromOffset,int toOffset) {
        text.selected(fromOffset,toOffset);
        // Gives the point of the selection relative to the body, for scrolling to it.
        return(new Point(x+text.selectionX,y));
    }
    /**
     * Equal texts count as equal whatever their position; hashCode is not overridden to match.
     */
    public boolean equals(Object another) {
        return(another instanceof TextInfo &&
                (this==another ||
                  text.value.equals(((TextInfo)another).text.value)));
    }
}
