/*
 * Writes one 2-byte value for each entry of the stored array, or no body when no array is set.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class TabId extends Biff{

    public final int opcode(){
        return 317;
    }

    private short[] tabIndexes;

    public void setTabIndex(short[] tabIndexes) {
        this.tabIndexes = tabIndexes;
    }

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{

        super.output(tempf);

        if (tabIndexes != null){
            for (int i = 0; i < tabIndexes.length; i++){
                writeShort(tempf, tabIndexes[i]);
            }
        }

        return length + 4;
    }

    /**
     * output returns the length set here, so this must run first; three entries give length 6 and
     * a return of 10.
     */
    public int getLength(){
        length = tabIndexes == null ? 0 : tabIndexes.length*2;
        return length + 4;
    }

}
