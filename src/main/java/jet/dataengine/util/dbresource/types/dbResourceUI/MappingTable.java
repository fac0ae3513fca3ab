/*
 * Serves one list of rows both as a Swing list model and as a table model, where each list element
 * is a String array of one row's cells. Table calls on the outer class delegate to an inner
 * AbstractTableModel, which reads cells from the list elements and column names from the
 * constructor's array. An edit writes into the row array and fires both a table cell update and a
 * list contents change.
 */
package jet.dataengine.util.dbresource.types.dbResourceUI;

import javax.swing.DefaultListModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class MappingTable extends DefaultListModel implements TableModel {
    String[] columnNames;

    public MappingTable(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public void rowChanged(int row) {
        fireContentsChanged(this, row, row);
    }

    /**
     * Table listeners are registered on this inner model, which fires the table events; its row
     * count is the outer list's size.
     */
    TableModel tableModel = new AbstractTableModel() {

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return size();
        }

        // Returns the same name as getColumnName. getColumnName is overridden, so column names
        // come from columnNames, not from the AbstractTableModel default.
        public String columnName(int col) {
            return getColumnName(col);
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            // Each element must be a String array at least as long as columnNames, or the cast or
            // the index throws.
            return ((String[])elementAt(row))[col];
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        public void setValueAt(Object value, int row, int col) {
            // Only String values are accepted, and the row array is changed in place.
            String val = (String)value;
            String[] st = (String[])elementAt(row);
            st[col] = val;
            fireTableCellUpdated(row, col);
            rowChanged(row);
        }
    };

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }
    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return tableModel.isCellEditable(rowIndex, columnIndex);
    }

    /**
     * The inner model does not override this, so AbstractTableModel reports Object for every
     * column.
     */
    public Class getColumnClass(int columnIndex) {
        return tableModel.getColumnClass(columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableModel.getValueAt(rowIndex, columnIndex);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        tableModel.setValueAt(aValue, rowIndex, columnIndex);
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public void addTableModelListener(TableModelListener l) {
        tableModel.addTableModelListener(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        tableModel.removeTableModelListener(l);
    }


}
