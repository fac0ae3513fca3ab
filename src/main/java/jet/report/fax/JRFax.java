/*
 * Faxes report pages through a serial fax modem, acting as both the page producer and the status
 * listener that the modem library's interfaces declare. A constructor stores the port, modem and
 * cover settings and obtains a JRImageProducer, which is an ExportToImage at 196 dpi when a
 * Communicator is given. It then computes the page count and configures a FaxModem. send opens the
 * modem with this object for each number and dials it, and getFaxPage serves the pages, with an
 * optional cover image taking index 0 and shifting the report pages by one. faxProgress records
 * status text and the current page for callers to poll.
 */
package jet.report.fax;

import com.java4less.rfax.FaxModem;
import com.java4less.rfax.FaxProducer;
import com.java4less.rfax.FaxStatusListener;

import java.awt.Image;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * The class for sending fax.
 */
public class JRFax implements FaxStatusListener, FaxProducer {
	private Communicator communicator;
	private int pageCount; // if addcover, pageCount = realPageCount+ 1
	private FaxModem modem;

	private String faxNumber = "";

	private String from = "";
	private String to = "";
	private String company = "";
	private String phone = "";
	private String date = "";
	private String re = "";
	private String comments = "";
	/**
	 * directBitOrder, err, faxClass and flowControl only feed the cover page; setModem sets the
	 * modem's own directBitOrder and uses faxClassType and flowControlType instead.
	 */
	private boolean directBitOrder;
	private boolean err;
	private boolean faxClass;
	private boolean flowControl;

	private String initString = "";
	private String portName = "";
	private String flowCommand = "";

	private String status = ""; // for sending progress status

	private boolean success; // whether or not fax successful

	private int dialing; // dial tone or pulse
	private int faxClassType; // fax class type
	private int flowControlType; // flow control
	private int txtTimeOut; // timeout
	private int txtRetries; // max retries

	private boolean addCover; // whether or not add cover page.

	private Image coverImage; // cover page image

	private Image image;
	Vector open; // Vector of page images

	int curPage; // current page when sending

	public boolean log = false; // whether or not log to file.
	
    /**
     * Applied only when a Communicator constructor builds the ExportToImage; a supplied producer
     * keeps its own resolution.
     */
    private int dpi = 196; // resolution of the rendered pages
	
	/**
	 * Source of report pages; updatePageCount and getFaxPage call it, so it must be set before
	 * either runs.
	 */
	private JRImageProducer imageProducer;
    
    private jet.util.EngineErrorListener listeners[];

	public JRFax() {
	}
	
	/**
	 * Full form with cover-page text; init builds the image producer from comm before counting
	 * pages.
	 */
	public JRFax(Communicator comm, String portStr, String initStr,
			int dialTone, int flowcontrol, String flowcontrolStr, 
			int classType, int txtTimeout, int txtTetryNum, boolean 
			dataPrompt, boolean packetPrototol, boolean errorCorrection, 
			boolean addCover, String faxNumber, String from, String to, 
			String company, String phone, String date, String re, 
			String comments, boolean directBitOrder, boolean err,
			boolean faxClass, boolean flowControl) {
		this.communicator = comm;
		this.initString = initStr;
		this.portName = portStr;
		this.dialing = dialTone;
		this.faxClassType = classType;
		this.flowCommand = flowcontrolStr;
		this.flowControlType = flowcontrol;
		txtTimeOut = txtTimeout;
		txtRetries = txtTetryNum;
		this.addCover = addCover;
		
		this.faxNumber = faxNumber;
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.re = re;
		this.comments = comments;
		this.directBitOrder = directBitOrder;
		this.err = err;
		this.faxClass = faxClass;
		this.flowControl = flowControl;
		
		init();
	}
	
	/**
	 * Same settings with a caller-supplied producer, so init2 skips building an ExportToImage.
	 */
	public JRFax(JRImageProducer producer, String portStr, String initStr,
			int dialTone, int flowcontrol, String flowcontrolStr, 
			int classType, int txtTimeout, int txtTetryNum, boolean 
			dataPrompt, boolean packetPrototol, boolean errorCorrection, 
			boolean addCover, String faxNumber, String from, String to, 
			String company, String phone, String date, String re, 
			String comments, boolean directBitOrder, boolean err,
			boolean faxClass, boolean flowControl) {
		this.imageProducer = producer;
		this.initString = initStr;
		this.portName = portStr;
		this.dialing = dialTone;
		this.faxClassType = classType;
		this.flowCommand = flowcontrolStr;
		this.flowControlType = flowcontrol;
		txtTimeOut = txtTimeout;
		txtRetries = txtTetryNum;
		this.addCover = addCover;
		
		this.faxNumber = faxNumber;
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.re = re;
		this.comments = comments;
		this.directBitOrder = directBitOrder;
		this.err = err;
		this.faxClass = faxClass;
		this.flowControl = flowControl;
		
		init2();
	}
	
	
	

	/**
	 * Short form without cover text, so the cover fields stay empty strings.
	 */
	public JRFax(JRImageProducer producer, String portStr, String initStr,
			int dialTone, int flowcontrol, String flowcontrolStr, 
			int classType, int txtTimeout, int txtTetryNum, boolean 
			dataPrompt, boolean packetPrototol, boolean errorCorrection, 
			boolean addCover, String faxNumber) {
		this.imageProducer = producer;
		this.initString = initStr;
		this.portName = portStr;
		this.dialing = dialTone;
		this.faxClassType = classType;
		this.flowCommand = flowcontrolStr;
		this.flowControlType = flowcontrol;
		txtTimeOut = txtTimeout;
		txtRetries = txtTetryNum;
		this.addCover = addCover;
		
		this.faxNumber = faxNumber;
		init2();
	}
	
	/**
	 * Short form that builds its own ExportToImage from comm through init.
	 */
	public JRFax(Communicator comm, String portStr, String initStr,
                    int dialTone, int flowcontrol, String flowcontrolStr, 
                            int classType, int txtTimeout, int txtTetryNum, boolean 
                            dataPrompt, boolean packetPrototol, boolean errorCorrection, 
                            boolean addCover, String faxNumber) {
        this.communicator = comm;
        this.initString = initStr;
        this.portName = portStr;
        this.dialing = dialTone;
        this.faxClassType = classType;
        this.flowCommand = flowcontrolStr;
        this.flowControlType = flowcontrol;
        txtTimeOut = txtTimeout;
        txtRetries = txtTetryNum;
        this.addCover = addCover;
        
        this.faxNumber = faxNumber;
        
        init();
    }
	
	private void init()
	{
		// Must come first, because updatePageCount reads the producer this creates.
		initImageProducer();
		
		updatePageCount();	
		
		setModem();
	}
	
	private void init2()
	{
		updatePageCount();	
		
		setModem();
	}
		
	void initImageProducer()
	{
		// With no communicator nothing is built, and any producer already set stays in place.
		if(communicator == null)
			return;
		
		ExportToImage export = new ExportToImage(communicator);
		export.setDPI(dpi);
		
		imageProducer = export;
	}
	
	/**
	 * Computed once here: later setIsAddCover or setImageProducer calls leave pageCount as it is
	 * until this method or setNumPage runs again. For example, 3 report pages with a cover give 4.
	 */
	void updatePageCount()
	{		
		//add cover page if needed
		if(addCover)
			pageCount =imageProducer.getPageNumber() + 1;
		else
			pageCount = imageProducer.getPageNumber();
	}

	private void addCoverPage() {
		if(addCover)
		{
			// send rebuilds this for each recipient, because the cover shows the current faxNumber
			// and the report page count.
			CoverImage cover = new CoverImage(faxNumber, from, to, company,
					phone, date, re, comments, directBitOrder, err,
					faxClass, flowControl, imageProducer.getPageNumber());
				coverImage = cover.getCoverImage();
		}
	}

	/**
	 * setup modem.
	 */
	public void setModem() {
		// Each call replaces the modem, so setters such as setPortStr or setClass reach the modem
		// only if setModem runs after them; the constructors call it once.
		modem = new FaxModem();
		modem.resolution = 1;
		modem.bitRate = 4;
		modem.timeout = 60;
		modem.debug = false;
		modem.directBitOrder = true;
		
		modem.setPortName(portName); 
		modem.setInitString(initString);
		
		// set timeout
		if(txtTimeOut != modem.timeout)
			modem.timeout = txtTimeOut; 
		// set retries
		if(txtRetries != modem.maxRetries)
			modem.maxRetries = txtRetries;
		// set class
		switch(faxClassType)
		{
    		case FaxConfig.FAX_CLASS_CLASS1:
    			modem.faxClass = 1;
    			break;
    		case FaxConfig.FAX_CLASS_CLASS2:
    			modem.faxClass = 2;
    			break;
    		case FaxConfig.FAX_CLASS_CLASS20:
    			modem.faxClass = 20;
    			break;
    		default:
    			break;
		}
		// set the type of flow control (RTS/CTS or XON/XOFF)
		// check flow control
		if (flowControlType == FaxConfig.FAX_FLOWCONTROL_RTSCTS) {
			modem.flowControl = 2;
			modem.ATFlowControlRTSCTS = flowCommand;
		}
		if (flowControlType == FaxConfig.FAX_FLOWCONTROL_XONXOFF) {
			modem.flowControl = 1;
			modem.ATFlowControlXONXOFF = flowCommand;
		}
		if (flowControlType == FaxConfig.FAX_FLOWCONTROL_NONE) {
			modem.flowControl = 0;
			modem.ATFlowControlNone = flowCommand;
		}
		// check dialing
		if (dialing == FaxConfig.FAX_DIALING_TONE)
			modem.dialTone = true;
		if (dialing == FaxConfig.FAX_DIALING_PULSE)
			modem.dialTone = false;
	}

	// --------------

	// get the n'th fax page, return null if page doest exist
	// index begin from 0
	public Image getFaxPage(int index) {
		// With a cover and 3 report pages, pageCount is 4: index 0 gives the cover, 1 to 3 give
		// producer pages 0 to 2, and 4 returns null.
		if (index >= pageCount)
			return null;
		
		//add cover page
		if(addCover && index == 0)
			return getCoverImage();

		if(addCover)
		{
			//the last page is represent the end of the page for real content
			if(index == (imageProducer.getPageNumber() + 1))
				return null;
			// A null from the producer, such as a render stopped by the engine, is passed through
			// as no page.
			if (imageProducer.getImage(index - 1) == null)
				return null;
			else
				return imageProducer.getImage(index - 1);
		}
		else
		{
			//the last page is represent the end of the page for real content
			if(index == (imageProducer.getPageNumber()))
				return null;
			if (imageProducer.getImage(index) == null)
				return null;
			else
				return imageProducer.getImage(index);
		}
	}
	
    
	/**
	 * Sets the error listeners.
	 */
	public void setListeners(jet.util.EngineErrorListener listeners[])
	{
		this.listeners = listeners;
	}
	
	/**
	 * send fax
	 * 
	 * @throws FaxException if any error occoured
	 */
	public synchronized void send() throws FaxException {
		// check if port exists.
		try {
			// Only checks that the port name resolves; an unknown port becomes a FaxException
			// before any state changes.
			CommPortIdentifier portID = CommPortIdentifier
					.getPortIdentifier(portName);
		} catch (javax.comm.NoSuchPortException npe) {
			throw new FaxException("couldn't find port " + portName);
		}

		success = false;
		// Semicolons split several recipients, but only when one appears after the first
		// character: 123;456 sends twice, while ;456 is dialed as a single number. StringTokenizer
		// skips empty pieces such as those in 123;;456.
		if (faxNumber.indexOf(";") > 0) {
			String line;
			StringTokenizer st = new StringTokenizer(faxNumber, ";");
			while (st.hasMoreTokens()) {
				line = st.nextToken();
				// Overwrites the field, so the cover built next uses the current recipient and
				// after send faxNumber holds the last one.
				faxNumber = line.trim();
				
				// add cover page if needed
				if(addCover)
					addCoverPage();

				try {
					// Passes this object as page producer and status listener; on failure the
					// modem is closed quietly before the error is rethrown.
					modem.open(this);
				} catch (Exception e) {
					try {
						modem.close();
					} catch (Exception dummy) {
					}
					
					throw new FaxException(e.getMessage());
				}

				// Reset for each recipient, so afterwards success reflects only the last number;
				// sendFax returning false does not stop the loop, while an exception ends it and
				// skips the remaining numbers.
				success = false;

				// perform the send
				try {
					if (modem.sendFax(faxNumber) == true)
						success = true;
					else
						success = false;
				} catch (Exception e) {
					try {
						modem.close();
					} catch (Exception dummy) {
					}
					
					throw new FaxException(e.getMessage());
				}

				try {
					modem.close();
				} catch (Exception e) {
					throw new FaxException(e.getMessage());
				}
			}
		}
		else {
		    
			// add cover page if needed
			if(addCover)
				addCoverPage();
			
			try {
				modem.open(this);
			} catch (Exception e) {
				try {
					modem.close();
				} catch (Exception dummy) {
				}
				
				throw new FaxException(e.getMessage());
				
			}

			// perform the send
			try {
				if (modem.sendFax(faxNumber) == true)
					success = true;
				else
					success = false;
			} catch (Exception e) {
				try {
					modem.close();
				} catch (Exception dummy) {
				}
				
				throw new FaxException(e.getMessage());
			}

			try {
				modem.close();
			} catch (Exception e) {
				throw new FaxException(e.getMessage());
			}
		}
		// Reached only when every open, send and close finished without an exception.
		writeLog();
	}

	private void clear()
	{
		// The cast relies on a non-null communicator meaning that init installed an ExportToImage.
		if(communicator != null)
			((ExportToImage)imageProducer).clear();
	}

	// implements from the interface
	// progress status to be displayed on the status bar
	// 1 opening port, 2 init modem, 3 dialing, 4 sending page,
	// 5 closing, 6 converting files
	public void faxProgress(int status, int curPage) {
		// Unknown status codes keep the previous text, while curPage is updated regardless.
		if (status == 5)
			this.status = FaxConfig.FAX_PROGRESS_ST_CLOSE;
		if (status == 3)
			this.status = FaxConfig.FAX_PROGRESS_ST_CONNECTING;
		if (status == 6)
			this.status = FaxConfig.FAX_PROGRESS_ST_CONVERT_FIlES;
		if (status == 2)
			this.status = FaxConfig.FAX_PROGRESS_ST_INIT_MODEM;
		if (status == 1)
			this.status = FaxConfig.FAX_PROGRESS_ST_OPEN_PORT;
		if (status == 4)
			this.status = FaxConfig.FAX_PROGRESS_ST_SEND_PAGE;

		this.curPage = curPage;
	}

	// --------- get methods -----
	public String getStatus() {
		return status;
	}

	public boolean getFlag() {
		return success;
	}

	public Vector getImages() {
		return open;
	}

	public Image getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(Image image) {
		coverImage = image;
	}

	public void setImages(Vector images) {
		open = images;
	}

	public void setNumPage(int n) {
		pageCount = n;
	}

	public int getCurPage() {
		return curPage;
	}

	// ----------set method
	public void setFaxnum(String str) {
		faxNumber = str;
	}

	public void setPortStr(String str) {
		portName = str;
	}

	public void setInitStr(String str) {
		initString = str;
	}

	public void setDialing(int n) {
		dialing = n;
	}

	public void setFlowControl(int n) {
		flowControlType = n;
	}

	public void setFlowCommand(String str) {
		flowCommand = str;
	}

	public void setClass(int n) {
		faxClassType = n;
	}
	
	public void setIsAddCover(boolean isadd){
		addCover = isadd;
	}
	
	
	//----------------
	public void setFrom(String str) {
		from = str;
	}
	
	public void setTo(String str) {
		to = str;
	}
	
	public void setCompany(String str) {
		company = str;
	}
	
	public void setPhone(String str) {
		phone = str;
	}
	
	public void setDate(String str) {
		date = str;
	}
	
	public void setRe(String str) {
		re = str;
	}
	
	public void setComments(String str) {
		comments = str;
	}
	
	//----------------
	public String getOwnId() {
		// Reads the modem built by the latest setModem call.
		return modem.ownId;
	}
	
	public void setTxtTimeOut(int value)
	{
		txtTimeOut = value;
	}
	
	public int getTxtTimeOut()
	{
		return txtTimeOut;
	}
	
	public void setTxtRetries(int value)
	{
		txtRetries = value;
	}
	
	public int getTxtRetries()
	{
		return txtRetries;
	}

	public void setImage(Image image,int pageNumber)
	{
		this.image = image;
	}
	
	public Image getImage()
	{
		return image;
	}

	public void setImageProducer(JRImageProducer imageProducer)
	{
		this.imageProducer = imageProducer;
	}
    
    // write log file if necessary
    private void writeLog() {
        if(log) {
            try {
                // Overwrites faxlog.txt under ReportEnv.homePath with the modem's last error on
                // each logged send; write failures are only printed.
                FileOutputStream outputStream = new FileOutputStream(
                        ReportEnv.homePath + "faxlog.txt");
                outputStream.write(modem.lastError.toString().getBytes(), 0,
                        modem.lastError.length());
                outputStream.close();
            }
            catch (Exception e) {
                System.err.println("Error writing to file "+e.getMessage());
            }
        }
    }
}
