package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

/** A column buffer for a long varchar column.
 */
public class DbLongVarCharColumnBuffer extends DbLongColumnBuffer implements DbLongVariable{
	private static JRLogger LOG = JRLogger.getLogger(DbLongVarCharColumnBuffer.class.getName());
    private RAFile randomFile;
    /** Underlying temporary file */
    private File tempFile;
    private boolean createTempFile = true;
    private byte[][] cache;
    /**
     * The handle is created once per buffer, so repeated createTempFile calls all go through it.
     */
    TempFile tempFileHandle = new TempFile(ReportEnv.temporaryPath, "lonvarchar");

    /** Creates a long column buffer.
     * @param buffLen maximum length of buffer
     */
    public DbLongVarCharColumnBuffer(DbColDesc desc, int buffLen) {
        super(desc, buffLen);
    }

	/* (non-Javadoc)
	 * @see jet.connect.DbLongVariable#createTempFile()
	 */
	public RAFile createTempFile() throws IOException {
	     // The file fields are replaced, so offsets already in buffer[] refer to the previous
	     // file.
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
        // The cache is reallocated whichever way b goes, which drops cached rows. Call this before
        // any memory-mode access.
        cache = new byte[buffer.length][];
	}
    /**
     * Updates the value of the cell for the given row.
     */
    public void  updateCell(int rn, DbValue val){
        try{
            DbChar vc = (DbChar)val;
            // Raw bytes are stored as given, so refreshFromCell hands back exactly what getRaw
            // returned.
            byte[] bb = vc.getRaw();
            // The file record at buffer[rn] is a 4-byte length followed by the bytes, appended at
            // the end of the file for new rows.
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
                randomFile.seek(buffer[rn]);
                randomFile.writeInt(bb.length);
                randomFile.write(bb);
            }else{
                cache[rn] = bb;
            }
        } catch(IOException ex){
        	ex.printStackTrace();
        }
    }

    /** Get a value from buffer. Store it in the given parameter.
     */
    public void refreshFromCell(int rn, DbValue val){
        try{
            byte[] bb;
            if(createTempFile){
                randomFile.seek(buffer[rn]);
                // The length prefix written by updateCell tells how many bytes follow.
                int len = randomFile.readInt();
                bb = new byte[len];
                randomFile.read(bb);
            }else{
                bb = cache[rn];
            }
            DbChar vc = (DbChar)val;
            vc.setRaw(bb);
        } catch(IOException ex){
        	LOG.error("", ex);
        }
    }

    public void setByteRow(byte[] aa, int rn){
        // The row number wraps into a cache slot. For example, with 100 slots, row 250 uses slot
        // 50.
        int len = rn % buffer.length;
        cache[len] = aa;
    }

    protected void finalize() {
        // The temporary file is deleted only on collection.
        if(tempFile != null) tempFile.delete();
    }

    /** remove the reference of this object, so that system can release the allocated memory.
     */
    public void clearMem(){
        super.clearMem();
        // Memory mode needs setCacheToFile again after this.
        cache = null;
    }
}
