package jet.crosstab;

/**
 * The definition of a crosstab header level: the field it groups on, the field it sorts on and
 * what its total row or column shows.
 */
public interface CTHdrDef {
	public String getFldName();

	/**
	 * A level may sort on a field other than the one it groups on.
	 */
	public String getSortFldName();

	public Object getTotalDesc();

	/** The sort order of the level's values. */
	public int getOrder();
}
