/*
 * Lookup over a read dialog: its root component and named descendants.
 */
package dalvania;

import java.awt.Component;
import java.util.Enumeration;

public interface JGUIReg {
	public void setRootComponent(Component root);

	public Component getRootComponent();

	public Component getComponent(String name);

	public Enumeration getCompsName();
}
