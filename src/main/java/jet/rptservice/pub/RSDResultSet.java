/*
 * Deferred handle to one data set's result set: it keeps the loader, report set index and data set
 * name, and asks the loader afresh on each getResultSet call.
 */
package jet.rptservice.pub;

import java.sql.ResultSet;

import jet.ie.RSDLoadControler;
import jet.ie.VersionException;

public class RSDResultSet {
  private RSDLoadControler loader = null;
  private int index = -1;
  private String dataSetName = null;
  
  public RSDResultSet(RSDLoadControler loader, int index,String dataSetName){
    this.loader = loader;
    this.index = index;
    this.dataSetName = dataSetName;
  }
  
  public ResultSet getResultSet() throws VersionException{
    return this.loader.getResultSet(this.index, this.dataSetName);
  }  
}
