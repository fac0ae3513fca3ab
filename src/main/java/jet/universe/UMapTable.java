package jet.universe;

import java.util.Hashtable;

/**
 * The mapping names of a catalog node: each name, in upper case, to the field or resource it
 * names.
 */
public class UMapTable extends Hashtable
{
	public UMapTable()
	{
		super();
	}

	public void putEntity(JetUResourceEntity entity)
	{
		String name = entity.getResourceName();
		// The first entity for a name wins; a later one whose name differs only in case is
		// dropped. Null names are not stored.
		if (name != null && !containsKey(name.toUpperCase()))
			put(name.toUpperCase(), entity);
	}

	public JetUResourceEntity getEntity(String name)
	{
		// Lookup ignores case, the same as putEntity.
		return name == null ? null : (JetUResourceEntity) get(name.toUpperCase());
	}
}
