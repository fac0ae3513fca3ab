package jet.textobj.rtf;

import java.util.Hashtable;
import java.util.Vector;

import jet.textobj.DLLBufable;
import jet.textobj.Kwd;
import jet.textobj.Obj;

/**
 * Turns the raw tokens of RTFRawLexerTokenManager into the tokens RTFParser reads:
 * <UL>
 * <LI>a keyword of a destination right after "{" (or "{\*") becomes DEST;</LI>
 * <LI>groups of destinations the text objects do not keep (\info, \stylesheet, ignorable
 * "{\*\..." groups of unknown keywords) are skipped whole;</LI>
 * <LI>\\uN becomes a CHAR and the next \\ucN fallback characters are dropped; \~ and \_ become
 * characters;</LI>
 * <LI>keywords not in the keyword table, and keywords of the current destination that it has no
 * prop for, are dropped;</LI>
 * <LI>\\fN is FONTKWD while the parser reads the font table (it is not adjusting), KWD
 * otherwise.</LI>
 * </UL>
 */
public class RTFLexer implements TokenManager, RTFParserConstants {
	/** destinations whose groups are skipped */
	private static final Hashtable skipped = new Hashtable();
	static {
		String[] names = { "info", "stylesheet", "listtable", "listoverridetable", "revtbl", "rsidtbl",
				"generator", "header", "headerl", "headerr", "headerf", "footer", "footerl", "footerr",
				"footerf", "footnote", "annotation", "pn", "pntext", "pntxta", "pntxtb", "nonshppict",
				"object", "shp", "shpinst", "shptxt", "sp", "sn", "sv", "xmlnstbl", "themedata",
				"colorschememapping", "latentstyles", "datastore", "mmathPr", "listtext", "private",
				"userprops", "docvar", "ftnsep", "ftnsepc", "ftncn", "aftnsep", "aftnsepc", "aftncn",
				"template", "comment", "title", "subject", "author", "operator", "keywords", "doccomm",
				"pgdsctbl", "upr", "bkmkstart", "bkmkend", "xe", "tc", "txe", "falt", "panose" };
		for (int i = 0; i < names.length; i++)
			skipped.put(names[i], names[i]);
	}

	RTFRawLexerTokenManager raw;
	/** set by the parser that reads from this lexer */
	RTFParser parser;
	/** raw tokens read ahead */
	private Vector ahead = new Vector();
	/** number of fallback characters after \\uN */
	private int uc = 0;
	private int toSkip = 0;

	public RTFLexer(RTFRawLexerTokenManager raw) {
		this.raw = raw;
	}

	private Token nextRaw() {
		if (ahead.size() > 0) {
			Token t = (Token) ahead.elementAt(0);
			ahead.removeElementAt(0);
			return t;
		}
		return raw.getNextToken();
	}

	private void pushBack(Token t) {
		ahead.insertElementAt(t, 0);
	}

	public Token getNextToken() {
		for (;;) {
			Token t = nextRaw();
			switch (t.kind) {
			case DEST:
			case EOF:
			case RBRACE:
				toSkip = 0;
				return t;
			case LBRACE:
				toSkip = 0;
				if (openGroup())
					return t;
				skipGroup();
				continue;
			case TEXT:
				if (toSkip > 0) {
					int n = Math.min(toSkip, t.image.length());
					toSkip -= n;
					t.image = t.image.substring(n);
					if (t.image.length() == 0)
						continue;
				}
				if (!takesText())
					continue;
				return t;
			case CHAR:
				if (toSkip > 0) {
					toSkip--;
					continue;
				}
				if (!takesText())
					continue;
				return t;
			default:
				toSkip = 0;
				Token k = keyword((KwdToken) t);
				if (k != null)
					return k;
			}
		}
	}

	/**
	 * Looks at what follows a "{": true when the group is read (a destination keyword after it
	 * becomes DEST), false when the whole group is to be skipped.
	 */
	private boolean openGroup() {
		Token n1 = nextRaw();
		if (n1.kind != KWD) {
			pushBack(n1);
			return true;
		}
		KwdToken k1 = (KwdToken) n1;
		if (k1.getImg().equals("*")) {
			Token n2 = nextRaw();
			if (n2.kind == KWD && isDest((KwdToken) n2)) {
				n2.kind = DEST;
				pushBack(n2);
				return true;
			}
			pushBack(n2);
			return false;
		}
		if (isDest(k1)) {
			k1.kind = DEST;
			pushBack(k1);
			return true;
		}
		if (skipped.containsKey(k1.getImg()))
			return false;
		pushBack(k1);
		return true;
	}

	private static boolean isDest(KwdToken kt) {
		return kt.isKnown() && kt.isType(Kwd.DEST);
	}

	/** Drops the tokens up to the "}" that closes the group just opened. */
	private void skipGroup() {
		int depth = 1;
		while (depth > 0) {
			Token t = nextRaw();
			if (t.kind == EOF) {
				pushBack(t);
				return;
			}
			if (t.kind == LBRACE)
				depth++;
			else if (t.kind == RBRACE)
				depth--;
		}
	}

	private Token keyword(KwdToken kt) {
		String img = kt.getImg();
		if (img.equals("u") && kt.hasParam) {
			int code = kt.param < 0 ? kt.param + 65536 : kt.param;
			toSkip = uc;
			return takesText() ? newChar(kt, String.valueOf((char) code)) : null;
		}
		if (img.equals("uc")) {
			uc = kt.hasParam ? kt.param : 1;
			return null;
		}
		if (img.equals("~"))
			return takesText() ? newChar(kt, "\u00a0") : null;
		if (img.equals("_"))
			return takesText() ? newChar(kt, "-") : null;
		if (!kt.isKnown() || kt.isType(Kwd.DEST))
			return null;
		// a prop of the current destination that it does not have is ignored
		if (kt.getOwner() == 1 && kt.isType(Kwd.PROP) && parser != null && parser.body != null
				&& !parser.body.isObj("colortbl") && !parser.body.hasProp(kt.getName()))
			return null;
		kt.kind = KWD;
		adjustyKwdTokenKind(kt);
		return kt;
	}

	private static Token newChar(Token from, String c) {
		Token t = new Token(CHAR, c);
		t.beginLine = from.beginLine;
		t.beginColumn = from.beginColumn;
		t.endLine = from.endLine;
		t.endColumn = from.endColumn;
		return t;
	}

	/**
	 * Text goes to a destination that holds text (as runs of characters or as its chars prop);
	 * the colour table reads its ";" separators itself. Other destinations drop it.
	 */
	private boolean takesText() {
		if (parser == null || parser.body == null)
			return true;
		Obj body = parser.body;
		return body instanceof DLLBufable || body.takesChars() || body.isObj("colortbl");
	}

	/**
	 * Sets the kind of a keyword token by the parser's mode: the font number starts a font table
	 * entry while the parser reads the table (it is not adjusting), and sets the font of the
	 * characters otherwise.
	 */
	void adjustyKwdTokenKind(KwdToken kt) {
		if (kt.kind != KWD && kt.kind != FONTKWD)
			return;
		if (kt.getImg().equals("f"))
			kt.kind = (parser != null && !parser.adjusting) ? FONTKWD : KWD;
	}
}
