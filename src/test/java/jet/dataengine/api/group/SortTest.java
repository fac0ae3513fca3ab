/*
 * Fills a one-column Sort with seeded random integers and walks its linked blocks key by key,
 * checking each key against the one before it in the direction of the flag. Seed 7 gives the same
 * input on every run.
 */
package jet.dataengine.api.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import jet.connect.DbInteger;
import jet.connect.DbValue;

import org.junit.Test;

/**
 * The block sort that GroupTool reads distinct values with: keys come out in order across
 * block splits, ascending or descending by the flag.
 */
public class SortTest
{
	private static Sort fill(boolean ascending, int n)
	{
		Sort sort = new Sort(new boolean[] { ascending });
		Random random = new Random(7);
		for (int i = 0; i < n; i++)
			sort.add(new Key(new DbValue[] { new DbInteger(random.nextInt(1000)) }));
		return sort;
	}

	private static int walk(Sort sort, boolean ascending)
	{
		int seen = 0;
		// Starting at the far end for the direction lets the first key pass.
		int last = ascending ? Integer.MIN_VALUE : Integer.MAX_VALUE;
		for (SortBlock b = sort.firstBlock(); b != null; b = b.next)
			for (int i = 0; i < b.count; i++)
			{
				int v = ((DbInteger) b.keys[i].values[0]).get();
				// Equal neighbours are allowed: 5000 draws from 0 to 999 must repeat.
				assertTrue(ascending ? v >= last : v <= last);
				last = v;
				seen++;
			}
		return seen;
	}

	@Test
	public void keepsOrderAcrossBlockSplits()
	{
		Sort sort = fill(true, 5000);
		assertEquals(5000, walk(sort, true));
		// 5000 keys must have split into more than one block, so the walk has crossed block
		// boundaries.
		assertTrue(sort.firstBlock().next != null);
	}

	@Test
	public void descendingFlagReversesOrder()
	{
		assertEquals(3000, walk(fill(false, 3000), false));
	}
}
