/*
 * Declares two no-argument callbacks, beforeDrawImage and afterDrawImage, for implementers to
 * receive.
 */
package guitools.toolkit;

public interface RepaintImageListener {

	void beforeDrawImage();
	void afterDrawImage();
}
