/*
 * Shows an array of items, normally CheckData, as a one-column, headerless JTable inside this
 * scroll pane, each row drawn as a check box beside a label. Clicking a row's check box writes the
 * new state back into that row's CheckData and forwards an ItemEvent carrying the CheckData to the
 * one registered item listener. Mouse presses that move the single-row selection report the newly
 * selected row's value to the CheckListSelectionListener.
 */
package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jet.cs.ui.schedule.CheckListSelectionListener;

/**
 * This component allows you to check more rows/items at the same time. It is a
 * checklist: a combination of a JTable component and JCheckBox components.
 */
public class CheckList extends JScrollPane implements MouseListener 
{

    /**
     * Paints every cell with one panel, check box and label, refilled on each call rather than
     * created per row.
     */
    class CheckListCellRender implements TableCellRenderer {

        protected JPanel panel = null;
        protected JCheckBox checkBox = null;
        protected JLabel label = null;

        public CheckListCellRender() {

            panel = new JPanel();
            checkBox = new JCheckBox();
            label = new JLabel();
        }

        public Component getTableCellRendererComponent(JTable jtable,
                                                       Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            // A value that is not CheckData leaves the label text and check state from the
            // previous call in place.
            if (value != null && value instanceof CheckData) {
                label.setText(((CheckData)value).getLabel());
                checkBox.setSelected(((CheckData)value).isSelected());
            }

            // Removing and re-adding the children on each call keeps exactly one check box and one
            // label in the panel however often it is reused.
            panel.setLayout(new BorderLayout());
            panel.removeAll();
            panel.add(checkBox, BorderLayout.WEST);
            panel.add(label, BorderLayout.CENTER);
            panel.setForeground(jtable.getForeground());

            // Selected rows get the same fixed highlight colour that shouldSelectCell applies;
            // other rows take the table's background.
            if (isSelected) {

                panel.setBackground(new Color(0xffa6caf0));

                checkBox.setBackground(new Color(0xffa6caf0));
            }
            else {
                panel.setBackground(jtable.getBackground());

                checkBox.setBackground(jtable.getBackground());
            }
            return panel;
        }
    }

    /**
     * Because it extends the renderer, the editing component is built exactly like a painted row,
     * but its check box is live and reports changes here.
     */
    class CheckListCellEditor extends CheckListCellRender implements
        TableCellEditor, ItemListener {

        private Object value = null;
        private ItemListener itemListener = null;

        public CheckListCellEditor() {
            checkBox.addItemListener(this);
        }

        public Component getTableCellEditorComponent(JTable jtable,
                                                     Object objectValue, boolean flag, int row, int column) {
            // Keeps the edited object so itemStateChanged can update it and getCellEditorValue can
            // hand the same object back to the table.
            value = objectValue;
            return getTableCellRendererComponent(jtable, objectValue, flag, true, row, column);
        }

        /**
         * Ending or cancelling an edit only hides the panel; shouldSelectCell makes it visible
         * again on the next edit.
         */
        public void cancelCellEditing() {
            panel.setVisible(false);
        }

        public boolean stopCellEditing() {
            panel.setVisible(false);
            return true;
        }

        public Object getCellEditorValue() {
            return value;
        }

        public boolean isCellEditable(EventObject object) {
            return true;
        }

        public boolean shouldSelectCell(EventObject object) {
            panel.setBackground(new Color(0xffa6caf0));

            checkBox.setBackground(new Color(0xffa6caf0));
            panel.setVisible(true);
            return true;
        }

        /**
         * Listeners are not stored, so this editor never sends editingStopped or editingCanceled
         * events itself.
         */
        public void addCellEditorListener(CellEditorListener cellEditorListener) {
        }

        public void removeCellEditorListener(CellEditorListener cellEditorListener) {
        }

        /**
         * Holds a single listener; a later call replaces the earlier one.
         */
        public void addItemListener(ItemListener itemListener) {
            this.itemListener = itemListener;
        }

        public void itemStateChanged(ItemEvent e) {

            // Only this editor's check box is handled, and a non-null row value must be CheckData
            // for the cast below to succeed.
            if (e.getSource() == checkBox) {
                if (value != null) {
                    ((CheckData)value).setSelected(
                        checkBox.isSelected());
                }

                if (itemListener != null) {
                    // The forwarded event carries the row's CheckData as its item instead of the
                    // check box's item, so the listener learns which row changed.
                    ItemEvent e_eve = new ItemEvent(e.getItemSelectable(),
                        e.getID(), value, e.getStateChange());
                    itemListener.itemStateChanged(e_eve);
                }
            }
        }
    }

    private CheckListCellEditor cellEditor = new CheckListCellEditor();
    private JTable table = null;
    private CheckListSelectionListener selectionListener;
    /**
     * Row last reported to the selection listener, or -1 when none; mousePressed compares against
     * it to detect a change.
     */
    private int selectedRow = -1;

    /**
     * Each object becomes one row of a single unnamed column; an empty array gives a table with no
     * rows and leaves selectedRow at -1.
     */
    public CheckList(Object objs[]) {

        //Copy the objects'data to the double dimension array.
        Object datas[][] = new Object[objs.length][1];
        for (int i = 0; i < objs.length; i++) {
            datas[i][0] = objs[i];
        }

        //Create the table
        table = new JTable(datas,new String[]{""});

        //Set the default renderers and editors for the table
        table.setDefaultRenderer(
            table.getColumnClass(0),
            new CheckListCellRender());

        // Renderer and editor are both registered for the class the table reports for column 0, so
        // every row uses them.
        table.setDefaultEditor(
            table.getColumnClass(0),
            cellEditor);

        // Painting the grid in the background colour hides the lines between rows.
        table.setGridColor(table.getBackground());

        //Hide the table's header
        table.getTableHeader().setVisible(false);

        //Set the selection property.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first row starts selected, and caching it below means pressing that row first does
        // not notify the selection listener.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        this.selectedRow = table.getSelectedRow();

        table.addMouseListener(this);

        this.setViewportView(table);

        this.getViewport().setBackground(table.getBackground());

        if (this.getColumnHeader() != null) {
            this.getColumnHeader().setBackground(table.getBackground());
        }

    }

    public void addCheckItemListener(ItemListener intem_listener) {
        cellEditor.addItemListener(intem_listener);
    }

    public void addCheckListSelectionListener(CheckListSelectionListener
                                              listener) {
        selectionListener = listener;
    }

    // overriden methods in this class
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Notifies only when the table's selected row differs from the cached one and is not -1;
     * pressing the already selected row sends nothing.
     */
    public void mousePressed(MouseEvent e) {
        if (selectedRow != table.getSelectedRow()) {
            selectedRow = table.getSelectedRow();
            if (selectedRow >= 0 && selectionListener != null) {
                selectionListener.checkListValueChanged(getValue(
                    selectedRow));
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    // this method is used to get the value which in row i
    public Object getValue(int i) {
        if (table != null) {
            return table.getValueAt(i, 0);
        }
        else {
            return null;
        }
    }

    // this method is used to get the count of row
    public int getRowCount() {
        // -1 signals that no table exists, distinct from the 0 of an empty list.
        if (table != null) {
            return table.getRowCount();
        }
        else {
            return -1;
        }
    }
}
