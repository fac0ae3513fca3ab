package jet.controls;

/**
 * A list of values chosen from several choices, such as the fonts embedded in a report. It is
 * edited with the multi-selection editor and saved like a JetVector.
 */
public class JetMultiSel extends JetVector {
    public JetMultiSel() {
        super();
        // Both constructors choose the multi-selection editor; the editor is all that differs from
        // JetVector.
        setEditorType(JetProperty.MULSEL_EDITOR);
    }

    public JetMultiSel(JetObject owner, String name) {
        super(owner, name);
        setEditorType(JetProperty.MULSEL_EDITOR);
    }
}
