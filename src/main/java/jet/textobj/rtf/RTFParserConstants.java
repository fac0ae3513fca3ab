package jet.textobj.rtf;

/**
 * Token kinds of the RTF token stream that RTFLexer hands to RTFParser, and their images for
 * parse error messages.
 */
public interface RTFParserConstants {

  /** End of input. */
  int EOF = 0;
  /** A run of plain text. */
  int TEXT = 1;
  /** One character given by an escape (\'hh, \\uN, \\~). */
  int CHAR = 2;
  /** "{" */
  int LBRACE = 3;
  /** The keyword that opens a destination group, right after its "{" (and an optional \\*). */
  int DEST = 4;
  /** "}" */
  int RBRACE = 5;
  /** A control word or control symbol of the keyword table. */
  int KWD = 6;
  /** A control word that makes an object of its own. */
  int OBJKWD = 7;
  /** The font number that starts an entry of the font table (\\fN while the parser reads the table). */
  int FONTKWD = 8;
  /** The header "{\\rtfN": its brace, its keyword and its version. */
  int HEADER_OPEN = 9;
  /**
   * The keyword and the version number of the header.
   */
  int HEADER_RTF = 10;
  int HEADER_VERSION = 11;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<TEXT>",
    "<CHAR>",
    "\"{\"",
    "<DEST>",
    "\"}\"",
    "<KWD>",
    "<OBJKWD>",
    "<FONTKWD>",
    "\"{\"",
    "\"\\\\rtf\"",
    "<VERSION>",
  };
}
