package jet.bean;

/**
 * Define the parameters for export PostScript
 */
public class PSParameter implements java.io.Serializable
{
	private boolean noMargin;
    
	/** 
	* Not include margin
	* @param noMargin Set paper with no margin
	*/
	public void setNoMargin(boolean noMargin) {
		this.noMargin = noMargin;
	}

	/** 
	* Not include margin
	* @return no margin
	*/
	public boolean isNoMargin()
	{
		return noMargin;
	}
	
	/**
	 * Copy the PSParameter object.
	 */
	public PSParameter copy() 
	{
		// noMargin is the only field, so any field added to this class must also be copied here.
		PSParameter psPar = new PSParameter();
		psPar.noMargin = noMargin;
		return psPar;
	}
}
