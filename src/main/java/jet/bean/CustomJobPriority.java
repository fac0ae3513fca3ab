package jet.bean;

/**
 * Class <CODE>CustomJobPriority</CODE> is a printing attribute class. 
 * The <CODE>CustomJobPriority</CODE> indicates an integer specifying the priority 
 * for a job in the scheduling job queue of a printer. 
 */
public final class CustomJobPriority extends CustomMedia 
{
	/**
	 * After construction the priority always lies within minPriority..maxPriority.
	 */
	private int priority = 1;

	private int minPriority = 1;

	private int maxPriority = 100;

		/**
		 * Create a new CustomJobPriority with priority.
		 * 
		 * @param priority
		 *            the priority of job.
		 */
		public CustomJobPriority(int priority) {
				// Both bounds are inclusive. 1 and 100 are accepted, while 0 and 101 throw
				// IllegalArgumentException.
				if ((minPriority <= priority) && (priority <= maxPriority)) {
						this.priority = priority;
				} else
						throw new IllegalArgumentException("priority "
										+ priority
										+ " not in range "
										+ minPriority
										+ ".." + maxPriority);
		}

		/**
		 * Get the priority of this CustomJobPriority.
		 * 
		 * @return a priority.
		 */
		public int getPriority() {
				return priority;
		}

		/**
		 * Get the string value of this custom attribute's category.
		 */
		public final String getAttributeCategory() {
				return "JobPriority";
		}
}
