package toolkit.db.query.parser;

import java.util.Vector;

/**
 * Reads the parts of a SELECT statement into nodes. parseColumn tells a column of a select item
 * or a predicate from any other expression.
 */
public class QueryParser {

    // kinds of the tokens of a column
    static final int IDENTIFIER = 1;
    static final int PERIOD = 2;
    static final int PREFIX = 3;
    static final int OTHER = 4;

    /**
     * The column the expression consists of, or null when it is anything else (a literal, a
     * function, an arithmetic expression). The forms are [[catalog.]schema.]table.]column, MODULE
     * table.column or MODULE.table.column for a local column, and @name or :name for a name of
     * the report; names may be in double quotes.
     */
    public static ASTColumnReferenceAbstract parseColumn(String expression) {
        // A null, blank or unreadable text is no column.
        if (expression == null)
            return null;
        Vector tokens = tokenize(expression.trim());
        if (tokens == null || tokens.size() == 0)
            return null;
        QueryParser parser = new QueryParser();
        Token first = (Token) tokens.elementAt(0);

        // A prefix must be followed by exactly one identifier, so '@a.b' gives null.
        if (first.kind == PREFIX) {
            if (tokens.size() != 2 || ((Token) tokens.elementAt(1)).kind != IDENTIFIER)
                return null;
            ASTJRColumnReference ref = new ASTJRColumnReference(parser, 0);
            ref.setPrefix(first);
            ref.setColumnName((Token) tokens.elementAt(1));
            ref.jjtClose();
            return ref;
        }

        // identifiers separated by periods
        Vector names = new Vector();
        for (int i = 0; i < tokens.size(); i++) {
            Token t = (Token) tokens.elementAt(i);
            // Even positions must hold identifiers and odd ones periods: 'a.b.c' reads identifier,
            // period, identifier, period, identifier.
            if ((i % 2 == 0 && t.kind != IDENTIFIER) || (i % 2 == 1 && t.kind != PERIOD))
                return null;
            if (i % 2 == 0)
                names.addElement(t);
        }
        // An even count ends on a period, as in 'a.b.'.
        if (tokens.size() % 2 == 0)
            return null;

        // Only MODULE with three names is a local column; 'MODULE.t' is an ordinary reference to
        // column t of table MODULE.
        if (names.size() == 3 && "MODULE".equalsIgnoreCase(((Token) names.elementAt(0)).image)) {
            ASTLocalColumnReference ref = new ASTLocalColumnReference(parser, 0);
            ref.setTableName((Token) names.elementAt(1));
            ref.setColumnName((Token) names.elementAt(2));
            ref.jjtClose();
            return ref;
        }
        // At most catalog.schema.table.column.
        if (names.size() > 4)
            return null;
        ASTColumnReference ref = new ASTColumnReference(parser, 0);
        int n = names.size();
        // Names fill from the right: 'a.b.c' gives schema a, table b and column c.
        ref.setColumnName((Token) names.elementAt(n - 1));
        if (n > 1)
            ref.setTableName((Token) names.elementAt(n - 2));
        if (n > 2)
            ref.setSchemaName((Token) names.elementAt(n - 3));
        if (n > 3)
            ref.setCatalogName((Token) names.elementAt(n - 4));
        ref.jjtClose();
        return ref;
    }

    /**
     * The tokens of a column; null when the text holds an unterminated quote. "MODULE table" is
     * read as "MODULE.table".
     */
    private static Vector tokenize(String s) {
        Vector tokens = new Vector();
        int i = 0, len = s.length();
        while (i < len) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                int j = i;
                while (j < len && Character.isWhitespace(s.charAt(j)))
                    j++;
                // A period is added only when MODULE is the sole token so far and the next
                // non-blank is not a period, so 'MODULE t.c' reads as 'MODULE.t.c' and 'MODULE .t'
                // gets no second period.
                Token prev = tokens.size() == 0 ? null : (Token) tokens.lastElement();
                // "MODULE t.c": the blank after MODULE stands for a period
                if (prev != null && tokens.size() == 1 && "MODULE".equalsIgnoreCase(prev.image)
                        && j < len && s.charAt(j) != '.')
                    tokens.addElement(new Token(PERIOD, "."));
                // Other blanks are dropped: 'a . b' reads as 'a.b', while 'a b' gives two
                // identifiers in a row and is rejected.
                i = j;
            } else if (c == '"') {
                // The quoted name runs to the next double quote, and both quotes stay in the
                // image.
                int j = s.indexOf('"', i + 1);
                if (j < 0)
                    return null;
                tokens.addElement(new Token(IDENTIFIER, s.substring(i, j + 1)));
                i = j + 1;
            } else if (c == '.') {
                tokens.addElement(new Token(PERIOD, "."));
                i++;
            } else if ((c == '@' || c == ':') && tokens.size() == 0) {
                tokens.addElement(new Token(PREFIX, String.valueOf(c)));
                i++;
            } else if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
                int j = i;
                while (j < len && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'
                        || s.charAt(j) == '$' || s.charAt(j) == '#'))
                    j++;
                tokens.addElement(new Token(IDENTIFIER, s.substring(i, j)));
                i = j;
            } else {
                // OTHER is never accepted by parseColumn, so '1', 'a+b' or 'f(x)' give null.
                tokens.addElement(new Token(OTHER, String.valueOf(c)));
                i++;
            }
        }
        return tokens;
    }
}
