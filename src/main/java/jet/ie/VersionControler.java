/*
 * Abstract base leaving major, minor and full version accessors to subclasses.
 */
package jet.ie;

import jet.util.VersionControlable;

public abstract class VersionControler implements VersionControlable {
	public abstract int getMajorVersion();
	public abstract int getMinorVersion();
	public abstract void setVersion(int release);
	public abstract int getVersion();
}
