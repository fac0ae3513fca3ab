package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * A token of a WHERE clause, with its kind from SQLSearchConditionParserConstants, its text and
 * where it stands; next links the tokens in the order they were read.
 */
public class Token {

  public int kind;

  public int beginLine, beginColumn, endLine, endColumn;

  public String image;

  /**
   * Set by tokenize for every token except EOF, whose next stays null.
   */
  public Token next;

  /**
   * Comments and other special tokens before this one; never filled here.
   */
  public Token specialToken;

  public Token() {
  }

  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  public String toString() {
    // Returns null for a token made by newToken.
    return image;
  }

  public static final Token newToken(int ofKind) {
    return new Token(ofKind, null);
  }
}
