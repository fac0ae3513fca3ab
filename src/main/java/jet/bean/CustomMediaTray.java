package jet.bean;

/**
 * Class <CODE>CustomMediaTray</CODE> is a printing attribute class. 
 * The <CODE>CustomMediaTray</CODE>  indicates the paper tray to be used by
 * the printer. 
 */
public final class CustomMediaTray extends CustomMedia 
{
	private String name = null;

		/**
		 * Create a CustomMediaTray instance with the given customTrayName.
		 * 
		 * @param customTrayName
		 *            name of media tray.
		 * @throws IllegalArgumentException
		 *             if customTrayName is null or empty String.
		 */
		public CustomMediaTray(String customTrayName) {
				// Null and empty names are both rejected, so getName never returns either.
				if (customTrayName == null || customTrayName.equals(""))
						throw new IllegalArgumentException(
										"Argument customTrayName error:"
														+ " null or empty String");
				else
						this.name = customTrayName;
		}

		/**
		 * Get the string value of this custom attribute's value name.
		 * 
		 * @return the name of custom media tray.
		 */
		public String getName() {
				return name;
		}

		/**
		 * Get the string value of this CustomMedia's category.
		 */
		public final String getAttributeCategory() {
				// Category key for the tray selection.
				return "Media";
		}

}
