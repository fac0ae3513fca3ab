package jet.dataengine.api.datasource.xml;

/**
 * Where the model of an XML data source is read from, and what kind of file it is: 0 an XML
 * schema (XSD), 1 a sample XML instance, 2 a DTD.
 */
public class SchemaURIInfo
{
	public static final int XSD = 0;
	public static final int XML = 1;
	public static final int DTD = 2;

	private String uri;
	/**
	 * One of XSD, XML or DTD. XMLDSTool validates only against XSD.
	 */
	private int type;

	public SchemaURIInfo(String uri, int type)
	{
		this.uri = uri;
		this.type = type;
	}

	public String getURI()
	{
		return uri;
	}

	public int getType()
	{
		return type;
	}
}
