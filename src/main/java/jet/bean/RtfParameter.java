package jet.bean;

import java.io.Serializable;

/**
 * <p> Description: the parameter of export rtf
 */
public class RtfParameter implements Serializable {

	

	/**
	 * file extension
	 */
	public static final String EXP = ".rtf";

	
	private boolean noMargin=false;
	
	private boolean isRtfFlow=false;
	

	/**
	 * export without margin
	 */
	public void setNoMargin(boolean b){
		noMargin=b;
	}

	/**
	 * export in flow mode
	 */
	public void setRtfFlow(boolean b){
		isRtfFlow=b;
	}
	
	/**
	 * Returns the value set by setRtfFlow.
	 */
	public boolean isExportFlow(){
		return isRtfFlow;
	}


	public boolean isNoMargin(){
		return noMargin;
	}

	

	/**
	 * clone
	 */

	public RtfParameter copy() {
		// A field added to this class needs its own line here, or copies start with its default.
		RtfParameter para = new RtfParameter();
		para.noMargin = this.noMargin;	
		para.isRtfFlow = this.isRtfFlow;		
		return para;
	}

}
