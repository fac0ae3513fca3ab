/*
 * Support info for XML data: the constructor clears bSuppCorr and bSuppQlf and sets bSuppOwner.
 */
package jet.universe;

/**此类为定义一个数据库的xml型支持信息。
 */
public class JetUXMLSupportInfo extends JetUSupportInfo
{
    public JetUXMLSupportInfo()
    {
        bSuppCorr.set(false);
        bSuppOwner.set(true);
        bSuppQlf.set(false);
    }    

    public String getInstancePrefix()
    {
        return "XMLSupportInfo";
    }
}
