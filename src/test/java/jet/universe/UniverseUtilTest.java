package jet.universe;

import junit.framework.TestCase;

/**
 * A renamed field or parameter is renamed in an expression wherever it is named, written plain
 * or in quotes.
 */
public class UniverseUtilTest extends TestCase
{
	public void testRenameReachesPlainAndQuotedNames()
	{
		// The replaced name comes out upper case and unquoted, whether it was written plain or in
		// quotes.
		assertEquals("@TOTAL > 100 and @TOTAL < 500",
			UniverseUtil.replaceName("@Amount > 100 and @\"Amount\" < 500", "Amount", "Total"));
		assertEquals("@CITY = :PTOWN or @TOWN = :PTOWN",
			UniverseUtil.replaceParamName("@CITY = :pCity or @TOWN = :\"pCity\"", "pCity", "pTown"));
	}
}
