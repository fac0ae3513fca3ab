/*
 * Contract for an object backed by a resource that can be located by numeric ID, local path or
 * URL, with getResource returning the resource object.
 */
package jet.controls;

public interface JetResourceable
{
	public int getResourceID();
	public void setResourceID( int id);

	public String getLocalPath();
	public void setLocalPath( String path);

	public String getURL();
	public void setURL( String url);

	public Object getResource();
}
