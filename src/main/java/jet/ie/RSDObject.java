package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;

/**
 * Contract for an object written to and read back from a versioned stream. Whatever save writes,
 * load must read in the same order, and clear drops the held source.
 */
public abstract interface RSDObject
{
	/**
	 * 设置对象的源.
	 * @param src 对象的源.
	 */
	public void setSrc(Object src);

	/**
	 * 获取对象的源.
	 * @return 对象的源.
	 */
	public Object getSrc();

	/**
	 * 保存对象.
	 * @param out 存储对象的DataOutput源
	 * @throws VersionException 在保存过程中出现任何错误抛出.
	 */
    public void save(DataOutputStream out) throws VersionException;

	/**
	 * 读取对象.
	 * @param in 读取对象的DataInput源流.
	 * @return 读取的对象.
	 * @throws VersionException 在读取过程中出现任何错误抛出.
	 */
	public Object load(DataInput in) throws VersionException;

    public boolean manage() throws VersionException;

	public void clear();
}
