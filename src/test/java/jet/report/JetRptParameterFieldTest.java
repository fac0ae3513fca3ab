package jet.report;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;

import org.junit.Test;

/**
 * A parameter field saved in the binary form and loaded back as the engine loads it.
 */
public class JetRptParameterFieldTest {

	@Test
	public void suppressedIfNullIsKeptWhenSaved() throws Exception {
		JetRptParameterField field = new JetRptParameterField();
		field.setEditable();
		field.setInstName("ParamField1");
		field.suppressedIfNull.set(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JetCWriter().write(field, out, "ParamField1");
		JetRptParameterField loaded = (JetRptParameterField) new JetCReader().read(new ByteArrayInputStream(out.toByteArray()));
		assertTrue(loaded.getSuppressedIfNull(null));
		// a DB field keeps it the same way
		JetRptDBField db = new JetRptDBField();
		db.setEditable();
		db.setInstName("DBField1");
		db.suppressedIfNull.set(true);
		out.reset();
		new JetCWriter().write(db, out, "DBField1");
		assertTrue(((JetRptDBField) new JetCReader().read(new ByteArrayInputStream(out.toByteArray()))).getSuppressedIfNull(null));
	}
}
