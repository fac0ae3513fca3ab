package jet.reportLogic.objectInfo;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

/**
 * A map's description saved as XML properties and read back (the map info).
 */
public class MapInfoTest {

	/** the reader takes the properties in any order: the group type and order read before the group-by field stay */
	@Test
	public void groupReadBeforeItsFieldKeepsItsTypeAndOrder() {
		// The third argument becomes the sort type, read back below as 1.
		GroupInfo group = new GroupInfo(null, "REGION", 1);
		group.setGroupType(2);
		MapInfo saved = new MapInfo();
		saved.setGroupInfo(group);
		Hashtable props = saved.getToXMLProperties();
		MapInfo read = new MapInfo();
		// GroupBy is fed in last; reading it must not reset the group type and sort order that
		// were read before it.
		read.setXMLProperty("GroupType", (String) props.get("GroupType"), false);
		read.setXMLProperty("GroupOrder", (String) props.get("GroupOrder"), false);
		read.setXMLProperty("GroupBy", (String) props.get("GroupBy"), false);
		assertEquals("REGION", read.getGroupInfo().getGroupFieldName());
		assertEquals(2, read.getGroupInfo().getGroupType());
		assertEquals(1, read.getGroupInfo().getSortType());
	}
}
