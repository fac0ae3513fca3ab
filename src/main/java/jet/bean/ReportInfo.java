package jet.bean;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * <p> Description: this Class will save report's base Info,include's its display name , 
 * description , status(opened or closed)and it's report level style...
 * 
 * </p>
 */
public class ReportInfo {

	/**
	 * Open status.
	 */
	public static final int STATUS_OPEN = 0;
	/**
	 * Close status.
	 */
	public static final int STATUS_CLOSE = 1;
	private String rptName;
	private String viewName;
	private String rptDescription;
	/**
	 * With the no-arg constructor this stays 0, which equals STATUS_OPEN, so an unconfigured info
	 * reads as open.
	 */
	private int rptStatus;
	private String rptDisplayName;
	private String rptLabel;
	/**
	 * One slot per format constant, from RST (0) to XML (9). An index outside 0..9 throws
	 * ArrayIndexOutOfBoundsException, so adding a format constant means enlarging this array.
	 * Slots hold null until setExportStyle fills them.
	 */
	private String[] exportStyles = new String[10];
	private boolean precisionSensitive;
	
	
	/**export method's paramter **/
	/**
	 * RST Format
	 */
	public static final int RST = 0;

	/**
	 * HTML Format
	 */
	public static final int HTML = 1;
	
	/**
	 * DHTML Format
	 */
	public static final int DHTML = 2;

	/**
	 * PDF Format
	 */
	public static final int PDF = 3;

	/**
	 * Fax
	 */
	public static final int FAX = 4;

	/**
	 * Text Format
	 */
	public static final int TEXT = 5;

	/**
	 * PS Format
	 */
	public static final int PS = 6;

	/**
	 * Excel Format
	 */
	public static final int XLS = 7;

	/**
	 * RTF Format
	 */
	public static final int RTF = 8;

	/**
	 * XML Format
	 */
	public static final int XML = 9;
	
	
	
	/**
	 * Stays null until setBurstingSchemas is called; callers of getBurstingSchemas must handle
	 * null.
	 */
	private BurstingSchema[] burstingSchemas =null;
	private boolean clsFlag;
	private boolean rlsFlag;
	private boolean plsFlag;
	/**
	 * Constructor.
	 */	
    
 
	public ReportInfo() {

	}
	
	/**
	 * Only these four values are set here; display name, label, styles, schemas and the flags keep
	 * their defaults. rptStatus is not checked against STATUS_OPEN or STATUS_CLOSE.
	 */
	public ReportInfo(String rptName,String viewName,String rptDescription,int rptStatus){
    	this.rptName=rptName;
    	this.viewName=viewName;
    	this.rptDescription=rptDescription;
    	this.rptStatus=rptStatus;
    }
	
    /**
     *get report name .
     *@return  String                                      
     */
     
    public String getRptName(){
    	return this.rptName ;
    }
    
    /**
     *get report viewname.
     *@return  Sting                                      
     */
     
    public String getViewName(){
    	return this.viewName ;
    }
    
    /**
     *get report DisplayName
     *@return String s                                      
     */
     
    public String getRptDisplayName(){
    	return this.rptDisplayName ;
    }
    
    /**
     *set report DisplayName
     *@param  s
     */
     
    public void setRptDisplayName(String s){
    	 this.rptDisplayName =s;
    }
    
    /**
     *get report Description
     *@return String                                      
     */
     
    public String getRptDescription(){
    	return this.rptDescription ;
    }
    
    /**
     *get report STATUS
     *ex STATUS_OPEN means report opened ,STATUS_CLOSE means it was closed. 
     *@return  int                                      
     */
     
    public int getRptStatus(){
    	return this.rptStatus ;
    }
    /**
     *set report Label
     */
     
    void setRptLabel(String s){
	   // Setters in this class are package-private, so only code in jet.bean can change these
	   // values; other callers get read-only access.
	   this.rptLabel =s ;
    }
    
    /**
     *return this report's precision sensitive property.
     *@return boolean                                      
     */
     
    public boolean isPrecisionSensitive(){
    	return this.precisionSensitive ;
    }
    
    /**
     *Set Precision Sensitive
     */
     
    void setPrecisionSensitive(boolean b){
    	this.precisionSensitive=b;
    }
    
    /**
     *get Export style.
     *@param t --> export type. <br>
     *						RST :	RST Format   <br>
     *						HTML: 	HTML Format  <br>
     * 						PDF : 	PDF Format  <br>
     * 						FAX : 	Fax		 <br>
     * 						TEXT : 	Text Format  <br>
     * 						PS : 	PS Format    <br>
     * 						XLS : 	Excel Format <br>
     * 						RTF : 	RTF Format   <br>
     * 						XML : 	XML Format   <br>
     *@return  String                                      
     */
     
    public String getExportStyle(int t){
    	// t should be one of the format constants 0..9. The result is null for a format whose
    	// style was never set.
    	return this.exportStyles[t] ;
    }
   
    /**
     *Set ExportStyle
     *@param  index , style
     */
     
    void setExportStyle(int index,String style){
    	this.exportStyles[index]=style;
    }
    
    /**
     *Get BurstingSchema .
     *@return BurstingSchema[]                                      
     */
     
    public BurstingSchema[] getBurstingSchemas(){
    	// Returns the stored array itself, not a copy, so changes to its elements are seen by this
    	// object.
    	return this.burstingSchemas;
    }
    
    /**
     *set burstingSchmas
     */
     
    void setBurstingSchemas(BurstingSchema[] burstingSchema ){
    	this.burstingSchemas=burstingSchema;
    }
    
    /**
     *return this rptInfos has PLS or not.
     *@return boolean                                      
     */
     
    public boolean hasPLS(){
    	return this.plsFlag ;
    }
   
   
    /**
     *set hasPls.
     */
     
    void setPLS(boolean b ){
    	this.plsFlag =b;
    }
    
    /**
     *return this rptInfos has CLS or not.
     *@return boolean                                      
     */
     
    public boolean hasCLS(){
    	return this.clsFlag ;
    }
    
    
    /**
     *set hasCls.
     */
     
    void setCLS(boolean b ){
    	this.clsFlag =b;
    }
    
    /**
     *return this rptInfos has RLS or not.
     *@return boolean                                      
     */
     
    public boolean hasRLS(){
    	return this.rlsFlag ;
    }
    
    /**
     *set hasRls.
     */
     
    void setRLS(boolean b ){
    	this.rlsFlag =b;
    }


}
