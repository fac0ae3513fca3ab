/*
 * A task with a content component, a doing step that may throw, and cancel.
 */
package guitools.toolkit;

import java.awt.Component;

public interface DoingObject{
		Component getContent();
		void doing() throws Exception;
		void cancel();	
}
