package jet.dataengine.util.dbresource.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Types;

import jet.dataengine.api.DSException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBResourceImplTest {
    private static File home;

    /** The resources live under the engine's home, one in the temporary folder if none is set. */
    @BeforeClass
    public static void setHome() throws Exception {
        // reporthome is set only when no home is found, and then to rh-dbres under the temporary
        // folder.
        if (jet.Env.checkRptHome(null) == null)
            System.setProperty("reporthome",
                    new File(System.getProperty("java.io.tmpdir"), "rh-dbres").getPath());
        home = new File(jet.dataengine.api.EnvironmentPropertiesFactory.getEnviromentProperties()
                .getHomePath(), "DatabaseResource");
        // Cleared first, so resources left by an earlier run are not read back.
        delete(home);
    }

    @AfterClass
    public static void removeHome() {
        delete(home);
    }

    /**
     * Children are deleted before their folder, since File.delete fails on a folder that is not
     * empty. Failures are ignored.
     */
    static void delete(File f) {
        File[] fs = f.listFiles();
        for (int i = 0; fs != null && i < fs.length; i++)
            delete(fs[i]);
        f.delete();
    }

    /** A mapping set and saved comes back from the file with each value in its own column. */
    @Test
    public void savedMappingReadsBack() throws Exception {
        DBVersion v = DBResourceFactory.getDBVersion("pg", "16", "org.postgresql.Driver", "42");
        JDBResource r = DBResourceFactory.createDBResource(v);
        // The row reads back as id, name, TRUE for NULL_FORBIDNULL, type, 255, 3, 2, null. The
        // order of set's arguments is not the order of the row.
        r.set(1, "varchar2", Types.VARCHAR, JDBResource.NULL_FORBIDNULL, 3, 2, 255);
        r.save();

        // A new DBVersion with the same four values finds the saved resource.
        JDBResource back = DBResourceFactory.getDBResource(
                DBResourceFactory.getDBVersion("pg", "16", "org.postgresql.Driver", "42"));
        Object[][] all = back.getAllMapping();
        assertEquals(1, all.length);
        assertArrayEquals(new Object[] {new Integer(1), "varchar2", Boolean.TRUE,
                new Integer(Types.VARCHAR), new Integer(255), new Integer(3), new Integer(2), null},
                all[0]);

        // a type that java.sql.Types does not list is refused before anything changes
        try {
            back.set(1, "odd", 12345, JDBResource.NULL_ALLOWNULL, 0, 0, 1);
            fail();
        } catch (DSException e) {
        }
        // The refused set left the single saved mapping in place.
        assertEquals(1, back.getAllMapping().length);
    }

    /** a version read twice (getDBResource reads the version list again) and then removed leaves the version list */
    @Test
    public void removedVersionLeavesTheVersionList() throws Exception {
        DBVersion v = DBResourceFactory.getDBVersion("pg", "15", "org.postgresql.Driver", "42");
        DBResourceFactory.createDBResource(v).save();
        DBResourceFactory.getDBResource(v);
        DBResourceFactory.remove(v);
        File list = new File(home, "FileList.xml");
        // A missing list file counts as an empty list.
        String text = list.exists() ? new String(java.nio.file.Files.readAllBytes(list.toPath()), "UTF-8") : "";
        assertFalse(text, text.indexOf("databaseversion=\"15\"") >= 0);
    }

    /** reading a resource again and again leaves no file open (the version list is read each time) */
    @Test
    public void readingAResourceLeavesNoFileOpen() throws Exception {
        // /proc/self/fd lists this process's open file descriptors. The test is skipped where it
        // does not exist.
        File fds = new File("/proc/self/fd");
        org.junit.Assume.assumeTrue(fds.isDirectory());
        DBVersion v = DBResourceFactory.getDBVersion("pg", "17", "org.postgresql.Driver", "42");
        DBResourceFactory.createDBResource(v).save();
        int before = fds.list().length;
        for (int i = 0; i < 20; i++)
            DBResourceFactory.getDBResource(DBResourceFactory.getDBVersion("pg", "17", "org.postgresql.Driver", "42"));
        // A margin of 5 allows for descriptors the JVM opens meanwhile. Twenty reads that each
        // left a file open would exceed it.
        assertTrue(fds.list().length - before < 5);
    }
}
