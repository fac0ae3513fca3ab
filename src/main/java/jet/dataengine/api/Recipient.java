/*
 * Serializable delivery target made of a type code from the constants below, a value, and a
 * private folder that may be null, with a readable toString.
 */
package jet.dataengine.api;

import java.io.Serializable;

/**
 * report deliver recipient
 */
public class Recipient implements Serializable {

	private static final long serialVersionUID = 7928642880935425069L;
	/**
	 * Type codes; typeName maps each to a label and any other number to "unknow type ".
	 */
	public static final int MAIL = 1;
	public static final int FTP = 2;
	public static final int DISK = 3;
	public static final int VERSION = 4;
	public static final int USER_MAIL = 5;
	public static final int USER_PRIVATE_FOLDER = 6;
	public static final int GROUP_MAIL = 7;
	public static final int GROUP_PRIVATE_FOLDER = 8;
	public static final int ROLE_MAIL = 9;
	public static final int ROLE_PRIVATE_FOLDER = 10;

	/**
	 * All three fields are final and set only in the constructor.
	 */
	private final int type;
	private final String value;
	private final String privateFolder;

	/**
	 * @param type see Recipient.MAIL etc;
	 * @param value;
	 */
	public Recipient(int type, String value, String privateFolder) {

		this.type = type;
		this.value = value;
		this.privateFolder = privateFolder;
	}

	public int getType() {

		return type;
	}

	public String getValue() {

		return value;
	}

	/**
	 * @return the private folder; null unless the recipient was created for a private folder type
	 */
	public String getServerResourceName() {

		return privateFolder;
	}

	/**
	 * Gives the code, its label, the value and the folder, e.g. "[3|disk,out,null]".
	 */
	public String toString() {

		String t = typeName(type);
		return "[" + type + "|" + t + "," + value + "," + privateFolder + "]";
	}

	/**
	 * Used only by toString; the default branch keeps unknown codes printable.
	 */
	private static String typeName(int type) {

		String ans;
		switch (type) {
			case MAIL :
				ans = "mail";
				break;
			case FTP :
				ans = "ftp";
				break;
			case DISK :
				ans = "disk";
				break;
			case VERSION :
				ans = "version";
				break;
			case USER_MAIL :
				ans = "user mail";
				break;
			case USER_PRIVATE_FOLDER :
				ans = "user private folder";
				break;
			case GROUP_MAIL :
				ans = "group mail";
				break;
			case GROUP_PRIVATE_FOLDER :
				ans = "group private folder";
				break;
			case ROLE_MAIL :
				ans = "role mail";
				break;
			case ROLE_PRIVATE_FOLDER :
				ans = "role private folder";
				break;
			default :
				ans = "unknow type ";
		}
		return ans;

	}
}
