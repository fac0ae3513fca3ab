package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches names against a pattern in which "*" stands for any run of characters and "?" for one
 * character. As a file name filter it accepts the names of files, of folders, or of both.
 */
public class WildcardMatcher implements FilenameFilter
{
    public static final int FILES_AND_FOLDERS = 0;
    public static final int FOLDERS = 1;
    public static final int FILES = 2;

    private String pattern;
    private boolean caseSensitive;
    private int kind;

    public WildcardMatcher(String pattern, boolean caseSensitive)
    {
        this(pattern, caseSensitive, FILES_AND_FOLDERS);
    }

    /**
     * @param kind FILES_AND_FOLDERS, FOLDERS or FILES: what accept lets through
     */
    public WildcardMatcher(String pattern, boolean caseSensitive, int kind)
    {
        this.pattern = pattern;
        this.caseSensitive = caseSensitive;
        this.kind = kind;
    }

    public boolean accept(File dir, String name)
    {
        // FOLDERS keeps only directories and FILES only the rest; any other kind value acts like
        // FILES.
        if (kind != FILES_AND_FOLDERS)
        {
            // The name is resolved against dir; a name that does not exist counts as not a folder.
            boolean folder = new File(dir, name).isDirectory();
            if (folder != (kind == FOLDERS))
                return false;
        }
        return matchWildcard(name, pattern, caseSensitive);
    }

    public static boolean matchWildcard(String name, String pattern, boolean caseSensitive)
    {
        // A null name or pattern never matches.
        if (name == null || pattern == null)
            return false;
        // Both are lowercased, so the pattern's case does not matter either.
        if (!caseSensitive)
        {
            name = name.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        return match(name, 0, pattern, 0);
    }

    /**
     * Matching is greedy and backtracks to the last "*" only. On a mismatch, that star takes one
     * more character and matching resumes just after it. There is no recursion, whatever the
     * number of stars.
     */
    private static boolean match(String s, int si, String p, int pi)
    {
        int star = -1, mark = 0;
        while (si < s.length())
        {
            if (pi < p.length() && (p.charAt(pi) == '?' || p.charAt(pi) == s.charAt(si)))
            {
                si++;
                pi++;
            }
            else if (pi < p.length() && p.charAt(pi) == '*')
            {
                star = pi++;
                mark = si;
            }
            else if (star >= 0)
            {
                pi = star + 1;
                si = ++mark;
            }
            else
                return false;
        }
        // Trailing stars match nothing, so "ab" matches "ab**".
        while (pi < p.length() && p.charAt(pi) == '*')
            pi++;
        return pi == p.length();
    }
}
