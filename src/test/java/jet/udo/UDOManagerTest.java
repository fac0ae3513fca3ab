/*
 * Writes an ini file with two Begin/End blocks, registers it with UDOManager and checks the parsed
 * descriptors. A key not given and a name never registered both read as null. Registering a taken
 * name returns false and keeps the first descriptor.
 */
package jet.udo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class UDOManagerTest {
    @Test
    public void registersTheUdosOfAnIniFile() throws Exception {
        File ini = File.createTempFile("udo", ".ini");
        ini.deleteOnExit();
        FileWriter w = new FileWriter(ini);
        // Keys vary in case and indentation, so the expectations below require the reader to
        // ignore both.
        w.write("Begin\n  name=Gauge\n  template=gauge.tpl\n  ResultCreator=a.GaugeCreator\n  resultviewer=a.GaugeView\nEnd\n"
                + "Begin\nname=Dial\nobjecteditor=a.DialEditor\nEnd\n");
        w.close();

        UDOManager.RegisterUDO(ini.getPath());

        UDODesc gauge = UDOManager.getUDO("Gauge");
        assertEquals("gauge.tpl", gauge.getTemplate());
        assertEquals("a.GaugeCreator", gauge.getJRObjectResultCreator());
        assertEquals("a.GaugeView", gauge.getRenderObject());
        assertNull(gauge.getDesignObject());
        assertEquals("a.DialEditor", UDOManager.getUDO("Dial").getDesignObject());
        assertNull(UDOManager.getUDO("NeverRegistered"));
        // a second registration under a taken name keeps the first
        assertFalse(UDOManager.RegisterUDO(new UDODesc("Gauge", "other.tpl", null, null, null, null)));
        assertEquals("gauge.tpl", UDOManager.getUDO("Gauge").getTemplate());
    }
}
