/*
 * Builds a three-level group chain, runs GoProcessor's locate pass with a two-level target and
 * checks that the matched group and its parent both end up available.
 */
package jet.dataengine.api;

import static org.junit.Assert.assertTrue;

import jet.connect.DbValue;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.rptservice.engine.infocenter.GoToInfo;

import org.junit.Test;

public class GoProcessorTest {

    /**
     * Each MidGroup wraps a new GroupModel that carries the given level in both of its index
     * arguments.
     */
    private static MidGroup group(int groupIndex) {
        return new MidGroup(new GroupModel(null, null, null, groupIndex, groupIndex, -1, -1, null));
    }

    /** a group matched at the first of two locate levels, with two siblings, leads to its match */
    @Test
    public void siblingsOfAnIntermediateMatchTestItsLevel() throws Exception {
        MidGroup root = group(0);
        MidGroup region = group(1);
        MidGroup city = group(2);
        root.add(region);
        region.add(city);
        // Both siblings sit at level 1, beside the region that holds the match, so they are tested
        // at that level too.
        region.addSibling(1, group(1));
        region.addSibling(2, group(1));

        // The DbValue array holds two nulls, one for each locate level, 1 and 2.
        new GoProcessor().doProcess(new GoToInfo(new int[] { 1, 2 }, new DbValue[2], false), root, null, false);
        assertTrue(city.isAvail());
        assertTrue(region.isAvail());
    }
}
