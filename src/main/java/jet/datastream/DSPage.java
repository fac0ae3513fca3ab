package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.ie.PageDecl;
import jet.util.Containable;

/**
 * One page of a report result: its sections and the objects on them. Page numbers are 1-based.
 * The page area and the printable area are in report units; the printable area is the page less
 * its margins. A page prints itself (Printable).
 */
public class DSPage extends DSContainer implements Printable {

	DataStream dataStream;
	int pageNum;
	boolean lastPage = false;

	Rectangle pageArea = new Rectangle();
	Rectangle printableArea = new Rectangle();

	public DSPage() {
	}

	public DSPage(DataStream dataStream, int pageNum) {
		this.dataStream = dataStream;
		this.pageNum = pageNum;
		// Takes copies of the stream's areas, so changing this page's rectangles leaves the
		// stream's alone. With no stream or no area, the page keeps an empty rectangle.
		if (dataStream != null) {
			Rectangle r = dataStream.getPageArea();
			if (r != null)
				pageArea = new Rectangle(r);
			r = dataStream.getPrintableArea();
			if (r != null)
				printableArea = new Rectangle(r);
		}
	}

	public int getObjectType() {
		// This is the same tag that newResult maps back to DSPage.
		return 16;
	}

	public DataStream getDataStream() {
		return dataStream;
	}

	public void setDataStream(DataStream dataStream) {
		this.dataStream = dataStream;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public Communicator getCommunicator() {
		if (dataStream != null)
			return dataStream.getCommunicator();
		return super.getCommunicator();
	}

	public DSDataStreamable getDataInfo() {
		if (dataStream != null)
			return dataStream;
		return super.getDataInfo();
	}

	/**
	 * The number of objects directly on the page.
	 */
	public int size() {
		return children.size();
	}

	public JRObjectResult getObject(int i) {
		return (JRObjectResult) children.elementAt(i);
	}

	/**
	 * Whether a viewer has changed an object of this page.
	 */
	public boolean beDirty() {
		return isDirty();
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public Rectangle getPageArea() {
		return pageArea;
	}

	public void setPageArea(Rectangle r) {
		pageArea = r;
	}

	public Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPrintableArea(Rectangle r) {
		printableArea = r;
	}

	/**
	 * A page is the origin of the objects on it, so its position is always 0,0.
	 */
	public int getX() {
		return 0;
	}

	public int getY() {
		return 0;
	}

	/**
	 * This is the size of the whole page, margins included.
	 */
	public int getWidth() {
		return pageArea.width;
	}

	public int getHeight() {
		return pageArea.height;
	}

	/**
	 * Takes the page size and margins of a page declaration (streams of old versions).
	 */
	public void setPageDescription(PageDecl decl) {
		// Example: a page 612 wide with left and right margins of 36 gives a printable x of 36 and
		// a width of 540.
		pageArea = new Rectangle(0, 0, decl.width, decl.height);
		printableArea = new Rectangle(decl.leftmargin, decl.topmargin, decl.width - decl.leftmargin
				- decl.rightmargin, decl.height - decl.topmargin - decl.bottommargin);
	}

	/**
	 * Reads a whole page: its type tag, then its properties.
	 */
	public void read(DataInput in) throws IOException, JRStopEngineException {
		// Streams below version 131097, other than 0, wrote the type tag as a short; the rest
		// wrote an int. The tag is read and dropped, because the page already knows its type.
		int version = versionOf(in);
		if (version < 131097 && version != 0)
			in.readShort();
		else
			in.readInt();
		read(in, dataStream);
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		// This must read field for field in the order writeProperties writes.
		pageNum = in.readInt();
		pageArea = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		printableArea = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		lastPage = in.readBoolean();
		super.readProperties(in, docRef);
	}

	protected void writeProperties(DataOutput out) throws IOException {
		out.writeInt(pageNum);
		out.writeInt(pageArea.x);
		out.writeInt(pageArea.y);
		out.writeInt(pageArea.width);
		out.writeInt(pageArea.height);
		out.writeInt(printableArea.x);
		out.writeInt(printableArea.y);
		out.writeInt(printableArea.width);
		out.writeInt(printableArea.height);
		out.writeBoolean(lastPage);
		super.writeProperties(out);
	}

	protected int propLength() {
		// 4 for pageNum, 32 for the eight ints of the two rectangles, and 1 for lastPage. Keep
		// this in step with writeProperties.
		return 4 + 32 + 1 + super.propLength();
	}

	/**
	 * Prints the page: its objects painted in the printable area of the page format, at the
	 * resolution of the communicator.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Works on a copy of the graphics, so the translate and scale do not reach the caller. The
		// copy is disposed even when painting throws.
		Graphics pg = g.create();
		try {
			if (pg instanceof Graphics2D) {
				Graphics2D g2 = (Graphics2D) pg;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				// Printing graphics work in points of 1/72 inch. Example: a resolution of 144
				// gives a scale of 0.5.
				double scale = 72.0 / getResolution();
				g2.scale(scale, scale);
			}
			paint(pg);
		} finally {
			pg.dispose();
		}
		// Always returns PAGE_EXISTS whatever pageIndex is; the page's own number is not compared
		// with it.
		return PAGE_EXISTS;
	}

	/**
	 * A new, empty result of a stream's object type.
	 */
	public static JRObjectResult createJRObjectResult(int type, Locale locale, TimeZone timeZone) {
		// Only containers take the locale and time zone.
		JRObjectResult result = newResult(type);
		if (result instanceof DSContainer) {
			((DSContainer) result).setLocale(locale);
			((DSContainer) result).setTimeZone(timeZone);
		}
		return result;
	}

	/**
	 * The class of result that holds objects of the type: the report object types of the
	 * templates, and the types of the results that have none of their own.
	 */
	public static JRObjectResult newResult(int type) {
		// Exact codes are matched first. A code not listed falls to the bit tests, where 0x200 is
		// tested before 0x100, so a code with both bits makes a section. Anything else becomes a
		// plain DSContainer.
		switch (type) {
		case 8192:
			return new DSReference();
		case 262182:
			return new DSSubBody();
		case 262177:
			return new DSBody();
		case 262178:
			return new DSParagraph();
		case 524291:
			return new DSParagraphText();
		case 262181:
			return new DSTextBox();
		case 262179:
			return new DSTableObject();
		case 262180:
			return new DSTableCell();
		case 16777217:
		case 16777218:
		case 16777219:
		case 16777220:
		case 16777221:
			return new DSTableRow();
		case 16385:
			return new DSTable();
		case 16386:
			return new DSColumn();
		case 33:
		case 37:
		case 45:
			return new DSSubReport();
		case 34:
			return new DSCrossTab();
		case 40:
			return new DSMap();
		case 41:
			return new DSArea();
		case 393513:
			return new DSAreaLabel();
		case 393514:
			return new DSAreaDBField();
		case 393473:
			return new DSMapTextField();
		case 44:
			return new DSGroup();
		case 46:
			return new DSTabular();
		case 47:
			return new DSTabularCell();
		case 128:
			return new DSPicture();
		case 4:
		case 5:
		case 18:
		case 19:
		case 20:
		case 22:
		case 23:
		case 393238:
			return new DSShape();
		case 1048578:
			return new DSOLEObj();
		case 71:
			return new DSChartPlatform();
		case 263:
			return new DSCTField();
		case 264:
			return new DSBarcode();
		case 257:
		case 36:
			return new DSField();
		case 260:
			return new DSSystemField();
		case 16:
			return new DSPage();
		}
		if ((type & 0x200) == 0x200)
			return new DSSection();
		if ((type & 0x100) == 0x100)
			return new DSDBField();
		return new DSContainer();
	}

	/**
	 * Reads a user drawn object: its class name, then its properties.
	 */
	public static JRObjectResult readUDO(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		String className = in.readUTF();
		JRObjectResult result;
		// Any failure here, such as an unknown class, no public no-argument constructor, or a
		// class that is not a JRObjectResult, becomes an IOException.
		try {
			result = (JRObjectResult) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException("Cannot create the result " + className + ": " + e);
		}
		result.read(in, docRef);
		return result;
	}

	/**
	 * The page that holds the result, or null.
	 */
	public static DSPage pageOf(JRObjectResult result) {
		Containable c = result;
		// Walks up through the parents while they are results. It stops at a null parent or a
		// container that is not a result, and a null result gives null.
		while (c instanceof JRObjectResult) {
			if (c instanceof DSPage)
				return (DSPage) c;
			c = ((JRObjectResult) c).getParent();
		}
		return null;
	}

	public Object clone() {
		return dup(new DSPage());
	}

	public DSPage dup(DSPage page) {
		super.dup(page);
		page.dataStream = dataStream;
		page.pageNum = pageNum;
		page.lastPage = lastPage;
		// The rectangles are copied so the clone's areas can change on their own; the data stream
		// is shared.
		page.pageArea = new Rectangle(pageArea);
		page.printableArea = new Rectangle(printableArea);
		return page;
	}
}
