package jet.reportLogic.objectInfo;

import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

/**
 * A special field (running total and the like) of a crosstab described by its info.
 */
public class CTSpecialFldInfoTest {

	/** the duplicate keeps the conditional formats of the field's cells */
	@Test
	public void duplicateKeepsTheConditionalFormats() {
		CTSpecialFldInfo info = new CTSpecialFldInfo("Sum", "AMOUNT", "Running", 0, 0, -1, 0, false, -1);
		Vector region = new Vector();
		region.add("REGION");
		AggFieldKey key = new AggFieldKey(new Vector(), region);
		Vector formats = new Vector();
		info.conditionalFormatInfos.put(key, formats);
		assertSame(formats, info.duplicate().getConditionalFormatInfoVector(key));
	}
}
