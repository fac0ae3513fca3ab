/*
 * Plain text renderer with render type 0 that owns two string properties, alt and title, and
 * supports a fixed list of event types.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * A Text Render
 */
public class JetRptTextRender extends JetRptRenderer {
	public JetRptTextRender() {
		super();
		// Both properties are created after the base constructor has run, under the names for ids
		// 637 and 1975.
		alt = new JetString(this, PropertyNameConstant
				.getNameByID(637));
		title = new JetString(this, PropertyNameConstant
				.getNameByID(1975));
	}

	/**
	 * The stype to represent alt
	 */
	private JetString alt;
	/**
	 * The stype to represent title
	 */
	private JetString title;
	

	public int getRenderType() {

		return 0;

	}

	/**
	 * Held per instance; getSupportEventTypes returns this array itself and isSupportEventType
	 * scans it linearly.
	 */
	public int[] AVIABLE_EVENTTYPE = {13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54};

		/**
		 * return an array of the aviable supported RptEvent types of this render
		 */

		public int[] getSupportEventTypes() {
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
			return "RenderText";
		}

		private static final HashMap indexMap = new HashMap(1);
		static {
			// Maps the alt and title property names to positions 0 and 1, in that order.
			int k = 0;
			indexMap.put(PropertyNameConstant
					.getNameByID(637), new Integer(k++));
			indexMap.put(PropertyNameConstant.getNameByID(1975), new Integer(k++));
		}
		
		public HashMap getIndecialMap(){
			return indexMap;
		}
}
