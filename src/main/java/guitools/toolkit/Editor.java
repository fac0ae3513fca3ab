package guitools.toolkit;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * The Editor interface helps system handle the shape behaviors.
 * To implement your own shape behavior ,you should directly or indirectly derived
 * from one of its implementing classes.
 */

public interface Editor extends TransparentPeer {
    /** Definitions for the object status */
    public static final int NORMAL=0;
    /** Object have their black blocks visible and can be translated or re-sized */
    public static final int SELECTED=1;
    /** Object have their current position visible only*/
    public static final int SEMISELECTED=2;
    /** Object have their black blocks visible and different color and can be editable */
    public static final int ACTIVATED=3;
    /** Object is a container and has been selected */
    public static final int ACTIVECONTENTS=4;
    /** Object is a container and has been deactivated */
    public static final int CURRENTCONTAINER=5;

    /**
     * return the status of the drawable
     */
    public int getStatus();

    /**
     * setup the status of the drawable
     */
    public void setStatus(int oldStatus);

    /**
     * return whether this component can be selected or not.
     */
    public boolean canBeSelected();

    /**
     * notify the whether this obj can be multiple selected
     */
    public boolean canBeMultiSelect();

    /**
     * get the drawable object
     */
    public Object getOwner();

    /**
     * when a atomic property changed will call this function
     */
    public void propertiesChanged(PropertyAtomicDoAction action);
}
