package jet.controls;

import java.util.Vector;

/**
 * A list of image file names, such as the images of a rank renderer; the images may be embedded
 * in the report.
 */
public class JetImgVector extends JetVector {
    /**
     * Only a flag: the list still holds just the names.
     */
    private boolean embed = false;

    public JetImgVector() {
        super();
    }

    public JetImgVector(JetObject owner, String name) {
        super(owner, name);
    }

    public Vector getImgNameList() {
        return get();
    }

    public void setImgNameList(Vector names) {
        set(names);
    }

    public void addImgName(String name) {
        add(name);
    }

    /**
     * The names, as the property's list of values.
     */
    public Vector getPropInfoList() {
        // The same Vector as getImgNameList, not a copy.
        return get();
    }

    public void setEmbed(boolean b) {
        embed = b;
    }

    public boolean isEmbed() {
        return embed;
    }
}
