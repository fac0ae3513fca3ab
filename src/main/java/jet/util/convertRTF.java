package jet.util;

/**
 * Brings the RTF text of text objects saved by file version 65545 to the form later versions
 * keep: characters beyond ASCII are written as RTF unicode escapes (\\uN?).
 */
public class convertRTF
{
    public static String convert(String rtf)
    {
        if (rtf == null)
            return null;
        StringBuffer sb = new StringBuffer(rtf.length());
        for (int i = 0; i < rtf.length(); i++)
        {
            char c = rtf.charAt(i);
            if (c > 127)
                sb.append("\\u").append((int) (short) c).append('?');
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
