package jet.dataengine8.util;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.dataengine8.core.queryengine.transform.JoinObject;

import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;

/**
 * Shared zero-length arrays and an empty list, handed to toArray and returned where a result is
 * empty, so that no caller allocates one of its own.
 */
public final class SFT
{
  /**
   * A zero-length array has nothing that can change, so one instance serves every caller.
   */
  public static final String[] ZERO_STRING_ARRAY = new String[0];
  public static final DbValue[] ZERO_DBVALUE_ARRAY = new DbValue[0];
  public static final JoinObject[] ZERO_JOINOBJECT_ARRAY = new JoinObject[0];
  public static final RDBJoin[] ZERO_RDBJOIN_ARRAY = new RDBJoin[0];
  /**
   * Unlike the arrays this list can be added to; it must stay empty, since every holder sees the
   * same instance.
   */
  public static final ArrayList ZERO_ARRAY_LIST = new ArrayList(0);

  private SFT()
  {
  }
}
