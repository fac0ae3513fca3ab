package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * A dimension of a cube: the attribute its members come from, how their keys are formed and the
 * detail fields shown with them.
 */
public interface JDimension extends JCubeMetaData
{
	public String getQualifyName();

	public ADimensionKeyDescription getDimensionKeyDescription();

	public void setDimensionKeyDescription(ADimensionKeyDescription description);

	/**
	 * In DimensionImpl never null. An empty array means no detail fields.
	 */
	public String[] getDetails();

	public void setDetails(String[] details);
}
