/*
 * Exception describing a problem with a named file by a type code. getMessage picks a resource key
 * per code and, for the numeric version code, adds the two stored version numbers as extra
 * arguments.
 */
package jet.universe.exception;

import jet.JResource;

public class UniverseFileException extends Exception
{
    public static final int FORMAT_ERR = 1;
    public static final int VERSION_MISMATCH = 2;
    public static final int VERSION_NUM_MISMATCH = 3;
    
    private String fileName;
    protected int iType;
    protected String strCatalogVersion;
    protected String strApplicationVersion;
    protected int iCatalogVersionNumber;
    protected int iApplicationVersionNumber;
    
    public UniverseFileException(String fileName, int iType, String origVersion, String currentVersion)
    {
        this(fileName, iType);
        this.strCatalogVersion = origVersion;
        this.strApplicationVersion = currentVersion;
    }
    
    /**
     * The numeric versions feed the VERSION_NUM_MISMATCH message; with the other constructors both
     * stay 0.
     */
    public UniverseFileException(String fileName, int iType, int origNumVersion, int currentNumVersion)
    {
        this(fileName, iType);
        this.iCatalogVersionNumber = origNumVersion;
        this.iApplicationVersionNumber = currentNumVersion;
    }
    
    
    public UniverseFileException(String fileName, int iType) {
        this.iType     = iType;
        this.fileName = fileName;
    }
    
    public String getMessage(){
        String message = "";
        switch (iType)
        {
            case FORMAT_ERR:
                message = JResource.getMessage("CAT_FILE_EXCP_1",fileName);
                break;
            case VERSION_MISMATCH:
                message = JResource.getMessage("CAT_FILE_EXCP_2",fileName);
                break;
            case VERSION_NUM_MISMATCH:
                // The numbers are turned into strings first; for example catalog version 3 and
                // application version 5 yield the arguments fileName, "3" and "5".
                message = JResource.getMessage("CAT_FILE_EXCP_3",new Object[] {fileName, String.valueOf(iCatalogVersionNumber), String.valueOf(iApplicationVersionNumber)});
                break;
            // Any unlisted code leaves the message empty.
            default :
        }
        return message;
    }
    
    
}
