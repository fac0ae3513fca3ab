/*
 * Declares a reader over several parallel branch buffers, each with its own JRecordModel, whose
 * combined layout is described by a ParallelRecordModel. Lookup methods turn a branch name, record
 * model or field into a branch index, which getRecordModel(int), getBranch and createRecord(int)
 * take in turn. Reading is driven by next and finished, while getCurrentRecord,
 * getCurrentBranceIndex and getCurrentBranceName report the current record and the branch it came
 * from.
 */
package jet.dataengine.api.dbbuffer;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;

public interface JParallelDbBuffer {
  /**
   * Negative like NOT_FIND_INDEX_FLAG but with a different value, -1 against -2, so callers can
   * tell the two cases apart by comparison.
   */
  public static final int SINGLE_BRANCH_INDEX = -1;

  /**
   * 定义一个常量，用来标记某个字段未找到时的情况
   */
  public static final int NOT_FIND_INDEX_FLAG = -2;
  
  /**
   * 返回ParallelRecordModel，其中包含数据的结构信息
   * @see                ParallelRecordModel
   */
  public ParallelRecordModel getRecordModel();

  /**
   * 返回所有的记录格式
   */
  public JRecordModel[] getRecordModels();

  /**
   * 关闭所有的数据缓冲
   * @throws             DSException
   */
  public void close() throws DSException;

  /**
   * 通知结束
   */
  public void finish();

  /**
   * 对buffer赋值用来区分不同buffer
   */
  public void setID(int id);

  /**
   * 输出debug信息
   */
  public String toString();

  /**
   * 获取分支名称对应的记录集索引
   */
  public int getIndexByName(String branchName);

  public int getIndexByRM(JRecordModel rm) throws DSException;

  public int getIndexByField(String fieldName);

  public int getIndexByField(DbColDesc desc);

  public int getIndexByField(String fieldName, String branchName);

  public int[] getIndexByFields(Vector fieldVec)throws DSException;

  public int getIndexRev(String fieldName)throws DSException;

  public JRecordModel getRecordModel(int branchIndex)throws DSException;

  public String getBranch(int bufIndex);

  /**
   * 返回所有并行分支记录集索引的数组
   */
  public int[] getAllIndex()throws DSException;

  public JDbBufferCursor [] getBuffers()throws DSException;

  /**
   * 是否读完
   * @throws             DSException
   */
  public boolean finished()throws DSException;

  public JRecord getCurrentRecord();

  public int getCurrentBranceIndex();

  public String getCurrentBranceName();

  /**
   * 得到读线程开始到现在所对应的主缓冲读行数
   */
  public int getReadGroup();

  /**
   * 是否全为FAST流
   */
  public boolean isFastPass();

  public boolean next()throws DSException;

  /**
   * 并行分支的个数
   */
  public int getParallelSize();

  /**
   * 生成分支名称对应的record
   * @throws             DSException
   */
  public JRecord createRecord(String branchName)throws DSException;

  /**
   * 生成各个分支的record
   * @throws             DSException
   */
  public JRecord createRecord(int parallelIndex)throws DSException;
}
