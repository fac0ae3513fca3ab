package jet.dataengine.api.datasource.xml;

import java.util.Locale;

import jet.connect.DbValue;
import jet.dataengine.api.query.ParameterValueList;
import toolkit.db.DbTools;

/**
 * The instance (the data) of an XML data source: its URI or the streams that replace it, the
 * time zone and locale its values are read in, and whether it is checked against its model.
 * The URI may name report parameters as @name; they are replaced by the parameter values.
 */
public class XMLInstanceSource
{
	private InstanceURIInfo uriInfo;
	private String timeZone;
	/**
	 * Defaults to the JVM's default locale at the time of construction.
	 */
	private Locale locale = Locale.getDefault();
	/**
	 * The instance is not checked against the model unless setValidate(true) is called.
	 */
	private boolean validate = false;
	private XMLModelSource modelSource;
	private ParameterValueList paramValueList;
	private InstanceStreamInfo streamInfo;

	public XMLInstanceSource(InstanceURIInfo uriInfo, String timeZone)
	{
		this.uriInfo = uriInfo;
		this.timeZone = timeZone;
	}

	public InstanceURIInfo getURIInfo()
	{
		return uriInfo;
	}

	/**
	 * The ID of the time zone, as java.util.TimeZone takes it.
	 */
	public String getTimeZone()
	{
		return timeZone;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public boolean needValidate()
	{
		return validate;
	}

	public void setValidate(boolean validate)
	{
		this.validate = validate;
	}

	public XMLModelSource getXMLModelSource()
	{
		return modelSource;
	}

	public void setXMLModelSource(XMLModelSource modelSource)
	{
		this.modelSource = modelSource;
	}

	public void setParamValueList(ParameterValueList list)
	{
		paramValueList = list;
	}

	public ParameterValueList getParamValueList()
	{
		return paramValueList;
	}

	public void setStreamInfo(InstanceStreamInfo streamInfo)
	{
		this.streamInfo = streamInfo;
	}

	public InstanceStreamInfo getStreamInfo()
	{
		return streamInfo;
	}

	/**
	 * Whether the instance is read from streams instead of its URI.
	 */
	public boolean wasStreaminfo()
	{
		return streamInfo != null;
	}

	/**
	 * The URI with each @name of a report parameter replaced by the parameter's value; a name
	 * with no value is left as written.
	 */
	public String getInstURI()
	{
		String uri = uriInfo == null ? null : uriInfo.getURI();
		// With no parameter list the URI is returned untouched, @names included.
		if (uri == null || paramValueList == null)
			return uri;
		StringBuffer src = new StringBuffer(uri);
		StringBuffer region = new StringBuffer();
		StringBuffer result = new StringBuffer();
		String name;
		while ((name = DbTools.getFirstParameterNameInString(src, region)) != null)
		{
			result.append(region);
			DbValue value = paramValueList.getValue(name);
			if (value == null)
				result.append('@').append(name);
			else if (!value.isNull())
				result.append(value.toString());
		}
		result.append(region);
		return result.toString();
	}

	/**
	 * The names of the report parameters (@name) in the URI, each once, in order.
	 */
	public String[] getParamNames()
	{
		java.util.Vector names = new java.util.Vector();
		String uri = uriInfo == null ? null : uriInfo.getURI();
		if (uri != null)
		{
			StringBuffer src = new StringBuffer(uri);
			StringBuffer region = new StringBuffer();
			String name;
			while ((name = DbTools.getFirstParameterNameInString(src, region)) != null)
				if (!names.contains(name))
					names.addElement(name);
		}
		// Gives an empty array, never null, when the URI is null or names no parameters.
		return (String[]) names.toArray(new String[names.size()]);
	}
}
