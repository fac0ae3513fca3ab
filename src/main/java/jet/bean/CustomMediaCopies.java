package jet.bean;

/**
 * Class <CODE>CustomMediaCopies</CODE> is a printing attribute class. 
 * The <CODE>CustomMediaCopies</CODE> attribute specifies an integer specifying
 * the number of copies to be printed.
 */
public final class CustomMediaCopies extends CustomMedia 
{
	/**
	 * After construction this is always at least 1.
	 */
	private int copies = 1;

		/**
		 * Create a new CustomMediaCopies with number of copies.
		 * 
		 * @param copies
		 *            the number of copies to be printed.
		 * @throws IllegalArgumentException
		 *             if copies less than 1
		 */
		public CustomMediaCopies(int copies) {
				// Zero and negative counts throw. Any value from 1 upward is stored unchanged.
				if (copies < 1) {
						throw new IllegalArgumentException(
										"Argument copies error: must >= 1");
				} else
						this.copies = copies;
		}

		/**
		 * Get the number of copies to be printed.
		 * 
		 * @return the number of copies.
		 */
		public int getCopies() {
				return copies;
		}

		/**
		 * Get the string value of this custom attribute's category.
		 */
		public final String getAttributeCategory() {
				return "Copies";
		}
}
