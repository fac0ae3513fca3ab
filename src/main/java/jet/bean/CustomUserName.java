package jet.bean;

/**
 * Class <CODE>CustomUserName</CODE> is a printing attribute class. The
 * <CODE>CustomUserName</CODE> specifies a user name suitable for printing.
 * The attribute category is "RequestingUserName".
 */
public final class CustomUserName extends CustomMedia {

		private String userName;

		/**
		 * Create new instance that gives the user name suitable for printing.
		 * 
		 * @param userName
		 *            The user name.
		 */
		public CustomUserName(String userName) {
				// Stored as given. Null is not rejected.
				this.userName = userName;
		}

		/**
		 * Get user name.
		 */
		public String getuserName() {
				// The accessor is spelled getuserName, and callers must use that exact name.
				return userName;
		}

		/**
		 * Get the string value of this custom attribute's category.
		 */
		public final String getAttributeCategory() {
				return "RequestingUserName";
		}
}
