package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

/** A column buffer for a long varbinary column.

 */
public class DbLongVarBinaryColumnBuffer extends DbLongColumnBuffer implements DbLongVariable{
	private static JRLogger LOG = JRLogger.getLogger(DbLongVarBinaryColumnBuffer.class.getName());
    private RAFile randomFile;
    /** Underlying temporary file
     */
    private File tempFile;
    /** If the memory is short, reveive to false.
     */
    private boolean createTempFile = true;
    /**
     * Used instead of the temporary file when createTempFile is false, with one slot per buffer
     * row. It is allocated only by setCacheToFile.
     */
    private byte[][] cache;
    TempFile tempFileHandle;

    /** Creates a long column buffer.
     * @param buffLen maximum length of buffer
     */
    public DbLongVarBinaryColumnBuffer(DbColDesc desc, int buffLen) {
        super(desc, buffLen);
    }

	/* (non-Javadoc)
	 * @see jet.connect.DbLongVariable#createTempFile()
	 */
	public RAFile createTempFile() throws IOException {
	     // Each call makes a new temporary file and replaces the file fields, so earlier offsets
	     // in buffer[] refer to the old file.
	     tempFileHandle = new TempFile(ReportEnv.temporaryPath, "lonvarbin");
	     tempFile = tempFileHandle.createTempFile();
	     randomFile = new RAFile(tempFile, "rw");
	    return randomFile;
	}

    /** If 'long' column value gets from server, than to represent and stor this value,
     * need to create a temporary file.
     */
    public File getFile(){
        return tempFile;
    }
	public void setBufFile(RAFile rafile){
		randomFile = rafile;
	}

	/* (non-Javadoc)
	 * @see jet.connect.DbLongVariable#setCacheToFile(boolean)
	 */
	public void setCacheToFile(boolean b){
		createTempFile = b;
        // The cache is reallocated whichever way b goes, which drops any cached rows. It must run
        // before memory-mode updateCell, refreshFromCell or setByteRow, because the cache is
        // otherwise null.
        cache = new byte[buffer.length][];
	}
    /**
     * Updates the value of the cell for the given row.
     */
    public void updateCell(int rn, DbValue val){
        try{
            DbBinary vc = (DbBinary)val;
            byte[] bb = vc.get();
            // In file mode buffer[rn] holds the file offset of the row's record: a 4-byte length
            // followed by the bytes. New rows are appended at the current end of the file.
            if(createTempFile){
                if(!isReady(rn))
                    buffer[rn] = randomFile.length();
                else{
                    randomFile.seek(buffer[rn]);
                    int length = 0;
                    try{
                        randomFile.readInt();
                    }catch(Exception ex){
                    	LOG.error("", ex);
                    }
                    if(length < bb.length)
                        buffer[rn] = randomFile.length();
                }
                // The record is written at buffer[rn], so refreshFromCell reads it back from that
                // same offset.
                randomFile.seek(buffer[rn]);
                randomFile.writeInt(bb.length);
                randomFile.write(bb);
            }else{
                cache[rn] = bb;
            }
        } catch(IOException ex){
        	LOG.error("", ex);
        }
    }

    /** Get a value from buffer. Store it in the given parameter.
     */
    public void refreshFromCell(int rn, DbValue val){
        try{
            byte[] bb;
            // The layout must match updateCell: read the int length first, then exactly that many
            // bytes.
            if(createTempFile){
                randomFile.seek(buffer[rn]);
                int len = randomFile.readInt();
                bb = new byte[len];
                randomFile.read( bb);
            }else{
                bb = cache[rn];
            }
            DbBinary vc = (DbBinary)val;
            vc.set(bb);
        } catch(IOException ex){
        	LOG.error("", ex);
        }
    }

    /**
     * The temporary file is removed only when this object is collected.
     */
    protected void finalize() {
        if(tempFile != null) tempFile.delete();
    }

    public void setByteRow(byte[] aa, int rn){
        // The row number wraps into a cache slot. For example, with buffer.length 100, row 250
        // goes to slot 50.
        int len = rn % buffer.length;
        cache[len] = aa;
    }

    /** remove the reference of this object, so that system can release the allocated memory.
     */
    public void clearMem(){
        super.clearMem();
        // After this, memory-mode access needs setCacheToFile again.
        cache = null;
    }
}
