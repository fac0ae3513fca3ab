/*
 * Models a guideline as a position, an orientation (HORIZONTAL 0 or VERTICAL 1) and a visibility
 * flag that starts true, each held as a named property object bound to this guideline, plus a
 * table of attached objects. Every constructor calls initFields before setting values, since the
 * property objects do not exist until then. getChildren copies the table's keys into a new Vector,
 * so changing that Vector leaves the table untouched.
 */
package jet.controls.editor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetGuideline extends JetRefInfoObject
{
	public static final int HORIZONTAL=0;
	public static final int VERTICAL = 1;
	public JetNumber position;
	public JetNumber orientation;
	public JetBoolean visible;
	/**
	 * Keys are the attached objects; getChildren reads only the keys.
	 */
	public Hashtable attachInfo=new Hashtable(15);

	public JetGuideline(){
		initFields();
	}
	/**
	 * @param pos Guideline point
	 * @param orient VERTICAL HORIZONTAL
	 */

	public JetGuideline(int pos,int orient){
		initFields();
		position.set(pos);
		orientation.set(orient);
	}


	public JetGuideline(JetObject parent,int pos,int orient)
	{
		super(parent);

		initFields();
	    position.set(pos);
	    orientation.set(orient);

	}

	public boolean isVisible() {
		return visible.get();
	}
	public void show(boolean show){
		if(show)show();
		else hide();
	}
	/**
	 * Calls set only when the flag actually changes; hide does the same in reverse.
	 */
	public void show(){
		if(!visible.get()){
			visible.set(true);
		}
	}
	public void hide(){
		if(visible.get()){
			visible.set(false);
		}
	}
	public int getOrientation(){
		return orientation.get();
	}
	public int getPosition(){
		return position.get();
	}
	public void setPosition(int n){
		position.set(n);
	}

	public Hashtable getAttachInfo(){
		return attachInfo;
	}

	public Vector getChildren(){
		Vector vec=new Vector();
		Enumeration e=attachInfo.keys();
		while(e.hasMoreElements()){
			vec.addElement(e.nextElement());
		}

		return vec;
	}


	public boolean canBeBrowse() {
		return false;
	}
	

	
	
	/**
	 * Indexes follow insertion order from 0, so Orientation is 0 and Position is 5; one map serves
	 * every guideline and is returned by getIndecialMap.
	 */
	private static final HashMap propertyIndexes=new HashMap(8);
	static{
	    int i=0;
		propertyIndexes.put("Orientation", new Integer(i++));
		propertyIndexes.put("visible", new Integer(i++));
		propertyIndexes.put("DisplayName", new Integer(i++));
		propertyIndexes.put("refName", new Integer(i++));
		propertyIndexes.put("StyleName", new Integer(i++));
		propertyIndexes.put("Position", new Integer(i++));
		propertyIndexes.put("AnchorDispValue", new Integer(i++));
		propertyIndexes.put("TOCAnchor", new Integer(i++));
	}
	public HashMap getIndecialMap() {
		return propertyIndexes;
	}
	private void initFields() {

	    position=new JetUnitNumber(this,"Position");
	    orientation=new JetNumber(this,"Orientation");
	    visible=new JetBoolean(this,"visible",true);

	}
}
