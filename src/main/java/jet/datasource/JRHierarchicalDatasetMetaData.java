package jet.datasource;

/**
 * Describes the cells of a JRHierarchicalDataset.
 */
public interface JRHierarchicalDatasetMetaData
{
}
