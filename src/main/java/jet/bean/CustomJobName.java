package jet.bean;

/**
 * Class <CODE>CustomJobName</CODE> is a printing attribute class.
 * The <CODE>CustomJobName</CODE> attribute specifies a job's name suitable for
 * printing.
 */
public final class CustomJobName extends CustomMedia {

	/**
	 * Stays as passed in. The constructor does not check it, so it may be null.
	 */
	private String jobName = null;

		/**
		 * Create a new instance that gives the name of a job, suitable for
		 * printing.
		 * 
		 * @param jobName
		 *            a job name.
		 */
		public CustomJobName(String jobName) {
				this.jobName = jobName;
		}

		/**
		 * Get a job name.
		 */
		public String getJobName() {
				return jobName;
		}

		/**
		 * Get the string value of this custom attribute's category.
		 */
		public final String getAttributeCategory() {
				// Category key that marks this attribute as a job name.
				return "JobName";
		}
}
