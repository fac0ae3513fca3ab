/*
 * Builds one AWT component for an owner from the dialog stream.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

interface Register {
	public Component readComp(Container owner, DataInputStream in)
			throws IOException;
}
