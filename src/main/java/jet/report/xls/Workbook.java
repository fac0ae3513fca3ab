package jet.report.xls;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * An Excel 97 workbook: the global worksheet and the sheets, written as the "Workbook" stream of
 * an OLE2 compound file. Sheets beyond what bufSize allows in memory are moved out to temporary
 * files in the folder given.
 */
public class Workbook implements DataConstants
{
	static final int SECTOR = 512;
	static final int ENDOFCHAIN = -2;
	static final int FATSECT = -3;
	static final int FREESECT = -1;

	String encoding;
	/**
	 * The number of cells kept in memory; 0 or less keeps every sheet in memory.
	 */
	int bufSize;
	String tempPath;
	GlobalWorksheet globalSheet;
	Vector sheets = new Vector();
	/**
	 * The sheets themselves: one moved out keeps its settings here, without its cells.
	 */
	Vector worksheets = new Vector();
	/**
	 * The scratch stream the records are built in.
	 */
	RandomAccessStream stream;

	public Workbook(String encoding, int bufSize, String tempPath) throws IOException
	{
		this.encoding = encoding;
		this.bufSize = bufSize;
		this.tempPath = tempPath;
		globalSheet = new GlobalWorksheet(encoding);
		stream = RandomAccessStream.createTempFile(tempPath, "xlsbuf", "temp", "rw");
	}

	public GlobalWorksheet getGlobalWorksheet()
	{
		return globalSheet;
	}

	public int getSheetCount()
	{
		return sheets.size();
	}

	/**
	 * Adds the sheet as the last one, named sheetN after its 1-based position.
	 */
	public void add(Worksheet sheet) throws IOException
	{
		sheet.setSheetIndex(sheets.size());
		sheets.addElement(new SheetInfo(sheet));
		worksheets.addElement(sheet);
		globalSheet.addSheet(sheet.getSheetName());
		if (bufSize <= 0)
			return;
		int cells = 0;
		// Walks from the newest sheet back, adding up the cells of the sheets still in memory.
		// Once the total passes bufSize, that sheet and every older one still in memory is moved
		// out. The newest sheet is never moved out. Example: bufSize 1000 with sheets of 400, 400
		// and 400 cells gives 400, then 800, then 1200 at sheet 0, so only sheet 0 is moved out.
		for (int i = sheets.size() - 1; i >= 0; i--)
		{
			SheetInfo info = (SheetInfo)sheets.elementAt(i);
			if (info.worksheet == null)
				continue;
			cells += info.worksheet.getCellCount();
			if (cells > bufSize && i < sheets.size() - 1)
				info.saveToTempFile(stream, tempPath);
		}
	}

	/**
	 * The sheet at the 0-based index, read back into memory when it was moved out.
	 */
	public Worksheet getWorksheet(int index) throws IOException
	{
		SheetInfo info = (SheetInfo)sheets.elementAt(index);
		// A sheet that was moved out is read back here, into the Worksheet object that kept its
		// settings.
		if (info.worksheet == null)
			info.loadFromTempFile(stream, (Worksheet)worksheets.elementAt(index), index);
		return info.worksheet;
	}

	/**
	 * Writes the compound file to out and releases the temporary files.
	 */
	public void output(OutputStream out) throws IOException
	{
		File book = File.createTempFile("xlsbook", ".temp", tempPath == null ? null : new File(tempPath));
		try
		{
			int size = writeWorkbookStream(book);
			writeCompoundFile(book, size, out);
			out.flush();
		}
		finally
		{
			book.delete();
			free();
		}
	}

	/**
	 * Writes the global records and the sheets to file; returns the stream's size.
	 */
	int writeWorkbookStream(File file) throws IOException
	{
		// a first pass measures the global records, so that each sheet's offset is known
		DataOutputStream measure = new DataOutputStream(new OutputStream()
		{
			public void write(int b)
			{
			}

			public void write(byte[] b, int off, int len)
			{
			}
		});
		stream.seek(0);
		globalSheet.output(stream, measure, null);
		int[] offsets = new int[sheets.size()];
		File[] parts = new File[sheets.size()];
		int offset = measure.size();
		try
		{
			for (int i = 0; i < sheets.size(); i++)
			{
				offsets[i] = offset;
				parts[i] = File.createTempFile("xlssheet", ".temp", tempPath == null ? null : new File(tempPath));
				DataOutputStream part = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(parts[i])));
				try
				{
					getWorksheet(i).output(stream, part);
				}
				finally
				{
					part.close();
				}
				// size() still counts the bytes written after close, so the next sheet starts
				// right after this one.
				offset += part.size();
				// the sheet is written; it need not be held any longer
				((SheetInfo)sheets.elementAt(i)).free();
				worksheets.setElementAt(null, i);
			}
			DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try
			{
				globalSheet.output(stream, data, offsets);
				for (int i = 0; i < parts.length; i++)
					copy(new FileInputStream(parts[i]), data, parts[i].length());
				// a stream below 4096 bytes would belong in the mini stream: pad it after the EOF
				while (data.size() < 4096)
					data.write(0);
			}
			finally
			{
				data.close();
			}
			// Includes the padding, so the size is never below 4096.
			return data.size();
		}
		finally
		{
			for (int i = 0; i < parts.length; i++)
				if (parts[i] != null)
					parts[i].delete();
		}
	}

	static void copy(InputStream in, OutputStream out, long length) throws IOException
	{
		try
		{
			byte[] b = new byte[8192];
			long left = length;
			while (left > 0)
			{
				// The cast cannot overflow because the count is at most 8192. A stream that ends
				// early stops the copy with fewer bytes than length.
				int r = in.read(b, 0, (int)Math.min(b.length, left));
				if (r < 0)
					break;
				out.write(b, 0, r);
				left -= r;
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * The compound file: header, the workbook stream's sectors, the directory sector, then the
	 * sector allocation table (FAT) sectors, with the FAT's own sectors listed in the header
	 * and, past 109 of them, in DIFAT sectors.
	 */
	void writeCompoundFile(File book, int size, OutputStream out) throws IOException
	{
		// Rounds up to whole sectors, e.g. 5000 bytes gives 10 sectors.
		int dataSectors = (size + SECTOR - 1) / SECTOR;
		int perSector = SECTOR / 4;
		int fatSectors = 1, difatSectors = 0;
		// The FAT must list its own sectors and the DIFAT sectors too, so the counts are
		// recomputed until they stop changing. Example: 10 data sectors give 10 + 1 + 1 = 12
		// sectors, which 1 FAT sector of 128 entries covers.
		while (true)
		{
			int total = dataSectors + 1 + fatSectors + difatSectors;
			int neededFat = (total + perSector - 1) / perSector;
			// The header lists 109 FAT sectors. Each DIFAT sector lists 127 more, because its last
			// entry chains to the next one. The divisor 126 rounds up, so 110 FAT sectors need 1
			// DIFAT sector.
			int neededDifat = neededFat <= 109 ? 0 : (neededFat - 109 + perSector - 2) / (perSector - 1);
			if (neededFat == fatSectors && neededDifat == difatSectors)
				break;
			fatSectors = neededFat;
			difatSectors = neededDifat;
		}
		// Layout: data sectors from 0, then the directory sector, then the FAT sectors, then the
		// DIFAT sectors.
		int dirSector = dataSectors;
		int firstFat = dataSectors + 1;
		int firstDifat = firstFat + fatSectors;
		DataOutputStream o = new DataOutputStream(new BufferedOutputStream(out));
		// header
		byte[] header = new byte[SECTOR];
		int[] signature = {0xd0, 0xcf, 0x11, 0xe0, 0xa1, 0xb1, 0x1a, 0xe1};
		for (int i = 0; i < 8; i++)
			header[i] = (byte)signature[i];
		putInt(header, 0x18, 0x3e, 2);
		putInt(header, 0x1a, 3, 2);
		putInt(header, 0x1c, 0xfffe, 2);
		putInt(header, 0x1e, 9, 2);
		putInt(header, 0x20, 6, 2);
		putInt(header, 0x2c, fatSectors, 4);
		putInt(header, 0x30, dirSector, 4);
		// Must stay the same as the padding threshold in writeWorkbookStream, so the stream is
		// never taken as a mini stream.
		putInt(header, 0x38, 4096, 4);
		// There is no mini FAT: first sector ENDOFCHAIN and a count of 0.
		putInt(header, 0x3c, ENDOFCHAIN, 4);
		putInt(header, 0x40, 0, 4);
		putInt(header, 0x44, difatSectors == 0 ? ENDOFCHAIN : firstDifat, 4);
		putInt(header, 0x48, difatSectors, 4);
		// The header holds the numbers of the first 109 FAT sectors. Unused slots are FREESECT.
		for (int i = 0; i < 109; i++)
			putInt(header, 0x4c + i * 4, i < fatSectors ? firstFat + i : FREESECT, 4);
		o.write(header);
		// the workbook stream
		copy(new FileInputStream(book), o, size);
		// Pads the stream up to a whole sector so the directory starts on a sector boundary.
		for (int i = size; i < dataSectors * SECTOR; i++)
			o.write(0);
		// the directory: the root entry and the stream
		byte[] dir = new byte[SECTOR];
		RootProperty root = new RootProperty();
		// Makes entry 1, the Workbook stream, the root's child.
		root.setField(76, 1, 4);
		System.arraycopy(root.data, 0, dir, 0, DirectoryProperty.SIZE);
		DirectoryProperty workbook = new DirectoryProperty("Workbook");
		// The stream starts at sector 0 and runs for size bytes.
		workbook.setField(116, 0, 4);
		workbook.setField(120, size, 4);
		System.arraycopy(workbook.data, 0, dir, DirectoryProperty.SIZE, DirectoryProperty.SIZE);
		// The remaining two entries in the sector are unused. Their left, right and child links
		// are set to FREESECT.
		for (int i = 2; i < 4; i++)
		{
			// empty entries
			putInt(dir, i * DirectoryProperty.SIZE + 68, FREESECT, 4);
			putInt(dir, i * DirectoryProperty.SIZE + 72, FREESECT, 4);
			putInt(dir, i * DirectoryProperty.SIZE + 76, FREESECT, 4);
		}
		o.write(dir);
		// the allocation table
		int entries = fatSectors * perSector;
		// Data sectors chain to the next one, and the last data sector ends the chain. The
		// directory is a chain of one sector. FAT and DIFAT sectors are marked as such, and every
		// entry past them is free.
		for (int i = 0; i < entries; i++)
		{
			int value;
			if (i < dataSectors)
				value = i == dataSectors - 1 ? ENDOFCHAIN : i + 1;
			else if (i == dirSector)
				value = ENDOFCHAIN;
			else if (i < firstDifat)
				value = FATSECT;
			else if (i < firstDifat + difatSectors)
				value = -4;
			else
				value = FREESECT;
			writeIntLE(o, value);
		}
		// the FAT sectors past the header's 109
		int listed = 109;
		for (int d = 0; d < difatSectors; d++)
		{
			for (int i = 0; i < perSector - 1; i++)
				writeIntLE(o, listed < fatSectors ? firstFat + listed++ : FREESECT);
			writeIntLE(o, d == difatSectors - 1 ? ENDOFCHAIN : firstDifat + d + 1);
		}
		o.flush();
	}

	/**
	 * Little-endian: writes the low size bytes of value, so ENDOFCHAIN is written as fe ff ff ff.
	 */
	static void putInt(byte[] b, int offset, int value, int size)
	{
		for (int i = 0; i < size; i++)
			b[offset + i] = (byte)(value >> (8 * i));
	}

	/**
	 * OutputStream.write keeps only the low 8 bits of each shifted value.
	 */
	static void writeIntLE(OutputStream o, int value) throws IOException
	{
		o.write(value);
		o.write(value >> 8);
		o.write(value >> 16);
		o.write(value >> 24);
	}

	/**
	 * output calls this as well, even when writing fails.
	 */
	public void free() throws IOException
	{
		for (int i = 0; i < sheets.size(); i++)
			((SheetInfo)sheets.elementAt(i)).free();
		if (stream != null)
		{
			RandomAccessStream.releaseTempFile(stream);
			stream = null;
		}
	}
}
