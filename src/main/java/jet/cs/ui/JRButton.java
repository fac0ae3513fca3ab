/*
 * A JButton that enlarges the bounds it is given when the CDE/Motif look and feel is active; under
 * any other look and feel it behaves as a plain JButton.
 */
package jet.cs.ui;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class JRButton extends JButton
{
	JButton button = null;
	public JRButton()
	{
		super();
	}
	
	public JRButton(Icon icon)
	{
		super(icon);
	}
	
	public JRButton(String text)
	{
		super(text);
	}
	
	public JRButton(String text, Icon icon)
	{
		super(text, icon);
	}
	
	private boolean isMotif()
	{
		LookAndFeel lf = UIManager.getLookAndFeel();
		if(lf != null && lf.getName().equalsIgnoreCase("CDE/Motif"))
			return true;
		else return false;		
	}
	
	/**
	 * Under Motif, 5 is added to height and taken from y, so the bottom edge stays put; widths
	 * under 40 also grow by 5, e.g. (10,20,30,20) becomes (10,15,35,25).
	 */
	public void setBounds(int x, int y, int width, int height)
	{		
		if(isMotif())
		{	
			height = height + 5;
			y = y-5;
			if(width <40) width = width + 5;
		}
		super.setBounds(x,y,width,height);
	}
	
	/**
	 * Changes the given Rectangle in place, and unlike the int form it keeps y.
	 */
	public void setBounds(Rectangle r)
	{
		if(isMotif())
		{
			r.height = r.height + 5;
			if(r.width <40)
				r.width = r.width + 5;
		}
		super.setBounds(r);
	}	
}
