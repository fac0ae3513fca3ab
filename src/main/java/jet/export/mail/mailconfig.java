package jet.export.mail;

/**
 * Settings of the mail exporter.
 */
class mailconfig
{
	/**
	 * The format index exported when the mail information chooses no format and attaches no
	 * file: the report's result file (.rst).
	 */
	static final int DefaultFormat = 4;
}
