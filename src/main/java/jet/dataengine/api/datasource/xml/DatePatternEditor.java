/*
 * Edits a SimpleDateFormat pattern as an ordered list of GrammarSegment pieces, each either a run
 * of one pattern letter or a stretch of literal delimiter text. The pattern constructor splits a
 * string into segments. addGrammarSegment, addDelimiter, del and backSpace then edit the list at
 * character offsets into the unquoted display text returned by toString. After each change,
 * updateOffsets merges neighbouring delimiters, drops empty ones and reassigns begin/end offsets
 * contiguously from 0. toPattern rebuilds a quoted pattern, which getSample uses to format the
 * current time.
 */
package jet.dataengine.api.datasource.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;

public class DatePatternEditor
{
    /**
     * After each completed edit the segments' begin/end offsets tile the display text from 0 with
     * no gaps, and no two delimiters sit side by side.
     */
    private List segments;
    /**
     * Letter groups offered to callers; dateTimeSegments is the date list followed by the time
     * list and is what isAvailableSegment checks against.
     */
    public static final String availableDateSegment[] = {
        "G", "yyyy", "yy", "MMMM", "MM", "dd", "D", "WW", "ww", "F", 
        "E"
    };
    private static final String timeSegments[] = {
        "a", "HH", "kk", "KK", "hh", "mm", "ss", "SSS", "z", "Z"
    };
    private static final String dateTimeSegments[] = {
        "G", "yyyy", "yy", "MMMM", "MM", "dd", "D", "WW", "ww", "F", 
        "E", "a", "HH", "kk", "KK", "hh", "mm", "ss", "SSS", "z", 
        "Z"
    };
    /**
     * Letters parsePattern accepts; a letter's index here serves as its tag, so a run ends when
     * the next letter's index differs.
     */
    String patternChars;
    /**
     * Static, so shared by every instance; each constructor replaces it with a freshly filled
     * table holding the same entries.
     */
    private static Hashtable descriptions = null;

    public DatePatternEditor()
    {
        segments = new LinkedList();
        patternChars = "GyMdkHmsSEDFwWahKzZ";
        descriptions = new Hashtable();
        descriptions.put("G", "Era designator, should be Text. for example \"AD\"");
        descriptions.put("yyyy", "Year,represents a digit used in the tens. for example 2006");
        descriptions.put("yy", "Year,represents a digit used in the tens. for example 98");
        descriptions.put("MMMM", "Month in Year,should be Text. for example \"January\"");
        descriptions.put("MM", "Month in Year,should be number. for example 4");
        descriptions.put("dd", "Day in month, should be number. for example 10");
        descriptions.put("D", "Day in year,should be number. for example 189");
        descriptions.put("WW", "Week in month,should be number. for example 2");
        descriptions.put("ww", "Week in year, should be number. for example 27 ");
        descriptions.put("F", "Day of Week in month,should be number. for example 2");
        descriptions.put("E", "Day in week, should be Text. for example \"Tuesday\"");
        descriptions.put("a", "Am/pM marker, should be Text. for example \"PM\"");
        descriptions.put("HH", "our in day (0-23),should be Number. for example 0");
        descriptions.put("kk", "Hour in day (1-24),should be Number. for example 24");
        descriptions.put("KK", "Hour in am/pm (0-11), should be Number. for example 0");
        descriptions.put("hh", "Hour in am/pm (1-12), should be Number. for example 12");
        descriptions.put("mm", "Minute in hour, should be Number. for example 30");
        descriptions.put("ss", "Second in minute, should be Number. for example 55");
        descriptions.put("SSS", "Millisecond, should be Number. for example 978");
        descriptions.put("z", "Time zone, General time zone. for example PST;GMT-05:00");
        descriptions.put("Z", "Time zone, RFC 822 time zone. for example -0500");
    }

    public DatePatternEditor(String pattern)
    {
        segments = new LinkedList();
        patternChars = "GyMdkHmsSEDFwWahKzZ";
        descriptions = new Hashtable();
        descriptions.put("G", "Era designator, should be Text. for example \"AD\"");
        descriptions.put("yyyy", "Year,represents a digit used in the tens. for example 2006");
        descriptions.put("yy", "Year,represents a digit used in the tens. for example 98");
        descriptions.put("MMMM", "Month in Year,should be Text. for example \"January\"");
        descriptions.put("MM", "Month in Year,should be number. for example 4");
        descriptions.put("dd", "Day in month, should be number. for example 10");
        descriptions.put("D", "Day in year,should be number. for example 189");
        descriptions.put("WW", "Week in month,should be number. for example 2");
        descriptions.put("ww", "Week in year, should be number. for example 27 ");
        descriptions.put("F", "Day of Week in month,should be number. for example 2");
        descriptions.put("E", "Day in week, should be Text. for example \"Tuesday\"");
        descriptions.put("a", "Am/pM marker, should be Text. for example \"PM\"");
        descriptions.put("HH", "our in day (0-23),should be Number. for example 0");
        descriptions.put("kk", "Hour in day (1-24),should be Number. for example 24");
        descriptions.put("KK", "Hour in am/pm (0-11), should be Number. for example 0");
        descriptions.put("hh", "Hour in am/pm (1-12), should be Number. for example 12");
        descriptions.put("mm", "Minute in hour, should be Number. for example 30");
        descriptions.put("ss", "Second in minute, should be Number. for example 55");
        descriptions.put("SSS", "Millisecond, should be Number. for example 978");
        descriptions.put("z", "Time zone, General time zone. for example PST;GMT-05:00");
        descriptions.put("Z", "Time zone, RFC 822 time zone. for example -0500");
        // Parse errors arrive as IllegalArgumentException and leave the editor empty instead of
        // half-filled. A null pattern fails at pattern.length() with a NullPointerException that
        // is not caught.
        try
        {
            parsePattern(pattern);
        }
        catch(IllegalArgumentException e)
        {
            segments.clear();
        }
    }

    /**
     * Scans the pattern once, collecting letter runs in buffer and quoted text in quoteBuffer. For
     * example "yyyy-MM-dd" becomes yyyy, -, MM, -, dd with offsets 0-4, 4-5, 5-7, 7-8 and 8-10.
     */
    private void parsePattern(String pattern)
    {
        boolean inQuote = false;
        int length = pattern.length();
        StringBuffer buffer = new StringBuffer(length * 2);
        StringBuffer quoteBuffer = null;
        int count = 0;
        int lastTag = -1;
        for(int i = 0; i < length; i++)
        {
            char c = pattern.charAt(i);
            // A doubled quote stands for one literal quote: inside quotes it adds one quote to the
            // quoted text, and outside it becomes its own delimiter. A lone quote opens or closes
            // quoted text.
            if(c == '\'')
            {
                if(i + 1 < length)
                {
                    char c2 = pattern.charAt(i + 1);
                    if(c2 == '\'')
                    {
                        i++;
                        // The pending letter run is closed first, so letters after the literal
                        // start a new segment.
                        if(count != 0)
                        {
                            GrammarSegment segment = new GrammarSegment(buffer.toString(), 0);
                            segments.add(segment);
                            buffer.setLength(0);
                            lastTag = -1;
                            count = 0;
                        }
                        if(inQuote)
                        {
                            quoteBuffer.append(c2);
                            continue;
                        }
                        GrammarSegment segment1 = new GrammarSegment(new String(new char[] {
                            '\''
                        }), 1);
                        segments.add(segment1);
                        continue;
                    }
                }
                if(!inQuote)
                {
                    if(count != 0)
                    {
                        GrammarSegment segment2 = new GrammarSegment(buffer.toString(), 0);
                        segments.add(segment2);
                        buffer.setLength(0);
                        lastTag = -1;
                        count = 0;
                    }
                    if(quoteBuffer == null)
                        quoteBuffer = new StringBuffer(length);
                    else
                        quoteBuffer.setLength(0);
                    inQuote = true;
                } else
                {
                    // Closing quote: the quoted text becomes one delimiter, so 'at' yields the
                    // delimiter at and its letters are not read as pattern letters.
                    GrammarSegment segment3 = new GrammarSegment(quoteBuffer.toString(), 1);
                    segments.add(segment3);
                    inQuote = false;
                }
                continue;
            }
            if(inQuote)
            {
                quoteBuffer.append(c);
                continue;
            }
            // Anything outside ASCII letters, such as digits, spaces or punctuation, becomes a
            // one-character delimiter; updateOffsets merges neighbouring delimiters later.
            if((c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))
            {
                if(count != 0)
                {
                    GrammarSegment segment4 = new GrammarSegment(buffer.toString(), 0);
                    segments.add(segment4);
                    buffer.setLength(0);
                    lastTag = -1;
                    count = 0;
                }
                GrammarSegment segment5 = new GrammarSegment(new String(new char[] {
                    c
                }), 1);
                segments.add(segment5);
                continue;
            }
            int tag;
            // Letters missing from patternChars, such as Q, abort the parse, and the pattern
            // constructor then clears the list.
            if((tag = patternChars.indexOf(c)) == -1)
                throw new IllegalArgumentException((new StringBuilder()).append("Illegal pattern character '").append(c).append("'").toString());
            // The same letter extends the run, so "yyyy" is one segment; a different letter closes
            // it, so "yyMM" gives yy and MM.
            if(lastTag == -1 || lastTag == tag)
            {
                lastTag = tag;
                buffer.append(c);
                count++;
                continue;
            }
            GrammarSegment segment = new GrammarSegment(buffer.toString(), 0);
            segments.add(segment);
            buffer.setLength(0);
            buffer.append(c);
            lastTag = tag;
            count = 1;
        }
        // A quote opened and never closed, as in "HH 'h", is rejected.
        if(inQuote)
            throw new IllegalArgumentException("Unterminated quote");
        if(count != 0)
        {
            GrammarSegment segment6 = new GrammarSegment(buffer.toString(), 0);
            segments.add(segment6);
        }
        updateOffsets();
    }

    /**
     * Inserts a pattern segment at a display offset. Offset 0 prepends, an offset past the text
     * appends, and an offset on a segment boundary inserts there. An offset inside a delimiter
     * splits it, and an offset inside a pattern segment throws DSException 11324.
     */
    public void addGrammarSegment(String segment, int position)
      throws DSException
    {
        // Enforced only when JVM assertions are enabled.
        assert isAvailableSegment(segment);
        // Duplicates are judged by first letter, so "yy" is refused with DSException 11323 while
        // "yyyy" is present.
        if(containsPatternSegment(segment))
            throw new DSException(11323);
        GrammarSegment patternSegment = new GrammarSegment(segment, 0);
        if(position == 0)
        {
            segments.add(0, patternSegment);
            updateOffsets();
            return;
        }
        int index = findSegmentIndex(position);
        if(index == segments.size())
        {
            segments.add(patternSegment);
        } else
        {
            // Example with yyyy(0-4), ", "(4-6), MM(6-8): position 6 is a boundary and inserts
            // after ", ". Position 5 splits ", " into "," and " " and inserts between them.
            // Position 2 falls inside yyyy and throws.
            if(((GrammarSegment)segments.get(index)).getEnd() != position)
            {
                if(((GrammarSegment)segments.get(index)).getType() == 0)
                    throw new DSException(11324);
                splitSegment(index, position);
            }
            segments.add(index + 1, patternSegment);
        }
        updateOffsets();
    }

    /**
     * Matches on the first character only, so any pattern segment built from the same letter
     * counts, whatever its length.
     */
    private boolean containsPatternSegment(String segment)
    {
        for(int i = 0; i < segments.size(); i++)
        {
            GrammarSegment seg = (GrammarSegment)segments.get(i);
            if(seg.getType() == 0 && seg.getContent().charAt(0) == segment.charAt(0))
                return true;
        }

        return false;
    }

    private boolean isAvailableSegment(String segment)
    {
        for(int i = 0; i < dateTimeSegments.length; i++)
            if(segment.equals(dateTimeSegments[i]))
                return true;

        return false;
    }

    /**
     * Sums content lengths instead of reading stored offsets. Returns the first segment whose end
     * is at or after position, that is, the one containing it or ending exactly at it. Returns
     * segments.size() when position is past the end or the list is empty.
     */
    private int findSegmentIndex(int position)
    {
        int offset = 0;
        int n = segments.size();
        for(int i = 0; i < n; i++)
        {
            offset += ((GrammarSegment)segments.get(i)).getContent().length();
            if(position <= offset)
                return i;
        }

        return segments.size();
    }

    /**
     * Cuts segment i at a display offset using its stored begin, so its offsets must be current.
     * The left part stays in place, and the right part becomes a new delimiter at i+1 whose
     * offsets are set by the caller's updateOffsets.
     */
    private void splitSegment(int i, int position)
    {
        GrammarSegment seg = (GrammarSegment)segments.get(i);
        String content = seg.getContent();
        String lefPart = content.substring(0, position - seg.getBegin());
        String rightPart = content.substring(position - seg.getBegin(), seg.getEnd() - seg.getBegin());
        seg.setContent(lefPart);
        GrammarSegment s = new GrammarSegment(rightPart, 1);
        segments.add(i + 1, s);
    }

    /**
     * Inserts one literal character with the same placement rules as addGrammarSegment. Because
     * updateOffsets merges adjacent delimiters, inserting '-' at 5 into ", " beginning at 4 yields
     * ",- " as one delimiter. Landing inside a pattern segment throws DSException 11325.
     */
    public void addDelimiter(char delimiter, int position)
      throws DSException
    {
        GrammarSegment seg = new GrammarSegment(new String(new char[] {
            delimiter
        }), 1);
        if(position == 0)
        {
            segments.add(0, seg);
            updateOffsets();
            return;
        }
        int index = findSegmentIndex(position);
        if(index == segments.size())
        {
            segments.add(seg);
        } else
        {
            if(((GrammarSegment)segments.get(index)).getEnd() != position)
            {
                if(((GrammarSegment)segments.get(index)).getType() == 0)
                    throw new DSException(11325);
                splitSegment(index, position);
            }
            segments.add(index + 1, seg);
        }
        updateOffsets();
    }

    /**
     * Deletes the character before the caret, so backSpace(0) reaches del(-1) and does nothing.
     */
    public void backSpace(int position)
    {
        del(position - 1);
    }

    /**
     * Deletes the character at a display offset; negative offsets and offsets at or past the end
     * change nothing.
     */
    public void del(int position)
    {
        if(position < 0)
            return;
        int index = findSegmentIndex(position);
        if(index == segments.size())
            return;
        GrammarSegment seg = (GrammarSegment)segments.get(index);
        // findSegmentIndex maps an offset equal to a segment's end to that segment, but the
        // character there belongs to the next one, so step forward.
        if(seg.getEnd() == position)
        {
            if(index + 1 == segments.size())
                return;
            seg = (GrammarSegment)segments.get(++index);
        }
        // A pattern segment is removed as a whole, so del(1) on "yyyy-MM" removes all of yyyy.
        if(seg.getType() == 0)
        {
            segments.remove(index);
        } else
        {
            // A delimiter loses just one character; updateOffsets then drops it if empty and
            // merges delimiters that a removal made adjacent.
            String content = seg.getContent();
            seg.setContent((new StringBuilder()).append(content.substring(0, position - seg.getBegin())).append(content.substring(position + 1 - seg.getBegin(), seg.getEnd() - seg.getBegin())).toString());
        }
        updateOffsets();
    }

    /**
     * Returns the segment containing position, or the left one at a boundary, so position 4 in
     * "yyyy-MM" gives yyyy. Returns null past the end or when the list is empty.
     */
    public GrammarSegment getGrammarSegment(int position)
    {
        int index = findSegmentIndex(position);
        if(segments.size() == index)
            return null;
        else
            return (GrammarSegment)segments.get(index);
    }

    /**
     * Merging runs before offsets are assigned, so offsets are computed on the final list.
     */
    private void updateOffsets()
    {
        mergeAndRemoveEmpty();
        int offset = 0;
        int n = segments.size();
        for(int i = 0; i < n; i++)
        {
            GrammarSegment seg = (GrammarSegment)segments.get(i);
            seg.setBegin(offset);
            offset += seg.getContent().length();
            seg.setEnd(offset);
        }

    }

    /**
     * Stepping i back after a merge rechecks the grown segment, so the adjacent delimiters "-",
     * "/" and " " collapse into "-/ ". Pattern segments are never merged or dropped.
     */
    private void mergeAndRemoveEmpty()
    {
        for(int i = 0; i < segments.size() - 1; i++)
            if(((GrammarSegment)segments.get(i)).getType() == 1 && ((GrammarSegment)segments.get(i + 1)).getType() == 1)
            {
                GrammarSegment s1 = (GrammarSegment)segments.get(i);
                GrammarSegment s2 = (GrammarSegment)segments.remove(i + 1);
                s1.setContent((new StringBuilder()).append(s1.getContent()).append(s2.getContent()).toString());
                i--;
            }

        for(int i = 0; i < segments.size(); i++)
            if(((GrammarSegment)segments.get(i)).getType() == 1 && ((GrammarSegment)segments.get(i)).getContent().equals(""))
            {
                segments.remove(i);
                i--;
            }

    }

    /**
     * Unquoted display text; every position taken by the editing methods is an offset into this
     * string.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        int n = segments.size();
        for(int i = 0; i < n; i++)
            buffer.append(segments.get(i));

        return buffer.toString();
    }

    /**
     * Pattern form for SimpleDateFormat, so yyyy, " at ", HH becomes yyyy' at 'HH.
     */
    public String toPattern()
    {
        StringBuffer buffer = new StringBuffer();
        int n = segments.size();
        for(int i = 0; i < n; i++)
            buffer.append(((GrammarSegment)segments.get(i)).toStringWithQuotes());

        return buffer.toString();
    }

    /**
     * The getters return copies, so changing a returned array leaves the class arrays untouched.
     */
    public static String[] getAvailableDateSegment()
    {
        return (String[])availableDateSegment.clone();
    }

    public static String[] getAvailableDateTimeSegment()
    {
        return (String[])dateTimeSegments.clone();
    }

    public static String[] getAvailableTimeSegment()
    {
        return (String[])timeSegments.clone();
    }

    /**
     * Formats the current time with toPattern in the default locale; an empty editor yields an
     * empty string.
     */
    public String getSample()
    {
        return (new SimpleDateFormat(toPattern())).format(new Date());
    }

    /**
     * Keys are exact segment strings such as "yyyy" or "HH"; anything else, such as "y", returns
     * null.
     */
    public String getDescription(String pattern)
    {
        return (String)descriptions.get(pattern);
    }

}
