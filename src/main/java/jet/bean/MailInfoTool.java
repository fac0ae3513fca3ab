package jet.bean;

/**
 *
 * Decript methods for get/set mail infomation,
 */
public interface MailInfoTool
{
    /**
     * Get Mail's infomation from report's temp name
     * @param name      The report's name
     * @return  A MailInfo object has named 'name', or null
     */
    MailInfo getMailInfo(String name);
    
    /**
     * Get MailInformation object by report's temp name
     * @param name      The report's name
     * @return A MailInformation object
     */
    MailInformation getMailInformation(String name);
}
