package jet.bean;

import java.sql.Timestamp;

/**
 * <p> Description: this class describes a report's exported record
 */
public class RptInfo {
	/**
	 * With the no-arg constructor the counts stay 0 and the times and user name stay null until
	 * their setters run.
	 */
	private int recordNum;
    private int pageNum;
    private Timestamp printStart;
    private Timestamp printEnd;
    private String userName;
    
    public RptInfo() {
    	
    }
    
    /**
     * The Timestamp objects are stored as passed and later returned without copying; since
     * Timestamp is mutable, changing one outside changes this record. No check is made that end is
     * not before start.
     */
    public RptInfo(int recordNum,int pageNum,Timestamp start,Timestamp end,String user) {
    	this.recordNum=recordNum;
    	this.pageNum=pageNum;
    	this.printStart=start;
    	this.printEnd=end;
    	this.userName=user;
    }
    
    /**
     * set report's record number
     *@param num
     */
    public void setRecordNum(int num){
    	this.recordNum=num;
    }
    
    /**
     * set agent's user name.
     *@param name
     */
    public void setUserName(String name){
    	this.userName=name;
    }
    
    /**
     * set report's page number.
     *@param num
     */
    public void setPageNum(int num){
    	this.pageNum=num;
    }
    
    /**
     *Set report start export time.
     *@param time
     */
    public void setPrintStart(Timestamp time){
    	this.printStart=time;
    }
    
    /**
     *Set report end export time.
     *@param time
     */
    public void setPrintEnd(Timestamp time){
    	this.printEnd=time;
    }
    
    /**
     *get report's record count.
     *@return int                                      
     */
    public int getRecordNum(){
    	return this.recordNum;
    }
    
    /**
     * get report's agent's user name(please set it using setUserName method);
     */
    public String getUserName(){
    	return this.userName;
    }
    
    /**
     * get report's page count
     *@return int                                      
     */
    public int getPageNum(){
    	return this.pageNum;
    }
    
    /**
     *get Report start export time
     *@return  Timestamp                                     
     */
    public Timestamp getPrintStart(){
    	return this.printStart;
    }
    
    /**
     * get report end export time
     *@return Timestamp                                      
     */
    public Timestamp getPrintEnd(){
    	return this.printEnd;
    }
    

}
