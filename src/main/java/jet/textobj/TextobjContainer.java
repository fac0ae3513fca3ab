package jet.textobj;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * Host of text objects; receives their notifications.
 */
public interface TextobjContainer {
	/**
	 * Tells the host the object has been changed.
	 */
	public void markChanged(boolean change);
	
	/**
	 * Tells the host the caret has been moved.
	 */
	public void caretMoved(Caret C);
	
	/**
	 * Tells the host the object has been changed.
	 */
	public void fieldChanged(FieldDest object);
	
	/**
	 * Tells the host the object has been changed.
	 */
	public void fieldChanged(
		FieldDest object, Obj newProp, String propName);
	
	/**
	 * Tells the host the object has been changed.
	 */
	public void propChanged(String propName);
		
	/**
	 * Tells the host the status is changed.
	 */	
	public void statusChanged(int page, int column);
	
	/**
	 * Host should adjust its scroll bars.
	 */
	public void sizeChanged(int x, int y);
	
	/**
	 * Tells host the text is changed with data.
	 */
	public void textChanged();
	
	/**
	 * Tells host an action happened.
	 */
	public void notifyAction();
	
	public void needRefresh();
	
	public void needResize();
	
	public void repaintImage();

	/**
	 * Takes the area at x, y with width w and height h, unlike the no-argument repaintImage().
	 */
	public void repaintImage(int x, int y, int w, int h);

	/**
	 * The text objects draw through the java.awt Graphics and Toolkit the host returns.
	 */
	public Graphics getGraphics();
	
	public void setCursor(Cursor cursor);
	
	/**
	 * Tells the host the background color has been changed.
	 */  
    public void backgroundChanged(Color newColor, String frameTitle);

	public void paint();
	
	public void repaint();
		
	public Toolkit getToolkit();	
	
	/**
   * Tells the host a field dest is removed.
   */
	public void fieldRemoved(FieldDest field);
	
	/**
	 * Tells the host a field dest is added.
   */
	public void fieldAdded(FieldDest field);
	
	/**
	 * Tells the host the rtf dest is changed.
	 */
	public void rtfDestChanged(RtfDest rtf);
	
	public void refreshBackImage();
}
