package jet.report.xls;

/**
 * Overrides only opcode and takes everything else from Biff.
 */
public class InterfaceEND extends Biff
{

	public InterfaceEND()
	{
	}

	public final int opcode()
	{
		return 0xe2;
	}
}
