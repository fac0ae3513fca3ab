/*
 * Signals a malformed driver URL by carrying a numeric type, one of the three constants, and a
 * detail string; getMessage combines these with a localized text looked up through JResource.
 */
package jet.universe.dsdriver;

import jet.JResource;

public class UDSDriverFormatException extends Exception {
    public static final int URL_FORMAT_ERROR = 0;
    public static final int CLASS_NAME_ERROR = 1;
    public static final int NO_CLASS_NAME = 2;
    protected int iType;
    protected String strMsg;

    public UDSDriverFormatException(int type, String message) {
        iType = type;
        strMsg = message;
    }

    /**
     * Types 0 and 1 put the detail (the class name for type 1) in front of the resource text; type
     * 2 uses the text alone, and any other type yields an empty message.
     */
    public String getMessage() {
        String strMessage = "";
        switch(iType) {
        case 0:
            strMessage = (new StringBuffer()).append(strMsg).append(JResource.getMessage("CAT_DSDRV_EXCP_11")).toString();
            break;

        case 1:
            strMessage = (new StringBuffer()).append(strMsg).append(JResource.getMessage("CAT_DSDRV_EXCP_12")).toString();
            break;

        case 2:
            strMessage = JResource.getMessage("CAT_DSDRV_EXCP_13");
            break;
        }
        return strMessage;
    }
}
