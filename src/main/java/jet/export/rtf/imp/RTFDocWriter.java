/*
 * Collects the pages of an RTF document and writes them, after the document-level header from
 * GlobalDocWriter, to one output stream. Pages are held in a small array. Once it is full, each
 * new page pushes the oldest one into a temporary file through the inner DiskPage, so memory holds
 * only the newest pages. output then writes the header, the spilled pages, the in-memory pages and
 * the closing brace, in that order, and then closes the temporary writer.
 */
package jet.export.rtf.imp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.RTFDoc;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.util.Cache;

public class RTFDocWriter implements RTFDoc {

	private String encoding;

	private GlobalDocWriter globalWriter;

	/**
	 * Starts at 5 and doubles only when a temporary file cannot be created.
	 */
	private int capacity = 5;

	private DocPageWriter pages[] = new DocPageWriter[capacity];

	private int pageCount = 0;

	private DiskPage diskPage;

	Cache cache;

	/**
	 * A null or blank encoding is rejected with NullPointerException before any field is set.
	 */
	public RTFDocWriter(Cache cache, String encde) {
		if (encde == null || encde.trim().length() == 0)
			throw new NullPointerException("The encde can not be null");
		this.cache = cache;
		encoding = encde;
		globalWriter = new GlobalDocWriter(encoding);
	}

	public GlobalDoc getGlobalDoc() {
		return globalWriter;
	}

	public void setAuthor(String author) {
		globalWriter.setAuthor(author);
	}

	public void setCompany(String company) {
		globalWriter.setCompany(company);
	}

	public void output(BufferedOutputStream out) throws IOException {
		try {
			globalWriter.write(out);
			if (diskPage != null)
				diskPage.write(out);
			// The loop stops at the first empty slot, so only the filled front of the array is
			// written.
			for (int i = 0; i < pages.length && pages[i] != null; i++)
				out.write(pages[i].getContents().getBytes());
			out.write("}".getBytes());
			out.flush();
		} finally {
			// Runs even when writing fails, so the temporary file's writer is closed either way.
			free();
		}
	}

	/**
	 * Each page must be a DocPageWriter, or the cast throws ClassCastException.
	 */
	public void addPage(DocPage page) {
		if (pageCount == capacity) {
			// buffer full: move the oldest page to a temporary file
			if (diskPage == null) {
				try{
					diskPage = new DiskPage();
				}catch(IOException e){
					// no temporary file available, grow the in-memory buffer instead
					DocPageWriter[] tPages = new DocPageWriter[capacity*2];
					System.arraycopy(pages, 0, tPages, 0, capacity);
					tPages[pageCount] = (DocPageWriter)page;
					pages = tPages;
					capacity *= 2;
					pageCount++;
					return;
				}
			}
			// Once full, pageCount stays equal to capacity: the oldest page goes to disk, the rest
			// shift left by one and the new page takes the last slot. With capacity 5, adding the
			// sixth page leaves pages 2 to 6 in memory.
			diskPage.writePage(pages[0]);
			for (int i = 1; i < capacity; i++) {
				pages[i - 1] = pages[i];
			}
			pages[capacity - 1] = (DocPageWriter) page;
		} else {
			pages[pageCount] = (DocPageWriter) page;
			pageCount++;
		}
	}

	public void free() {
		if (diskPage != null) {
			diskPage.free();
			diskPage = null;
		}
	}

	class DiskPage {
		private PrintWriter writer;

		private File file;

		void write(BufferedOutputStream out) throws IOException {
			// Closing the writer first flushes the spilled pages, so file.length() counts them.
			free();
			if (file == null || file.length() == 0)
				return;
			FileInputStream in = new FileInputStream(file);
			// The read buffer is the file length capped at 5 MiB, so a 12 MiB file is copied in
			// reads of 5, 5 and 2 MiB.
			byte[] data = new byte[(int)(file.length()>5*1024*1024?5*1024*1024:file.length())];
			long len = in.read(data);
			while (len > 0) {
				out.write(data, 0, (int) len);
				len = in.read(data);
			}
			in.close();
			data = null;
		}

		void free() {
			if (writer != null) {
				writer.close();
				writer = null;
			}
		}

		DiskPage() throws IOException {
			File f = cache.getNextTemporaryFile();
			FileOutputStream out = new FileOutputStream(f);
			// Spilled pages are stored as UTF-8 whatever encoding the document was given.
			writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			file = f;
		}

		void writePage(DocPageWriter page) {
			writer.write(page.getContents());
		}
	}

	public void setPrintPageHeader(String header) {
		globalWriter.setHeader(header);
	}

	public void setPrintPageFooter(String footer) {
		globalWriter.setFooter(footer);
	}
}
