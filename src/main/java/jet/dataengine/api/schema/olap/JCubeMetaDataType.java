package jet.dataengine.api.schema.olap;

/**
 * The values of JCubeMetaDataType; each value is one shared instance, so values compare with ==.
 */
public final class JCubeMetaDataType
{
	/**
	 * The values 0, 1 and 2 are distinct, so getValue can stand for a constant. toString gives the
	 * same text as the field name.
	 */
	public static final JCubeMetaDataType DIMENSION = new JCubeMetaDataType(0, "DIMENSION");
	public static final JCubeMetaDataType MEASURE = new JCubeMetaDataType(1, "MEASURE");
	public static final JCubeMetaDataType DETAILINFORMATION = new JCubeMetaDataType(2, "DETAILINFORMATION");

	private final int value;
	private final String name;

	private JCubeMetaDataType(int value, String name)
	{
		this.value = value;
		this.name = name;
	}

	public int getValue()
	{
		return value;
	}

	public String toString()
	{
		return name;
	}
}
