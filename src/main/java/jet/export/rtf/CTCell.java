/*
 * Describes one cell of a grid laid out for export. It records the cell's row and column index,
 * its size, how many rows and columns it spans, and the field it shows. The first constructor
 * makes an empty 1 x 1 cell that does not start a merge. The second holds a field with the given
 * spans and marks the cell as the head of both the row and column merge.
 */
package jet.export.rtf;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;

public class CTCell {
    public int _width;
    public int _height;
    public int _rowSpan;
    public int _colSpan;
    public int _rowIndex;
    public int _colIndex;
    public boolean _isMergeHead;
    public boolean _isMergeRowHead;
    public DSField _object;
    public CTGridInfo _parent;

    public CTCell(int rowIndex, int colIndex, int width, int height, CTGridInfo to) {
        this._rowIndex = rowIndex;
        this._colIndex = colIndex;
        this._width = width;
        this._height = height;
        this._parent = to;
        this._object = null;
        this._rowSpan = 1;
        this._colSpan = 1;
        this._isMergeHead = false;
        this._isMergeRowHead = false;
    }

    public CTCell(int rowIndex, int colIndex, int width, int height, int rowSpan, int colSpan, DSField value, CTGridInfo to) {
        this._rowIndex = rowIndex;
        this._colIndex = colIndex;
        this._width = width;
        this._height = height;
        this._parent = to;
        this._object = value;
        this._rowSpan = rowSpan;
        this._colSpan = colSpan;
        this._isMergeHead = true;
        this._isMergeRowHead = true;
    }

    public CTGridInfo getGridInfo() {
        return this._parent;
    }
}
