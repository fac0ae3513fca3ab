package jet.util;

import java.util.Vector;

/**
 * Finds the parameters named in the URI of a hierarchical data source: each "@" followed by a
 * name (letters, digits, "_").
 */
public class URIParameterResolver
{
    private String uri;

    public URIParameterResolver(String uri)
    {
        this.uri = uri;
    }

    /**
     * The names of the parameters, each once, in order; null when there are none.
     */
    public Vector getParameterNames()
    {
        if (uri == null)
            return null;
        Vector names = new Vector();
        // For example, "a@p1/b@p1@x_y" gives [p1, x_y]. An "@" not followed by a name character
        // adds nothing.
        int i = uri.indexOf('@');
        while (i >= 0)
        {
            int j = i + 1;
            while (j < uri.length() && (Character.isLetterOrDigit(uri.charAt(j)) || uri.charAt(j) == '_'))
                j++;
            if (j > i + 1)
            {
                String name = uri.substring(i + 1, j);
                if (!names.contains(name))
                    names.addElement(name);
            }
            // Searching again from j lets adjacent names count, as in "@a@b".
            i = uri.indexOf('@', j);
        }
        // Null rather than an empty vector when no name was found.
        return names.size() == 0 ? null : names;
    }
}
