/*
 * Turns the text of a WHERE clause into a CritNode tree by recursive descent. The constructor only
 * reads the stream into a string. search_condition then tokenizes the whole text into a vector
 * ending with EOF, and the grammar methods walk it with the cursor pos. Two places step back by
 * restoring a saved pos: boolean_primary and row_value_constructor. Predicates are built from this
 * package's classes. Values inside them are built from the data engine's expression classes, such
 * as NumericValueExpression, Term and Literal. Token-manager errors and read errors are reported
 * as this package's ParseException.
 */
package toolkit.db.sql;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.NumericPrimary;
import jet.dataengine8.core.queryengine.sqltoolkit.NumericValueExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.NumericValueExpression1;
import jet.dataengine8.core.queryengine.sqltoolkit.OtherFunction;
import jet.dataengine8.core.queryengine.sqltoolkit.Literal;
import jet.dataengine8.core.queryengine.sqltoolkit.SetFunction;
import jet.dataengine8.core.queryengine.sqltoolkit.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.StringValueExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;
import jet.dataengine8.core.queryengine.sqltoolkit.Term;
import jet.dataengine8.core.queryengine.sqltoolkit.Term1;
import jet.dataengine8.core.queryengine.sqltoolkit.Token;
import jet.dataengine8.core.queryengine.sqltoolkit.ValueExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.SQLSearchConditionParserConstants;
import jet.dataengine8.core.queryengine.sqltoolkit.SQLSearchConditionParserTokenManager;

/**
 * The catalog's twin of the data engine's parser of the same name: it builds the same tree from
 * the condition classes of this package.
 *
 * Parses an SQL search condition (the text of a WHERE clause) into a tree of CritNode: the
 * conditions joined by AND are children of one node, each OR starts a child of type NODE_OR
 * holding the conditions it joins by AND, and a parenthesized condition is a child of type
 * NODE_MORE. A predicate is held by a node of type NODE_AND. Names written @name or :name
 * become MappingName, resolved later through nameFinder.
 */
public class SQLSearchConditionParser implements SQLSearchConditionParserConstants {

  /**
   * Resolves the names of the condition; set by the caller before search_condition.
   */
  public NameFinder nameFinder = null;

  /**
   * The last token taken by next. Before any is taken, it is a blank token whose next is the first
   * token, as tokenize sets it.
   */
  public Token token;

  /**
   * Every token of the text in order, with the EOF token always last, so a lookahead past the end
   * still finds a token. pos indexes the next token to read.
   */
  private final Vector tokens = new Vector();
  private int pos = 0;

  private String text;
  /**
   * The message of a failed read. It is held until tokenize, so the failure comes out of
   * search_condition as a ParseException rather than out of the constructor.
   */
  private String readError = null;

  /**
   * Reads the condition; its tokens are taken when search_condition runs, which reports the
   * errors of both.
   */
  public SQLSearchConditionParser(InputStream stream) {
    // The stream is read to its end in 1024-byte chunks. ByteArrayOutputStream.toString() decodes
    // the bytes with the platform's default charset.
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int n;
      while ((n = stream.read(buf)) > 0)
        out.write(buf, 0, n);
      text = out.toString();
    } catch (IOException e) {
      // On a read error the text is empty and the message is kept for tokenize.
      text = "";
      readError = e.getMessage();
    }
  }

  /**
   * Rebuilds tokens from text on every call and resets pos, so each search_condition parses from
   * the start.
   */
  private void tokenize() throws ParseException {
    if (readError != null)
      throw new ParseException(readError);
    // The whole text is tokenized before parsing begins. That lets the grammar look several tokens
    // ahead and step back freely.
    SQLSearchConditionParserTokenManager tm = new SQLSearchConditionParserTokenManager(text);
    Token prev = null;
    tokens.removeAllElements();
    pos = 0;
    for (;;) {
      Token t;
      try {
        t = tm.getNextToken();
      } catch (jet.dataengine8.core.queryengine.sqltoolkit.ParseException e) {
        // Only the message of the token manager's exception is kept in the new ParseException.
        throw new ParseException(e.getMessage());
      }
      // Links each token to the one after it, so the tokens also form a chain through next.
      if (prev != null)
        prev.next = t;
      tokens.addElement(t);
      prev = t;
      // The EOF token is stored before the loop ends, so tokens is never empty.
      if (t.kind == EOF)
        break;
    }
    // A blank token stands before the first real one, so token.next is the first token even before
    // anything is consumed.
    token = new Token();
    token.next = (Token) tokens.elementAt(0);
  }

  // token handling

  private Token peek(int ahead) {
    // Clamps at the last index, so any lookahead past the end yields the EOF token. With tokens
    // [a, =, 1, EOF] and pos 2, peek(5) returns EOF.
    return (Token) tokens.elementAt(Math.min(pos + ahead, tokens.size() - 1));
  }

  private int kind(int ahead) {
    return peek(ahead).kind;
  }

  private Token next() {
    Token t = peek(0);
    // pos never moves past the EOF token, so calling next repeatedly at the end keeps returning
    // EOF.
    if (pos < tokens.size() - 1)
      pos++;
    token = t;
    return t;
  }

  /**
   * Consumes the current token only when it has the given kind; otherwise throws without moving
   * pos.
   */
  private Token expect(int kind) throws ParseException {
    if (kind(0) != kind)
      throw error(new int[] {kind});
    return next();
  }

  /**
   * Like expect, but reports a mismatch by returning false and leaves pos where it was.
   */
  private boolean accept(int kind) {
    if (kind(0) == kind) {
      next();
      return true;
    }
    return false;
  }

  /**
   * Each expected kind becomes a one-token sequence. The offending token is passed as the next of
   * a blank token, together with tokenImage for the names of the kinds.
   */
  private ParseException error(int[] expected) {
    int[][] seqs = new int[expected.length][];
    for (int i = 0; i < expected.length; i++)
      seqs[i] = new int[] {expected[i]};
    Token before = new Token();
    before.next = peek(0);
    return new ParseException(before, seqs, tokenImage);
  }

  /**
   * The message gives the text, line and column of the current token, and what was wanted in plain
   * words.
   */
  private ParseException error(String what) {
    Token t = peek(0);
    return new ParseException("Encountered \"" + t.image + "\" at line " + t.beginLine + ", column "
        + t.beginColumn + ". Was expecting " + what + ".");
  }

  private CritNode newNode(int type) {
    // Every node gets the parser's nameFinder at creation, so nameFinder must be set before
    // search_condition runs.
    CritNode node = new CritNode(nameFinder);
    node.setType(type);
    return node;
  }

  // the search condition

  /**
   * The whole text must be one search condition.
   */
  public CritNode search_condition() throws ParseException {
    tokenize();
    CritNode root = condition();
    // Anything left after one full condition is an error. For "a = 1 b", parsing stops at b and
    // the error expects EOF.
    if (kind(0) != EOF)
      throw error(new int[] {EOF});
    return root;
  }

  /**
   * The factors of the first term joined by AND go straight into root. Each term after an OR goes
   * into its own NODE_OR child. "a=1 AND b=2 OR c=3" gives root with children [a=1, b=2, OR(c=3)].
   */
  private CritNode condition() throws ParseException {
    CritNode root = newNode(CritNode.NODE_AND);
    boolean_term(root);
    while (accept(OR)) {
      CritNode or = newNode(CritNode.NODE_OR);
      boolean_term(or);
      root.addChild(or);
    }
    return root;
  }

  private void boolean_term(CritNode parent) throws ParseException {
    parent.addChild(boolean_factor());
    while (accept(AND))
      parent.addChild(boolean_factor());
  }

  private CritNode boolean_factor() throws ParseException {
    // A leading NOT flips notId rather than setting it, so NOT on an already negated node turns it
    // back.
    boolean not = accept(NOT);
    CritNode node = boolean_primary();
    if (not)
      node.notId = !node.notId;
    // IS is consumed only when up to three tokens of lookahead show a truth value. This matters
    // mostly for a parenthesized condition, since a predicate's own IS [NOT] NULL has already been
    // taken. The result is stored as text, for example " IS NOT TRUE".
    if (kind(0) == IS && (kind(1) == TRUE || kind(1) == FALSE || kind(1) == UNKNOWN
        || (kind(1) == NOT && (kind(2) == TRUE || kind(2) == FALSE || kind(2) == UNKNOWN)))) {
      next();
      boolean isNot = accept(NOT);
      node.truthValue = " IS " + (isNot ? "NOT " : "") + next().image.toUpperCase();
    }
    return node;
  }

  /**
   * A predicate, or a condition in parentheses; "(" is tried as the start of a predicate first.
   */
  private CritNode boolean_primary() throws ParseException {
    // A "(" may open a predicate such as "(a, b) = (1, 2)" or "(a+1) > 2", so that is tried first.
    // If it fails, the exception is dropped, pos goes back to mark, and the text is read as a
    // nested condition.
    int mark = pos;
    if (kind(0) == left_paren) {
      try {
        return predicateNode();
      } catch (ParseException e) {
        pos = mark;
      }
      next();
      CritNode inner = condition();
      expect(right_paren);
      CritNode more = newNode(CritNode.NODE_MORE);
      // The nested condition's own root is dropped and its children move under the NODE_MORE node.
      // "(a=1 OR b=2)" gives NODE_MORE with children [a=1, OR(b=2)].
      Vector children = inner.getChildren();
      for (int i = 0; i < children.size(); i++)
        more.addChild((CritNode) children.elementAt(i));
      return more;
    }
    return predicateNode();
  }

  private CritNode predicateNode() throws ParseException {
    CritNode node = newNode(CritNode.NODE_AND);
    node.thePrd = predicate();
    return node;
  }

  // predicates

  private Predicate predicate() throws ParseException {
    Predicate prd = new Predicate();
    // EXISTS and UNIQUE take only a subquery named with @, not a SELECT written in place.
    if (kind(0) == EXISTS) {
      next();
      PredicateExists pe = new PredicateExists();
      pe.subquery = subquery();
      prd.setType(Predicate.EXISTS);
      prd.obj = pe;
      return prd;
    }
    if (kind(0) == UNIQUE) {
      next();
      PredicateUnique pu = new PredicateUnique();
      pu.subquery = subquery();
      prd.setType(Predicate.UNIQUE);
      prd.obj = pu;
      return prd;
    }
    RowValueConstructor left = row_value_constructor();
    // "(+)" after the left operand marks the comparison's operator with loj. After the right
    // operand, it sets roj instead. A marker followed by anything other than a comparison operator
    // is an error.
    String loj = accept(outer_join_esc) ? "(+)" : null;
    if (isCompOp(kind(0))) {
      CompOprt op = comp_op();
      op.loj = loj;
      // A quantifier after the operator makes a quantified predicate, whose right side must be a @
      // subquery.
      if (kind(0) == ALL || kind(0) == SOME || kind(0) == ANY) {
        PredicateQuantified pq = new PredicateQuantified();
        pq.rowVal = left;
        pq.operator = op;
        pq.quantifier = next().image.toUpperCase();
        pq.subquery = subquery();
        prd.setType(Predicate.QANTIFIED);
        prd.obj = pq;
        return prd;
      }
      PredicateComparison pc = new PredicateComparison();
      pc.rowVal1 = left;
      pc.operator = op;
      pc.rowVal2 = row_value_constructor();
      if (accept(outer_join_esc))
        op.roj = "(+)";
      prd.setType(Predicate.COMPARISON);
      prd.obj = pc;
      return prd;
    }
    if (loj != null)
      throw error("a comparison operator");
    boolean not = false;
    // NOT is taken here only when BETWEEN, IN or LIKE follows, found by two-token lookahead.
    if (kind(0) == NOT && (kind(1) == BETWEEN || kind(1) == IN || kind(1) == LIKE)) {
      next();
      not = true;
    }
    switch (kind(0)) {
      case BETWEEN: {
        next();
        PredicateBetween pb = new PredicateBetween();
        pb.bNot = not;
        pb.rowVal1 = left;
        pb.rowVal2 = row_value_constructor();
        // The AND of BETWEEN is consumed inside the predicate, so boolean_term never sees it as a
        // logical AND. "x BETWEEN 1 AND 5 AND y=2" gives two factors.
        expect(AND);
        pb.rowVal3 = row_value_constructor();
        prd.setType(Predicate.BETWEEN);
        prd.obj = pb;
        return prd;
      }
      case IN: {
        next();
        PredicateIn pi = new PredicateIn();
        pi.negated = not;
        pi.rowVal = left;
        // "IN @name" names a subquery. Otherwise a parenthesized list of at least one value
        // expression follows.
        if (kind(0) == at_sign) {
          pi.subquery = subquery();
        } else {
          expect(left_paren);
          pi.addElement(value_expression());
          while (accept(comma))
            pi.addElement(value_expression());
          expect(right_paren);
        }
        prd.setType(Predicate.IN);
        prd.obj = pi;
        return prd;
      }
      case LIKE: {
        next();
        PredicateLike pl = new PredicateLike();
        pl.bNot = not;
        // Both LIKE operands, and the optional ESCAPE value, must convert to character values; a
        // row list fails in toCharValue.
        pl.charVal1 = toCharValue(left);
        pl.charVal2 = toCharValue(row_value_constructor());
        if (accept(ESCAPE))
          pl.charVal3 = toCharValue(row_value_constructor());
        prd.setType(Predicate.LIKE);
        prd.obj = pl;
        return prd;
      }
      case IS: {
        next();
        PredicateNull pn = new PredicateNull();
        // The right side must be NULL, with an optional NOT before it.
        pn.bNot = accept(NOT);
        expect(NULL);
        pn.rowVal = left;
        prd.setType(Predicate.NULL);
        prd.obj = pn;
        return prd;
      }
      default:
        throw error("a comparison operator, BETWEEN, IN, LIKE or IS");
    }
  }

  private static boolean isCompOp(int k) {
    return k == equals_operator || k == not_equals_operator || k == less_than_operator
        || k == greater_than_operator || k == less_than_or_equals_operator
        || k == greater_than_or_equals_operator;
  }

  private CompOprt comp_op() throws ParseException {
    CompOprt op = new CompOprt();
    // The operator's text is kept in str as written, next to its type.
    Token t = next();
    switch (t.kind) {
      case equals_operator: op.type = CompOprt.EQ; break;
      case not_equals_operator: op.type = CompOprt.NE; break;
      case greater_than_operator: op.type = CompOprt.GT; break;
      case less_than_operator: op.type = CompOprt.LT; break;
      case greater_than_or_equals_operator: op.type = CompOprt.GE; break;
      case less_than_or_equals_operator: op.type = CompOprt.LE; break;
      default: op.type = CompOprt.Other;
    }
    op.str = t.image;
    return op;
  }

  /**
   * A subquery is named by a mapping name: @name.
   */
  private Subquery subquery() throws ParseException {
    // The subquery's name is stored without its quotes, and hasAt records that it was written with
    // @.
    expect(at_sign);
    Subquery sq = new Subquery();
    sq.name = name();
    sq.hasAt = true;
    return sq;
  }

  private String name() throws ParseException {
    // Quotes around a name are removed by SqlTools.removeQuotes. Column parts read in
    // value_expression_primary keep theirs.
    return SqlTools.removeQuotes(expect(identifier).image);
  }

  /**
   * The operand of a LIKE as a character value: a plain primary is taken as it is, any other
   * value in parentheses.
   */
  private CharValueExpression toCharValue(RowValueConstructor rvc) throws ParseException {
    // A row list cannot be a character value.
    if (rvc.type != RowValueConstructor.Element)
      throw error("a character value");
    RowValueConstructorElement e = (RowValueConstructorElement) rvc.obj;
    ValueExpression ve = e.valExp;
    // A value that is already a character expression, such as a concatenation, is used as it is.
    if (ve != null && ve.type == ValueExpression.StringValue
        && ((StringValueExpression) ve.obj).type == StringValueExpression.CharValue)
      return (CharValueExpression) ((StringValueExpression) ve.obj).obj;
    CharPrimary cp = new CharPrimary();
    cp.type = CharPrimary.ValuePrimary;
    // A NULL or DEFAULT element has no value expression, so it becomes a literal built from the
    // element's text.
    if (ve == null) {
      ValueExpressionPrimary vep = new ValueExpressionPrimary();
      vep.type = ValueExpressionPrimary.Lit;
      Literal lit = new Literal();
      lit.str = e.toString();
      vep.obj = lit;
      cp.obj = vep;
    } else
      cp.obj = plainPrimary(ve);
    CharFactor cf = new CharFactor();
    cf.cp = cp;
    CharValueExpression cv = new CharValueExpression();
    cv.cf = cf;
    return cv;
  }

  /**
   * The primary that a value expression is made of alone, or the expression wrapped as one.
   */
  private static ValueExpressionPrimary plainPrimary(ValueExpression ve) {
    // Unwraps a numeric expression that is a single value primary with no sign, no +, -, *, /
    // parts and nothing in extra. "name" yields its ColRef primary itself, while "-x" or "a+1" is
    // wrapped as a ValExp primary.
    if (ve.type == ValueExpression.NumericValue) {
      NumericValueExpression nve = (NumericValueExpression) ve.obj;
      if (nve.numExp1 == null && nve.term.term1 == null && nve.term.fct.sign == null
          && nve.term.fct.numPrim.type == NumericPrimary.ValuePrimary
          && nve.term.fct.numPrim.extra == null)
        return (ValueExpressionPrimary) nve.term.fct.numPrim.obj;
    }
    ValueExpressionPrimary vep = new ValueExpressionPrimary();
    vep.type = ValueExpressionPrimary.ValExp;
    vep.obj = ve;
    return vep;
  }

  // row values and value expressions

  private RowValueConstructor row_value_constructor() throws ParseException {
    RowValueConstructor rvc = new RowValueConstructor();
    // A "(" may start a row list or a parenthesized value. The first element is read, and a
    // following comma makes a list. Otherwise pos returns to mark, so "(a+1)*2" is read again as
    // one value expression with its parenthesis.
    if (kind(0) == left_paren) {
      int mark = pos;
      next();
      RowValueConstructorElement first = row_value_element();
      if (kind(0) == comma) {
        RowValueConstructorList list = new RowValueConstructorList();
        list.vct.addElement(first);
        while (accept(comma))
          list.vct.addElement(row_value_element());
        expect(right_paren);
        rvc.type = RowValueConstructor.List;
        rvc.obj = list;
        return rvc;
      }
      pos = mark;
    }
    rvc.type = RowValueConstructor.Element;
    rvc.obj = row_value_element();
    return rvc;
  }

  private RowValueConstructorElement row_value_element() throws ParseException {
    RowValueConstructorElement e = new RowValueConstructorElement();
    // NULL and DEFAULT carry no value expression; valExp stays null for them.
    if (accept(NULL)) {
      e.type = RowValueConstructorElement.Null;
    } else if (accept(default_specification)) {
      e.type = RowValueConstructorElement.Default;
    } else {
      e.type = RowValueConstructorElement.ValExp;
      e.valExp = value_expression();
    }
    return e;
  }

  /**
   * A numeric expression; followed by || it becomes a string expression whose first part it is.
   */
  private ValueExpression value_expression() throws ParseException {
    NumericValueExpression nve = numeric_value_expression();
    ValueExpression ve = new ValueExpression();
    ve.type = ValueExpression.NumericValue;
    ve.obj = nve;
    // Text without || stays a numeric value expression, even for strings and column names.
    if (kind(0) != concatenation_operator)
      return ve;
    // "a || 'x' || b" gives a CharValueExpression whose cf holds a. Its charVal1 holds 'x', and
    // that part's charVal1 holds b. Each operand is parsed as a numeric expression and flattened
    // by plainPrimary.
    CharValueExpression cv = new CharValueExpression();
    cv.cf = charFactor(plainPrimary(ve));
    CharValueExpression1 last = null;
    while (accept(concatenation_operator)) {
      CharValueExpression1 part = new CharValueExpression1();
      ValueExpression operand = new ValueExpression();
      operand.type = ValueExpression.NumericValue;
      operand.obj = numeric_value_expression();
      part.cf = charFactor(plainPrimary(operand));
      if (last == null)
        cv.charVal1 = part;
      else
        last.charVal1 = part;
      last = part;
    }
    StringValueExpression sve = new StringValueExpression();
    sve.type = StringValueExpression.CharValue;
    sve.obj = cv;
    ValueExpression result = new ValueExpression();
    result.type = ValueExpression.StringValue;
    result.obj = sve;
    return result;
  }

  private static CharFactor charFactor(ValueExpressionPrimary vep) {
    CharPrimary cp = new CharPrimary();
    cp.type = CharPrimary.ValuePrimary;
    cp.obj = vep;
    CharFactor cf = new CharFactor();
    cf.cp = cp;
    return cf;
  }

  private NumericValueExpression numeric_value_expression() throws ParseException {
    NumericValueExpression nve = new NumericValueExpression();
    nve.term = term();
    NumericValueExpression1 last = null;
    // + and - form a left-to-right chain, not a tree. "a - b + c" gives term a, then numExp1 (-,
    // b), whose numExp1 is (+, c).
    while (kind(0) == plus_sign || kind(0) == minus_sign) {
      NumericValueExpression1 part = new NumericValueExpression1();
      part.sign = next().image;
      part.term = term();
      if (last == null)
        nve.numExp1 = part;
      else
        last.numExp1 = part;
      last = part;
    }
    return nve;
  }

  private Term term() throws ParseException {
    Term t = new Term();
    t.fct = factor();
    Term1 last = null;
    // * and / chain the same way inside a term. Because terms are read below numeric expressions,
    // they bind tighter than + and -.
    while (kind(0) == asterisk || kind(0) == solidus) {
      Term1 part = new Term1();
      part.sign = next().image;
      part.fct = factor();
      if (last == null)
        t.term1 = part;
      else
        last.term1 = part;
      last = part;
    }
    return t;
  }

  private Factor factor() throws ParseException {
    Factor f = new Factor();
    // A factor takes at most one leading sign.
    if (kind(0) == plus_sign || kind(0) == minus_sign)
      f.sign = next().image;
    f.numPrim = numeric_primary();
    return f;
  }

  private NumericPrimary numeric_primary() throws ParseException {
    NumericPrimary np = new NumericPrimary();
    // An unsigned number is kept as its text, not converted.
    if (kind(0) == unsigned_numeric_literal) {
      np.type = NumericPrimary.NumLit;
      np.obj = next().image;
    } else {
      np.type = NumericPrimary.ValuePrimary;
      np.obj = value_expression_primary();
    }
    return np;
  }

  private ValueExpressionPrimary value_expression_primary() throws ParseException {
    ValueExpressionPrimary vep = new ValueExpressionPrimary();
    Token t = peek(0);
    switch (t.kind) {
      case character_string_literal:
      case national_character_string_literal:
        vep.type = ValueExpressionPrimary.Lit;
        vep.obj = literal(Literal.StringLit, next().image);
        return vep;
      case bit_string_literal:
      case hex_string_literal:
        vep.type = ValueExpressionPrimary.Lit;
        vep.obj = literal(Literal.OtherLit, next().image);
        return vep;
      case TRUE:
      case FALSE:
        vep.type = ValueExpressionPrimary.Lit;
        vep.obj = literal(Literal.BooleanLit, next().image);
        return vep;
      case odbc_date_d_literal:
      case odbc_date_literal:
      case odbc_date_fn_literal:
        vep.type = ValueExpressionPrimary.Lit;
        vep.obj = literal(Literal.DateTimeLit, next().image);
        return vep;
      case DATE:
      case TIME:
      case TIMESTAMP:
        // "DATE 'text'", "TIME 'text'" or "TIMESTAMP 'text'" becomes one literal: the keyword
        // upper-cased in the English locale, a blank, then the quoted string. Without a string
        // after it, the word falls through and is read as a name, since isWord accepts it.
        if (kind(1) == character_string_literal) {
          String word = next().image.toUpperCase(Locale.ENGLISH);
          vep.type = ValueExpressionPrimary.Lit;
          vep.obj = literal(Literal.DateTimeLit, word + " " + next().image);
          return vep;
        }
        break;
      case left_paren:
        next();
        vep.type = ValueExpressionPrimary.ValExp;
        vep.obj = value_expression();
        expect(right_paren);
        return vep;
      case at_sign:
      case SQLSearchConditionParserTokenManager.COLON: {
        // "@name(" is a function call marked atId. "@name" is a mapping name with hasAt set.
        // ":name" is always a parameter, even when "(" follows.
        boolean at = t.kind == at_sign;
        next();
        String name = name();
        if (at && kind(0) == left_paren) {
          OtherFunction of = function(name);
          of.atId = true;
          vep.type = ValueExpressionPrimary.OtherFunc;
          vep.obj = of;
          return vep;
        }
        MappingName mn = new MappingName();
        mn.name = name;
        mn.hasAt = at;
        mn.isSqlParam = !at;
        vep.type = ValueExpressionPrimary.MapName;
        vep.obj = mn;
        return vep;
      }
      case set_function_type:
      case AVG:
      case COUNT:
      case MAX:
      case MIN:
      case SUM:
        // An aggregate word is a set function only when "(" follows. Otherwise it falls through,
        // so a column named count still parses.
        if (kind(1) == left_paren) {
          vep.type = ValueExpressionPrimary.SetFunc;
          vep.obj = set_function();
          return vep;
        }
        break;
      case MODULE:
        // "MODULE.table.column" is a local column and needs exactly those three parts. MODULE
        // without a period falls through to name handling.
        if (kind(1) == period) {
          next();
          expect(period);
          ColumnReference cr = new ColumnReference();
          cr.modId = true;
          cr.tab = expect(identifier).image;
          expect(period);
          cr.col = expect(identifier).image;
          vep.type = ValueExpressionPrimary.ColRef;
          vep.obj = cr;
          return vep;
        }
        break;
    }
    // A plain identifier or an allowed keyword is a function call when "(" follows, else a column.
    if (t.kind == identifier || isWord(t)) {
      next();
      if (kind(0) == left_paren) {
        vep.type = ValueExpressionPrimary.OtherFunc;
        vep.obj = function(t.image);
        return vep;
      }
      Vector parts = new Vector();
      parts.addElement(t.image);
      // A period is consumed only when a name follows it, checked by two-token lookahead.
      while (kind(0) == period && (kind(1) == identifier || isWord(peek(1)))) {
        next();
        parts.addElement(next().image);
      }
      // Parts are assigned from the right. "s.t.c" gives sch s, tab t and col c; a fifth part is
      // an error.
      if (parts.size() > 4)
        throw error("a column name of at most four parts");
      ColumnReference cr = new ColumnReference();
      int n = parts.size();
      cr.col = (String) parts.elementAt(n - 1);
      if (n > 1) cr.tab = (String) parts.elementAt(n - 2);
      if (n > 2) cr.sch = (String) parts.elementAt(n - 3);
      if (n > 3) cr.cat = (String) parts.elementAt(n - 4);
      vep.type = ValueExpressionPrimary.ColRef;
      vep.obj = cr;
      return vep;
    }
    throw error("a value");
  }

  /**
   * Words that are keywords of the grammar but may also name a column or a function.
   */
  private static boolean isWord(Token t) {
    // These keywords may stand as names wherever value_expression_primary accepts an identifier.
    switch (t.kind) {
      case AT: case DATE: case TIME: case TIMESTAMP: case FULL: case LOCAL: case MODULE:
      case PARTIAL: case COLLATE: case AVG: case COUNT: case MAX: case MIN: case SUM:
        return true;
      default:
        return false;
    }
  }

  private static Literal literal(int type, String text) {
    Literal lit = new Literal();
    lit.type = type;
    lit.str = text;
    return lit;
  }

  private OtherFunction function(String name) throws ParseException {
    OtherFunction of = new OtherFunction();
    of.funcName = name;
    expect(left_paren);
    // An empty argument list, as in "f()", is accepted.
    if (!accept(right_paren)) {
      of.vct.addElement(value_expression());
      while (accept(comma))
        of.vct.addElement(value_expression());
      expect(right_paren);
    }
    return of;
  }

  private SetFunction set_function() throws ParseException {
    SetFunction sf = new SetFunction();
    // The function name is upper-cased in the English locale. Only COUNT accepts "*", which sets
    // countAstId. Any other aggregate takes an optional ALL or DISTINCT, recorded in quant, and
    // then one value expression.
    sf.funcName = next().image.toUpperCase(Locale.ENGLISH);
    expect(left_paren);
    if (sf.funcName.equals("COUNT") && kind(0) == asterisk) {
      next();
      sf.countAstId = true;
    } else {
      if (kind(0) == ALL || kind(0) == DISTINCT)
        sf.quant = next().image.toUpperCase(Locale.ENGLISH);
      sf.valExp = value_expression();
    }
    expect(right_paren);
    return sf;
  }
}
