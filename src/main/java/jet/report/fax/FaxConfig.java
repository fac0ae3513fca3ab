package jet.report.fax;

/**
 * Configuration settings for fax devices.
 */
public class FaxConfig
{
    // fax page width/height, int dpi, 196
    public static final float FAXPAGE_SCAL_X   = 2.32f;   // scaling in the fax device
    /**
     * The same factor is applied on both axes, so pages are scaled without distortion.
     */
    public static final float FAXPAGE_SCAL_Y   = 2.32f;   // scaling in the fax device
    /**
     * In pixels; 1728 is the fixed width of the fax scan line.
     */
    public static final int   FAXPAGE_WIDTH    = 1728;  // width of the fax page
    public static final int   FAXPAGE_HEIGHT   = 2387;  // height of the fax page
    
    // internal fax cover page
    public static final int FAX_COVER_WIDTH = FAXPAGE_WIDTH;
    /**
     * The cover page uses the full fax page size, so it needs no scaling against report pages.
     */
    public static final int FAX_COVER_HEIGHT = FAXPAGE_HEIGHT;
    /**
     * Pixel offsets inside the cover image where the content block starts.
     */
    public static final int FAX_COVER_PAGEX = 100; // x pos in the cover page to put content
    public static final int FAX_COVER_PAGEY = 490; // y pos in the cover page to put content
    public static final int FAX_COVER_INDENT = 100; // indent of the cover page content
    /**
     * Vertical step in pixels between lines of cover content.
     */
    public static final int FAX_COVER_INTERVAL = 150; // interval between lines of the cover page content
    
    // fax progress status
    public static final String FAX_PROGRESS_ST_CLOSE = "Closing...";
    /**
     * Status texts set by JRFax.faxProgress; the send-page text is followed by a page number.
     */
    public static final String FAX_PROGRESS_ST_CONNECTING = "Dialing...";
    public static final String FAX_PROGRESS_ST_CONVERT_FIlES = "Converting fax files...";
    public static final String FAX_PROGRESS_ST_INIT_MODEM = "Initializing modem...";
    public static final String FAX_PROGRESS_ST_OPEN_PORT = "Opening port...";
    public static final String FAX_PROGRESS_ST_SEND_PAGE = "Sending page ";
    
    //fax work class
    public static final int FAX_CLASS_CLASS1 = 0;
    /**
     * Mapped in JRFax.setModem to modem class 1, 2 and 20; other values keep the modem default.
     */
    public static final int FAX_CLASS_CLASS2 = 1;
    public static final int FAX_CLASS_CLASS20 = 2;
    
    //fax flow control type
    public static final int FAX_FLOWCONTROL_RTSCTS = 0;
    /**
     * Mapped in JRFax.setModem to modem flow control 2, 1 and 0.
     */
    public static final int FAX_FLOWCONTROL_XONXOFF = 1;
    public static final int FAX_FLOWCONTROL_NONE  = 2;
    
    //fax dialing type
    public static final int FAX_DIALING_TONE  = 0;
    /**
     * Any other dialing value keeps the modem's default dial mode.
     */
    public static final int FAX_DIALING_PULSE  = 1;
    
    // modem bitrate
    public static String MODEM_BITRATE = "bitRate";
    
    // image resolution
    public static String RESOLUTION = "resolution";
    
    // dial tone
    public static String DIAL_TONE = "dialTone";
    
    // flow control
    public static String FLOW_CONTROL = "control";
    
    // flow control string
    public static String CONTROL_STR = "control_str";
    
    // init string
    public static String INIT_STRING = "initial_string";
    
    //fax class
    public static String FAX_CLASS = "class";
    
    //comm port
    public static String COMM_PORT = "port";
    
    //fax number
    public static String FAX_NUMBER = "faxNum";
    
    //isFaxCover
    public static String IS_FAXCOVER = "iscover";
}
