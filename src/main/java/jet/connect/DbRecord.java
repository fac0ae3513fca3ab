/*
 * Represents one row as an array of DbValue cells tied to a DbRecordModel, which maps column names
 * to positions and whose recordSet does the actual refreshing and updating. Cells are reached by
 * index, by name through the model, or by a DbColDesc that caches its resolved index. Refresh and
 * update calls hand this record and a column position to the record set. The cells array starts
 * null, so readers such as size and toString need it filled first.
 */
package jet.connect;

import jet.util.DbValueable;

public class DbRecord implements Record {

  protected DbValue[] cells = null;

  private DbRecordModel model;
  /**
   * Position of this record in its set; stays -1 until setRecordIndex is called.
   */
  private int append = -1;

  public DbRecord (DbRecordModel model) {
    this.model = model;
  }

  public void setRecordModel (DbRecordModel model) {
    this.model = model;
  }

  public void setRecordIndex (int append) {
    this.append = append;
  }

  public int getRecordIndex () {
    return append;
  }

  public DbRecordModel getRecordModel () {
    return model;
  }

  public int size () {
    return cells.length;
  }

  public DbValue getCell (int col)
  {
    return cells[col];
  }

  public DbValueable getValue (int col)
  {
    return cells[col];
  }

  public DbValueable getValue (String name)
  {
    return getCell (name);
  }

  // Resolves and caches the column index on the descriptor on first use.
  public DbValue getCell (DbColDesc desc)
  {
    // The cached index stays on the descriptor, so reusing the descriptor with a model whose
    // columns are ordered differently reads the cached position.
    if (desc.colIndex == -1)
      desc.colIndex = model.indexOfCell (desc.colName);
    return cells[desc.colIndex];
  }

  public DbValue getCell (String name)
  {
    return getCell (model.indexOfCell (name));
  }

  public DbValue[] getValueArray() {
    return cells;
  }

  public void refresh (boolean onlyRead) {
    model.recordSet.refreshRecord (this, onlyRead);
  }

  public void refresh (int index) {
    model.recordSet.refreshRecord (this, index);
  }

  public void refresh (DbColDesc desc) {
    // Resolves colIndex here if getCell has not resolved this descriptor yet.
    if (desc.colIndex == -1)
      desc.colIndex = model.indexOfCell (desc.colName);
    model.recordSet.refreshRecord (this, desc.colIndex);
  }

  public void refresh (String name) {
    model.recordSet.refreshRecord (this, model.indexOfCell (name));
  }

  public void update () {
    model.recordSet.updateRecord (this);
  }

  public void update (int col) {
    model.recordSet.updateRecord (this, col);
  }

  public void update (DbColDesc desc) {
    if (desc.colIndex == -1)
      desc.colIndex = model.indexOfCell (desc.colName);
    model.recordSet.updateRecord (this, desc.colIndex);
  }

  public void update (String name) {
    model.recordSet.updateRecord (this, model.indexOfCell (name));
  }

  public boolean equals (Object r)
  {
    // Equality depends only on the record index, not on cell contents, so two records that were
    // never given an index (both -1) are equal.
    return (r instanceof DbRecord) ? ((DbRecord) r).getRecordIndex () == append : false;
  }

  public String toString ()
  {
    String s = "";
    for (int i = 0; i < cells.length; i++) {
      int sType =cells[i].getSqlType ();
      // Character columns are quoted: cells holding abc and 5 print as "abc", 5.
      if (sType == java.sql.Types.CHAR || 
          sType == java.sql.Types.VARCHAR||
          sType == java.sql.Types.LONGVARCHAR) 
      s = s + "\"" + cells[i].toString () + "\"";
      else
      s += cells[i].toString ();

      if (i < cells.length-1)
        s += ", ";
    }
    return s;
  }

  public int indexOfCell (String s)
  {
    return model.indexOfCell (s);
  }

}
