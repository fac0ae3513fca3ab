package jet.rptservice.security;

/**
 * Chooses the controller kind by which overload is called: a cube and user pair, or a fixed list
 * of denied column names.
 */
public abstract class AccessControllerFactory 
{

	/**
	 * create an normal AccessController
	 * @return AccessController corresponded to user
	 */
	public static final AccessController createAccessController(String cubeName, String userName)
	{
		// Each call builds a new controller bound to this cube and user; nothing is cached here.
		return new NormalAccessController(cubeName, userName);
	}
	
	/**
	 * create an RSDAccessController 
	 * @param deniedBlColumns names of columns that could not be accessed
	 * @return AccessController corresponded to rsd
	 */
	public static final AccessController createAccessController(String[] deniedBlColumns)
	{
		// A null array yields a controller that reports every target as visible.
		return new RSDAccessController(deniedBlColumns);
	}
}
