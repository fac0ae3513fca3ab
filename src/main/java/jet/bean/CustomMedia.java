package jet.bean;

/**
 * Abstract class defining a custom printing attribute.
 */
public abstract class CustomMedia {

	/**
	 * Get the string value of this custom attribute's category. This value
	 * must be different from the category string of any standard type
	 * attribute.
	 */
	public abstract String getAttributeCategory();
}
