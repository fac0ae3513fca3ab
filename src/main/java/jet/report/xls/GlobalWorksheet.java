package jet.report.xls;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * The workbook's global part: the colour palette, the fonts, number formats and cell formats
 * (XF) that the cells point at, the shared strings, the sheet table and the references that
 * formulas make to other sheets.
 */
public class GlobalWorksheet implements DataConstants
{
	/**
	 * Palette slots 8 to 63 of the file format.
	 */
	static final int PALETTE_SIZE = 56;
	/**
	 * Custom number formats are numbered from 164 up, in the order first asked for; output writes
	 * them with the same numbering.
	 */
	static final int FIRST_CUSTOM_FORMAT = 164;
	/**
	 * Fifteen style XFs and then one cell XF are written first, so the first added cell format
	 * gets index 16.
	 */
	static final int STYLE_XFS = 15;

	String encoding;
	boolean shareLabel;

	Vector colors = new Vector();
	int[] palette;

	Vector fonts = new Vector();
	Hashtable fontIndexes = new Hashtable();
	Vector formats = new Vector();
	Hashtable formatIndexes = new Hashtable();
	Vector xfs = new Vector();
	Hashtable xfIndexes = new Hashtable();

	Sst sst = new Sst();
	Hashtable sstIndexes = new Hashtable();

	Vector sheetNames = new Vector();
	/**
	 * Sheet indexes referred to by formulas, in the order of the EXTERNSHEET table.
	 */
	Vector externSheets = new Vector();

	/**
	 * The pictures of the workbook (each {uid, data, blip type, references}) and, for each
	 * drawing (a sheet with pictures), the number of shapes it holds, the group shape included.
	 */
	Vector blips = new Vector();
	Vector drawings = new Vector();

	public GlobalWorksheet(String encoding)
	{
		this.encoding = encoding;
		// four fonts stand before the missing index 4; they all are the default font
		for (int i = 0; i < 4; i++)
			fonts.addElement(new Object[] {"Arial", new Integer(200), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, new Integer(0x7fff)});
	}

	/**
	 * With shared labels, label cells keep their text once in the shared string table.
	 */
	public void setShareLabel(boolean shareLabel)
	{
		this.shareLabel = shareLabel;
	}

	public boolean isShareLabel()
	{
		return shareLabel;
	}

	/**
	 * Registers an RGB colour (0xRRGGBB) for the palette; negative values mean no colour.
	 */
	public void addColor(int rgb)
	{
		if (rgb < 0)
			return;
		// Only the low 24 bits count, so equal RGB values with different high bits share one
		// entry.
		Integer key = new Integer(rgb & 0xffffff);
		if (!colors.contains(key))
			colors.addElement(key);
		// The next getColorIndex or output rebuilds the palette with this colour in it.
		palette = null;
	}

	/**
	 * Builds the palette from the registered colours: black and white first, then the others
	 * in the order they were added. Colours past the palette's size get the nearest entry.
	 */
	public void makePalette()
	{
		palette = new int[PALETTE_SIZE];
		int n = 0;
		palette[n++] = 0x000000;
		palette[n++] = 0xffffff;
		// Black and white already hold slots 8 and 9, so at most 54 other colours fit; later ones
		// map to the nearest entry.
		for (int i = 0; i < colors.size() && n < PALETTE_SIZE; i++)
		{
			int rgb = ((Integer)colors.elementAt(i)).intValue();
			if (rgb != 0 && rgb != 0xffffff)
				palette[n++] = rgb;
		}
		// Unused slots are black; since only a strictly smaller distance replaces the best, black
		// still maps to index 8.
		while (n < PALETTE_SIZE)
			palette[n++] = 0x000000;
	}

	/**
	 * The palette index (8 to 63) of the colour, or of the nearest one in the palette.
	 */
	public int getColorIndex(int rgb)
	{
		if (palette == null)
			makePalette();
		rgb &= 0xffffff;
		int best = 0;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < PALETTE_SIZE; i++)
		{
			int c = palette[i];
			long dr = ((c >> 16) & 0xff) - ((rgb >> 16) & 0xff);
			long dg = ((c >> 8) & 0xff) - ((rgb >> 8) & 0xff);
			long db = (c & 0xff) - (rgb & 0xff);
			// Squared RGB distance: 0x102030 against black gives 256 + 1024 + 2304 = 3584.
			long d = dr * dr + dg * dg + db * db;
			if (d < bestDistance)
			{
				bestDistance = d;
				best = i;
				if (d == 0)
					break;
			}
		}
		// Palette slot 0 is colour index 8 in the file.
		return best + 8;
	}

	/**
	 * The index of a font; height in twips, colour as RGB (negative for the automatic one).
	 */
	public int getFontIndex(String name, int height, boolean bold, boolean italic, boolean underline, int rgb)
	{
		// Every attribute is in the key, so the same font asked for twice gets the same index.
		String key = name + '|' + height + '|' + bold + '|' + italic + '|' + underline + '|' + rgb;
		Integer index = (Integer)fontIndexes.get(key);
		if (index == null)
		{
			if (rgb >= 0)
				addColor(rgb);
			// index 4 does not exist in the file format
			index = new Integer(fonts.size() + 1);
			fonts.addElement(new Object[] {name, new Integer(height), new Boolean(bold), new Boolean(italic), new Boolean(underline), new Integer(rgb)});
			fontIndexes.put(key, index);
		}
		return index.intValue();
	}

	/**
	 * The index of a number format: the built-in one where the text is one, else a format of
	 * the workbook. category (number, date…) is the kind of value the format is for.
	 */
	public short getFormatIndex(String format, String category)
	{
		if (format == null || format.length() == 0 || "General".equalsIgnoreCase(format))
			return 0;
		String[] builtIn = {"0", "0.00", "#,##0", "#,##0.00"};
		for (int i = 0; i < builtIn.length; i++)
			if (builtIn[i].equals(format))
				return (short)(i + 1);
		if ("0%".equals(format))
			return 9;
		if ("0.00%".equals(format))
			return 10;
		Integer index = (Integer)formatIndexes.get(format);
		if (index == null)
		{
			// The first custom format gets 164 and the next 165.
			index = new Integer(FIRST_CUSTOM_FORMAT + formats.size());
			formats.addElement(format);
			formatIndexes.put(format, index);
		}
		return index.shortValue();
	}

	/**
	 * The index of a cell format. hAlign: 0 general, 1 left, 2 centre, 3 right; vAlign: 0 top,
	 * 1 centre, 2 bottom; backRgb negative for no fill; border 0 for none, 1 for thin.
	 */
	public int getStyleIndex(int font, int format, int hAlign, int vAlign, boolean wrap, int backRgb, int border, int borderRgb)
	{
		String key = font + "|" + format + '|' + hAlign + '|' + vAlign + '|' + wrap + '|' + backRgb + '|' + border + '|' + borderRgb;
		Integer index = (Integer)xfIndexes.get(key);
		if (index == null)
		{
			// addColor ignores a negative colour, so no fill adds nothing to the palette.
			addColor(backRgb);
			if (border != 0)
				addColor(borderRgb);
			index = new Integer(STYLE_XFS + 1 + xfs.size());
			xfs.addElement(new int[] {font, format, hAlign, vAlign, wrap ? 1 : 0, backRgb, border, borderRgb});
			xfIndexes.put(key, index);
		}
		return index.intValue();
	}

	/**
	 * The position of the text in the shared string table, added when new.
	 */
	public int getStringIndex(String text)
	{
		Integer index = (Integer)sstIndexes.get(text);
		if (index == null)
		{
			// Positions start at 0 in the order first seen; repeated text reuses its position.
			index = new Integer(sst.strings.size());
			sst.strings.addElement(new BUnicode(text));
			sstIndexes.put(text, index);
		}
		return index.intValue();
	}

	void addSheet(String name)
	{
		sheetNames.addElement(name);
	}

	/**
	 * The 0-based index of the sheet of that name (the case is ignored), -1 if none.
	 */
	public int getSheetIndex(String name)
	{
		for (int i = 0; i < sheetNames.size(); i++)
			if (((String)sheetNames.elementAt(i)).equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/**
	 * Makes the first sheetCount sheets referable from formulas.
	 */
	public void addRecofFormula(int sheetCount)
	{
		for (int i = 0; i < sheetCount; i++)
			getExternSheetIndex(i);
	}

	/**
	 * The EXTERNSHEET entry of a sheet, added when new.
	 */
	public int getExternSheetIndex(int sheetIndex)
	{
		Integer key = new Integer(sheetIndex);
		// indexOf compares Integers with equals, so each sheet appears at most once.
		int index = externSheets.indexOf(key);
		if (index < 0)
		{
			externSheets.addElement(key);
			index = externSheets.size() - 1;
		}
		return index;
	}

	/**
	 * The 1-based index of the picture in the workbook's picture store, added when new. PNG
	 * and JPEG data are told apart by their first bytes.
	 */
	public int addBlip(byte[] data)
	{
		byte[] uid;
		try
		{
			// The MD5 digest identifies the picture: identical bytes share one entry and only
			// raise its reference count.
			uid = java.security.MessageDigest.getInstance("MD5").digest(data);
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e.toString());
		}
		for (int i = 0; i < blips.size(); i++)
		{
			Object[] blip = (Object[])blips.elementAt(i);
			if (java.util.Arrays.equals((byte[])blip[0], uid))
			{
				blip[3] = new Integer(((Integer)blip[3]).intValue() + 1);
				return i + 1;
			}
		}
		// Data beginning FF D8 is taken as JPEG (type 5); anything else gets type 6.
		boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
		blips.addElement(new Object[] {uid, data, new Integer(jpeg ? 5 : 6), new Integer(1)});
		return blips.size();
	}

	/**
	 * Starts a drawing; returns its id (1-based). It holds its group shape.
	 */
	int newDrawing()
	{
		// The count starts at 1 because the group shape is counted.
		drawings.addElement(new Integer(1));
		return drawings.size();
	}

	/**
	 * Adds a shape to the drawing; returns the shape's id.
	 */
	int newShape(int drawing)
	{
		int count = ((Integer)drawings.elementAt(drawing - 1)).intValue();
		drawings.setElementAt(new Integer(count + 1), drawing - 1);
		// Shapes of drawing 2 get 2049, 2050 and so on; past 1023 shapes the ids would run into
		// the next drawing's.
		return drawing * 1024 + count;
	}

	/**
	 * The drawing group: the shape id clusters of the drawings and the picture store.
	 */
	byte[] drawingGroup()
	{
		java.io.ByteArrayOutputStream store = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < blips.size(); i++)
		{
			Object[] blip = (Object[])blips.elementAt(i);
			byte[] data = (byte[])blip[1];
			int type = ((Integer)blip[2]).intValue();
			// 17 is the 16-byte uid plus one tag byte; 36 is the fixed part written next, and 8 is
			// the inner record header.
			int blipLength = 17 + data.length;
			escher(store, 2, type, 0xf007, 36 + 8 + blipLength);
			store.write(type);
			store.write(type);
			store.write((byte[])blip[0], 0, 16);
			le(store, 0xff, 2);
			le(store, 8 + blipLength, 4);
			le(store, ((Integer)blip[3]).intValue(), 4);
			le(store, 0, 4);
			le(store, 0, 4);
			escher(store, 0, type == 5 ? 0x46a : 0x6e0, type == 5 ? 0xf01d : 0xf01e, blipLength);
			store.write((byte[])blip[0], 0, 16);
			store.write(0xff);
			store.write(data, 0, data.length);
		}
		java.io.ByteArrayOutputStream dgg = new java.io.ByteArrayOutputStream();
		int shapes = 0, spidMax = 0;
		for (int i = 0; i < drawings.size(); i++)
		{
			int count = ((Integer)drawings.elementAt(i)).intValue();
			shapes += count;
			// Taken from the last drawing: two drawings with 3 shapes in the last give 2 * 1024 +
			// 3 = 2051.
			spidMax = (i + 1) * 1024 + count;
		}
		// 16 fixed bytes, then 8 bytes for each drawing.
		escher(dgg, 0, 0, 0xf006, 16 + drawings.size() * 8);
		le(dgg, spidMax, 4);
		le(dgg, drawings.size() + 1, 4);
		le(dgg, shapes, 4);
		le(dgg, drawings.size(), 4);
		for (int i = 0; i < drawings.size(); i++)
		{
			le(dgg, i + 1, 4);
			le(dgg, ((Integer)drawings.elementAt(i)).intValue(), 4);
		}
		if (blips.size() > 0)
		{
			// The picture store is written only when there are pictures; its instance holds their
			// count.
			escher(dgg, 0xf, blips.size(), 0xf001, store.size());
			byte[] b = store.toByteArray();
			dgg.write(b, 0, b.length);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		escher(out, 0xf, 0, 0xf000, dgg.size());
		byte[] b = dgg.toByteArray();
		out.write(b, 0, b.length);
		return out.toByteArray();
	}

	/**
	 * The header of an escher record.
	 */
	static void escher(java.io.ByteArrayOutputStream out, int version, int instance, int type, int length)
	{
		le(out, version | (instance << 4), 2);
		le(out, type, 2);
		le(out, length, 4);
	}

	static void le(java.io.ByteArrayOutputStream out, int value, int size)
	{
		for (int i = 0; i < size; i++)
			out.write(value >> (8 * i));
	}

	/**
	 * Writes bytes as a record of that opcode, the part past the limit of a record in CONTINUE
	 * records.
	 */
	static void putLong(int opcode, byte[] body, RandomAccessStream buf, DataOutputStream out) throws IOException
	{
		int offset = 0;
		do
		{
			// 8224 is the most data one record holds; 20000 bytes go out as 8224, 8224 and 3552.
			// An empty body still writes one empty record.
			int n = Math.min(8224, body.length - offset);
			Record record = new Record(offset == 0 ? opcode : 0x3c, new int[0]);
			record.extra = new byte[n];
			System.arraycopy(body, offset, record.extra, 0, n);
			put(record, buf, out);
			offset += n;
		}
		while (offset < body.length);
	}

	/**
	 * Writes the global records; offsets holds each sheet's position in the stream, and may be
	 * null on a first pass that only measures.
	 */
	void output(RandomAccessStream buf, DataOutputStream out, int[] offsets) throws IOException
	{
		// The palette must exist before the font and XF records, which look up colour indexes in
		// it.
		if (palette == null)
			makePalette();
		put(new Record(0x809, new int[] {0x600, 2, 0x5, 2, 0x1f01, 2, 1997, 2, 0x40c1, 4, 0x106, 4}), buf, out);
		put(new InterfaceHDR((short)1200), buf, out);
		put(new Mms(), buf, out);
		put(new InterfaceEND(), buf, out);
		put(new Record(0x42, new int[] {1200, 2}), buf, out);
		TabId tabId = new TabId();
		short[] tabs = new short[sheetNames.size()];
		for (int i = 0; i < tabs.length; i++)
			tabs[i] = (short)i;
		tabId.setTabIndex(tabs);
		put(tabId, buf, out);
		put(new WindowProtect(), buf, out);
		put(new Protect(), buf, out);
		put(new Prot4REV(), buf, out);
		put(new Prot4REVPass(), buf, out);
		put(new Window1((short)0x168, (short)0x1c2, (short)0x3a5c, (short)0x2328, (short)(Window1.DSPHSCROLL | Window1.DSPVSCROLL | Window1.BOTADORNMENT), (short)0, (short)0, (short)1, (short)600), buf, out);
		put(new HideOBJ(), buf, out);
		put(new Record(0x22, new int[] {0, 2}), buf, out);
		put(new Record(0x0e, new int[] {1, 2}), buf, out);
		put(new RefreshAll(), buf, out);
		put(new Record(0xda, new int[] {0, 2}), buf, out);
		for (int i = 0; i < fonts.size(); i++)
			put(fontRecord((Object[])fonts.elementAt(i)), buf, out);
		for (int i = 0; i < formats.size(); i++)
		{
			Record format = new Record(0x41e, new int[] {FIRST_CUSTOM_FORMAT + i, 2});
			format.text = new BUnicode((String)formats.elementAt(i));
			put(format, buf, out);
		}
		// Fifteen style XFs, then the one default cell XF, matching STYLE_XFS + 1 in
		// getStyleIndex.
		for (int i = 0; i < STYLE_XFS; i++)
			put(xfRecord(new int[] {0, 0, 0, 2, 0, -1, 0, 0}, true), buf, out);
		put(xfRecord(new int[] {0, 0, 0, 2, 0, -1, 0, 0}, false), buf, out);
		for (int i = 0; i < xfs.size(); i++)
			put(xfRecord((int[])xfs.elementAt(i), false), buf, out);
		put(new Style((short)0x8000, (byte)0, (byte)0xff), buf, out);
		Record colours = new Record(0x92, new int[] {PALETTE_SIZE, 2});
		colours.extra = new byte[PALETTE_SIZE * 4];
		for (int i = 0; i < PALETTE_SIZE; i++)
		{
			colours.extra[i * 4] = (byte)(palette[i] >> 16);
			colours.extra[i * 4 + 1] = (byte)(palette[i] >> 8);
			colours.extra[i * 4 + 2] = (byte)palette[i];
		}
		put(colours, buf, out);
		put(new UseSelfs(), buf, out);
		for (int i = 0; i < sheetNames.size(); i++)
		{
			// Sheet positions are 0 when offsets is null; the field is 4 bytes either way, so a
			// measuring pass gives the same sizes.
			Record sheet = new Record(0x85, new int[] {offsets == null ? 0 : offsets[i], 4, 0, 2});
			sheet.text = new BUnicode((String)sheetNames.elementAt(i), true);
			put(sheet, buf, out);
		}
		put(new Record(0x8c, new int[] {1, 2, 1, 2}), buf, out);
		if (externSheets.size() > 0)
		{
			// Written only when a formula refers to a sheet; each entry holds 0, then the sheet
			// twice, as first and last.
			put(new SupBook((short)sheetNames.size(), new byte[] {1, 4}), buf, out);
			int[] refs = new int[2 + externSheets.size() * 6];
			refs[0] = externSheets.size();
			refs[1] = 2;
			for (int i = 0; i < externSheets.size(); i++)
			{
				int sheet = ((Integer)externSheets.elementAt(i)).intValue();
				refs[2 + i * 6] = 0;
				refs[3 + i * 6] = 2;
				refs[4 + i * 6] = sheet;
				refs[5 + i * 6] = 2;
				refs[6 + i * 6] = sheet;
				refs[7 + i * 6] = 2;
			}
			put(new Record(0x17, refs), buf, out);
		}
		if (drawings.size() > 0)
			putLong(0xeb, drawingGroup(), buf, out);
		if (sst.strings.size() > 0)
		{
			// getLength sets the length fields that output then writes, as put does.
			sst.getLength();
			sst.out = out;
			sst.output(buf);
			sst.out = null;
		}
		put(new Record(0x0a, new int[0]), buf, out);
	}

	Record fontRecord(Object[] font)
	{
		int rgb = ((Integer)font[5]).intValue();
		// 0x7fff is the automatic colour; the default fonts are stored with it.
		int color = rgb < 0 || rgb == 0x7fff ? 0x7fff : getColorIndex(rgb);
		boolean bold = ((Boolean)font[2]).booleanValue();
		Record record = new Record(0x31, new int[] {((Integer)font[1]).intValue(), 2,
			((Boolean)font[3]).booleanValue() ? 2 : 0, 2, color, 2, bold ? 700 : 400, 2, 0, 2,
			((Boolean)font[4]).booleanValue() ? 1 : 0, 1, 0, 1, 0, 1, 0, 1});
		record.text = new BUnicode((String)font[0], true);
		return record;
	}

	Record xfRecord(int[] xf, boolean style)
	{
		// Horizontal alignment in the low bits, wrap as 8, vertical shifted by 4: centre, wrap,
		// bottom gives 2 | 8 | 32 = 42.
		int align = xf[2] | (xf[4] != 0 ? 8 : 0) | (xf[3] << 4);
		int borders = 0;
		int borderColors = 0;
		int topBottomColors = 0;
		if (xf[6] != 0)
		{
			int c = getColorIndex(xf[7]);
			// The same border style on all four sides, 4 bits each: thin gives 0x1111.
			borders = xf[6] | (xf[6] << 4) | (xf[6] << 8) | (xf[6] << 12);
			// The one colour index goes into two 7-bit fields.
			borderColors = c | (c << 7);
			topBottomColors = c | (c << 7);
		}
		int pattern = 0;
		int fill = 64 | (65 << 7);
		if (xf[5] >= 0)
		{
			pattern = 1 << 26;
			fill = getColorIndex(xf[5]) | (65 << 7);
		}
		return new Record(0xe0, new int[] {xf[0], 2, xf[1], 2, style ? 0xfff5 : 0x0001, 2, align, 1, 0, 1, 0, 1,
			style ? 0 : 0xf8, 1, borders | (borderColors << 16), 4, topBottomColors | pattern, 4, fill, 2});
	}

	/**
	 * Writes the record through the buffer to out.
	 */
	static void put(Biff record, RandomAccessStream buf, DataOutputStream out) throws IOException
	{
		// The length must be computed before output; buf is rewound after each record, so it only
		// ever holds one.
		record.getLength();
		record.output(buf);
		buf.write(buf.getPointer(), out);
		buf.seek(0);
	}

	/**
	 * A record made of little-endian fields (pairs of value and size in bytes), then optional
	 * bytes and a unicode string.
	 */
	static class Record extends Biff
	{
		int opcode;
		int[] fields;
		byte[] extra;
		BUnicode text;

		Record(int opcode, int[] fields)
		{
			this.opcode = opcode;
			this.fields = fields;
		}

		public int opcode()
		{
			return opcode;
		}

		public int getLength()
		{
			length = 0;
			// Odd entries are sizes in bytes; the 4 added bytes are the record header.
			for (int i = 1; i < fields.length; i += 2)
				length += fields[i];
			if (extra != null)
				length += extra.length;
			if (text != null)
				length += text.getLength();
			return length + 4;
		}

		public int output(RandomAccessStream ras) throws IOException
		{
			super.output(ras);
			for (int i = 0; i < fields.length; i += 2)
			{
				// Any size other than 1 or 2 is written as 4 bytes.
				if (fields[i + 1] == 1)
					ras.writeByte((byte)fields[i]);
				else if (fields[i + 1] == 2)
					writeShort(ras, fields[i]);
				else
					writeInt(ras, fields[i]);
			}
			if (extra != null)
				ras.write(extra);
			if (text != null)
				text.output(ras, this);
			return length + 4;
		}
	}
}
