package jet.dataengine.api.datasource.xml;

import jet.datasource.InputStreamFactory;

/**
 * An XML instance read from the streams a factory supplies instead of from its URI.
 */
public class InstanceStreamInfo
{
	/**
	 * XMLDSTool takes one stream from this factory per check and closes that stream itself.
	 */
	private InputStreamFactory streamFactory;

	public InstanceStreamInfo(InputStreamFactory streamFactory)
	{
		this.streamFactory = streamFactory;
	}

	public InputStreamFactory getStreamFactory()
	{
		return streamFactory;
	}
}
