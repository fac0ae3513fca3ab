package jet.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class JURLTest {
    /** An executer that records what it was given. */
    public static class Recorder implements JURLExecuter {
        static String[] seen;

        public boolean exec(String[] args) {
            seen = args;
            return args.length > 0;
        }
    }

    @Test
    public void execRunsTheClassOfTheUrlWithItsParametersAndClient() throws Exception {
        JURL url = new JURL("java:/jet.util.JURLTest$Recorder;a;;b");
        assertEquals("java", url.getScheme());
        assertEquals(2, url.getParams().length);
        url.setClientName("client1");
        assertTrue(url.exec());
        assertArrayEquals(new String[] { "a", "b", "client1" }, Recorder.seen);
        assertEquals("java:/jet.util.JURLTest$Recorder;a;b", url.toString());
    }

    @Test
    public void rejectsUrlsWithoutAValidClassName() {
        String[] bad = { "no-scheme", "java:/", "java:/1abc.Def" };
        for (int i = 0; i < bad.length; i++) {
            try {
                new JURL(bad[i]);
                fail(bad[i]);
            } catch (JURLException expected) {
            }
        }
    }
}
