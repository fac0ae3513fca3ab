/*
 * Crosstab header text field whose instance and display prefix is the fixed string CTDBTitleField
 * and whose text is emptied once it becomes editable.
 */
package jet.report;

public class JetRptCTHdDBTitleField extends JetRptCTHdTextField {

    public String getInstancePrefix() {
        return "CTDBTitleField";
    }

    public void setEditable() {
        super.setEditable();
        text.set("");
    }

    public void afterInit() {
        super.afterInit();
    }

    public String getPrefix() {
        return "CTDBTitleField";
    }
}
