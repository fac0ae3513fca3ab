package jet.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CrossRefManagerTest {
    private File dir;
    private CrossRefManager manager;

    @Before
    public void open() throws Exception {
        dir = Files.createTempDirectory("xref").toFile();
        Vector sources = new Vector();
        sources.add("DS");
        Vector types = new Vector();
        types.add(Integer.valueOf(1));
        types.add(Integer.valueOf(2));
        manager = new CrossRefManager("cat", dir.getPath() + File.separator, sources, types);
    }

    @After
    public void close() throws Exception {
        manager.exit();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            CrossRefManager.delete(files[i].getPath());
        dir.delete();
    }

    private static Vector names(Vector referObjects) {
        Vector v = new Vector();
        for (int i = 0; i < referObjects.size(); i++)
            v.add(((ReferObject) referObjects.elementAt(i)).objName);
        return v;
    }

    @Test
    public void addsGetsDeletesExportsAndImportsReferences() throws Exception {
        manager.addReference("F1", 1, "T1", 2, "DS");
        manager.addReference("F2", 1, "T1", 2, "DS");
        Vector referring = names(manager.getReferredByObject("T1", 2, "DS"));
        assertEquals(2, referring.size());
        assertTrue(referring.contains("F1") && referring.contains("F2"));
        assertEquals("T1", ((ReferObject) manager.getReferObjects("F1", 1, "DS").elementAt(0)).objName);

        manager.delReference("F2", 1, "T1", 2, "DS");
        assertEquals("[F1]", names(manager.getReferredByObject("T1", 2, "DS")).toString());

        File out = new File(dir, "refs.txt");
        manager.exportReferences(out.getPath());
        String text = new String(Files.readAllBytes(out.toPath()));
        assertTrue(text.contains("F1"));
        assertFalse(text.contains("F2"));

        Vector imported = new Vector();
        imported.add(new ReferRelation("DS", "F3", 1, "T1", 2));
        manager.importReferences(imported);
        assertTrue(names(manager.getReferredByObject("T1", 2, "DS")).contains("F3"));
    }

    @Test
    public void refusesTypesThatAreNotMonitored() throws Exception {
        try {
            manager.addReference("F1", 1, "T9", 9, "DS");
            fail("type 9 is not monitored");
        } catch (CrossRefException expected) {
        }
        try {
            manager.getReferredByObject("T1", 2, "OtherSource");
            fail("OtherSource is not monitored");
        } catch (CrossRefException expected) {
        }
    }
}
