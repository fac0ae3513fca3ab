/*
 * Called by HyperLinkField on mouse release with the field, its display text and URL.
 */
package guitools.toolkit;

import java.awt.Component;

public interface HyperLinkExecutable {
	String execute(Component comp, String displayValue, String url);
}
