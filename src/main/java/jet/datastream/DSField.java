package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCreator;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Converter;
import jet.util.NLSBundleInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;

/**
 * A field: a result that shows a text. A field of a text object shows the characters startChar
 * to startChar + charLength of it; a field split over pages shows its lines startLine to endLine.
 * The render that paints the field follows the template's renderType (the codes of
 * RptRenderFactory).
 */
public class DSField extends JRVisiableResult {

	protected String text;
	protected short startChar = 0;
	protected short charLength = -1;
	protected int startLine = 0;
	protected int endLine = -1;
	protected int[][] lineBreakPos;

	protected boolean isRuntimeConvert = false;
	protected int fromEncoding = -1;
	protected int toEncoding = -1;

	protected NLSBundleInfo nlsBundle;
	protected JFieldValueNLSManager nlsManager;

	/** The section of this field, looked up once. */
	protected DSSection cachedSection;

	protected Render render;

	/** The time zone the value was formatted in. */
	protected TimeZone timezone;
	/** Values of the fields a map text field shows, by upper-case name. */
	protected Hashtable fieldValues;
	/** The attributes of a cross tab field's cell. */
	protected Object primaryAttribute;
	protected Object secondaryAttribute;

	/** The index of the form the field's control belongs to, or -1. */
	protected int formIndex = -1;
	/** The line of its text object this field is on, and the paragraph format it takes. */
	protected int lineNum = -1;
	protected int textObjParaFmtNO = -1;

	/** The size the render last laid the text out for. */
	private int renderedWidth = Integer.MIN_VALUE;
	private int renderedHeight = Integer.MIN_VALUE;

	public DSField() {
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The set text, else the template's text for this field.
	 */
	public String getText() {
		String t = text;
		if (t == null && template != null)
			t = template.getText(this);
		// The text is cut only when startChar is positive or charLength is 0 or more. Clamping
		// keeps out-of-range values from throwing. Example: "abcdef" with startChar 2 and
		// charLength 3 gives "cde"; with charLength 10 it gives "cdef".
		if (t != null && startChar > 0 || (t != null && charLength >= 0)) {
			int begin = Math.min(Math.max(0, startChar), t.length());
			int end = charLength < 0 ? t.length() : Math.min(t.length(), begin + charLength);
			t = t.substring(begin, end);
		}
		// The encoding is converted after cutting, and only when both encodings are set.
		if (t != null && isRuntimeConvert && fromEncoding != -1 && toEncoding != -1)
			t = Converter.convertString(t, fromEncoding, toEncoding);
		return t;
	}

	public String getText(JRecord rec) {
		return getText();
	}

	/**
	 * The text for the pipe (delimited text) export: the text on one line.
	 */
	public String toStringPipe() {
		// Each CR and each LF becomes one space, so a CR LF pair gives two spaces.
		return toString().replace('\r', ' ').replace('\n', ' ');
	}

	/**
	 * A text object's text with its line ends as single '\n's.
	 */
	public static String convertTextForTextObject(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (c == '\r') {
				// A CR LF pair and a lone CR each become one '\n': "a\r\nb\rc" gives "a\nb\nc".
				if (i + 1 < n && text.charAt(i + 1) == '\n')
					i++;
				sb.append('\n');
			} else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Whether the width is the one of the last call; the render keeps its layout then.
	 */
	public boolean noChangedWidth() {
		// Each call records the current width, so a second call with no resize in between returns
		// true. Call it only once per layout check.
		int w = getWidth();
		boolean same = w == renderedWidth;
		renderedWidth = w;
		return same;
	}

	public boolean noChangedHeight() {
		int h = getHeight();
		boolean same = h == renderedHeight;
		renderedHeight = h;
		return same;
	}

	public void setFormIndex(int idx) {
		formIndex = idx;
	}

	public int getFormIndex() {
		return formIndex;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setTextObjParaFmtNO(int no) {
		textObjParaFmtNO = no;
	}

	public int getTextObjParaFmtNO() {
		return textObjParaFmtNO;
	}

	public String toString() {
		String t = getText();
		return t == null ? "" : t;
	}

	public DbValue getValue() {
		return null;
	}

	public void setStartChar(short startChar) {
		this.startChar = startChar;
	}

	public short getStartChar() {
		return startChar;
	}

	public void setCharLength(short charLength) {
		this.charLength = charLength;
	}

	public short getCharLength() {
		return charLength;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setLineBreakPos(int[][] pos) {
		lineBreakPos = pos;
	}

	public int[][] getLineBreakPos() {
		return lineBreakPos;
	}

	public void setRuntimeComvert(boolean b) {
		isRuntimeConvert = b;
	}

	public boolean isRuntimeComvert() {
		return isRuntimeConvert;
	}

	public void setFromEncoding(int enc) {
		fromEncoding = enc;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}

	public void setToEncoding(int enc) {
		toEncoding = enc;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public void setNlsBundle(NLSBundleInfo bundle) {
		nlsBundle = bundle;
	}

	public void setFieldValues(Hashtable values) {
		fieldValues = values;
	}

	public void setNlsManager(JFieldValueNLSManager manager) {
		nlsManager = manager;
	}

	public int getFieldType() {
		return template == null ? 0 : template.getFieldType(this);
	}

	public int getRenderType() {
		Propertiable p = getPropertyByName("renderType");
		// A missing or non-Integer renderType gives 0.
		if (p == null || !(p.getObject() instanceof Integer))
			return 0;
		return ((Integer) p.getObject()).intValue();
	}

	/**
	 * The render of the field's render type, made once and brought up to date on each call.
	 */
	public Render getRender() {
		// The render type is read only when the render is made. A later change to renderType does
		// not make a new render.
		if (render == null)
			render = RenderCreator.createRender(this, getRenderType());
		else
			render.updateRender(this);
		return render;
	}

	public void setRender(Render render) {
		this.render = render;
	}

	/**
	 * The table row that holds this field, or null.
	 */
	public DSTableRow getTableRow() {
		Object c = getParent();
		// Climbs through result parents only, and stops at the first parent that is not a result.
		while (c instanceof JRObjectResult) {
			if (c instanceof DSTableRow)
				return (DSTableRow) c;
			c = ((JRObjectResult) c).getParent();
		}
		return null;
	}

	public boolean isTextobjFieldable() {
		return template instanceof TextobjFieldable && ((TextobjFieldable) template).isTextobjFieldable();
	}

	/**
	 * Background and border of the template first, then the content (as DSAreaDBField paints).
	 */
	public void paint(java.awt.Graphics g) {
		// Background first, so the border and the content are drawn over it.
		Render render = getRender();
		render.paintFieldBackground(g);
		render.paintFieldBorder(g);
		render.paint(g);
	}

	/**
	 * After the visible properties: the text (flag bit 1), startChar, charLength, startLine and
	 * endLine.
	 */
	protected void readProperties(DataInput in, DSDataStreamable dataInfo) throws IOException, JRStopEngineException {
		super.readProperties(in, dataInfo);
		// The order must match writeProperties exactly: flag, optional text, two shorts, two ints,
		// then the line break table.
		if (in.readBoolean())
			text = in.readUTF();
		startChar = in.readShort();
		charLength = in.readShort();
		startLine = in.readInt();
		endLine = in.readInt();
		int n = in.readInt();
		// A count of -1 leaves the table null. A count of 0 gives an empty array, so null and
		// empty stay apart.
		if (n >= 0) {
			lineBreakPos = new int[n][];
			for (int i = 0; i < n; i++) {
				int m = in.readInt();
				lineBreakPos[i] = new int[m];
				for (int j = 0; j < m; j++)
					lineBreakPos[i][j] = in.readInt();
			}
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeBoolean(text != null);
		if (text != null)
			out.writeUTF(text);
		out.writeShort(startChar);
		out.writeShort(charLength);
		out.writeInt(startLine);
		out.writeInt(endLine);
		if (lineBreakPos == null)
			out.writeInt(-1);
		else {
			out.writeInt(lineBreakPos.length);
			for (int i = 0; i < lineBreakPos.length; i++) {
				// A null line is written as an empty one and reads back as an empty array, not
				// null.
				int[] line = lineBreakPos[i] == null ? new int[0] : lineBreakPos[i];
				out.writeInt(line.length);
				for (int j = 0; j < line.length; j++)
					out.writeInt(line[j]);
			}
		}
	}

	protected int propLength() {
		// 1 for the text flag and 2 for the writeUTF length, then two shorts, two ints and the
		// table count. Example: text "ab" with no table gives super + 1 + 4 + 16 = super + 21.
		int len = super.propLength() + 1;
		if (text != null)
			len += 2 + UTFLength(text);
		len += 2 + 2 + 4 + 4 + 4;
		if (lineBreakPos != null)
			for (int i = 0; i < lineBreakPos.length; i++)
				len += 4 + 4 * (lineBreakPos[i] == null ? 0 : lineBreakPos[i].length);
		return len;
	}

	public Object clone() {
		return dup(new DSField());
	}

	public DSField dup(DSField result) {
		super.dup(result);
		result.text = text;
		result.startChar = startChar;
		result.charLength = charLength;
		result.startLine = startLine;
		result.endLine = endLine;
		// The line break array is shared with the copy.
		result.lineBreakPos = lineBreakPos;
		result.isRuntimeConvert = isRuntimeConvert;
		result.fromEncoding = fromEncoding;
		result.toEncoding = toEncoding;
		result.nlsBundle = nlsBundle;
		result.nlsManager = nlsManager;
		result.formIndex = formIndex;
		result.timezone = timezone;
		result.fieldValues = fieldValues;
		result.primaryAttribute = primaryAttribute;
		result.secondaryAttribute = secondaryAttribute;
		result.lineNum = lineNum;
		result.textObjParaFmtNO = textObjParaFmtNO;
		// render, cachedSection and the recorded sizes are not copied, so the copy lays out on its
		// own.
		result.baseline = baseline;
		result.underlineWidth = underlineWidth;
		result.strikeline = strikeline;
		result.strikelineWidth = strikelineWidth;
		return result;
	}

	/** Where the text of a field in a text object sits, in report units from its top: its
	 * baseline, and the place and width of its underline and strike line (-1: not set). */
	private int baseline = -1;
	private int underlineWidth = -1;
	private int strikeline = -1;
	private int strikelineWidth = -1;

	public void setBaseline(int baseline) {
		this.baseline = baseline;
	}

	public int getBaseline() {
		return baseline;
	}

	public void setUnderlineWidth(int width) {
		underlineWidth = width;
	}

	public int getUnderlineWidth() {
		return underlineWidth;
	}

	public void setStrikeline(int strikeline) {
		this.strikeline = strikeline;
	}

	public int getStrikeline() {
		return strikeline;
	}

	public void setStrikelineWidth(int width) {
		strikelineWidth = width;
	}

	public int getStrikelineWidth() {
		return strikelineWidth;
	}
}
