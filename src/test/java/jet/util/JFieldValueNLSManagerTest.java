package jet.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class JFieldValueNLSManagerTest {

    @Test
    public void writesAndReadsBackTheFieldValueTranslations() throws Exception {
        File dir = Files.createTempDirectory("nls").toFile();
        try {
            JFieldValueNLSManager manager = JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.FRENCH);
            NLSResourceBundle colors = new NLSResourceBundle();
            colors.put(JFieldValueNLSManager.CATEGORY_FIELD_VALUE, "Red", "Rouge");
            colors.put(JFieldValueNLSManager.CATEGORY_FIELD_VALUE, "Blue", "Bleu");
            manager.setFieldValueContentUsePrefix("colors", colors);
            assertEquals("Rouge", manager.getFieldBindNLSValue("colors", "Red"));
            assertNull(manager.getFieldBindNLSValue("colors", "Green"));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            JFieldValueNLSManager.writeFieldValueNLSManager(new JFieldValueNLSManager[] { manager, manager }, out);
            JFieldValueNLSManager[] read = JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(out.toByteArray()));

            assertEquals(2, read.length);
            // one path and locale: both entries come back as one manager
            assertSame(read[0], read[1]);
            assertEquals("Bleu", read[0].getFieldBindNLSValue("colors", "Blue"));
            assertEquals("Rouge", read[0].getFieldBindNLSValue("colors", "Red"));
        } finally {
            JFieldValueNLSManager.destoryFieldValueNLSManager(dir.getPath(), Locale.FRENCH);
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++)
                files[i].delete();
            dir.delete();
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void refusesAnArchiveOfAnotherKind() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
        zip.putNextEntry(new java.util.zip.ZipEntry("Other"));
        zip.write(1);
        zip.closeEntry();
        zip.close();
        JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(out.toByteArray()));
    }
}
