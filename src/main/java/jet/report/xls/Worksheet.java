package jet.report.xls;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * One sheet of the workbook: its cells by row and column, hyperlinks, column widths, row
 * heights and page settings. A sheet can be moved out to a temporary file while the workbook
 * grows (see SheetInfo) and read back when cells are added to it later.
 */
public class Worksheet implements DataConstants
{
	String encoding;
	int sheetIndex;
	String sheetName;

	/**
	 * Row number to a Hashtable of column number to the cell record.
	 */
	Hashtable rows = new Hashtable();
	int cellCount;
	Vector links = new Vector();
	Hashtable columnWidths = new Hashtable();
	Hashtable rowHeights = new Hashtable();
	String header;
	String footer;
	boolean landscape;
	/**
	 * The global worksheet that labels were added with, for converLabel.
	 */
	GlobalWorksheet labelSheet;

	/**
	 * This sheet's drawing id (0 while it has no drawing) and its pictures and shapes, each
	 * {ImgInfo or ShapesInfo, picture store index (0 for a shape), shape id}.
	 */
	int drawing;
	Vector pictures = new Vector();

	public Worksheet(String encoding)
	{
		this.encoding = encoding;
	}

	public int getSheetIndex()
	{
		return sheetIndex;
	}

	public String getSheetName()
	{
		return sheetName;
	}

	void setSheetIndex(int index)
	{
		sheetIndex = index;
		// The name follows the 0-based index: index 0 gives "sheet1".
		sheetName = "sheet" + (index + 1);
	}

	int getCellCount()
	{
		return cellCount;
	}

	/**
	 * Puts the cell at its place, replacing the cell there before.
	 */
	public void addCell(Blank cell)
	{
		put(cell.getRow(), cell.getCol(), cell);
	}

	void put(int row, int col, Biff cell)
	{
		Integer r = new Integer(row);
		Hashtable cols = (Hashtable)rows.get(r);
		if (cols == null)
		{
			cols = new Hashtable();
			rows.put(r, cols);
		}
		// Only a new position raises the count. Replacing a cell leaves the count as it was.
		if (cols.put(new Integer(col), cell) == null)
			cellCount++;
	}

	public void addLabel(BLabel label, GlobalWorksheet gs)
	{
		// The sheet remembers only the last global worksheet given.
		labelSheet = gs;
		addCell(label);
	}

	/**
	 * Turns the labels into references to the shared string table, when the global worksheet
	 * shares labels.
	 */
	public void converLabel()
	{
		if (labelSheet == null || !labelSheet.isShareLabel())
			return;
		for (Enumeration e = rows.elements(); e.hasMoreElements();)
		{
			Hashtable cols = (Hashtable)e.nextElement();
			for (Enumeration c = cols.keys(); c.hasMoreElements();)
			{
				Object key = c.nextElement();
				Object cell = cols.get(key);
				if (cell instanceof BLabel)
				{
					BLabel label = (BLabel)cell;
					// Only replaces the values under keys already present, so cellCount stays
					// right.
					cols.put(key, new LabelSST(label.getRow(), label.getCol(), label.getIxfe(), labelSheet.getStringIndex(label.text.toString())));
				}
			}
		}
	}

	/**
	 * Compiles the formula against the workbook's sheets and puts it at its place.
	 */
	public void addFormula(Formula formula, GlobalWorksheet gs)
	{
		formula.compile(gs);
		addCell(formula);
	}

	public void addHyperLink(HLink link)
	{
		links.addElement(link);
	}

	/**
	 * Adds the link and a label showing text (the link's own text when null) in its first cell,
	 * unless keepCell asks to leave the cell there as it is.
	 */
	public void addHyperLink(HLink link, GlobalWorksheet gs, String encoding, String text, boolean keepCell)
	{
		addHyperLink(link);
		if (keepCell)
			return;
		if (text == null)
			text = link.getText() == null ? link.getTarget() : link.getText();
		Hashtable cols = (Hashtable)rows.get(new Integer(link.getRow()));
		// Keeps the style of the cell being replaced. That cell must be a Blank or one of its
		// subclasses.
		Blank old = cols == null ? null : (Blank)cols.get(new Integer(link.getCol()));
		addLabel(new BLabel(link.getRow(), link.getCol(), old == null ? GlobalWorksheet.STYLE_XFS : old.getIxfe(), text, encoding), gs);
	}

	/**
	 * Puts the picture over the cells of its location, with a border when the info has a border
	 * colour; the link, when given, goes over the same cells. name is the picture's file name,
	 * its kind is taken from the data.
	 */
	public void addPicture(GlobalWorksheet gs, String name, ImgInfo info, HLink link)
	{
		if (info == null || info.getImg() == null || info.getImgLoc() == null)
			return;
		if (drawing == 0)
			drawing = gs.newDrawing();
		int blip = gs.addBlip(info.getImg());
		pictures.addElement(new Object[] {info, new Integer(blip), new Integer(gs.newShape(drawing))});
		if (link != null)
		{
			ChartLocInfo loc = info.getImgLoc();
			link.firstRow = loc.getRwTop();
			link.firstCol = loc.getColLeft();
			// The link covers rows rwTop up to the row before rwBottom, and at least rwTop itself.
			// Example: rwTop 2 and rwBottom 5 give rows 2 to 4.
			link.lastRow = (short)Math.max(loc.getRwTop(), loc.getRwBottom() - 1);
			link.lastCol = (short)Math.max(loc.getColLeft(), loc.getColRight() - 1);
			addHyperLink(link);
		}
	}

	/**
	 * Draws the shape (a line, rectangle, oval, arc or rounded box) over the cells of its
	 * location, with its line colour, width and dashing and its fill colour (none if negative).
	 */
	public void addShapes(GlobalWorksheet gs, ShapesInfo info)
	{
		if (info == null || info.getShapeLoc() == null)
			return;
		if (drawing == 0)
			drawing = gs.newDrawing();
		pictures.addElement(new Object[] {info, new Integer(0), new Integer(gs.newShape(drawing))});
	}

	/**
	 * Puts the chart over the cells of its location (ChartLocInfo) as an embedded chart; its
	 * records are written after its OBJ record by ChartStream. The strings of the chart are
	 * written in Unicode, whatever the encoding.
	 */
	public void addChart(ChartInfo chart, GlobalWorksheet gs, String encoding)
	{
		if (chart == null || chart.getChartLocInfo() == null)
			return;
		if (drawing == 0)
			drawing = gs.newDrawing();
		pictures.addElement(new Object[] {chart, new Integer(0), new Integer(gs.newShape(drawing))});
	}

	/**
	 * The drawing records: the drawing and its group shape open the first MSODRAWING, then each
	 * picture's shape stands in an MSODRAWING followed by its OBJ record.
	 */
	void outputDrawing(RandomAccessStream buf, DataOutputStream out) throws IOException
	{
		byte[][] shapes = new byte[pictures.size()][];
		int total = 0;
		for (int i = 0; i < shapes.length; i++)
		{
			Object[] entry = (Object[])pictures.elementAt(i);
			shapes[i] = entry[0] instanceof ShapesInfo ? shape(entry) : entry[0] instanceof ChartInfo ? chartShape(entry) : pictureShape(entry);
			total += shapes[i].length;
		}
		java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
		// The group shape is 48 bytes: its container header (8), the group record (8 + 16) and the
		// shape record (8 + 8).
		int group = 8 + 8 + 16 + 8 + 8;
		// The length counts the drawing record (8 + 8), the group container header (8), the group
		// shape and every shape.
		GlobalWorksheet.escher(head, 0xf, 0, 0xf002, 16 + 8 + group + total);
		GlobalWorksheet.escher(head, 0, drawing, 0xf008, 8);
		GlobalWorksheet.le(head, pictures.size() + 1, 4);
		// The first number counts the pictures plus the group shape. The second is the last shape
		// id, counted as drawing*1024 plus the number of pictures. Example: drawing 1 with 3
		// pictures gives 4 and 1027.
		GlobalWorksheet.le(head, drawing * 1024 + pictures.size(), 4);
		GlobalWorksheet.escher(head, 0xf, 0, 0xf003, group + total);
		GlobalWorksheet.escher(head, 0xf, 0, 0xf004, group - 8);
		GlobalWorksheet.escher(head, 1, 0, 0xf009, 16);
		for (int i = 0; i < 4; i++)
			GlobalWorksheet.le(head, 0, 4);
		GlobalWorksheet.escher(head, 2, 0, 0xf00a, 8);
		// The group shape takes the id drawing*1024 itself.
		GlobalWorksheet.le(head, drawing * 1024, 4);
		GlobalWorksheet.le(head, 5, 4);
		for (int i = 0; i < shapes.length; i++)
		{
			GlobalWorksheet.Record record = new GlobalWorksheet.Record(0xec, new int[0]);
			// The first MSODRAWING carries the drawing and group headers before its shape. The
			// lengths in those headers span the shapes of all the following MSODRAWING records.
			if (i == 0)
			{
				head.write(shapes[0], 0, shapes[0].length);
				record.extra = head.toByteArray();
			}
			else
				record.extra = shapes[i];
			GlobalWorksheet.put(record, buf, out);
			Object[] entry = (Object[])pictures.elementAt(i);
			// The OBJ record gets the shape's number within its drawing.
			int id = ((Integer)entry[2]).intValue() - drawing * 1024;
			if (entry[0] instanceof ChartInfo)
			{
				// the object: a chart, locked and printed; the chart's own records follow it
				GlobalWorksheet.put(new GlobalWorksheet.Record(0x5d, new int[] {0x15, 2, 0x12, 2, 5, 2, id, 2, 0x6011, 2, 0, 4, 0, 4, 0, 4,
					0, 2, 0, 2}), buf, out);
				new ChartStream((ChartInfo)entry[0], buf, out).output();
				// The chart's records follow its OBJ record directly, so the picture OBJ below
				// must not be written.
				continue;
			}
			if (entry[0] instanceof ShapesInfo)
			{
				// the object: its kind (the shape's type code), locked and printed
				GlobalWorksheet.put(new GlobalWorksheet.Record(0x5d, new int[] {0x15, 2, 0x12, 2, ((ShapesInfo)entry[0]).getType(), 2, id, 2,
					0x6011, 2, 0, 4, 0, 4, 0, 4, 0, 2, 0, 2}), buf, out);
				continue;
			}
			// the object: a picture, locked and printed, then its clipboard format and options
			GlobalWorksheet.put(new GlobalWorksheet.Record(0x5d, new int[] {0x15, 2, 0x12, 2, 8, 2, id, 2, 0x6011, 2, 0, 4, 0, 4, 0, 4,
				0x07, 2, 2, 2, 0xffff, 2, 0x08, 2, 2, 2, 1, 2, 0, 2, 0, 2}), buf, out);
		}
	}

	/**
	 * The shape container of a shape: the drawing's shape type for the shape's type code, the
	 * line and fill properties and its anchor.
	 */
	byte[] shape(Object[] entry)
	{
		ShapesInfo info = (ShapesInfo)entry[0];
		int type;
		switch (info.getType())
		{
			case ShapesInfo.LINE:
				type = 20;
				break;
			case ShapesInfo.OVAL:
				type = 3;
				break;
			case ShapesInfo.ARC:
				type = 19;
				break;
			case ShapesInfo.ROUNDBOX:
				type = 2;
				break;
			default:
				type = 1;
		}
		java.io.ByteArrayOutputStream props = new java.io.ByteArrayOutputStream();
		// Five properties are always written: fill flags, line colour, width, dashing and line
		// flags. The fill colour adds a sixth.
		int count = 5;
		if (info.getBgColor() >= 0)
		{
			GlobalWorksheet.le(props, 0x0181, 2);
			GlobalWorksheet.le(props, bgr(info.getBgColor()), 4);
			count++;
		}
		GlobalWorksheet.le(props, 0x01bf, 2);
		GlobalWorksheet.le(props, info.getBgColor() >= 0 ? 0x00100010 : 0x00100000, 4);
		GlobalWorksheet.le(props, 0x01c0, 2);
		GlobalWorksheet.le(props, bgr(info.getColor()), 4);
		GlobalWorksheet.le(props, 0x01cb, 2);
		// The width in points is converted at 12700 units per point, with a minimum of 0.75 point.
		// Example: 1 point gives 12700.
		GlobalWorksheet.le(props, (int)(Math.max(info.weight, 0.75f) * 12700), 4);
		GlobalWorksheet.le(props, 0x01ce, 2);
		GlobalWorksheet.le(props, info.getStyle(), 4);
		GlobalWorksheet.le(props, 0x01ff, 2);
		GlobalWorksheet.le(props, 0x00080008, 4);
		return shapeContainer(type, ((Integer)entry[2]).intValue(), props.toByteArray(), count, info.getShapeLoc());
	}

	/**
	 * The shape container of a chart: the drawing's shape for embedded objects, locked, with no
	 * fill or line of its own, and its anchor over the cells.
	 */
	byte[] chartShape(Object[] entry)
	{
		java.io.ByteArrayOutputStream props = new java.io.ByteArrayOutputStream();
		GlobalWorksheet.le(props, 0x007f, 2);
		GlobalWorksheet.le(props, 0x01040104, 4);
		GlobalWorksheet.le(props, 0x00bf, 2);
		GlobalWorksheet.le(props, 0x00080008, 4);
		GlobalWorksheet.le(props, 0x01bf, 2);
		GlobalWorksheet.le(props, 0x00010000, 4);
		GlobalWorksheet.le(props, 0x01ff, 2);
		GlobalWorksheet.le(props, 0x00080000, 4);
		GlobalWorksheet.le(props, 0x03bf, 2);
		GlobalWorksheet.le(props, 0x00080000, 4);
		return shapeContainer(201, ((Integer)entry[2]).intValue(), props.toByteArray(), 5, ((ChartInfo)entry[0]).getChartLocInfo());
	}

	/**
	 * An RGB colour in the drawing's byte order.
	 */
	static int bgr(int rgb)
	{
		// Swaps the red and blue bytes: 0x112233 becomes 0x332211.
		return ((rgb & 0xff) << 16) | (rgb & 0xff00) | ((rgb >> 16) & 0xff);
	}

	byte[] shapeContainer(int type, int spid, byte[] p, int count, ChartLocInfo loc)
	{
		java.io.ByteArrayOutputStream sp = new java.io.ByteArrayOutputStream();
		// The length counts the shape record (8 + 8), the property header (8) and the properties,
		// the anchor (8 + 18) and the empty client data header (8).
		int length = 16 + 8 + p.length + 8 + 18 + 8;
		GlobalWorksheet.escher(sp, 0xf, 0, 0xf004, length);
		GlobalWorksheet.escher(sp, 2, type, 0xf00a, 8);
		GlobalWorksheet.le(sp, spid, 4);
		GlobalWorksheet.le(sp, 0xa00, 4);
		// count must equal the number of 6-byte properties in p.
		GlobalWorksheet.escher(sp, 3, count, 0xf00b, p.length);
		sp.write(p, 0, p.length);
		GlobalWorksheet.escher(sp, 0, 0, 0xf010, 18);
		GlobalWorksheet.le(sp, 2, 2);
		GlobalWorksheet.le(sp, loc.getColLeft(), 2);
		GlobalWorksheet.le(sp, loc.getDxLeft(), 2);
		GlobalWorksheet.le(sp, loc.getRwTop(), 2);
		GlobalWorksheet.le(sp, loc.getDyTop(), 2);
		GlobalWorksheet.le(sp, loc.getColRight(), 2);
		GlobalWorksheet.le(sp, loc.getDxRight(), 2);
		GlobalWorksheet.le(sp, loc.getRwBottom(), 2);
		GlobalWorksheet.le(sp, loc.getDyBottom(), 2);
		GlobalWorksheet.escher(sp, 0, 0, 0xf011, 0);
		return sp.toByteArray();
	}

	/**
	 * The shape container of a picture: the shape, its properties (the picture, and the border
	 * line when there is one), its anchor over the cells and the client data that the OBJ
	 * record follows.
	 */
	byte[] pictureShape(Object[] picture)
	{
		ImgInfo info = (ImgInfo)picture[0];
		ChartLocInfo loc = info.getImgLoc();
		java.io.ByteArrayOutputStream props = new java.io.ByteArrayOutputStream();
		// The picture reference counts as one property. A border adds four more.
		int count = 1;
		GlobalWorksheet.le(props, 0x4104, 2);
		GlobalWorksheet.le(props, ((Integer)picture[1]).intValue(), 4);
		if (info.bColor >= 0)
		{
			GlobalWorksheet.le(props, 0x01c0, 2);
			GlobalWorksheet.le(props, bgr(info.bColor), 4);
			GlobalWorksheet.le(props, 0x01cb, 2);
			// The border width is a whole number of points, at least 1, at 12700 units per point.
			GlobalWorksheet.le(props, Math.max(info.bWeight, 1) * 12700, 4);
			GlobalWorksheet.le(props, 0x01ce, 2);
			GlobalWorksheet.le(props, info.bStyle, 4);
			GlobalWorksheet.le(props, 0x01ff, 2);
			GlobalWorksheet.le(props, 0x00080008, 4);
			count += 4;
		}
		return shapeContainer(75, ((Integer)picture[2]).intValue(), props.toByteArray(), count, loc);
	}

	/**
	 * width in 1/256 of a character.
	 */
	public void setColumnWidth(int col, short width)
	{
		columnWidths.put(new Integer(col), new Short(width));
	}

	/**
	 * height in twips.
	 */
	public void setRowHeight(int row, short height)
	{
		rowHeights.put(new Integer(row), new Short(height));
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	public void setFooter(String footer)
	{
		this.footer = footer;
	}

	public void setLandscape(boolean landscape)
	{
		this.landscape = landscape;
	}

	/**
	 * The numbers of the keys, sorted.
	 */
	static int[] sortedKeys(Hashtable table)
	{
		int[] keys = new int[table.size()];
		int n = 0;
		for (Enumeration e = table.keys(); e.hasMoreElements();)
			keys[n++] = ((Integer)e.nextElement()).intValue();
		java.util.Arrays.sort(keys);
		return keys;
	}

	/**
	 * Writes the sheet's records, from its BOF to its EOF.
	 */
	void output(RandomAccessStream buf, DataOutputStream out) throws IOException
	{
		GlobalWorksheet.put(new GlobalWorksheet.Record(0x809, new int[] {0x600, 2, 0x10, 2, 0x1f01, 2, 1997, 2, 0x40c1, 4, 0x106, 4}), buf, out);
		if (header != null)
		{
			GlobalWorksheet.Record h = new GlobalWorksheet.Record(0x14, new int[0]);
			h.text = new BUnicode(header);
			GlobalWorksheet.put(h, buf, out);
		}
		if (footer != null)
		{
			GlobalWorksheet.Record f = new GlobalWorksheet.Record(0x15, new int[0]);
			f.text = new BUnicode(footer);
			GlobalWorksheet.put(f, buf, out);
		}
		GlobalWorksheet.put(new Setup((short)9, (short)100, (short)1, (short)1, (short)1, (short)(landscape ? 0 : 2), (short)600, (short)600, 0.5, 0.5, (short)1), buf, out);
		int[] cols = sortedKeys(columnWidths);
		for (int i = 0; i < cols.length; i++)
		{
			short width = ((Short)columnWidths.get(new Integer(cols[i]))).shortValue();
			// & 0xffff writes a negative short as its unsigned 16-bit value.
			GlobalWorksheet.put(new GlobalWorksheet.Record(0x7d, new int[] {cols[i], 2, cols[i], 2, width & 0xffff, 2, 0x0f, 2, 0, 2, 0, 2}), buf, out);
		}
		int[] rowKeys = sortedKeys(rows);
		// lastCol is one past the last column used. Both stay 0 when there are no cells.
		int firstCol = 0, lastCol = 0;
		for (int i = 0; i < rowKeys.length; i++)
		{
			int[] c = sortedKeys((Hashtable)rows.get(new Integer(rowKeys[i])));
			if (c.length > 0)
			{
				if (i == 0 || c[0] < firstCol)
					firstCol = c[0];
				lastCol = Math.max(lastCol, c[c.length - 1] + 1);
			}
		}
		// As with the columns, the last row given is one past the last row that has cells.
		GlobalWorksheet.put(new GlobalWorksheet.Record(0x200, new int[] {rowKeys.length == 0 ? 0 : rowKeys[0], 4,
			rowKeys.length == 0 ? 0 : rowKeys[rowKeys.length - 1] + 1, 4, firstCol, 2, lastCol, 2, 0, 2}), buf, out);
		int[] heightKeys = sortedKeys(rowHeights);
		// Only rows with cells are written here. Rows with a height but no cells follow in the
		// next loop.
		for (int i = 0; i < rowKeys.length || i < heightKeys.length; i++)
		{
			// row records for every row with cells or a height of its own
			int row = i < rowKeys.length ? rowKeys[i] : -1;
			if (row < 0)
				continue;
			int[] c = sortedKeys((Hashtable)rows.get(new Integer(row)));
			Short height = (Short)rowHeights.get(new Integer(row));
			GlobalWorksheet.put(new Row(row, (short)(c.length == 0 ? 0 : c[0]), (short)(c.length == 0 ? 0 : c[c.length - 1] + 1),
				height == null ? (short)0xff : height.shortValue(), (short)0, (short)(height == null ? 0x100 : 0x140), (short)GlobalWorksheet.STYLE_XFS), buf, out);
		}
		// Rows with a height but no cells, written after the rows with cells.
		for (int i = 0; i < heightKeys.length; i++)
		{
			if (rows.get(new Integer(heightKeys[i])) != null)
				continue;
			short height = ((Short)rowHeights.get(new Integer(heightKeys[i]))).shortValue();
			GlobalWorksheet.put(new Row(heightKeys[i], (short)0, (short)0, height, (short)0, (short)0x140, (short)GlobalWorksheet.STYLE_XFS), buf, out);
		}
		for (int i = 0; i < rowKeys.length; i++)
		{
			Hashtable cells = (Hashtable)rows.get(new Integer(rowKeys[i]));
			int[] c = sortedKeys(cells);
			// Cells go out in row order, then column order.
			for (int j = 0; j < c.length; j++)
				GlobalWorksheet.put((Biff)cells.get(new Integer(c[j])), buf, out);
		}
		if (pictures.size() > 0)
			outputDrawing(buf, out);
		// The first sheet's flags differ from the others' only in 0x200.
		GlobalWorksheet.put(new Window2((short)(sheetIndex == 0 ? 0x6b6 : 0x4b6), (short)0, (short)0, 0x40, (short)0, (short)0), buf, out);
		for (int i = 0; i < links.size(); i++)
		{
			HLink link = (HLink)links.elementAt(i);
			// PAGE links are never written as records.
			if (link.getType() != HLink.PAGE)
				GlobalWorksheet.put(link, buf, out);
		}
		GlobalWorksheet.put(new GlobalWorksheet.Record(0x0a, new int[0]), buf, out);
	}

	/**
	 * Writes the cells out to f (a stream made by RandomAccessStream.createTempFile) and drops
	 * them from memory; readFrom brings them back. The sheet's settings stay.
	 */
	void writeTo(RandomAccessFile f, RandomAccessStream workbookStream) throws IOException
	{
		// f must be a RandomAccessStream, or this cast throws.
		RandomAccessStream ras = (RandomAccessStream)f;
		// The count comes first; readFrom reads exactly that many cells.
		ras.writeInt(cellCount);
		int[] rowKeys = sortedKeys(rows);
		for (int i = 0; i < rowKeys.length; i++)
		{
			Hashtable cells = (Hashtable)rows.get(new Integer(rowKeys[i]));
			for (Enumeration e = cells.elements(); e.hasMoreElements();)
			{
				Biff cell = (Biff)e.nextElement();
				if (cell instanceof BLabel)
				{
					// kept as its text, read back with the constructor
					BLabel label = (BLabel)cell;
					// -1 goes out as the bytes ff ff, which readFrom takes as the opcode 0xffff
					// that marks a label.
					ras.writeShort(-1);
					ras.writeInt(label.getRow());
					ras.writeInt(label.getCol());
					ras.writeInt(label.getIxfe());
					ras.writeUTF(label.text.toString());
				}
				else
				{
					cell.getLength();
					cell.output(ras);
				}
			}
		}
		// Only the cells are dropped. Links, pictures and settings stay with the sheet.
		rows = new Hashtable();
		cellCount = 0;
	}

	void readFrom(RandomAccessFile f, RandomAccessStream workbookStream, int sheetOffset) throws IOException
	{
		RandomAccessStream ras = (RandomAccessStream)f;
		// Sets the index and the name again from sheetOffset.
		setSheetIndex(sheetOffset);
		int count = ras.readInt();
		for (int i = 0; i < count; i++)
		{
			// The opcode is read low byte first. The two bytes after it are skipped, and the
			// length is set by kind below.
			int opcode = ras.readUnsignedByte() | (ras.readUnsignedByte() << 8);
			if (opcode == 0xffff)
			{
				int row = ras.readInt();
				int col = ras.readInt();
				int style = ras.readInt();
				addCell(new BLabel(row, col, style, ras.readUTF(), encoding));
				continue;
			}
			ras.readUnsignedByte();
			ras.readUnsignedByte();
			Blank cell;
			// Only numbers, SST labels and formulas get their own classes. Any other record is
			// read back as a Blank.
			if (opcode == 0x203)
				cell = new BNumber(0, 0, 0, 0);
			else if (opcode == 0xfd)
				cell = new LabelSST();
			else if (opcode == 6)
				cell = new Formula();
			else
				cell = new Blank();
			cell.input(ras);
			// Fixed lengths by kind. A formula keeps the length its input read.
			if (opcode == 0x203)
				cell.length = 14;
			else if (opcode == 0xfd)
				cell.length = 10;
			else if (opcode != 6)
				cell.length = 6;
			// addCell counts each cell again, which restores cellCount.
			addCell(cell);
		}
	}

	/**
	 * Keeps the name, index, drawing id and page settings.
	 */
	void free()
	{
		rows = new Hashtable();
		links.removeAllElements();
		pictures.removeAllElements();
		cellCount = 0;
	}
}
