package jet.swingviewer;

/**
 *  This class represents the value type of cell in checklist.
 */
public class CheckData {

    /**
     * Defaults here are overwritten by every constructor, which chain to the two-argument form.
     */
    private boolean selected = false;
    private String label = "";

    /**
        Constructs a data value with an empty label, and its default state is unselected
     */
    public CheckData() {
        this("", false);
    }

    /**
        Constructs a data value, and its default state is unselected
     */
    public CheckData(String label) {
        this(label, false);
    }

    /**
        Constructs a data value with the given label and selected state
     */
    public CheckData(String label, boolean selected) {
        // The label is stored as given, so null is kept and later rendered as an empty label by
        // JLabel.
        this.label = label;
        this.selected = selected;
    }

    /**
        Selectes or unselectes the item.
     */
    public void setSelected(boolean bSelected) {
        // Called by the checklist editor when the check box toggles, so the data follows the UI
        // state.
        this.selected = bSelected;
    }

    /**
        Gets the selected state of this item.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
        Sets the label text of this item.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
        Gets the label text of this item.
     */
    public String getLabel() {
        return label;
    }
}
