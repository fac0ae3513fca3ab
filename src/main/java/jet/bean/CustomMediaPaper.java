package jet.bean;

import javax.print.attribute.standard.MediaSizeName;

/**
 * Class <CODE>CustomMediaPaper</CODE> is a printing attribute class.
 * The <CODE>CustomMediaPaper</CODE> indicates the paper to print on: one of the standard
 * paper sizes (isWell), or a paper the printer knows by its own name.
 */
public class CustomMediaPaper extends CustomMedia
{
	/**
	 * Null just for a paper that isn't of a standard size; isWell and getMediaSizeName rely on
	 * that.
	 */
	private MediaSizeName mediaSizeName = null;

	/**
	 * Create a CustomMediaPaper instance for a standard paper size.
	 *
	 * @param mediaSizeName the standard paper size.
	 * @throws IllegalArgumentException if mediaSizeName is null.
	 */
	public CustomMediaPaper(MediaSizeName mediaSizeName) {
		// Refused here so that a null size only ever comes from the protected constructor.
		if (mediaSizeName == null)
			throw new IllegalArgumentException("Argument mediaSizeName error: null");
		this.mediaSizeName = mediaSizeName;
	}

	/**
	 * For papers that are not of a standard size.
	 */
	protected CustomMediaPaper() {
	}

	/**
	 * Whether the paper is one of the standard paper sizes.
	 */
	public boolean isWell() {
		return mediaSizeName != null;
	}

	/**
	 * The standard paper size, or null for a paper that is not of a standard size.
	 */
	public Object getMediaSizeName() {
		return mediaSizeName;
	}

	/**
	 * Get the string value of this CustomMedia's category.
	 */
	public final String getAttributeCategory() {
		// Final, so every paper reports the same category.
		return "Media";
	}
}
