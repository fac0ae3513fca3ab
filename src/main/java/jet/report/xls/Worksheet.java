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
		if (cols.put(new Integer(col), cell) == null)
			cellCount++;
	}

	public void addLabel(BLabel label, GlobalWorksheet gs)
	{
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
		Integer r = new Integer(link.getRow());
		Hashtable cols = (Hashtable)rows.get(r);
		Blank old = cols == null ? null : (Blank)cols.get(new Integer(link.getCol()));
		addLabel(new BLabel(link.getRow(), link.getCol(), old == null ? GlobalWorksheet.STYLE_XFS : old.getIxfe(), text, encoding), gs);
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
			GlobalWorksheet.put(new GlobalWorksheet.Record(0x7d, new int[] {cols[i], 2, cols[i], 2, width & 0xffff, 2, 0x0f, 2, 0, 2, 0, 2}), buf, out);
		}
		int[] rowKeys = sortedKeys(rows);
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
		GlobalWorksheet.put(new GlobalWorksheet.Record(0x200, new int[] {rowKeys.length == 0 ? 0 : rowKeys[0], 4,
			rowKeys.length == 0 ? 0 : rowKeys[rowKeys.length - 1] + 1, 4, firstCol, 2, lastCol, 2, 0, 2}), buf, out);
		int[] heightKeys = sortedKeys(rowHeights);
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
			for (int j = 0; j < c.length; j++)
				GlobalWorksheet.put((Biff)cells.get(new Integer(c[j])), buf, out);
		}
		GlobalWorksheet.put(new Window2((short)(sheetIndex == 0 ? 0x6b6 : 0x4b6), (short)0, (short)0, 0x40, (short)0, (short)0), buf, out);
		for (int i = 0; i < links.size(); i++)
		{
			HLink link = (HLink)links.elementAt(i);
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
		RandomAccessStream ras = (RandomAccessStream)f;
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
		rows = new Hashtable();
		cellCount = 0;
	}

	void readFrom(RandomAccessFile f, RandomAccessStream workbookStream, int sheetOffset) throws IOException
	{
		RandomAccessStream ras = (RandomAccessStream)f;
		setSheetIndex(sheetOffset);
		int count = ras.readInt();
		for (int i = 0; i < count; i++)
		{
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
			if (opcode == 0x203)
				cell = new BNumber(0, 0, 0, 0);
			else if (opcode == 0xfd)
				cell = new LabelSST();
			else if (opcode == 6)
				cell = new Formula();
			else
				cell = new Blank();
			cell.input(ras);
			if (opcode == 0x203)
				cell.length = 14;
			else if (opcode == 0xfd)
				cell.length = 10;
			else if (opcode != 6)
				cell.length = 6;
			addCell(cell);
		}
	}

	void free()
	{
		rows = new Hashtable();
		links.removeAllElements();
		cellCount = 0;
	}
}
