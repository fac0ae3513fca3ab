/*
 * Describes a dimension by name, base field, sort type and depth. Identity rests only on the base
 * field name, which is stored upper-cased, so two descs on the same field are equal whatever their
 * other values.
 */
package jet.rptservice.engine.infocenter;

//dimension desc, used for locating
public class DimensionDesc
{
	private String dimensionName ;

	private String basedFieldName;

	int sortType;

	int depth;

	public DimensionDesc(String dName, String bFieldName, int sortType,
			int depth)
	{
		this.dimensionName = dName;
		// Upper-casing here keeps hashCode consistent with the case-insensitive equals.
		this.basedFieldName = bFieldName.toUpperCase();
		this.sortType = sortType;
		this.depth = depth;
	}

	public int hashCode()
	{
		if (basedFieldName != null)
			return basedFieldName.hashCode();
		else
			return super.hashCode();
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		DimensionDesc dimDesc = (DimensionDesc) obj;

		return basedFieldName.equalsIgnoreCase(dimDesc.basedFieldName);
	}

	public String getDimensionName()
	{
		return dimensionName;
	}

	public String getBasedFieldName()
	{
		return basedFieldName;
	}

	public int getSortType()
	{
		return sortType;
	}

	public int getDepth()
	{
		return depth;
	}
}
