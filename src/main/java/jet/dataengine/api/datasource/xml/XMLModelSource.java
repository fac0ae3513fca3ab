package jet.dataengine.api.datasource.xml;

/**
 * The model (schema) of an XML data source.
 */
public class XMLModelSource
{
	private SchemaURIInfo uriInfo;

	public XMLModelSource(SchemaURIInfo uriInfo)
	{
		this.uriInfo = uriInfo;
	}

	/**
	 * May be null, in which case XMLDSTool skips validation.
	 */
	public SchemaURIInfo getURIInfo()
	{
		return uriInfo;
	}
}
