package jet.cs.ui.param;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.Vector;

import jet.formula.ParamDesc;

import org.junit.Test;

public class ParameterPageTest {

    /** A page reports a change only once its value differs from the one it was built with. */
    @Test
    public void isModifiedOnlyAfterAnotherValueIsChosen() {
        Vector values = new Vector();
        values.addElement("1");
        values.addElement("2");
        ParamDesc p = new ParamDesc("Count", "Integer", "Count", new Vector(), values, "", 0, 0);
        Vector params = new Vector();
        params.addElement(p);
        ParameterPage page = new ParameterPage(null, params, Locale.getDefault(), null);
        assertFalse(page.isModified());
        page.setValue("2");
        assertTrue(page.isModified());
    }
}
