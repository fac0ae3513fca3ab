package jet.universe.psql;

/**
 * A point with a flag telling whether the replacement is a raw content replacement.
 */
public class PointEx extends java.awt.Point {
	/**
	 * Defaults to false; being package-private, only code in jet.universe.psql can set it.
	 */
	boolean rawReplace = false;

	/**
	 * Whether the reference was written with a colon (:name), whose value goes in unquoted.
	 */
	boolean isColon = false;

	public PointEx() {
		super();
	}

	public PointEx(java.awt.Point p) {
		super(p);
	}

	/**
	 * get Replcement type
	 * 
	 * @return <code>true</code> means replacement is raw content replcement
	 */
	public boolean isRawReplce() {
		return rawReplace;
	}
}
