package jet.dataengine.api.datasource.xml;

/**
 * Base of the descriptions of XML instances fetched by a SOAP call.
 */
public class SOAPInfo
{
	/**
	 * No state of its own; it only gives the descriptions a common type.
	 */
	public SOAPInfo()
	{
	}
}
