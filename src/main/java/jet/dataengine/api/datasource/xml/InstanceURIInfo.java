package jet.dataengine.api.datasource.xml;

/**
 * Where the instance (the data) of an XML data source is read from: 0 a file path, 1 a URL.
 */
public class InstanceURIInfo
{
	public static final int FILE = 0;
	public static final int URL = 1;

	private String uri;
	/**
	 * FILE or URL. The constructor accepts any int without checking it.
	 */
	private int type;

	public InstanceURIInfo(String uri, int type)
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
