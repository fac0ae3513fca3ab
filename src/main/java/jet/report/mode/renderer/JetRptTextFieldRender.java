package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * A Text Field Renderer. ("input" element, has a property "type")
 */
public class JetRptTextFieldRender extends JetRptRenderer {
	/**
	 * The enumeration is set to value 0 after its field initializer has run, which gives each new
	 * field a starting type.
	 */
	public JetRptTextFieldRender() {
		super();
		textFieldType.set(new Integer(0));
	}

	/**
	 * The type for colomn
	 */
	private JetNumber columns = new JetNumber(this, PropertyNameConstant
			.getNameByID(573), 5);

	/**
	 * The stype to represent TextFieldType
	 */
	private JetEnumeration textFieldType = new JetEnumeration(this,
			PropertyNameConstant
					.getNameByID(1645),
			95);

	/**
	 * The stype to represent whether name
	 */
	private JetString name = new JetString(this, PropertyNameConstant
			.getNameByID(1277));

	/**
	 * The stype to represent whether disable
	 */
	private JetBoolean disabled = new JetBoolean(this, PropertyNameConstant
			.getNameByID(1424));

	/**
	 * The stype to represent whether readonly
	 */
	private JetBoolean readOnly = new JetBoolean(this, PropertyNameConstant
			.getNameByID(636));

	/**
	 * The stype to represent tab index
	 */
	private JetNumber tabIndex = new JetNumber(this, PropertyNameConstant
			.getNameByID(1640));
	/**
	 * The stype to represent alt
	 */
	private JetString alt = new JetString(this, PropertyNameConstant
			.getNameByID(1194));

	/**
	 * The stype to represent language
	 */
	private JetString lang = new JetString(this, PropertyNameConstant
			.getNameByID(634));

	/**
	 * The stype to represent title
	 */
	private JetString title = new JetString(this, PropertyNameConstant
			.getNameByID(1975));

	/**
	 * The stype to represent direction
	 */
	private JetString dir = new JetString(this, PropertyNameConstant
			.getNameByID(8));

	/**
	 * charactorWidth uses the same name ID, 1265, as maxlength in the text area, with a default of
	 * 15.
	 */
	private JetNumber charactorWidth = new JetNumber(this, PropertyNameConstant
			.getNameByID(1265), 15);
	/**
	 * The stype to represent check
	 */
	public JetBoolean checked = new JetBoolean(this, PropertyNameConstant
			.getNameByID(577));

	/**
	 * The stype to represent access key
	 */
	public JetString accesskey = new JetString(this, PropertyNameConstant
			.getNameByID(4));

	/**
	 * The stype to represent src
	 */
	public JetString src = new JetString(this, PropertyNameConstant
			.getNameByID(1581));

	/**
	 * The stype to represent access map
	 */
	public JetString usemap = new JetString(this, PropertyNameConstant
			.getNameByID(1744));

	/**
	 * The stype to represent size
	 */
	public JetNumber size = new JetNumber(this, PropertyNameConstant
			.getNameByID(1557));

	/**
	 * The type to represent default value
	 */
	protected JetString webValue = new JetString(this, PropertyNameConstant
			.getNameByID(1822), "");

	/**
	 * The stype to represent whether value from db
	 */
	protected JetBoolean valueFromDB = new JetBoolean(this,
			PropertyNameConstant
					.getNameByID(1753),
			true);

	/**
	 * 4 is the code under which the factory builds this renderer.
	 */
	public int getRenderType() {

		return 4;

	}

	/**
	 * The same codes as the text area apart from 70.
	 */
	public static final int[] AVIABLE_EVENTTYPE = {
			13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 71 };

	/**
	 * return an array of the aviable supported RptEvent types of this render
	 */

	public int[] getSupportEventTypes() {

		// The shared static array is returned, so changes made by callers are seen by every
		// instance.
		return AVIABLE_EVENTTYPE;

	}

	public boolean isSupportEventType(int eventType) {

		int len = AVIABLE_EVENTTYPE.length;
		for (int i = 0; i < len; i++) {
			if (AVIABLE_EVENTTYPE[i] == eventType) {
				return true;
			}
		}
		return false;

	}

	public String getInstancePrefix() {
		return "RenderTextField";
	}

	/**
	 * Eighteen entries, numbered 0 to 17 in the order of insertion.
	 */
	private static final HashMap indexMap = new HashMap(18);

	static {
		// Inserting or moving a line shifts the index of every later key.
		int k = 0;
		indexMap.put("CharactorWidth", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("TabIndex", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Maxlength", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Checked", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("ValueFromDB", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Disabled", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Size", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Src", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Lang", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("TextFieldType", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("rTitle", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("ReadOnly", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Name", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Accesskey", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Alt", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Usemap", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Dir", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("WebValue", new Integer(k++)); //$NON-NLS-1$
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}
}
