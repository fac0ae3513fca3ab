package jet.report.xls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import util.RandomAccessStream;

/**
 * Writes the chart substream of an embedded chart (the records between the BOF of type chart and
 * its EOF, right after the chart's OBJ record): the chart, its series with their values entered
 * in the chart itself (kept in the chart's data cache, so no cell holds them), the axes for the
 * kinds that have axes, the chart group of the kind of ChartTypeInfo, the legend and the title.
 */
class ChartStream
{
	private static final int BEGIN = 0x1033;
	private static final int END = 0x1034;

	private ChartInfo info;
	private RandomAccessStream buf;
	private DataOutputStream out;

	ChartStream(ChartInfo info, RandomAccessStream buf, DataOutputStream out)
	{
		this.info = info;
		this.buf = buf;
		this.out = out;
	}

	void output() throws IOException
	{
		ChartTypeInfo type = info.getChartTypeInfo();
		// A chart without a type has no series and no categories.
		int seriesCount = type == null ? 0 : type.getSeriesSize();
		int points = 0;
		// points is the length of the longest series or category list. For example, series of 5
		// and 7 values with 6 categories give 7.
		for (int i = 0; i < seriesCount; i++)
		{
			double[] values = type.getSeries(i).getValues();
			if (values != null)
				points = Math.max(points, values.length);
		}
		String[] categories = type == null ? null : type.getCatName();
		if (categories != null)
			points = Math.max(points, categories.length);

		// The BOF opens the substream; 0x20 marks it as a chart.
		record(0x809, new int[] {0x600, 2, 0x20, 2, 0x1f01, 2, 1997, 2, 0x40c1, 4, 0x106, 4});
		record(0x1001, new int[] {0, 2});
		// place of the chart in points, as fixed point numbers
		record(0x1002, new int[] {info.getX() << 16, 4, info.getY() << 16, 4, info.getWidth() << 16, 4,
			info.getHeight() << 16, 4});
		// Each BEGIN must be matched by one END. The nesting carries the chart's structure, so the
		// order of these steps cannot change.
		record(BEGIN, new int[0]);
		record(0x1064, new int[] {0x10000, 4, 0x10000, 4});
		// The chart's own frame is white; the plot area frame is grey.
		frame(0xffffff);
		for (int i = 0; i < seriesCount; i++)
			series(type.getSeries(i), i, points, categories != null);
		record(0x1044, new int[] {0x0a, 2, 0, 1, 0, 1});
		record(0x1046, new int[] {1, 2});
		record(0x1041, new int[] {0, 2, 0, 4, 0, 4, 0, 4, 0, 4});
		record(BEGIN, new int[0]);
		record(0x104f, new int[] {2, 2, 2, 2, 0, 4, 0, 4, 0, 4, 0, 4});
		// Kind 1 (pie) has no axes.
		boolean axes = type != null && type.getChartType() != 1;
		if (axes)
		{
			axis(0);
			axis(1);
			record(0x1035, new int[0]);
			frame(0xc0c0c0);
		}
		// the chart group: no options, drawn first
		ByteArrayOutputStream format = new ByteArrayOutputStream();
		format.write(new byte[16], 0, 16);
		le(format, 0, 2);
		le(format, 0, 2);
		record(0x1014, format.toByteArray());
		record(BEGIN, new int[0]);
		chartGroup(type);
		if (info.getLegendInfo() != null)
		{
			record(0x1015, new int[] {0, 4, 0, 4, 0, 4, 0, 4, info.getLegendInfo().getType() & 0xff, 1, 1, 1, 0x1f, 2});
			record(BEGIN, new int[0]);
			record(0x104f, new int[] {5, 2, 2, 2, 0, 4, 0, 4, 0, 4, 0, 4});
			record(END, new int[0]);
		}
		// This END closes the chart group and the next one closes the axis set. The title stays
		// inside the chart, whose END follows it.
		record(END, new int[0]);
		record(END, new int[0]);
		if (info.getChartTitle() != null && info.getChartTitle().getText() != null)
			title(info.getChartTitle().getText());
		record(END, new int[0]);
		// The data cache comes after the chart's END and before the EOF.
		dataCache(type, seriesCount, categories);
		record(0x0a, new int[0]);
	}

	/**
	 * The frame of the chart or the plot area: a thin automatic border and a solid fill.
	 */
	private void frame(int rgb) throws IOException
	{
		record(0x1032, new int[] {0, 2, 3, 2});
		record(BEGIN, new int[0]);
		record(0x1007, new int[] {0, 4, 0, 2, -1 & 0xffff, 2, 0x9, 2, 0x4d, 2});
		record(0x100a, new int[] {bgr(rgb), 4, 0, 4, 1, 2, 0, 2, 0x4e, 2, 0x4d, 2});
		record(END, new int[0]);
	}

	/**
	 * One series: its values, categories and name entered in the chart itself (the AI records
	 * link to no cells), its fill colour when it has one, and the chart group it belongs to.
	 */
	private void series(SeriesInfo series, int index, int points, boolean textCategories) throws IOException
	{
		double[] values = series.getValues();
		int count = values == null ? 0 : values.length;
		// Categories are marked as text (3) only when names exist, otherwise as numbers (1).
		// points is the chart-wide count; count is this series' own.
		record(0x1003, new int[] {textCategories ? 3 : 1, 2, 1, 2, points, 2, count, 2, 1, 2, 0, 2});
		record(BEGIN, new int[0]);
		String name = series.getText();
		// Link 0 is the series name. It is marked as entered text only when a name exists, and the
		// SERIESTEXT follows it.
		record(0x1051, new int[] {0, 1, name == null ? 0 : 1, 1, 0, 2, 0, 2, 0, 2});
		if (name != null)
			record(0x100d, text(new int[] {0, 2}, name, 1));
		// The other links are also entered in the chart, not linked to cells.
		record(0x1051, new int[] {1, 1, 1, 1, 0, 2, 0, 2, 0, 2});
		record(0x1051, new int[] {2, 1, 1, 1, 0, 2, 0, 2, 0, 2});
		record(0x1051, new int[] {3, 1, 1, 1, 0, 2, 0, 2, 0, 2});
		SeriesPattern[] patterns = series.getSeriesPatterns();
		// Only the first pattern's area is used. Without it the series keeps the automatic fill.
		if (patterns != null && patterns.length > 0 && patterns[0] != null && patterns[0].getSeriesArea() != null)
		{
			AreaFormatInfo area = patterns[0].getSeriesArea();
			// 0xffff applies the format to the whole series rather than to one point.
			record(0x1006, new int[] {0xffff, 2, index, 2, index, 2, 0, 2});
			record(BEGIN, new int[0]);
			record(0x100a, new int[] {bgr(area.getForeColor()), 4, bgr(area.getBackColor()), 4, 1, 2, 0, 2, 0x08, 2, 0x09, 2});
			record(END, new int[0]);
		}
		// Every series belongs to chart group 0, the only group written.
		record(0x1045, new int[] {0, 2});
		record(END, new int[0]);
	}

	/**
	 * A category (0) or value (1) axis with automatic range and ticks; the value axis has major
	 * gridlines.
	 */
	private void axis(int type) throws IOException
	{
		ByteArrayOutputStream axis = new ByteArrayOutputStream();
		// Type 0 is the category axis and 1 the value axis. The 16 zero bytes follow the type.
		le(axis, type, 2);
		axis.write(new byte[16], 0, 16);
		record(0x101d, axis.toByteArray());
		record(BEGIN, new int[0]);
		// The value axis range flag 0x1f leaves every bound automatic.
		if (type == 0)
			record(0x1020, new int[] {1, 2, 1, 2, 1, 2, 1, 2});
		else
		{
			ByteArrayOutputStream range = new ByteArrayOutputStream();
			range.write(new byte[40], 0, 40);
			le(range, 0x1f, 2);
			record(0x101f, range.toByteArray());
		}
		ByteArrayOutputStream tick = new ByteArrayOutputStream();
		le(tick, 2, 1);
		le(tick, 0, 1);
		le(tick, 3, 1);
		le(tick, 1, 1);
		le(tick, 0, 4);
		tick.write(new byte[16], 0, 16);
		le(tick, 0x23, 2);
		le(tick, 0x4d, 2);
		le(tick, 0, 2);
		record(0x101e, tick.toByteArray());
		// Only the value axis gets major gridlines, drawn in grey.
		if (type == 1)
		{
			record(0x1021, new int[] {1, 2});
			record(0x1007, new int[] {0xc0c0c0, 4, 0, 2, 0, 2, 0, 2, 0x16, 2});
		}
		record(END, new int[0]);
	}

	/**
	 * The record of the kind of chart: pie, bar (columns and bars, the style telling them apart),
	 * line, area, radar, scatter or surface; the other kinds are drawn as columns.
	 */
	private void chartGroup(ChartTypeInfo type) throws IOException
	{
		// Without a type the chart is drawn as columns (kind 3) with style 0.
		int kind = type == null ? 3 : type.getChartType();
		short style = type == null ? 0 : type.getStyle();
		switch (kind)
		{
			case 1:
				record(0x1019, new int[] {0, 2, 0, 2, 0, 2});
				break;
			case 4:
			case 0x10:
				record(0x1018, new int[] {style & 0x7, 2});
				break;
			case 5:
				record(0x101a, new int[] {style & 0x7, 2});
				break;
			case 6:
				record(0x103e, new int[] {style & 0x3, 2, 0, 2});
				break;
			case 7:
				record(0x101b, new int[] {100, 2, 1, 2, 0, 2});
				break;
			case 8:
				record(0x103f, new int[] {style & 0x3, 2});
				break;
			// Kind 2 sets the low bit so the bars lie horizontal. The default clears it with style
			// & 0x6, so columns stay upright. For example, style 3 gives 3 for bars and 2 for
			// columns.
			case 2:
				record(0x1017, new int[] {0, 2, 150, 2, (style & 0x7) | 0x1, 2});
				break;
			default:
				record(0x1017, new int[] {0, 2, 150, 2, style & 0x6, 2});
		}
	}

	/**
	 * The title: a text linked to the chart, with its string.
	 */
	private void title(String title) throws IOException
	{
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		le(text, 2, 1);
		le(text, 2, 1);
		le(text, 1, 2);
		le(text, 0, 4);
		text.write(new byte[16], 0, 16);
		le(text, 0xb1, 2);
		le(text, 0x4d, 2);
		le(text, 0x2000, 2);
		le(text, 0, 2);
		record(0x1025, text.toByteArray());
		record(BEGIN, new int[0]);
		record(0x104f, new int[] {2, 2, 2, 2, 0, 4, 0, 4, 0, 4, 0, 4});
		// Link 0 is marked as entered text, so the SERIESTEXT after it holds the title.
		record(0x1051, new int[] {0, 1, 1, 1, 0, 2, 0, 2, 0, 2});
		record(0x100d, text(new int[] {0, 2}, title, 1));
		record(0x1027, new int[] {1, 2, 0, 2, 0, 2});
		record(END, new int[0]);
	}

	/**
	 * The values of the series (index 2: a NUMBER per point, the column is the series) and the
	 * category names (index 1: a LABEL per category).
	 */
	private void dataCache(ChartTypeInfo type, int seriesCount, String[] categories) throws IOException
	{
		// The cache holds group 2 for the values, group 1 for the category names, then an empty
		// group 3.
		record(0x1065, new int[] {2, 2});
		for (int s = 0; s < seriesCount; s++)
		{
			double[] values = type.getSeries(s).getValues();
			for (int p = 0; values != null && p < values.length; p++)
			{
				ByteArrayOutputStream number = new ByteArrayOutputStream();
				// The row is the point and the column is the series, so values[p] of series s
				// lands at (p, s).
				le(number, p, 2);
				le(number, s, 2);
				le(number, 0, 2);
				// The double is written low word first. For example, 1.0 (0x3FF0000000000000)
				// becomes 00 00 00 00 00 00 F0 3F.
				long bits = Double.doubleToLongBits(values[p]);
				le(number, (int)bits, 4);
				le(number, (int)(bits >>> 32), 4);
				record(0x203, number.toByteArray());
			}
		}
		record(0x1065, new int[] {1, 2});
		for (int p = 0; categories != null && p < categories.length; p++)
			record(0x204, text(new int[] {p, 2, 0, 2, 0, 2}, categories[p] == null ? "" : categories[p], 2));
		record(0x1065, new int[] {3, 2});
	}

	/**
	 * The fields followed by a string of the file format: its length (in lengthSize bytes), the
	 * option byte (1: two bytes a character) and the characters.
	 */
	private static byte[] text(int[] fields, String s, int lengthSize) throws UnsupportedEncodingException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2)
			le(body, fields[i], fields[i + 1]);
		// The length counts characters, not bytes. For example, "AB" is length 2 followed by 4
		// bytes.
		le(body, s.length(), lengthSize);
		// Strings always use the two-byte form, so any UTF-16 character fits.
		le(body, 1, 1);
		byte[] chars = s.getBytes("UTF-16LE");
		body.write(chars, 0, chars.length);
		return body.toByteArray();
	}

	private void record(int opcode, int[] fields) throws IOException
	{
		GlobalWorksheet.put(new GlobalWorksheet.Record(opcode, fields), buf, out);
	}

	private void record(int opcode, byte[] body) throws IOException
	{
		GlobalWorksheet.Record record = new GlobalWorksheet.Record(opcode, new int[0]);
		// The body goes in extra, with no fields.
		record.extra = body;
		GlobalWorksheet.put(record, buf, out);
	}

	private static void le(ByteArrayOutputStream out, int value, int size)
	{
		GlobalWorksheet.le(out, value, size);
	}

	private static int bgr(int rgb)
	{
		return Worksheet.bgr(rgb);
	}
}
