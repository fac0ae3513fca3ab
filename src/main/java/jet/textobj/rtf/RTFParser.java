/*
 * Builds a tree of text objects, rooted at an RtfDest, from the keyword, text and brace tokens
 * that RTFLexer produces. rtf() parses one destination group through dest(), startObj(), body()
 * and endObj(). Destination groups become objects, keywords become properties of the current
 * format objects, and text becomes chars under the current character run. The current document,
 * section, paragraph and run objects, plus body, are shared state. objStack and destStack save and
 * restore that state across nested groups, so every push must be matched by its pop. A
 * bounded-lookahead layer (the scan*To methods, matchKind and JJCalls) chooses between grammar
 * branches and gathers the expected token kinds for ParseException.
 */
package jet.textobj.rtf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;
import jet.util.ObjBuf;

/**
 * The token kinds and the tokenImage table come from RTFParserConstants; generateParseException
 * passes tokenImage to each ParseException.
 */
public class RTFParser implements RTFParserConstants {

	/**
	 * Set by setAdjusting. It is false only while fontinfo() parses a font table.
	 */
	boolean adjusting;
	RtfDest rtfDest = null;
	DocObj  docObj  = null;
	ParObj  parObj  = null;
	SecObj  secObj  = null;
	ChrObj  chrObj  = null;
	/**
	 * The destination object that currently receives content. startObj and pushState replace it,
	 * and popState restores it from objStack.
	 */
	Obj  body    = null;
	/**
	 * The last object made from a kind-7 token in body(). Owner code 2 routes to it.
	 */
	Obj	currentObj = null;
	/**
	 * The tab definition being filled. The tab-style branch of handleControl resets it to null, so
	 * the next tab keyword starts a new definition.
	 */
	Obj	tabDef = null;
	/**
	 * Holds character-format clones pushed by pushChr and popped by popChr for plain brace groups.
	 */
	Stack<Object>  destStack   = new Stack<Object>();
	/**
	 * Each pushState pushes four entries in the order paragraph, tabDef, character-format clone,
	 * body. popState pops them in reverse.
	 */
	Stack<Object>  objStack   = new Stack<Object>();

	/**
	 * Field destinations queued by endObj. They are processed only after the whole document has
	 * been parsed.
	 */
	Vector fieldDests = null;
	/**
	 * Replaced by the parameter of the rtf keyword in startObj, then copied to the result by
	 * rtf().
	 */
	public int version = 10;
	String sourcePath;
	private InputStream source;
	/**
	 * True only for the constructors that open the file themselves. rtf() closes the stream only
	 * in that case.
	 */
	private boolean ownsSource;

	private static JRLogger logger = JRLogger.getLogger(RTFParser.class.getName());
	Vector outputs;

	/**
	 * Chains to the stream constructor, then records the path and takes ownership of the stream it
	 * opened.
	 */
	public RTFParser(File file, Vector outputs) throws FileNotFoundException {
		this(new FileInputStream(file), outputs);
		sourcePath = file.getPath();
		ownsSource = true;
	}

	public RTFParser(String fileName, Vector outputs) throws FileNotFoundException {
		this(new FileInputStream(fileName), outputs);
		sourcePath = fileName;
		ownsSource = true;
	}

	public RTFParser(InputStream in, Vector outputs) {
		// Builds the chain of character stream, raw token manager and RTFLexer. The lexer is then
		// given a back reference to this parser.
		this(new RTFLexer(new RTFRawLexerTokenManager(new ASCII_CharStream(in, 1, 1))));
		this.outputs = outputs;
		this.source = in;
		(( RTFLexer ) token_source).parser = this;
	}

	/**
	 * Walks every token already buffered after the current one. Keyword tokens lexed before the
	 * switch are re-kinded by the lexer under the new setting.
	 */
	private final void setAdjusting(boolean b) {
		adjusting = b;
		Token token = this.token;
		while (token != null) {
			if (token instanceof KwdToken) {
			   (( RTFLexer ) token_source).adjustyKwdTokenKind(( KwdToken ) token);
			}
			token = token.next;
		}
	}
	public RtfDest rtf() throws ParseException {
		try {
		setAdjusting(true);
		// The vector is kept across calls but emptied, so fields from an earlier parse are never
		// processed again.
		if(fieldDests == null) {
			fieldDests = new Vector<FieldDest>();
		} else {
			fieldDests.removeAllElements();
		}
		this.dest();
		// init() runs before field processing, so fields are resolved against the complete
		// document.
		rtfDest.init();
		if (fieldDests.size() != 0) {
			// Each queued field is owned by a run, and that run is owned by a paragraph. The run's
			// index is read before anything is removed, so the field's text replaces the run at
			// the same position. For example, a run at index 3 is removed and the field text is
			// inserted at index 3.
			for (int i = 0; i < fieldDests.size(); i++) {
				FieldDest fdest = ( FieldDest ) fieldDests.elementAt(i);
				ChrObj chr = ( ChrObj ) fdest.getOwner();
				ParObj par = ( ParObj ) chr.getOwner();
				int index = par.indexOf(chr);
				NormalFieldImpl.mergeFieldDestContents(fdest);
				Field field = FieldDest.getFieldImpl().parseFieldDest(fdest, rtfDest, outputs);
				rtfDest.addFieldDest(fdest);
				fdest.setField(field);
				chr.remove(fdest);
				par.remove(chr);
				fdest.insertTextToRtf(par, index);
			}
		}

		rtfDest.setVersion(version);
			return rtfDest;
		} finally {
			if (ownsSource) {
				try {
					source.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * These four accessors read the named format object of the current level object. They need the
	 * objects created when the rtf destination starts.
	 */
	final Obj  chrFmt() {
		return chrObj.getObjValue("chrfmt");
	}

	final Obj  parFmt() {
		return parObj.getObjValue("parfmt");
	}

	final Obj  secFmt() {
		return secObj.getObjValue("secfmt");
	}

	final Obj  docFmt() {
		return docObj.getObjValue("docfmt");
	}

	/**
	 * Records the keyword's image, its parameter (only when it has one) and any binary data.
	 * Shallow clones of the current section, paragraph and character formats are added as
	 * properties.
	 */
	final Obj  newKwdObj(KwdToken kt) {
		KwdObj kwdObj  = ( KwdObj ) ObjTmpl.makeInst("kwd");
		kwdObj.setCharsValue("img", kt.getImg());
		kwdObj.setBooleanValue("hasparam", kt.hasParam);
		if (kt.hasParam) {
			kwdObj.setIntValue("param", kt.param);
		}

		if (kt.bdata != null) {
			kwdObj.setCharsValue("bdata", new jet.util.CharBuf(kt.bdata));
		}

		kwdObj.addProp(secFmt().shallowClone());
		kwdObj.addProp(parFmt().shallowClone());
		kwdObj.addProp(chrFmt().shallowClone());
		return kwdObj;
	}

	final Obj  charsOf(Pcdata pcdata) {
		Obj  chars = ObjTmpl.makeInst("chars");
		chars.setCharsValue("chars", pcdata.toCharBuf());
		return chars;
	}

	final Obj  charsOf(String chars) {
		Obj  chars2 = ObjTmpl.makeInst("chars");
		chars2.setCharsValue("chars", new jet.util.CharBuf(chars));
		return chars2;
	}

	/**
	 * Saves a clone of the character format for popChr. A run that reports isAdded is attached and
	 * continued as a shallow clone with the same owner.
	 */
	void pushChr() {
		destStack.push(chrFmt().shallowClone());
		Obj  saveChr = chrObj;
		if (chrObj.isAdded()) {
			attach(chrObj);
			chrObj = ( ChrObj ) chrObj.shallowClone();
			( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
		}
	}

	/**
	 * A run that isAdded is attached and replaced by a fresh chr instance, not a clone. The format
	 * saved by pushChr is then set on whichever run is current.
	 */
	void popChr() {
		Obj  saveChr = chrObj;
		if (chrObj.isAdded()) {
			attach(chrObj);
			chrObj = ( ChrObj ) ObjTmpl.makeInst("chr");
			( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
		}

		(( Obj ) chrObj ).setObjValue("chrfmt", ( Obj ) destStack.pop());
	}

	void startObj(KwdToken kt) throws ParseException {
		Obj  obj = ObjTmpl.makeInst(kt.getName());
		// Before a picture or field begins, the current run is split, so the new object follows
		// the text already collected.
		if (obj.isObj("pict") || obj.isObj("field")) {
			Obj  saveChr = chrObj;
			if (chrObj.isAdded()) {
				attach(chrObj);
				chrObj = ( ChrObj ) chrObj.shallowClone();
				( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
			}
		}

		// A shppict object is left without an owner.
		if (!obj.isObj("shppict")) {
			setOwnerFor(kt.getOwner(), obj);
		}

		// The rtf keyword starts the root. Its parameter becomes the version, and the chain rtf,
		// doc, sec, par, chr is created with each level owned by the one before it.
		if (obj.isObj("rtf")) {
			version = kt.param;
			body = obj;

			rtfDest = ( RtfDest ) body;
			docObj  = ( DocObj ) ObjTmpl.makeInst("doc");
			docObj.setOwner(rtfDest);
			secObj  = ( SecObj ) ObjTmpl.makeInst("sec");
			secObj.setOwner(docObj);
			parObj  = ( ParObj ) ObjTmpl.makeInst("par");
			parObj.setOwner(secObj);
			chrObj  = ( ChrObj ) ObjTmpl.makeInst("chr");
			chrObj.setOwner(parObj);
		} else {
			pushState(obj);
			attach(obj);
		}

		// The grammar for the group's content is chosen by the new body. A font table is parsed
		// with adjusting off, a color table as color definitions, and anything else as a generic
		// body.
		if (body.isObj("fonttbl")) {
			setAdjusting(false);
			fontinfo();
			setAdjusting(true);
		} else if (body.isObj("colortbl")) {
			colordef();
		} else {
			body();
		}
	}

	void endObj() {
		// At the end of the root, every object from the current run up its owner chain that
		// isAdded is attached. Pending runs, paragraphs and sections are then linked into the
		// tree.
		if (body.isObj("rtf")) {
			Obj  obj = chrObj;

			while (obj.getOwner() != null) {
				if (obj instanceof DLLBufable) {
					if (( ( DLLBufable ) obj ).isAdded()) {
						attach(obj);
					}
				}

				obj = ( Obj ) obj.getOwner();
			}
		} else {
			Obj  obj = body;
			// The object is read before popState restores the outer body. A finished field is
			// queued for rtf(), and a finished picture is decoded at once.
			popState();
			if (obj.isObj("field")) {
				fieldDests.addElement(obj);
			} else if (obj.isObj("pict")) {
				parsePict(obj);
			}
		}
	}

	void pushState(Obj  obj) {
		if (chrObj.isAdded()) {
			Obj  saveChr = chrObj;
			attach(chrObj);
			chrObj = ( ChrObj ) chrObj.shallowClone();
			( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
		}

		objStack.push(parObj);
		objStack.push(tabDef);
		objStack.push(chrFmt().shallowClone());
		objStack.push(body);
		body = obj;
		// A container destination gets its own paragraph clone, and the run is re-owned to it, so
		// the text inside goes into the destination rather than the outer paragraph.
		if (body instanceof DLLBufable) {
			parObj = ( ParObj ) parObj.shallowClone();
			parObj.setOwner(body);
			chrObj.setOwner(parObj);
		}
	}

	void popState() {
		// Before leaving a container, its pending run and paragraph are attached to it.
		if (body instanceof DLLBufable) {
			if (chrObj.isAdded()) {
				attach(chrObj);
				chrObj = ( ChrObj ) ObjTmpl.makeInst("chr");
			}
			if (parObj.isAdded()) {
				attach(parObj);
			}
		}

		if (body.isObj("pict") || body.isObj("shppict")) {
			Obj  saveChr = chrObj;
			if (chrObj.isAdded()) {
				attach(chrObj);
				chrObj = ( ChrObj ) ObjTmpl.makeInst("chr");
				( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
			}
		}

		// The pops are in reverse order of pushState. The saved character format is put back on
		// the current run, which is then re-owned to the restored paragraph.
		body = ( Obj ) objStack.pop();
		chrObj.setObjValue("chrfmt", ( Obj ) objStack.pop());
		tabDef = ( Obj ) objStack.pop();
		parObj = ( ParObj ) objStack.pop();
		(( ChrObj ) chrObj ).setOwner(parObj);
	}

	/**
	 * Maps an owner code to a parent. 0 means none, 1 body, 2 currentObj, 3 the root, 4 to 7 doc,
	 * sec, par and chr, and 8 to 11 their formats. For example, code 10 makes the object a child
	 * of the current paragraph format. Any other code throws IllegalArgumentException.
	 */
	void setOwnerFor(int owner, Obj  obj) {
		switch (owner) {
			case 0:
				obj.setOwner(null);
				break;
			case 1:
				obj.setOwner(body);
				break;
			case 2:
				obj.setOwner(currentObj);
				break;
			case 3:
				obj.setOwner(rtfDest);
				break;
			case 4:
				obj.setOwner(docObj);
				break;
			case 5:
				obj.setOwner(secObj);
				break;
			case 6:
				obj.setOwner(parObj);
				break;
			case 7:
				obj.setOwner(chrObj);
				break;
			case 8:
				obj.setOwner(docFmt());
				break;
			case 9:
				obj.setOwner(secFmt());
				break;
			case 10:
				obj.setOwner(parFmt());
				break;
			case 11:
				obj.setOwner(chrFmt());
				break;
			default:
				throw new IllegalArgumentException("unknown owner type " + owner);
		}
	}

	/**
	 * Uses a different code set from setOwnerFor. Codes 0 and 4 to 7 throw here, while 12 and 13
	 * are accepted.
	 */
	void applyToken(KwdToken kt) {
		switch (kt.getOwner()) {
			case 1:
				body.addProp(kt);
				break;
			case 2:
				currentObj.addProp(kt);
				break;
			case 3:
				rtfDest.addProp(kt);
				break;
			case 8:
				docFmt().addProp(kt);
				break;
			case 9:
				secFmt().addProp(kt);
				break;
			case 10:
				parFmt().addProp(kt);
				break;
			case 11:
				// The run is split first when it isAdded. chrFmt() then reads the format of the
				// replacement run.
				if (chrObj.isAdded()) {
					Obj  saveChr = chrObj;
					attach(chrObj);
					chrObj = ( ChrObj ) chrObj.shallowClone();
					( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
				}

				chrFmt().addProp(kt);
				break;
			case 12:
				// A tab definition is created on first use. It goes into body's tabdefs, then body
				// itself if body has tabdef, otherwise the paragraph format's tabdefs.
				if (tabDef == null) {
					Obj  tabDefs = null;
					if (body.hasProp("tabdefs")) {
						tabDefs = body.getObjValue("tabdefs");
					} else if (body.hasProp("tabdef")) {
						tabDefs = body;
					} else {
						tabDefs = parFmt().getObjValue("tabdefs");
					}

					tabDef = ObjTmpl.makeInst("tabdef");
					tabDefs.addProp(tabDef);
				}

				tabDef.addProp(kt);
				break;
			case 13:
				parFmt().getObjValue("apoctl").addProp(kt);
				break;
			default:
				throw new IllegalArgumentException("unknown owner type in KwdToken " + kt);
		}
	}

	/**
	 * Objects without an owner are ignored. A DLLBufable parent takes obj as a property when it
	 * already has a property of obj's name, and as a list element otherwise.
	 */
	void attach(Obj  obj) {
		Obj  parent = ( Obj ) obj.getOwner();
		if (parent == null) {
			return;
		}

		if (parent instanceof DLLBufable) {
			if (( ( Obj ) parent ).getProp(obj.getName()) != null) {
				( ( Obj ) parent ).addProp(obj);
			} else {
				(( DLLBufable ) parent ).add((jet.textobj.Obj) obj);
			}
		} else {
			// When the parent is the current run's format and that run isAdded, the run is split
			// and obj is retargeted to the replacement run's format.
			if (parent.equals(chrFmt()) && chrObj.isAdded()) {
				Obj  saveChr = chrObj;
				attach(chrObj);
				chrObj = ( ChrObj ) chrObj.shallowClone();
				( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
				obj.setOwner(chrFmt());
				parent = chrFmt();
			}

			( ( Obj ) parent ).addProp(obj);
		}
	}

	void handleControl(KwdToken kwdToken) {
		switch (kwdToken.getId()) {
			// Closes the paragraph. The keyword is appended, the paragraph is attached, and a
			// clone with the same owner continues, with a cloned run owned by it.
			case 630 :
				if (chrObj.isAdded()) {
					attach(chrObj);
				}
				parObj.add(newKwdObj(kwdToken));
				attach(parObj);
				Obj  save = parObj;
				parObj = ( ParObj ) parObj.shallowClone();
				( ( ParObj ) parObj ).setOwner(( Obj ) save.getOwner());
				chrObj  = ( ChrObj ) chrObj.shallowClone();
				( ( ChrObj ) chrObj ).setOwner(parObj);
				break;

			// Closes the section the same way. Pending run and paragraph are flushed first, and
			// new section, paragraph and run clones are chained by ownership.
			case 833 :
				if (chrObj.isAdded()) {
					attach(chrObj);
				}

				if (parObj.isAdded()) {
					attach(parObj);
				}

				secObj.add(newKwdObj(kwdToken));
				attach(secObj);
				Obj  save2 = secObj;
				secObj = ( SecObj ) secObj.shallowClone();
				( ( SecObj ) secObj ).setOwner(( Obj ) save2.getOwner());
				parObj = ( ParObj ) parObj.shallowClone();
				( ( ParObj ) parObj ).setOwner(secObj);
				chrObj  = ( ChrObj ) chrObj.shallowClone();
				( ( ChrObj ) chrObj ).setOwner(parObj);
				break;

			// Each of these three IDs resets one format level to its defaults.
			case 691 :
				chrFmt().resetAllToDef();
				break;

			case 631 :
				parFmt().resetAllToDef();
				break;

			case 834 :
				secFmt().resetAllToDef();
				break;

			// The keyword is kept in the paragraph as a kwd object after the current run is split.
			case 895 :
				if (chrObj.isAdded()) {
					Obj  saveChr = chrObj;
					attach(chrObj);
					chrObj = ( ChrObj ) chrObj.shallowClone();
					( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
				}

				parObj.add(newKwdObj(kwdToken));
				break;

			// A tab-style keyword whose parameter equals the tabstyle flag of any existing
			// definition is dropped. Otherwise it goes into tabDef, and tabDef is cleared so the
			// next definition starts fresh.
			case 896 :
			case 931 :
				Obj  tabDefs = null;
				if (body.hasProp("tabdefs")) {
					tabDefs = body.getObjValue("tabdefs");
				} else if (body.hasProp("tabdef")) {
					tabDefs = body;
				} else {
					tabDefs = parFmt().getObjValue("tabdefs");
				}

				// skip the token when a tab definition with the same style already exists
				ObjBuf tabdefs = (( Vect ) tabDefs ).getSubObjs();
				int tabstyle = kwdToken.getParam();
				boolean found = false;
				if (tabdefs != null) {
					for (int i = 0; i < tabdefs.size(); i++) {
						try {
							if (tabstyle == (( ( Obj ) tabdefs.objAt(i) ).getFlagValue("tabstyle"))) {
								found = true;
								break;
							}
						} catch (NullPointerException e) {}
					}
				}

				if (!found) {
					if (tabDef == null) {
						tabDef = ObjTmpl.makeInst("tabdef");
						tabDefs.addProp(tabDef);
					}

					tabDef.addProp(kwdToken);
					tabDef = null;
				}
		}
	}

	/**
	 * body() can hand one token to both handleControl and handleOther when its type bits include
	 * both 128 and 8. These two IDs are handled only in handleControl.
	 */
	void handleOther(KwdToken kwdToken) {
		switch (kwdToken.getId()) {
			case 896 :
			case 931 :
				break;
			default:
				applyToken(kwdToken);
		}
	}

	/**
	 * Each listed ID maps to a one-character string, and unlisted IDs map to "\200". The result is
	 * appended to the current run after a split.
	 */
	void handleSymbol(KwdToken kwdToken) {
		String s;
		switch (kwdToken.getId()) {
			case 157 :
				s = ( "." );
				break;
			case 355 :
				s = ( "-" );
				break;
			case 352 :
				s = ( "_" );
				break;
			case 16 :
				s = ( "\\" );
				break;
			case 18 :
				s = "{";
				break;
			case 20 :
				s = "}";
				break;
			case 507 :
				s = "\"";
				break;
			case 545 :
				s = "'";
				break;
			case 790 :
				s = "\"";
				break;
			case 806 :
				s = "'";
				break;
			default:
				s = "\200";
		}

		Obj  chars = charsOf(s);
		if (chrObj.isAdded()) {
			Obj  saveChr = chrObj;
			attach(chrObj);
			chrObj = ( ChrObj ) chrObj.shallowClone();
			( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
		}

		chrObj.add(chars);
	}

	/**
	 * Picture types 2 and 3 go to parseJpegPng and types 6 and 8 to parseWmf. Other types are
	 * logged and left undecoded.
	 */
	void parsePict(Obj  pictDest) {
		PictDest pict = ( PictDest ) pictDest;
		switch (pict.getIntValue("picttype")) {
			case 2 :
			case 3 :
				pict.parseJpegPng();
				break;

			case 6 :
			case 8 :
				pict.parseWmf();
				break;
			default:
				logger.error("Unsupported Tags on RTF, can not decode. please send this file to Examplesoft Support");
		}
	}

	/**
	 * Joins consecutive kind-1 and kind-2 tokens into one Pcdata. The loop goes on while
	 * scanPathTo(2) sees one of those kinds next. Any other first kind throws.
	 */
	final public Pcdata  pcdata() throws ParseException {
		Token t;
		Pcdata pcdata = new Pcdata();
		do {
			  switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 1:
					t = consume(1);
					pcdata.add(t.image);
					break;
		
				case 2:
					t = consume(2);
					pcdata.add(t.image);
					break;
		
				default:
					choiceTokens[0] = tokenCount;
					t = consume(-1);
					throw new ParseException();
			}
		} while (scanPathTo(2));
		return pcdata;
	}

	/**
	 * A destination is kind 3, then a kind-4 keyword, then its content, then kind 5. endObj runs
	 * only after the closing token is consumed.
	 */
	final public void dest() throws ParseException {
		Token t;
		consume(3);
		t = consume(4);
		startObj(( KwdToken ) t);
		consume(5);
		endObj();
	}

	final public void body() throws ParseException {
		Token t;
		for (;;) {
			  switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 6:
					t = consume(6);
					// These type tests are not exclusive, so one keyword may reach more than one
					// handler.
					if (( ( KwdToken ) t ).isType(128)) {
						handleControl(( KwdToken ) t);
					}
		
					if (( ( KwdToken ) t ).isType(8)) {
						handleOther(( KwdToken ) t);
					}
		
					if (( ( KwdToken ) t ).isType(1)) {
						handleSymbol(( KwdToken ) t);
					}
		
					break;
		
				case 1:
				case 2:
					Pcdata pcdata = pcdata();
					// A non-container destination stores the text as a property. A container
					// appends it to the current run, splitting the run first when it isAdded.
					if (!(body instanceof DLLBufable)) {
						( ( Obj ) body ).addProp(pcdata);
					} else {
						Obj  chars = charsOf(pcdata);
						if (chrObj.isAdded()) {
							Obj  saveChr = chrObj;
							attach(chrObj);
							chrObj = ( ChrObj ) chrObj.shallowClone();
							( ( ChrObj ) chrObj ).setOwner(( Obj ) saveChr.getOwner());
						}
		
						(( ChrObj ) chrObj ).add(chars);
					}
		
					break;
		
				case 7:
					t = consume(7);
					// A kind-7 keyword creates an object that is attached and becomes currentObj.
					// If it also has type bit 8, the token is applied as a property.
					Obj  obj = ObjTmpl.makeInst(( ( KwdToken ) t ).getName());
					setOwnerFor(( ( KwdToken ) t ).getOwner(), obj);
					attach(obj);
					currentObj = obj;
					if (( ( KwdToken ) t ).isType(8)) {
						if (( ( KwdToken ) t ).hasOwner(7)) {
						}
		
						applyToken(( KwdToken ) t);
					}
		
					break;
		
				default:
					choiceTokens[2] = tokenCount;
					// When the next two tokens are kind 3 then kind 4, the group is a nested
					// destination. Otherwise a kind-3 token opens a plain group that saves and
					// restores the character format. The group may be empty.
					if (scanNameTo(2)) {
						dest();
					} else {
						switch ((nextKind == -1) ? peekKind() : nextKind) {
							case 3:
								consume(3);
								pushChr();
								switch ((nextKind == -1) ? peekKind() : nextKind) {
									case 1:
									case 2:
									case 3:
									case 6:
									case 7:
										body();
										break;
		
									default:
										choiceTokens[1] = tokenCount;
								}
		
								consume(5);
								popChr();
								break;
		
							default:
								choiceTokens[3] = tokenCount;
								t = consume(-1);
								throw new ParseException();
						}
					}
			}

			  // The loop continues only while the next kind can start content. Otherwise it
			  // returns and leaves the closing token to the caller.
			  switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 1:
				case 2:
				case 3:
				case 6:
				case 7:
					break;
					
				default:
					choiceTokens[4] = tokenCount;
					return;
			}
		}
	}

	/**
	 * Kind-6 keywords collect into one color definition. Each kind-1 token ends the definition,
	 * adds it to the table and starts a fresh one. The loop stops when the next kind is neither 1
	 * nor 6.
	 */
	final public void colordef() throws ParseException {
		Token t;
		Obj  colorDef = ObjTmpl.makeInst("colordef");
			for (;;) {
				  switch ((nextKind == -1) ? peekKind() : nextKind) {
					case 6:
						t = consume(6);
						colorDef.addProp(( KwdToken ) t);
						break;
			
					default:
						choiceTokens[5] = tokenCount;
						consume(1);
						( ( Obj ) body ).addProp(colorDef);
						colorDef  = ObjTmpl.makeInst("colordef");
						switch ((nextKind == -1) ? peekKind() : nextKind) {
							case 1:
							case 6:
								continue;
							default:
								choiceTokens[6] = tokenCount;
								return ;
						}
				}
			}
	}

	final public void fontinfo() throws ParseException {
		Token t;
		// The table object is saved before pushState, because body is replaced by a new fontinfo
		// after each entry.
		Obj  saveBody = body;
		pushState(ObjTmpl.makeInst("fontinfo"));
		// True when the next tokens are kind 3 then kind 8, meaning braced font entries. Without a
		// brace, exactly one entry is parsed.
		if (scanPropTo(2)) {
			for (;;) {
				consume(3);
				t = consume(8);
				body.addProp(( KwdToken ) t);
				body();
				consume(5);
				( ( Obj ) saveBody ).addProp(body);
				body = ObjTmpl.makeInst("fontinfo");
				if (!scanOwnerTo(2)) {
					break;
				}
			}
		} else {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 8:
					t = consume(8);
					body.addProp(( KwdToken ) t);
					body();
					( ( Obj ) saveBody ).addProp(body);
					break;

				default:
					choiceTokens[7] = tokenCount;
					t = consume(-1);
					throw new ParseException();
			}
		}

		// Restores the state saved by pushState, including the font table as body.
		popState();
	}

	/**
	 * Requires kinds 9, 10 and 11 in that order.
	 */
	final public void rtfToken() throws ParseException {
		consume(9);
		consume(10);
		consume(11);
	}

  public TokenManager token_source;
  /**
   * The last consumed token. Tokens read ahead hang off its next chain.
   */
  public Token token;
  public Token jj_nt;
  /**
   * A value of -1 means the next kind is unknown. peekKind fills it in, and every advance clears
   * it.
   */
  private int nextKind;
  /**
   * errorToken is the lookahead cursor and lastToken the furthest token read during a scan.
   * scanLimit counts the new tokens the scan may still read.
   */
  private Token errorToken;
  private Token lastToken;
  private int scanLimit;
  public boolean lookingAhead = false;

  public RTFParser(TokenManager tm) {
	token_source = tm;
	token     = new Token();
	nextKind     = -1;
	tokenCount   = 0;
	// Choice points start at -1, so none matches tokenCount 0 in generateParseException.
	for (int i = 8; i-- > 0;) {
	  choiceTokens[i] = -1;
	}
	for (int i = jjCalls.length; i-- > 0;) {
	  jjCalls[i] = new JJCalls();
	}
  }

  /**
   * Resets the same fields as the TokenManager constructor.
   */
  public void ReInit(TokenManager tm) {
	token_source = tm;
	token     = new Token();
	nextKind     = -1;
	tokenCount   = 0;
	for (int i = 8; i-- > 0;) {
	  choiceTokens[i] = -1;
	}
	for (int i = jjCalls.length; i-- > 0;) {
	  jjCalls[i] = new JJCalls();
	}
  }

  /**
   * On a kind mismatch the current token is restored, the kind is recorded and the exception is
   * thrown. On a match the token count rises.
   */
  final private Token consume(int kind) throws ParseException {
	Token oldToken;
	if ((oldToken = token).next != null) {
	  token = token.next;
	} else {
	  token = token.next = token_source.getNextToken();
	}
	nextKind = -1;
	if (token.kind == kind) {
	  tokenCount++;
	  // Every 100 successful consumes, memo entries whose generation is below tokenCount drop
	  // their start token.
	  if (++callCounter > 100) {
		callCounter = 0;
		for (int i = jjCalls.length; i-- > 0;) {
		  for (JJCalls c = jjCalls[i]; c != null;  c = c.next) {
			if (c.generation < tokenCount) {
			  c.scanStart = null;
			}
		  }
		}
	  }
	  return token;
	}
	token = oldToken;
	failedKind = kind;
	throw generateParseException();
  }

  // Advances the lookahead position; returns true when the token there is not of the given kind.
  final private boolean matchKind(int kind) {
	// At the furthest token, the cursor reads the next token (buffered or new) and uses up one
	// unit of scanLimit. Otherwise it only steps through tokens already scanned.
	if (errorToken == lastToken) {
	  scanLimit--;
	  if (errorToken.next == null) {
		lastToken = errorToken = errorToken.next = token_source.getNextToken();
	  } else {
		lastToken = errorToken = errorToken.next;
	  }
	} else {
	  errorToken = errorToken.next;
	}

	// During a rescan, d is the cursor's distance from the current token. That kind is recorded at
	// depth d.
	if (scanning) {
	  int d = 0;
	  Token t = token;
	  while (t != null && t != errorToken) {
		d++;
		t = t.next;
	  }
	  if (t != null) {
		recordChoice(kind, d);
	  }
	}
	return (errorToken.kind != kind);
  }

  /**
   * Advances without any kind check and counts the token.
   */
  final public Token getNextToken() {
	if (token.next != null) token = token.next;
	else token = token.next = token_source.getNextToken();
	nextKind = -1;
	tokenCount++;
	return token;
  }

  /**
   * Index 0 returns the start token. Tokens beyond the buffer are read from the token source.
   */
  final public Token getToken(int index) {
	Token t = (lookingAhead) ? errorToken : token;
	for (int i = 0; i < index; i++) {
	  if (t.next != null) t = t.next;
	  else t = t.next = token_source.getNextToken();
	}
	return t;
  }

  /**
   * Reads the next token into the buffer without consuming it and caches its kind.
   */
  final private int peekKind() {
	if ((jj_nt = token.next) == null) {
	  return nextKind = (token.next = token_source.getNextToken()).kind;
	} else {
	  return nextKind = jj_nt.kind;
	}
  }

  private int lookaheadKinds[] = new int[100];
  private int lookaheadCount;
  // Collects the token sequences seen while rescanning, for the parse error message.
  private void recordChoice(int kind, int depth) {
	// lookaheadKinds holds 100 entries, so deeper positions are ignored.
	if (depth >= 100) {
		return;
	}
	// Depth one past the current length extends the sequence. Otherwise the sequence so far is
	// stored if no equal one exists, and is then cut to depth with kind in its last slot. For
	// example, [3] then (4, depth 2) gives [3,4], and (6, depth 1) stores [3,4] and leaves [6].
	if (depth == lookaheadCount + 1) {
	  lookaheadKinds[lookaheadCount++] = kind;
	} else if (lookaheadCount != 0) {
	  expectedChoice = new int[lookaheadCount];
	  for (int i = 0; i < lookaheadCount; i++) {
		expectedChoice[i] = lookaheadKinds[i];
	  }
	  boolean exists = false;
	  for (Enumeration<?> e = expectedLists.elements(); e.hasMoreElements();) {
		int[] oldTokens = (int[]) e.nextElement();
		if (oldTokens.length == expectedChoice.length) {
		  exists = true;
		  for (int i = 0; i < expectedChoice.length; i++) {
			if (oldTokens[i] != expectedChoice[i]) {
			  exists = false;
			  break;
			}
		  }
		  if (exists) {
			break;
		  }
		}
	  }
	  if (!exists) {
		expectedLists.addElement(expectedChoice);
	  }
	  // Depth 0 only flushes the sequence.
	  if (depth != 0) {
		lookaheadKinds[(lookaheadCount = depth) - 1] = kind;
	  }
	}
  }

  private int tokenCount;
  private final int[] choiceTokens = new int[8];
  /**
   * Each mask is a bit set of token kinds expected at choice point i. For example, 206 =
   * 2+4+8+64+128 covers kinds 1, 2, 3, 6 and 7, the kinds body() accepts.
   */
  private final int[] choiceMasks = {6,206,198,8,206,64,66,256,};
  private Vector<int[]> expectedLists = new Vector<int[]>();
  private int[] expectedChoice;
  private int failedKind = -1;

  public final ParseException generateParseException() {
	// The failed kind, plus the kinds of every choice point reached at the current tokenCount,
	// become one-element sequences. Replayed lookaheads then add longer ones.
	expectedLists.removeAllElements();
	boolean epf[] = new boolean[12];
	for (int i = 0; i < 12; i++) {
	  epf[i] = false;
	}
	if (failedKind >= 0) {
	  epf[failedKind] = true;
	  failedKind  = -1;
	}
	for (int i = 0; i < 8; i++) {
	  if (choiceTokens[i] == tokenCount) {
		for (int k = 0; k < 32; k++) {
		  if ((choiceMasks[i] & (1<<k)) != 0) {
			epf[k] = true;
		  }
		}
	  }
	}
	for (int i = 0; i < 12; i++) {
	  if (epf[i]) {
		expectedChoice = new int[1];
		expectedChoice[0] = i;
		expectedLists.addElement(expectedChoice);
	  }
	}
	lookaheadCount = 0;
	rescanAll();
	recordChoice(0,0);

	int[][] exptokseq = new int[expectedLists.size()][];
	for (int i = 0; i < expectedLists.size(); i ++) {
	  exptokseq[i] = (int[])expectedLists.elementAt(i);
	}
	return new ParseException(token, exptokseq, RTFParserConstants.tokenImage);
  }

  final public void enable_tracing() {
  }
  final public void disable_tracing() {
  }
  private boolean scanning = false;

  /**
   * There is one memo chain per lookahead routine: 0 path, 1 sub, 2 owner and 3 prop, as used by
   * pushCall and rescanAll.
   */
  private JJCalls jjCalls[] = new JJCalls[4];

  final private void rescanAll() {
	scanning = true;
	for (int i = 0; i < 4; i++) {
	  JJCalls p = jjCalls[i];
	  do {
		// Only lookaheads that read past the current token count are replayed, from their saved
		// start with their saved limit.
		if (p.generation > tokenCount) {
		  scanLimit = p.argValue;
		  lastToken = errorToken = p.scanStart;
		  switch (i) {
			case 0: tryPath(); break;
			case 1: trySub(); break;
			case 2: tryOwner(); break;
			case 3: tryProp(); break;
		  }
		}
		p = p.next;
	  } while (p != null);
	}
	scanning = false;
  }

  private int callCounter = 0;

  final private void pushCall(int routine, int argValue) {
	JJCalls c = jjCalls[routine];
	// Reuses the first entry whose generation is not past tokenCount, otherwise appends a new one.
	// The generation is the count the scan reached. For example, with tokenCount 5 and argValue 2,
	// a scan that read both tokens gives 7 and one that stopped after one gives 6.
	while (c.generation > tokenCount) {
	  if (c.next == null) {
		c = c.next = new JJCalls();
		break;
	  } else {
		c = c.next;
	  }
	}
	c.generation   = tokenCount + argValue - scanLimit;
	c.scanStart    = token;
	c.argValue     = argValue;
  }

  /**
   * True when the next two tokens are kind 3 then kind 4.
   */
  final private boolean scanNameTo(int argValue) {
	scanLimit  = argValue;
	lastToken  = errorToken = token;
	boolean retVal = !trySub();
	pushCall(1, argValue);
	return retVal;
  }

  final private boolean trySub() {
	if (tryObj()) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	return false;
  }

  /**
   * True when the next token is kind 1 or kind 2. tryPath reports failure only when both kinds
   * mismatch.
   */
  final private boolean scanPathTo(int argValue) {
	scanLimit  = argValue;
	lastToken  = errorToken = token;
	boolean retVal = !tryPath();
	pushCall(0, argValue);
	return retVal;
  }

  final private boolean tryPath() {
	Token t1;
	t1 = errorToken;
	if (tryName()) {
	  errorToken = t1;
	  if (tryParam()) return true;
	  if (scanLimit == 0 && errorToken == lastToken) return false;
	}
	else {
	  if (scanLimit == 0 && errorToken == lastToken) return false;
	}
	return false;
  }

  final private boolean tryName() {
	if (matchKind(1)) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	return false;
  }

  final private boolean tryParam() {
	if (matchKind(2)) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	return false;
  }

  /**
   * True when the next two tokens are kind 3 then kind 8.
   */
  final private boolean scanOwnerTo(int argValue) {
	scanLimit  = argValue;
	lastToken  = errorToken = token;
	boolean retVal = !tryOwner();
	pushCall(2, argValue);
	return retVal;
  }

  final private boolean tryOwner() {
	if (matchKind(3)) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	if (matchKind(8)) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	return false;
  }

  final private boolean tryObj() {
	if (matchKind(3)) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	if (matchKind(4)) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	return false;
  }

  /**
   * The result depends only on the first tryOwner. It is true when that call matches kind 3 then
   * kind 8.
   */
  final private boolean scanPropTo(int argValue) {
	scanLimit  = argValue;
	lastToken  = errorToken = token;
	boolean retVal = !tryProp();
	pushCall(3, argValue);
	return retVal;
  }

  final private boolean tryProp() {
	Token t1;
	if (tryOwner()) return true;
	if (scanLimit == 0 && errorToken == lastToken) return false;
	do {
	  t1 = errorToken;
	  if (tryOwner()) {
		errorToken = t1;
		return false;
	  }
	} while (scanLimit != 0 || errorToken != lastToken);
	return false;
  }

  /**
   * A memo of one lookahead call: the token count it reached, the token it started from, its limit
   * and the next entry in its chain.
   */
  static final class JJCalls {
	int         generation;
	Token       scanStart;
	int         argValue;
	JJCalls     next;
  }
}
