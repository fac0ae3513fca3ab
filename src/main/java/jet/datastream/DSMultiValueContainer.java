/*
 * Holds the item values and display texts for list and drop-down renders, serializes them, and
 * builds the matching Render on request. values and texts are parallel vectors, filled by add,
 * addValue and addText or by readProperties. getRender picks the render class from the renderType
 * property and hands it both vectors and the selection; setInfo then sizes the render and sets its
 * font from the font properties. The selection is taken from properties at render time and is not
 * serialized; only the two vectors and formIndex are.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.util.FontSets;

/**
 * DSMultiValueContainer supplies the data used to paint <code>RenderList</code> and <code>RenderDropDownList</code>
 */
public class DSMultiValueContainer extends DSContainer {
    /**
     * Last render built by getRender or passed to setInfo; getRender returns it unchanged when
     * renderType is unsupported.
     */
    private Render render = null;
    /**
     * values and texts pair by index. add keeps them in step, while addValue and addText each grow
     * only one, so their sizes can differ.
     */
    private Vector values = new Vector();
    private Vector texts = new Vector();
    private Vector selectedValues = new Vector();
    /**
     * Serialized after the two vectors; it is -1 until set or read.
     */
    private int formIndex = -1;

    /**
     * Add an item whose value and text are both the given string.
     *
     * @param s A String object is to be shown in the GUI.
     */
    public void add(String s) {
        values.add(s);
        texts.add(s);
    }

    /**
     * Add values that belongs to list items.
     *
     * @param s String that is to be added.
     */
    public void addValue(String s) {
        values.add(s);
    }

    /**
     * Add texts that belongs to List items.
     *
     * @param s String that is to be added.
     */
    public void addText(String s) {
        texts.add(s);
    }

    /**
     * Get <code>Vector</code> texts to the List.
     *
     * @return List <code>Vector</code>.
     * @see jet.datastream.DSMultiValueContainer#getValues
     */
    public Vector getTexts() {
        return texts;
    }

    /**
     * Get <code>Vector</code> values to the List.
     *
     * @return List <code>Vector</code>.
     * @see jet.datastream.DSMultiValueContainer#getTexts
     */
    public Vector getValues() {
        return values;
    }

    /**
     * Set the Selected Values of list items.
     */
    public void setSelectedValues(Vector v) {
        // The vector is stored by reference; building a list render in getRender replaces it with
        // the SelectedValues property.
        selectedValues = v;
    }

    /**
     * Reads a count and then that many UTF strings for values, does the same for texts, then reads
     * formIndex. A negative count raises IOException. New vectors replace the old ones, so earlier
     * items, and any vector shared through dup, are left untouched.
     */
    protected void readProperties(DataInput in, DSDataStreamable ds)
            throws IOException, JRStopEngineException {
        super.readProperties(in, ds);
        int count = in.readInt();
        if (count < 0)
            throw new IOException("Invalid value count: " + count);
        values = new Vector();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                values.add(in.readUTF());
            }
        }
        count = in.readInt();
        if (count < 0)
            throw new IOException("Invalid text count: " + count);
        texts = new Vector();
        if (count != 0) {
            for (int i = 0; i < count; i++)
                texts.add(in.readUTF());
        }
        formIndex = in.readInt();
    }

    /**
     * Writes the layout readProperties expects. Every element must be a String, or the cast throws
     * ClassCastException.
     */
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        int n = values.size();
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeUTF((String) values.get(i));
        }
        n = texts.size();
        out.writeInt(n);
        for (int i = 0; i < n; i++)
            out.writeUTF((String) texts.get(i));
        out.writeInt(formIndex);
    }

    /**
     * Matches writeProperties: 4 bytes for each count and for formIndex, and 2 plus the encoded
     * length for each string. Values "a" and "bc" with no texts give 4 + 3 + 4 + 4 + 4 = 19 bytes
     * beyond the parent.
     */
    protected int propLength() {
        int len = super.propLength();
        len += 4;
        int count = values.size();
        for (int i = 0; i < count; i++) {
            String value = (String) values.get(i);
            len += DSContainer.UTFLength(value) + 2;
        }
        len += 4;
        count = texts.size();
        for (int i = 0; i < count; i++) {
            len += DSContainer.UTFLength((String) texts.get(i)) + 2;
        }
        len += 4;
        return len;
    }

    /**
     * Builds a new render on each call: type 8 gives a RenderList and type 9 a RenderDropDownList.
     * Any other type is logged, and the previous render, possibly null, is returned.
     */
    public Render getRender() {
        switch (((Integer) getPropertyByName("renderType").getObject()).intValue()) {
            case 8:
                RenderList list = new RenderList(this);
                list.setValues(values);
                list.setTexts(texts);
                // This also overwrites the selectedValues field; a null or empty property leaves
                // the list without a preselection.
                selectedValues = (Vector) getPropertyByName("SelectedValues").getObject();
                if (selectedValues != null && selectedValues.size() > 0) {
                    list.setSelectedText(selectedValues);
                }
                render = setInfo(list);
                break;

            case 9:
                RenderDropDownList dropdownlist = new RenderDropDownList(this);
                dropdownlist.setValues(values);
                dropdownlist.setTexts(texts);
                String selectvalue = (String) getPropertyByName("SelectedValue").getObject();
                if (!selectvalue.equals("")) {
                    // Selects the text at the first index whose value matches. With values A, B, C
                    // and texts x, y, z, "B" selects y, while a value that matches nothing leaves
                    // idx at 0 and selects x. texts must hold at least idx + 1 items.
                    int idx = 0;
                    int num = values.size();
                    for (int i = 0; i < num; i++) {
                        if (((String) values.get(i)).equals(selectvalue)) {
                            idx = i;
                            break;
                        }
                    }
                    dropdownlist.setSelectedTexts((String) texts.get(idx));
                } else {
                    // With no selected value the first text is chosen, or nothing when texts is
                    // empty.
                    if (texts.size() > 0)
                        dropdownlist.setSelectedTexts((String) texts.get(0));
                }
                render = setInfo(dropdownlist);
                break;

            default:
                if (JRLog.isError(3))
                    JRLog.error(
                            3,
                            new Exception("MultiValueContainer only can be applied to ListRender or DropDownListRender "));
        }

        return render;
    }

    /**
     * Sets the render's size from this container and its font from FontFace, Bold, Italic and
     * FontSize, with the size converted to pixels at the current resolution. The render is stored
     * in the field and returned.
     */
    public Render setInfo(Render Render) {
        render = Render;

        render.setHeight(getHeight());
        render.setWidth(getWidth());

        int resolution = getResolution();

        String fontface = (String) getPropertyByName("FontFace").getObject();
        // Bold and Italic are OR-ed into the style, so setting both gives BOLD | ITALIC.
        int style = Font.PLAIN;
        if (((Boolean) getPropertyByName("Bold").getObject()).booleanValue()) {
            style |= Font.BOLD;
        }
        if (((Boolean) getPropertyByName("Italic").getObject()).booleanValue()) {
            style |= Font.ITALIC;
        }
        int size = Unit.convertUnitToPixel(
                ((Integer) getPropertyByName("FontSize").getObject()).intValue(), resolution);
        render.setFont(FontSets.getFont(fontface, style, size));

        return render;
    }

    public void setFormIndex(int idx) {
        formIndex = idx;
    }

    public int getFormIndex() {
        return formIndex;
    }

    public Object clone() {
        DSMultiValueContainer ret = new DSMultiValueContainer();
        return dup(ret);
    }

    /**
     * The copy gets the same Vector objects and render, not copies of them, so items added to one
     * container appear in the other.
     */
    public DSMultiValueContainer dup(DSMultiValueContainer object) {
        super.dup(object);
        object.render = render;
        object.values = values;
        object.texts = texts;
        object.selectedValues = selectedValues;
        object.formIndex = formIndex;
        return object;
    }

}
