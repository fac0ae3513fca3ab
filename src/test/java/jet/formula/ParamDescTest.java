/*
 * Builds ParamDesc objects for a string parameter whose allowed values are East and West. It gives
 * each a run value and checks that the value is taken and, for a multi-valued parameter, that an
 * empty array is accepted.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;

import org.junit.Test;

/**
 * Parameter values as a report run gives them to the parameters of the report.
 */
public class ParamDescTest {

    private static Vector regions() {
        Vector values = new Vector();
        values.addElement("East");
        values.addElement("West");
        return values;
    }

    @Test
    public void aValueGivenToTheRunKeepsTheAllowedValues() throws Exception {
        ParamDesc region = new ParamDesc("pRegion", "String", "", new Vector(), regions(), null, 0, 0);
        // The clone of the parameter's own value has the right DbValue type; giving it to set must
        // leave the allowed list as it was.
        DbValue west = (DbValue) region.getValue().clone();
        west.setValue("West");
        region.set(west);
        assertEquals("West", region.getValue().toString());
        assertEquals(regions(), region.getValues());
    }

    @Test
    public void aMultiValuedParameterTakesAnEmptyArray() throws Exception {
        ParamDesc region = new ParamDesc("pRegions", "String", "", new Vector(), regions(), null, 0, 0, true);
        fArray none = (fArray) region.getValue().clone();
        none.set(new DbValue[0]);
        // An empty string back from setValue, and a size of zero afterward, show that the empty
        // array was taken.
        assertEquals("", region.setValue((DbValue) none, Locale.US));
        assertEquals(0, ((fArray) region.getValue()).size());
    }
}
