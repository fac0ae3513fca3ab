package jet.universe.businesslogic;

/**
 * This is an interface, and the CategoryInfo is a tier of BL. It 's functions are :
 * to store the other BL node(D/M/F/C) from input from the controller.
 * meanwhile, its the parent of the its contained components.
 *  
 */
public interface CategoryInfo extends BLNode, BLContainer {
	/**
	 * Base name used for new categories.
	 */
	public final static String defaultName = "Category";
	/**
	 * Add a new Dimension to the category.
	 * 
	 * @param dim : DimensionInfo dimension to be added to the BL
	 * @return DimensionInfo
	 * @throws BLDupleNameException
	 */
	public DimensionInfo addDimension(DimensionInfo dim) throws BLDupleNameException;

	/**
	 * Return the Dimension in the Category
	 * 
	 * @return DimensionInfo[]
	 */
	public DimensionInfo[] getDimensions();

	/**
	 * Add a new Measure to the category.
	 * 
	 * @param mea : the Measureinfo to add
	 * @return MeasureInfo
	 * @throws BLDupleNameException
	 */
	public MeasureInfo addMeasure(MeasureInfo mea) throws BLDupleNameException;

	/**
	 * Get the Measures of current Category.
	 * 
	 * @return MeasureInfo[]
	 */
	public MeasureInfo[] getMeasures();

	/**
	 * Throws when the name is already used in this category.
	 */
	public DetailInformation addDetailInformation(DetailInformation info) throws BLDupleNameException;

	public DetailInformation[] getDetailInfos();

	/**
	 * Categories can nest, so getChildren-style walks recurse into them.
	 */
	public CategoryInfo addCategory(CategoryInfo cInfo) throws BLDupleNameException;

	/**
	 * Returns only direct subcategories.
	 */
	public CategoryInfo[] getCategories();
}
