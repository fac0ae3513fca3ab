package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

/**
 * Layout information of the rows and cells of a table.
 */
public class TabInfo extends BlockInfo {
    /**
     * Space between the cells.
     */
    int cellSpacing;
    /**
     * X position of the next cell in the current row.
     */
    int cellX;
    public TabInfo() {type=-1;}
    public TabInfo(HTMLNode p,int rows,int columns,int cellSpacing) {
        // The table inset grows by two per row on top of the cell spacing.
        super(new GUITable(rows,columns,cellSpacing+rows*2),null,p);
        this.cellSpacing=cellSpacing;
        type=-1;
    }
    /**
     * Completes the current row, lays it out and starts a new one.
     */
    public void addTr() {
        // With one row, the first row is padded with empty cells up to the table's column count.
        if (strips.size()==1) {
            Stack prevRow=(Stack)strips.peek();
            int startY=prevRow.size();
            for (int i=startY;i<(((TableInfo)parent).table).columns;
                                i++)
                prevRow.push(new CellInfo());
        }
        else if (strips.size()>1) {
            Stack prevRow=(Stack)strips.pop();
            Stack newRow=(Stack)strips.peek();
            // Cells with a row span left over are carried down from the row above; the count
            // border drops by one per row, and padding holds the column span.
            for (int i=prevRow.size();i<newRow.size();i++) {
                CellInfo prevSpan=(CellInfo)newRow.elementAt(i);
                if (prevSpan.border>1) {
                    prevRow.push(prevSpan);
                    prevSpan.border--;
                    for (int j=1;j<prevSpan.padding;j++) {
                        prevRow.push(new CellInfo());
                        i++;
                    }
                }
                else prevRow.push(new CellInfo());
            }
            strips.push(prevRow);
        }
        // Lays out the finished row before the next row is begun, so row heights are fixed one at
        // a time.
        breakBlock();
        strips.push(new Stack());
        // Cells of a new row start at the left inset.
        cellX=(((GUITable)panel).inset);
    }
    /**
     * Creates the cell of the given node and adds it to the current row,
     * after the cells that span down from the previous row.
     * @return the new cell.
     */
    public CellInfo getCellInfo(HTMLNode p) {
        String property=p.getProperty("rowspan");
        // A non numeric rowspan or colspan counts as 1.
        int rowspan=(property==null) ? 1 :
                             parseSpan(property);
        property=p.getProperty("colspan");
        int colspan=(property==null) ? 1 :
                             parseSpan(property);
        /*
         * add vertical multi-span cells in the previous strip
         */
        Stack line=(Stack)strips.pop();
        int cellIndex=line.size();
        if (!strips.isEmpty()) {
            Stack prevStrip=(Stack)strips.peek();
            // Skips over cells of the previous row that still span into this one, moving the x
            // position past them.
            while (prevStrip.size()>cellIndex) {
                CellInfo prevSpan=(CellInfo)prevStrip.
                                            elementAt(cellIndex);
                if (prevSpan.border>1) {
                    cellIndex++;
                    line.push(prevSpan);
                    prevSpan.border--;
                    for (int i=1;i<prevSpan.padding;i++) {
                        line.push(new CellInfo());
                        cellIndex++;
                    }
                    cellX+=cellSpacing+prevSpan.width;
                }
                else break;
            }
        }
        // Each column adds two to its width; a colspan of 3 over columns 50, 60 and 70 with
        // spacing 2 gives 52+2+62+2+72=190.
        int widthValue=((TableInfo)parent).columnWidths.elementAt(cellIndex)+2;
        for (int i=1;i<colspan;i++)
            widthValue+=cellSpacing+
                        ((TableInfo)parent).columnWidths.elementAt(i+cellIndex)+2;
        cellX+=cellSpacing;
        CellInfo cell;
        property=p.getProperty("align");
        // Header cells (tag 358) are centred by default, other cells left aligned.
        if (property==null) property=(p.tag==358) ? "center" : "left";
        cell=new CellInfo(property,p,((GUITable)panel).inset>0,widthValue);
        cell.parent=this;
        cell.width=widthValue;
        cell.type=-1;
        cell.border=rowspan;
        cell.padding=colspan;
        cell.spacing=((TableInfo)parent).table.spacing;
        cell.panel.setLocation(cellX,panel.getSize().height-
                                       ((GUITable)panel).inset);
        panel.add(cell.panel);
        line.push(cell);
        cellX+=widthValue;
        /*
         * add additional extra horizontal cells
         */
        for (int i=1;i<colspan;i++) line.push(new CellInfo());
        property=p.getProperty("bgcolor");
        if (property==null)
            property=node.getProperty("bgcolor");
        if (property!=null)
            ((GUICell)cell.panel).background=HTMLColor.getColor(property);
        strips.push(line);
        return(cell);
    }
    private static int parseSpan(String property) {
        try {
            return(Integer.parseInt(property.trim()));
        } catch (NumberFormatException e) {
            return(1);
        }
    }
    /**
     * Blocks are not added to a table directly; only prints a trace.
     * @param block the block.
     * @return the given block.
     */
    public BlockInfo addBlock(BlockInfo block) {
      new Exception(block.toString()).printStackTrace();
      return(block);
    }
    /**
     * Evens the heights of the cells of the current row and grows the table.
     */
    public boolean breakBlock() {
        if (!strips.isEmpty()) {
            Stack prevRow=(Stack)strips.peek();
            if (!prevRow.isEmpty()) {
                Dimension pageSize=panel.getSize();
                int heightExt=0;
                int dMax=0;
                for (int i=0;i<prevRow.size();i++) {
                    CellInfo cell=(CellInfo)prevRow.elementAt(i);
                    // Only cells ending in this row set the row height, and only those that start
                    // in this row.
                    if (cell.border==1) {
                        Rectangle nBox=cell.panel.getBounds();
                        if (heightExt<nBox.height &&
                            nBox.y>=pageSize.height-(((GUITable)panel).inset))
                            heightExt=nBox.height;
                    }
                }
                heightExt+=pageSize.height;
                for (int i=0;i<prevRow.size();i++) {
                    CellInfo cell=(CellInfo)prevRow.elementAt(i);
                    Rectangle nBox=cell.panel.getBounds();
                    // Every cell is stretched to the row bottom, including cells spanning from
                    // earlier rows.
                    if ((nBox.y+nBox.height)<heightExt) {
                        nBox.height=heightExt-nBox.y;
                        cell.panel.setSize(nBox.width,nBox.height);
                    }
                    if (dMax<nBox.x+nBox.width) dMax=nBox.x+nBox.width;
                    cell.updateContents();
                }
                if (dMax>pageSize.width) pageSize.width=dMax;
                // The table grows to the row bottom plus spacing and inset.
                panel.setSize(pageSize.width,heightExt+cellSpacing+(((GUITable)panel).inset));
                return(parent.breakBlock());
            }
        }
        return(false);
    }
}
