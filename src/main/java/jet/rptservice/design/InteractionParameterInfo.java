/*
 * Package-private holder of a Vector and an enabled flag that starts false.
 */
package jet.rptservice.design;

import java.util.Vector;

class InteractionParameterInfo {

	Vector vector = new Vector();
	boolean enabled = false;

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	Vector getVector() {
		return vector;
	}
	
	/**
	 * Replaces the held vector outright; getVector returns it live.
	 */
	void setVector(Vector vec) {
        vector = vec;
    }
}
