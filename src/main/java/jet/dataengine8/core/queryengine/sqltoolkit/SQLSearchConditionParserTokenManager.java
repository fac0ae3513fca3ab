/*
 * Splits the text into tokens one at a time, on demand. getNextToken skips blanks and comments,
 * records where the token starts, lets scan choose the kind from the leading characters and move
 * the cursor, then cuts the image out of the text between the two cursor positions. The cursor
 * pos, line and column are moved only by advance, so positions stay right across newlines. A word
 * is upper-cased and looked up in a keyword table built once from tokenImage; a word not found
 * there is an identifier.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Splits a WHERE clause into the tokens of SQLSearchConditionParserConstants. Keywords are found
 * in any case; blanks and comments (--, // and slash-star ones) are skipped.
 */
public class SQLSearchConditionParserTokenManager implements SQLSearchConditionParserConstants {

  /** the kind of the ":" token */
  public static final int COLON = 84;
  /** the kind of the "}" token */
  public static final int RIGHT_BRACE = 85;

  private static final Hashtable keywords = new Hashtable();
  static {
    // For each kind from ALL to ANY whose tokenImage entry is quoted, the text between the quotes
    // maps to that kind.
    for (int kind = ALL; kind <= ANY; kind++) {
      String image = tokenImage[kind];
      if (image.startsWith("\""))
        keywords.put(image.substring(1, image.length() - 1), new Integer(kind));
    }
  }

  private final String text;
  private int pos = 0;
  /**
   * line and column count from 1 and describe the character at pos.
   */
  private int line = 1;
  private int column = 1;

  public SQLSearchConditionParserTokenManager(String text) {
    this.text = text;
  }

  private char peek(int ahead) {
    int i = pos + ahead;
    // Returns '\0' past the end of the text; scan tells the end apart from a real NUL character by
    // also checking pos.
    return i < text.length() ? text.charAt(i) : '\0';
  }

  private void advance(int n) {
    // Stops at the end of the text, so a count that runs past it is harmless. A newline moves to
    // column 1 of the next line.
    for (int i = 0; i < n && pos < text.length(); i++) {
      if (text.charAt(pos++) == '\n') {
        line++;
        column = 1;
      } else
        column++;
    }
  }

  private void skipBlanksAndComments() throws ParseException {
    for (;;) {
      char c = peek(0);
      if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
        advance(1);
      } else if ((c == '-' && peek(1) == '-') || (c == '/' && peek(1) == '/')) {
        // A line comment runs up to the newline but leaves it for the blank branch to skip.
        while (pos < text.length() && peek(0) != '\n')
          advance(1);
      } else if (c == '/' && peek(1) == '*') {
        int end = text.indexOf("*/", pos + 2);
        if (end < 0)
          throw new ParseException("Unterminated comment at line " + line + ", column " + column);
        advance(end + 2 - pos);
      } else
        return;
    }
  }

  /**
   * @return the next token; at the end of the text, one of kind EOF
   */
  public Token getNextToken() throws ParseException {
    skipBlanksAndComments();
    Token t = new Token();
    t.beginLine = line;
    t.beginColumn = column;
    int start = pos;
    t.kind = scan();
    t.image = text.substring(start, pos);
    t.endLine = line;
    // For a one-line token this is the column of its last character. At the end of the text the
    // image is empty.
    t.endColumn = column - 1;
    return t;
  }

  private int scan() throws ParseException {
    char c = peek(0);
    if (c == '\0' && pos >= text.length())
      return EOF;
    switch (c) {
      case '=': advance(1); return equals_operator;
      case ')': advance(1); return right_paren;
      case ',': advance(1); return comma;
      case '@': advance(1); return at_sign;
      case '*': advance(1); return asterisk;
      case '+': advance(1); return plus_sign;
      case '-': advance(1); return minus_sign;
      case '/': advance(1); return solidus;
      case ':': advance(1); return COLON;
      case '}': advance(1); return RIGHT_BRACE;
      case '(':
        // Only "(+)" written without spaces becomes one outer_join_esc token; "( + )" gives three
        // tokens.
        if (peek(1) == '+' && peek(2) == ')') {
          advance(3);
          return outer_join_esc;
        }
        advance(1);
        return left_paren;
      case '<':
        if (peek(1) == '=') { advance(2); return less_than_or_equals_operator; }
        if (peek(1) == '>') { advance(2); return not_equals_operator; }
        advance(1);
        return less_than_operator;
      case '>':
        if (peek(1) == '=') { advance(2); return greater_than_or_equals_operator; }
        advance(1);
        return greater_than_operator;
      case '!':
        if (peek(1) == '=') { advance(2); return not_equals_operator; }
        // A lone "!" or "|" falls through to the lexical error at the end of scan.
        break;
      case '|':
        if (peek(1) == '|') { advance(2); return concatenation_operator; }
        break;
      case '\'':
        scanQuoted('\'');
        return character_string_literal;
      case '"':
        // Double-quoted text is an identifier token, and its quotes stay in the image.
        scanQuoted('"');
        return identifier;
      case '{':
        return scanOdbcLiteral();
      case '.':
        // ".5" is a number; a "." followed by anything else is a period.
        if (Character.isDigit(peek(1))) {
          scanNumber();
          return unsigned_numeric_literal;
        }
        advance(1);
        return period;
    }
    if (Character.isDigit(c)) {
      scanNumber();
      return unsigned_numeric_literal;
    }
    // N, X and B start a literal only when a quote follows at once; otherwise they start a word.
    if ((c == 'N' || c == 'n') && peek(1) == '\'') {
      advance(1);
      scanQuoted('\'');
      return national_character_string_literal;
    }
    if ((c == 'X' || c == 'x') && peek(1) == '\'') {
      advance(1);
      scanQuoted('\'');
      return hex_string_literal;
    }
    if ((c == 'B' || c == 'b') && peek(1) == '\'') {
      advance(1);
      scanQuoted('\'');
      return bit_string_literal;
    }
    // Words may contain letters, digits, _, $ and #. The whole word is upper-cased with
    // Locale.ENGLISH before lookup, so "and" and "AND" match the same kind.
    if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
      int start = pos;
      while (Character.isLetterOrDigit(peek(0)) || peek(0) == '_' || peek(0) == '$' || peek(0) == '#')
        advance(1);
      Integer kind = (Integer) keywords.get(text.substring(start, pos).toUpperCase(Locale.ENGLISH));
      return kind == null ? identifier : kind.intValue();
    }
    throw new ParseException("Lexical error at line " + line + ", column " + column
        + ". Encountered: \"" + c + "\"");
  }

  /**
   * A quoted text, the quote doubled inside it standing for itself.
   */
  private void scanQuoted(char quote) throws ParseException {
    // The start position is saved so an unterminated error points at the opening quote. A doubled
    // quote is part of the text, so 'it''s' is one literal.
    int l = line, col = column;
    advance(1);
    for (;;) {
      if (pos >= text.length())
        throw new ParseException("Unterminated literal at line " + l + ", column " + col);
      char c = peek(0);
      advance(1);
      if (c == quote) {
        if (peek(0) == quote)
          advance(1);
        else
          return;
      }
    }
  }

  private void scanNumber() {
    while (Character.isDigit(peek(0)))
      advance(1);
    if (peek(0) == '.' && Character.isDigit(peek(1)) || peek(0) == '.' && !Character.isLetter(peek(1))) {
      advance(1);
      while (Character.isDigit(peek(0)))
        advance(1);
    }
    // An exponent is taken only when a digit follows the E or its sign, so in "2e" the e is left
    // for the next token.
    if ((peek(0) == 'E' || peek(0) == 'e')
        && (Character.isDigit(peek(1)) || ((peek(1) == '+' || peek(1) == '-') && Character.isDigit(peek(2))))) {
      advance(2);
      while (Character.isDigit(peek(0)))
        advance(1);
    }
  }

  /**
   * An ODBC escape such as {d '2001-01-31'}, {ts '...'}, {t '...'} or {fn name(...)}.
   */
  private int scanOdbcLiteral() throws ParseException {
    int l = line, col = column;
    int depth = 0;
    // head is a lower-cased copy of the text from the opening brace on, taken before the cursor
    // moves. The word after "{" decides the kind: fn, then d, and anything else gives
    // odbc_date_literal.
    String head = text.substring(pos).toLowerCase();
    for (;;) {
      if (pos >= text.length())
        throw new ParseException("Unterminated escape at line " + l + ", column " + col);
      char c = peek(0);
      // Quoted parts are skipped as literals, so a brace inside a string does not change the
      // depth.
      if (c == '\'') {
        scanQuoted('\'');
        continue;
      }
      advance(1);
      if (c == '{')
        depth++;
      else if (c == '}' && --depth == 0)
        break;
    }
    if (head.matches("^\\{\\s*fn\\b[\\s\\S]*"))
      return odbc_date_fn_literal;
    if (head.matches("^\\{\\s*d\\b[\\s\\S]*"))
      return odbc_date_d_literal;
    return odbc_date_literal;
  }
}
