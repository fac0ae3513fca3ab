package jet.dataengine8.olap.core;

/**
 * Packs the coordinates of a cube cell (one member position per dimension) into one long key and
 * back, as a number in mixed radix: the weight of a dimension is the product of the sizes of the
 * dimensions after it, and the last dimension has weight 1. A dimension of n members has size
 * n + 1, so the position n (its total) fits too. The radix holds the weights of all dimensions
 * but the last.
 */
public class CoordinateCalculator
{
	private CoordinateCalculator()
	{
	}

	/**
	 * Fills radix (one entry fewer than cards) with the weights of the dimensions whose member
	 * counts are cards.
	 */
	public static void calculateRadix(int[] cards, long[] radix)
	{
		long weight = 1;
		// Stops before index 0: the first dimension is the highest digit and needs no weight of
		// its own.
		for (int i = cards.length - 1; i > 0; i--)
		{
			// Example: cards {2,3,4} give sizes 3,4,5 and radix {20,5}; the coordinates (1,2,3)
			// then pack to 1*20 + 2*5 + 3 = 33.
			weight *= (long) cards[i] + 1;
			radix[i - 1] = weight;
		}
	}

	public static long[] calculateRadix(int[] cards)
	{
		// Math.max keeps the length at 0 rather than -1 when cards is empty.
		long[] radix = new long[Math.max(cards.length - 1, 0)];
		calculateRadix(cards, radix);
		return radix;
	}

	public static long convertToDecimal(long[] radix, int[] coordinates)
	{
		long key = 0;
		for (int i = 0; i < radix.length; i++)
			key += coordinates[i] * radix[i];
		// no dimension at all (the grand total): the one cell has key 0
		return coordinates.length == 0 ? key : key + coordinates[radix.length];
	}

	public static long convertToDecimal(long[] radix, short[] coordinates)
	{
		long key = 0;
		for (int i = 0; i < radix.length; i++)
			key += coordinates[i] * radix[i];
		// no dimension at all (the grand total): the one cell has key 0
		return coordinates.length == 0 ? key : key + coordinates[radix.length];
	}

	/**
	 * Writes the coordinates of the key into the first radix.length + 1 entries of coordinates.
	 */
	public static void convertFromDecimal(int[] coordinates, long[] radix, long key)
	{
		for (int i = 0; i < radix.length; i++)
		{
			// Takes the highest digit first: the key 33 with radix {20,5} gives 1, leaving 13,
			// which gives 2 and leaves 3 for the last coordinate.
			coordinates[i] = (int) (key / radix[i]);
			key %= radix[i];
		}
		coordinates[radix.length] = (int) key;
	}
}
