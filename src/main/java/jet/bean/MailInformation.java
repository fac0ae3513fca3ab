package jet.bean;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What exportToMail sends and to whom: the mail server and the addresses, and the formats of
 * the report to attach, each with its parameters and file name. The format indexes are those
 * of the mail exporter: 0 HTML mail body, 2 HTML, 3 PDF, 4 result file (.rst), 6 PostScript,
 * 7 Excel, 8 RTF, 9 XML, 10 HTML in several files, 11 text mail body; the others are text
 * formats.
 */
public class MailInformation {

	/**
	 * Sizes both per-format arrays, so the valid format indexes are 0 to FORMAT_COUNT - 1 (0 to
	 * 11).
	 */
	public static final int FORMAT_COUNT = 12;

	private String smtpServer;
	/**
	 * The no-argument constructor leaves the port at 25, the usual SMTP port.
	 */
	private int port = 25;
	private String userName;
	private String password;
	private String from;
	private String to;
	private String cc;
	private String bcc;
	private String subject;
	private String encoding;

	/**
	 * Indexed by format index; a format is attached only where its entry is true.
	 */
	private boolean[] formats = new boolean[FORMAT_COUNT];
	private String[] fileNames = new String[FORMAT_COUNT];
	private String filename;
	private String rstFileName;
	private Vector otherAttachedFiles;
	private boolean archiveCompress = false;
	private boolean compressedRST = false;

	/**
	 * Keyed by the format index as an Integer. Hashtable takes no null value, so setting a null
	 * parameter here throws NullPointerException.
	 */
	private Hashtable htmlParameters = new Hashtable();
	private Hashtable textParameters = new Hashtable();
	private RtfParameter rtfParameter;
	private PDFParameter pdfParameter;
	private PSParameter psParameter;
	private ExcelParameter excelParameter;
	private XmlParameter xmlParameter;

	public MailInformation() {
	}

	/**
	 * The account, cc, bcc, encoding and formats stay unset (null or false) until their setters
	 * are called.
	 */
	public MailInformation(String smtpServer, int port, String from, String to, String subject) {
		this.smtpServer = smtpServer;
		this.port = port;
		this.from = from;
		this.to = to;
		this.subject = subject;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * The account to log in to the mail server with; null for none.
	 */
	public void setAuthentication(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * The receivers, separated by commas.
	 */
	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Whether the report goes with the mail in the format of the index.
	 */
	public boolean getMailFormat(int index) {
		// An index outside 0 to FORMAT_COUNT - 1 gives false instead of throwing.
		return index >= 0 && index < FORMAT_COUNT && formats[index];
	}

	public void setMailFormat(int index, boolean b) {
		// Unlike getMailFormat, an index outside 0 to FORMAT_COUNT - 1 throws
		// ArrayIndexOutOfBoundsException here.
		formats[index] = b;
	}

	/**
	 * The file name of the format of the index, or null.
	 */
	public String getFileName(int index) {
		return index >= 0 && index < FORMAT_COUNT ? fileNames[index] : null;
	}

	public void setFileName(int index, String name) {
		// An index outside 0 to FORMAT_COUNT - 1 throws ArrayIndexOutOfBoundsException, unlike
		// getFileName.
		fileNames[index] = name;
	}

	/**
	 * The file name of every format that has none of its own.
	 */
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getRSTFileName() {
		return rstFileName;
	}

	public void setRSTFileName(String name) {
		rstFileName = name;
	}

	/**
	 * Files (names) to attach besides the report.
	 */
	public Vector getOtherAttachedFile() {
		// The Vector given to the setter is kept itself, so the caller's later changes to it show
		// here.
		return otherAttachedFiles;
	}

	public void setOtherAttachedFile(Vector files) {
		otherAttachedFiles = files;
	}

	/**
	 * Whether the attachments go in one zip archive.
	 */
	public boolean isArchiveCompress() {
		return archiveCompress;
	}

	public void setArchiveCompress(boolean b) {
		archiveCompress = b;
	}

	public boolean isCompressedRST() {
		return compressedRST;
	}

	public void setCompressedRST(boolean b) {
		compressedRST = b;
	}

	/**
	 * The HTML parameters of the format index (0, 2 or 10), or null.
	 */
	public HtmlParameter getHtmlParameter(int index) {
		// Integer keys compare by value, so a new Integer finds the entry stored under another
		// one.
		return (HtmlParameter) htmlParameters.get(new Integer(index));
	}

	public void setHtmlParameter(int index, HtmlParameter p) {
		htmlParameters.put(new Integer(index), p);
	}

	/**
	 * The text parameters of the format index, or null.
	 */
	public TextParameter getTextParameter(int index) {
		return (TextParameter) textParameters.get(new Integer(index));
	}

	public void setTextParameter(int index, TextParameter p) {
		textParameters.put(new Integer(index), p);
	}

	public RtfParameter getRtfParameter() {
		return rtfParameter;
	}

	public void setRtfParameter(RtfParameter p) {
		rtfParameter = p;
	}

	public PDFParameter getPDFParameters() {
		return pdfParameter;
	}

	public void setPDFParameters(PDFParameter p) {
		pdfParameter = p;
	}

	public PSParameter getPSParameter() {
		return psParameter;
	}

	public void setPSParameter(PSParameter p) {
		psParameter = p;
	}

	public ExcelParameter getExcelParameter() {
		return excelParameter;
	}

	public void setExcelParameter(ExcelParameter p) {
		excelParameter = p;
	}

	public XmlParameter getXmlParameter() {
		return xmlParameter;
	}

	public void setXmlParameter(XmlParameter p) {
		xmlParameter = p;
	}
}
