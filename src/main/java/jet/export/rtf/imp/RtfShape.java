package jet.export.rtf.imp;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;

/**
 * An RTF drawing shape: its type (an index of Constant.ShapeType), its place in twips on the
 * page, its line and its fill. Line and fill are written into the shape when set, so they may be
 * changed or cleared afterwards.
 */
public class RtfShape extends WriteTool
{
	private GlobalDoc globalDoc;
	private int shapeType;
	private int left, top, right, bottom;
	private String lineProps;
	private String fillProps;
	private boolean background;
	/**
	 * Shapes are locked unless set otherwise; reset() locks them again.
	 */
	private boolean locked = true;

	public RtfShape(GlobalDoc globalDoc)
	{
		this.globalDoc = globalDoc;
		// Starts as type 0, at 0,0,0,0, with no line, no fill, locked and in front of the text.
		reset();
	}

	public void reset()
	{
		shapeType = 0;
		left = top = right = bottom = 0;
		// No line and no fill until setLineInfo or setFillInfo replace these strings.
		lineProps = "{\\sp{\\sn fLine}{\\sv 0}}";
		fillProps = "{\\sp{\\sn fFilled}{\\sv 0}}";
		background = false;
		locked = true;
	}

	public void setShapeType(int type)
	{
		this.shapeType = type;
	}

	/**
	 * The left, top, right and bottom edges.
	 */
	public void setPosition(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void setBounds(int left, int top, int right, int bottom)
	{
		setPosition(left, top, right, bottom);
	}

	/**
	 * No line info, or one of no line, draws no line.
	 */
	public void setLineInfo(LineInfo line)
	{
		StringBuffer sb = new StringBuffer();
		setBorderStyle(sb, line);
		lineProps = sb.toString();
	}

	/**
	 * No fill info, or one without colour, fills nothing.
	 */
	public void setFillInfo(FillInfo fill)
	{
		if (fill == null || fill.getFillColor() == null)
			fillProps = "{\\sp{\\sn fFilled}{\\sv 0}}";
		else
			fillProps = "{\\sp{\\sn fillColor}{\\sv " + getColor(fill.getFillColor()) + "}}{\\sp{\\sn fFilled}{\\sv 1}}";
	}

	/**
	 * A background shape lies behind the text.
	 */
	public void setBackgroundShape(boolean background)
	{
		this.background = background;
	}

	/**
	 * A locked shape keeps its anchor.
	 */
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	/**
	 * The shape without its closing braces, inside a group of its own, for the properties and text
	 * that follow; the writer closes the shape and that group.
	 */
	public String getNoEndContents()
	{
		return "{" + open();
	}

	public String getContents()
	{
		// Closes the \*\shpinst and \shp groups opened in open().
		return open() + "}}";
	}

	public String getRtfText()
	{
		return getContents();
	}

	private String open()
	{
		// An index into ShapeType is mapped to its RTF type; any other value is written as the RTF
		// type itself.
		int type = shapeType >= 0 && shapeType < ShapeType.length ? ShapeType[shapeType] : shapeType;
		StringBuffer sb = new StringBuffer(256);
		// Edges are put in order, so corners may come in either order: 20,100 to 10,50 gives left
		// 10, top 50, right 20, bottom 100. Each call takes a new shape id from globalDoc.
		sb.append("{\\shp{\\*\\shpinst\\shpleft").append(Math.min(left, right)).append("\\shptop").append(Math.min(top, bottom))
			.append("\\shpright").append(Math.max(left, right)).append("\\shpbottom").append(Math.max(top, bottom))
			.append("\\shpfhdr0\\shpbxpage\\shpbxignore\\shpbypage\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt").append(background ? 1 : 0)
			.append("\\shpz").append(globalDoc.getZorder()).append("\\shplid").append(globalDoc.getNewShapeId())
			.append("{\\sp{\\sn shapeType}{\\sv ").append(type).append("}}");
		// a line falling to the left is drawn flipped
		if (type == ShapeType[0] && (right < left) != (bottom < top))
			sb.append("{\\sp{\\sn fFlipH}{\\sv 1}}");
		sb.append(lineProps).append(fillProps);
		if (locked)
			sb.append("{\\sp{\\sn fLockAnchor}{\\sv 1}}");
		if (background)
			sb.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
		return sb.toString();
	}
}
