/*
 * Builds a string table record from the BUnicode entries in strings. getLength works out where
 * entries overflow into continuation records and stores the first record's body length. output
 * then writes through super.output, adds two counts and each entry, and flushes the temporary
 * stream to out.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import util.RandomAccessStream;

public class Sst extends Biff implements DataConstants{

    public final int opcode(){
        return 252;
    }

    OutputStream out;
    Vector strings = new Vector();

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{

        int size = 0, count = 0;
        int length = 8;

        super.output(tempf);

        if (strings != null){
            size = strings.size();
            count = size;
        }

        // count and size both hold the number of entries, so the same value is written twice; with
        // no list both are 0.
        writeInt(tempf, count);
        writeInt(tempf, size);

        if (strings != null){
            for (int i = 0; i < strings.size(); i++){
                if (strings.elementAt(i) != null){
                    BUnicode cur = (BUnicode)strings.elementAt(i);
                    cur.outputStream = out;
                    length += cur.output(tempf, this);
                    cur.outputStream = null;
                }
            }
        }
        // Bytes held in tempf up to its pointer go to out, and the stream is rewound so the next
        // record starts at position 0.
        if (tempf.getPointer() > 0){
            tempf.write(tempf.getPointer(), out);
            tempf.seek(0);
        }
        return length + 4;
    }

    public int getLength(){

        this.length = -1;
        // len counts every byte including headers, starting at a 4-byte header plus the 8 bytes of
        // the two counts; size counts only the record being filled.
        int len = 8 + 4;
        BUnicode cur, prev = null;
        int count = 0, size = len;
        if (strings != null){
            for (int i = 0; i < strings.size(); i++){
                cur = (BUnicode)strings.elementAt(i);
                count = cur.getLength();
                len += count;
                size += count;
                // a record holds at most 8228 bytes; the rest goes into a continuation
                if (size > 8228){
                    // split is given the bytes the record held before this entry and how many of
                    // the entry's bytes still fit; its result replaces count in len.
                    int off = len;
                    len += cur.split(prev, size - count, count - (size - 8228));
                    len -= count;
                    if (this.length == -1)
                        this.length = off - count + (cur.continued ? cur.sizes[0] + 2 : 0) - 4;
                    size = (cur.splitMode == 1 ? cur.sizes[0] + 2 : cur.sizes[1]) + 4;
                    prev = cur;
                }else{
                    if (prev != null){
                        if (prev.continueLength == 0)
                            prev.continueLength = prev.splitMode == 1 ? prev.sizes[0] + (prev.compressed ? 1 : 2) : prev.sizes[1];
                        prev.continueLength += count;
                    }
                    cur.sizes = null;
                }
            }
        }
        // Without any overflow the length is len less one header: entries of 10, 20 and 30 bytes
        // give len 72 and length 68.
        if (this.length == -1)
            this.length = len - 4;

        return len;
    }

}
