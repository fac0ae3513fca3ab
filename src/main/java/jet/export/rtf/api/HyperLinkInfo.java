package jet.export.rtf.api;

/**
 * A link in a paragraph: type 0 is a URL; the text shown for it.
 */
public class HyperLinkInfo
{
	/**
	 * The only link type named here; the type is stored as given.
	 */
	public static final int URL = 0;

	private int type;
	private String url;
	private String display;

	public HyperLinkInfo(int type, String url, String display)
	{
		this.type = type;
		this.url = url;
		this.display = display;
	}

	public int getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}

	public String getDisplay()
	{
		return display;
	}
}
