/*
 * Exception whose message is chosen when read, from one of three resource keys by its type code,
 * each formatted with the stored text.
 */
package jet.universe.exception;

import jet.JResource;

public class DocException extends Exception 
{
	public static final int DUPLICATED_NAME = 0;
	public static final int INVALID_URL     = 1;
	public static final int NO_SUCH_URL     = 2;
	
	protected int iType   = -1;
	protected String strMsg = "";
	
	public DocException(int iType, String strMsg ) 
	{
		this.iType = iType;
		this.strMsg = strMsg;
	}
	
	public String getMessage() 
	{
		String strResult = "";  
		
		// Any code other than the three constants falls through, so getMessage returns an empty
		// string; for example type 5 with text "x" yields "".
		switch (iType) {
			case DUPLICATED_NAME:
				strResult = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_0", strMsg);
				break;
			case INVALID_URL:
				strResult = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_1", strMsg);     
				break;     
			case NO_SUCH_URL:
				strResult = JResource.getMessage("CAT_MANAGE_REPORT_EXCP_2", strMsg);                
				break;
		}
                
		return strResult;
	}     
}
