/*
 * Lets a worksheet be parked in a temporary file and brought back. saveToTempFile writes the
 * sheet, keeps its index and name, and drops the reference, after which getSheetIndex and getName
 * answer from the saved copies. loadFromTempFile needs a prior save, since it seeks the file that
 * save opened, and free releases both the file and any loaded worksheet.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

class SheetInfo{
    Worksheet worksheet;
    RandomAccessFile f;
    int savedIndex;
    String savedName;

    SheetInfo(Worksheet worksheet){
        this.worksheet = worksheet;
    }

    int getSheetIndex(){
        return worksheet == null ? savedIndex : worksheet.getSheetIndex();
    }

    String getName(){
        return worksheet == null ? savedName : worksheet.getSheetName();
    }

    void saveToTempFile(RandomAccessStream workbookStream, String template_path) throws IOException{
        // The file is created on the first save only; later saves rewind it and overwrite it.
        if (f == null)
            f = RandomAccessStream.createTempFile(template_path, "xlstemp", "temp", "rw");
        else
            f.seek(0);
        savedIndex = worksheet.getSheetIndex();
        savedName = worksheet.getSheetName();
        worksheet.writeTo(f, workbookStream);
        worksheet = null;
    }

    Worksheet loadFromTempFile(RandomAccessStream workbookStream, Worksheet worksheet, int sheetOffset) throws IOException{
        this.worksheet = worksheet;
        f.seek(0);
        worksheet.readFrom(f, workbookStream, sheetOffset);
        return worksheet;
    }
    void free() throws IOException{
        if (f != null){
            RandomAccessStream.releaseTempFile(f);
            f = null;
        }
        if (worksheet != null){
            worksheet.free();
            worksheet = null;
        }
    }
}
