/*
 * Fills the inherited PageDecl fields from a PJFDataInput in two steps. read() takes the fixed
 * fields and sizes pageEntries from pageCount, and readPegeEntries() must be called afterwards to
 * fill that array with one long per page.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PageDeclReader extends PageDecl {
    public PageDeclReader() {
    }

    public void read(PJFDataInput input) throws IOException {
        this.width = input.readInt();
        this.height = input.readInt();
        this.pageOrient = input.readInt();
        // Inputs with version below 3 store margins as shorts, later ones as ints, which changes
        // how many bytes are consumed.
        if (input.getVersion() < 3) {
            this.leftmargin = input.readShort();
            this.rightmargin = input.readShort();
            this.topmargin = input.readShort();
            this.bottommargin = input.readShort();
        } else {
            this.leftmargin = input.readInt();
            this.rightmargin = input.readInt();
            this.topmargin = input.readInt();
            this.bottommargin = input.readInt();
        }

        // Inputs below version 131087 get every dimension rescaled by 5760/65535, so 65535 becomes
        // 5760 and 32768 becomes 2880.
        if (input.getVersion() < 131087) {
            this.width = (int)Math.round(5760.0D * (double)this.width / 65535.0D);
            this.height = (int)Math.round(5760.0D * (double)this.height / 65535.0D);
            this.leftmargin = (int)Math.round(5760.0D * (double)this.leftmargin / 65535.0D);
            this.rightmargin = (int)Math.round(5760.0D * (double)this.rightmargin / 65535.0D);
            this.topmargin = (int)Math.round(5760.0D * (double)this.topmargin / 65535.0D);
            this.bottommargin = (int)Math.round(5760.0D * (double)this.bottommargin / 65535.0D);
        }

        this.pageCount = input.readInt();
        this.pageEntries = new long[this.pageCount];
    }

    public void readPegeEntries(PJFDataInput input) throws IOException {
        for(int i = 0; i < this.pageEntries.length; ++i) {
            this.pageEntries[i] = input.readLong();
        }

    }
}
