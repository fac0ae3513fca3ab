package jet.bean;

import java.io.Serializable;
import java.util.Properties;

/**
 * Export html parameter.  It's composed of any parameters need to export html.
 */
public class HtmlParameter implements Serializable {
    // whether the report document has hyperlink 
    private boolean hasHyperlink = true;
    // whether the report document has page number
    private boolean hasPageNumber = true;
    // whether the report should be exported as dhtml or html format
    private boolean isDhtml = false;
    // whether the css of the report should be embeded into report html page or not
    private boolean isEmbededCSS = false;
    // whether the applet element should be exported or not
    private boolean isExportAppletChart = true;
    // whether the html should be exported into separate html files
    private boolean isExportToMultiFiles = true;
    // whether the report is for html mail
    private boolean isForHtmlMail = false;
    // whether the attached document should be included into the report or not
    private boolean isIncludeDrillDownFile = false;
    // whether no margin should be added to html page
    private boolean isNoMargin = false;
    // The URI which shows the current position in the report file
    private String URI;
    // whether the report document is in table format or hybrid format
    private boolean isTableFormatHtml = false;
    // chart image export formats
    public static final int FORMAT_DEFAULT = 0;
    /**
     * FORMAT_JPEG shares the value 0 with FORMAT_DEFAULT, so a stored type of 0 cannot tell
     * "default" from "JPEG" apart; both export JPEG.
     */
    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_PNG = 3;
    public static final int FORMAT_GIF = 4;
    // defines the format to export chart image
    private int exportImageType = FORMAT_DEFAULT; // default is jpg
    // if true, the absolute font size will be used
    // otherwise, the relative font size will be used
    private boolean isAbsoluteFontSize = true;
    // Client browser type
    private int browserType = 0;
    /**
     * the resolution of the image render on
     */
    private int resolution = 96;
    // the option for overflow string
    private int overflowType = 1;
    /**
	 * The html title
	 */
	private String title;
	
	/**
	 * The url that user can use to view the page
	 */
	private String url;
	
	/**
	 * The URL of last page
	 */
	private String lastPageURL;
    
    /**
	 * boolean: if using external CSS definition
	 */
	private boolean isUseExtenalCSSValue = false;
	
	/**
	 * boolean value: whether use <table> or <div> element for complex style block
	 */
	private boolean isUseHtmlTable = false;
	
	/**
	 * Defaults to true, unlike most other flags here, and is carried over by copy().
	 */
	private boolean isUseScope = true;
	// locale properties
	private Properties NLSProperties = null;
	// Section 508
	private boolean isSect508Html=false;
	// export single pages
	private int[] exportPageNumberList = null;
	/**
	 * Each inner array holds a page range; the layout of the pair is left to the exporter that
	 * reads it. Null, like a null page list, means no restriction is set here.
	 */
	private int[][] exportPageNumberRange = null;
	private boolean isOnlyExportHtmlBody = false;
	private boolean isWriteCSSInline = false;
	/**
	 * Construct a default html parameter object 
	 */
	public HtmlParameter(){
		
	}
	
	public void setURI(String URI){
		this.URI = URI;
	}
	public String getURI(){
		return this.URI;
	}
	
	public void setHasHyperlink(boolean set){
		this.hasHyperlink = set;
	}
	public boolean hasHyperlink(){
		return this.hasHyperlink;
	}
	
	public void setHasPageNumber(boolean set){
		this.hasPageNumber = set;
	}
	public boolean hasPageNumber(){
		return this.hasPageNumber;
	}
	
	public void setDhtml(boolean set){
		this.isDhtml = set;
	}
	public boolean isDhtml(){
		return this.isDhtml;
	}
	
	public void setEmbededCSS(boolean set){
		this.isEmbededCSS = set;
	}
	public boolean isEmbededCSS(){
		return this.isEmbededCSS;
	}
	
	public void setIsExportAppletChart(boolean set){
		this.isExportAppletChart = set;
	}
	public boolean isExportAppletChart(){
		return this.isExportAppletChart;
	}
	
	public void setIsExportToMultiFiles(boolean set){
		this.isExportToMultiFiles = set;
	}
	/**
	 * The capital "I" differs from the other getters; bean introspection will not treat this as
	 * the property getter.
	 */
	public boolean IsExportToMultiFiles(){
		return this.isExportToMultiFiles;
	}
	
	public void setIsHtmlMail(boolean set){
		this.isForHtmlMail = set;
	}
	public boolean isForHtmlMail(){
		return this.isForHtmlMail;
	}
	
	public void setIsIncludeDrillDownFile(boolean set){
		this.isIncludeDrillDownFile = set;
	}
	public boolean isIncludeDrillDownFile(){
		return this.isIncludeDrillDownFile;
	}
	
	public void setIsNoMargin(boolean set){
		this.isNoMargin = set;
	}
	public boolean isNoMargin(){
		return this.isNoMargin;
	}
	
	public void setBrowserType(int browserType){
		this.browserType = browserType;
	}
	public int getBrowserType(){
		return this.browserType;
	}
		
	/**
	 * No check is made against the FORMAT_ constants; any int is stored as given.
	 */
	public void setExportImageType(int exportImageType){
		this.exportImageType = exportImageType;
	}
	public int getExportImageType(){
		return this.exportImageType;
	}
	
	public void setIsAbsoluteFontSize(boolean isAbsoluteFontSize){
		this.isAbsoluteFontSize = isAbsoluteFontSize;
	}
	public boolean isAbsoluteFontSize(){
		return this.isAbsoluteFontSize;
	}
	
	public void setIsTableFormatHtml(boolean set){
		this.isTableFormatHtml = set;
	}
	public boolean isTableFormatHtml(){
		return this.isTableFormatHtml;
	}
		
	public void setOverflowType(int overflowType){
		this.overflowType = overflowType;
	}
	public int getOverflowType(){
		return this.overflowType;
	}
	
	public void setResolution(int resolution){
		this.resolution = resolution;
	}
	public int getResolution(){
		return this.resolution;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return this.title;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	public String getUrl(){
		return this.url;
	}
	
	public void setLastPageURL(String url){
		this.lastPageURL = url;
	}
	public String getLastPageURL(){
		return this.lastPageURL;
	}
	
	public void setUseExtenalCSSValue(boolean bSet){
		this.isUseExtenalCSSValue = bSet;
	}
	public boolean isUseExtenalCSSValue(){
		return this.isUseExtenalCSSValue;
	}
	
	/**
     * Duplicate a html parameter object
	 */
	public HtmlParameter copy()
	{
		// Only the fields listed below are carried over. NLSProperties, isSect508Html, the two
		// export page lists, isOnlyExportHtmlBody, isWriteCSSInline and isPlsHtml keep their
		// constructor defaults in the copy, so a caller that relies on them must set them again
		// after copying.
		HtmlParameter copy = new HtmlParameter();
		copy.hasHyperlink = this.hasHyperlink;
		copy.hasPageNumber = this.hasPageNumber;
		copy.isDhtml = this.isDhtml;
		copy.isEmbededCSS = this.isEmbededCSS;
		copy.isExportAppletChart = this.isExportAppletChart;
		copy.isExportToMultiFiles = this.isExportToMultiFiles;
		copy.isForHtmlMail = this.isForHtmlMail;
		copy.isIncludeDrillDownFile = this.isIncludeDrillDownFile;
		copy.isNoMargin = this.isNoMargin;
		// Strings are immutable, so sharing the reference between original and copy is enough.
		copy.URI = this.URI;		
		copy.isTableFormatHtml = this.isTableFormatHtml;
		copy.exportImageType = this.exportImageType;
		copy.isAbsoluteFontSize = this.isAbsoluteFontSize;
		copy.browserType = this.browserType;
		copy.resolution = this.resolution;
		copy.overflowType = this.overflowType;
		copy.title = this.title;
		copy.url = this.url;
		copy.lastPageURL = this.lastPageURL;
		copy.isUseExtenalCSSValue = this.isUseExtenalCSSValue;
		copy.isUseScope = this.isUseScope;
		copy.isUseHtmlTable = this.isUseHtmlTable;
		return copy;
	}
	
	public boolean isUseHtmlTable(){
		return this.isUseHtmlTable;
	}
	
	public void setUseHtmlTable(boolean bSet){
		this.isUseHtmlTable = bSet;
	}

	public boolean isUseScope() {
		return isUseScope;
	}

	public void setUseScope(boolean isUseScope) {
		this.isUseScope = isUseScope;
	}
	
	public Properties getNLSProperties(){
		return this.NLSProperties;
	}
	public void setNLSProperties(Properties p){
		this.NLSProperties = p;
	}
	public boolean isSect508Html() {
		return isSect508Html;
	}
	public void setIsSect508Html(boolean isSect508Html) {
		this.isSect508Html = isSect508Html;
	}
	/**
	 * The array itself is returned, not a copy, so changes made by the caller are seen by this
	 * object.
	 */
	public int[] getExportPageNumberList() {
		return exportPageNumberList;
	}
	/**
	 * The passed array is kept by reference; changing it later changes what this parameter
	 * exports.
	 */
	public void setExportPageNumberList(int[] exportPageNumberList) {
		this.exportPageNumberList = exportPageNumberList;
	}
	public int[][] getExportPageNumberRange() {
		return exportPageNumberRange;
	}
	public void setExportPageNumberRange(int[][] exportPageNumberRange) {
		this.exportPageNumberRange = exportPageNumberRange;
	}
	public boolean isOnlyExportHtmlBody()
	{
		return isOnlyExportHtmlBody;
	}
	public void setOnlyExportHtmlBody(boolean isOnlyExportHtmlBody)
	{
		this.isOnlyExportHtmlBody = isOnlyExportHtmlBody;
	}

	public boolean isWriteCSSInline() {
		return isWriteCSSInline;
	}

	public void setWriteCSSInline(boolean isWriteCSSInline) {
		this.isWriteCSSInline = isWriteCSSInline;
	}

  /**
   * Protected so subclasses may set it directly; copy() does not carry it over.
   */
  protected boolean isPlsHtml = false;
	
	public void setisPlsExporter (boolean predicate)
	{
		isPlsHtml = predicate;
		
	}
  public boolean getisPlsExporter ()
  {
	return isPlsHtml;
  }
}
