/*
 * Defines the design-time template of a browser object: its editable properties, their grouping,
 * their defaults and its initial size. Each property is bound to this template under a string name
 * that the renderer later looks up, so the names here and in the renderer must stay in step. All
 * properties are placed in a single group named others.
 */
package jet.udos;

import guitools.toolkit.Unit;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JBrowserTmpl extends JRObjectTemplate {
	public JetBoolean enabled;
    public JetString url;
    public JetString content;
    public JetColor foreground;
    public JetNumber HBarHeight;
    public JetNumber VBarWidth;
    public JetBoolean visible;
    public JetColor background;
    public JetFont fontFace;
    public JetUnitNumber fontSize;
    public JetBoolean fontItalic;
    public JetBoolean fontBold;
    public JetString name;
    public JetBoolean autoFit;

    /**
     * Runs first in the constructor, because the set calls that follow would fail on unassigned
     * fields and the group entries name the properties created here.
     */
    private void init(){
		enabled = new JetBoolean(this,"enabled");
        url = new JetString(this,"url");
		content = new JetString(this,"Content");
		foreground = new JetColor(this,"foreground");
		HBarHeight = new JetNumber(this,"HBarHeight");
		VBarWidth = new JetNumber(this,"VBarWidth");
		visible = new JetBoolean(this,"visible");
		background = new JetColor(this,"background");
		fontFace = new JetFont(this,"fontFace");
		fontSize = new JetUnitNumber(this,"fontSize");
		fontItalic = new JetBoolean(this,"fontItalic");
		fontBold = new JetBoolean(this,"fontBold");
		name = new JetString(this,"name");
		// The autoFit field is registered under the name AutoFit, and that is the name used for
		// grouping.
		autoFit = new JetBoolean(this,"AutoFit");
	}
    
    
	public JBrowserTmpl(){
		init();
        
        addPropertyGroup("others");
		addPropertyToGroup("enabled","others");
		// Defaults are: enabled and visible on, both bar sizes 13, AutoFit off, and the name
		// scrollpanel0.
		enabled.set(true);
		addPropertyToGroup("url","others");
		addPropertyToGroup("Content","others");
		addPropertyToGroup("foreground","others");
		addPropertyToGroup("HBarHeight","others");
		HBarHeight.set(13);
		addPropertyToGroup("VBarWidth","others");
		VBarWidth.set(13);
		addPropertyToGroup("visible","others");
		visible.set(true);
		addPropertyToGroup("AutoFit","others");
		autoFit.set(false);
		addPropertyToGroup("background","others");
		addPropertyToGroup("fontFace","others");
		addPropertyToGroup("fontSize","others");
		addPropertyToGroup("fontItalic","others");
		addPropertyToGroup("fontBold","others");
		addPropertyToGroup("name","others");
		name.set("scrollpanel0");
		
		// The initial size is 80 by 25 pixels, stored in report units.
		iNWidth = Unit.convertPixelToUnit(80);
		iNHeight = Unit.convertPixelToUnit(25);

	}

    /**
     * Returns the AutoFit flag, which is false unless it has been changed.
     */
    public boolean isGetPreferredSizeFromRender(){
		return autoFit.get();
	}

    /**
     * The prefix is the string form of the UDOName property, while instances use the fixed prefix
     * JBrowser.
     */
    public String getPrefix() {
		return nameToProperty("UDOName").toString();
	}

    public String getInstancePrefix() {
		return "JBrowser";
	}
}
