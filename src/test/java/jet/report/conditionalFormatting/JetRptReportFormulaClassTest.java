package jet.report.conditionalFormatting;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The compiled class of a conditional format formula is kept compressed in the report and comes
 * back whole.
 */
public class JetRptReportFormulaClassTest {

	@Test
	public void smallClassBytesComeBackWhole() throws Exception {
		byte[] bytes = { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE, 0, 0, 0, 52, 0, 13, 10, 0, 3, 0, 10, 7 };
		// The bytes are stored compressed, and getClassBytes must give back the same bytes in the
		// same order.
		JetRptReportFormulaClass stored = new JetRptReportFormulaClass("Fml", "DS", bytes);
		assertArrayEquals(bytes, stored.getClassBytes());
	}
}
