/*
 * Checks that the report set logic reports only the languages where both sets have a text for the
 * same key and the texts differ. A source set has a key in German, English and French language
 * files, and the target set has only a French file with another text for that key.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.bean.JREngineRunReportTest;
import jet.report.JReportNLSSupport;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * Reports about to be imported into another report set (the report set logic): the texts of
 * their language files that differ from the target set's files of the same language.
 */
public class ReportSetLogicTest {

	@Test(timeout = 60000)
	public void languageConflictsOfImportedReports() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("nls");
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			JetRptReportSet source = JREngineRunReportTest.report(u);
			JetRptReport rpt = source.getCurReport();
			Vector labels = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptTextField.class, labels);
			// The key joins the text category with the instance name of the report's first text
			// field. Every language file below uses this same key, so only the values differ.
			String key = JReportNLSSupport.TEXT_CATEGORY + "." + ((JetRptTextField) labels.elementAt(0)).getInstName();
			// Both sets get file names in the temporary folder; the language files written below
			// are named after these (src, tgt) with a language suffix.
			source.setFullFileName(new File(dir, "src.cls").getPath());
			JetRptReportSet target = ObjectLogicFactory.getReportSetLogic().createReportSet(u);
			target.setFullFileName(new File(dir, "tgt.cls").getPath());
			// the source in three languages, the target in French only, with another text
			write(new File(dir, "src_de.properties"), key + "=Umsatz");
			write(new File(dir, "src_en.properties"), key + "=Sales");
			write(new File(dir, "src_fr.properties"), key + "=Ventes");
			write(new File(dir, "tgt_fr.properties"), key + "=Chiffre");

			Map conflicts = ObjectLogicFactory.getReportSetLogic().getNLSConflictContents(source,
					new String[] { rpt.getInstName() }, target, false);
			// German and English have no target file and French differs (Ventes against Chiffre),
			// so exactly one entry, keyed by Locale.FRENCH, is expected; the key set is printed on
			// failure.
			assertEquals(conflicts.keySet().toString(), 1, conflicts.size());
			assertTrue(conflicts.containsKey(Locale.FRENCH));
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/**
	 * Writes one line ending in a newline, replacing any file of that name; the writer is closed
	 * before the logic reads the file.
	 */
	private static void write(File f, String line) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(line + "\n");
		w.close();
	}
}
