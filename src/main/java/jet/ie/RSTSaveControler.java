/*
 * Collects communicators and NLS managers keyed by data source and cursor, then writes them,
 * together with map and attach info inherited from the superclass, into one file. saveRSTFile
 * fixes the order: tag, header, map info, attach info, communicators followed by their position
 * index, then NLS managers. Map info and attach info must be set before saving, and every
 * communicator must be registered before that call. Any failure, including the ones raised inside,
 * reaches the caller as a VersionException with code 407002.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;

 /**
  * Saves report result data to an RST file.
  */

public class RSTSaveControler extends AbstractRSTExporter {


    /**
     * construction method of the SaveControler constructs a
     * SaveControler instance.
     */
    public RSTSaveControler(String fileName) {
        super();
        setFileName(fileName);
        _communicators = new  Hashtable();
        _nlsManager = new  Hashtable();
        // The zip flag is written into the header and passed to every RSTBlockWriter, so this
        // default controls both.
        _isZipRst = false;
    }

    /**
    *A construction method.
    */
    public RSTSaveControler() {
        super();
        _communicators = new  Hashtable();
        _nlsManager = new  Hashtable();
        _isZipRst = false;
    }

    /**
     * Writes the RST file: header, map info, attach info,
     * communicators and NLS managers.
     */
    public void saveRSTFile() throws VersionException, JRStopEngineException {
        try {
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4407001);
                JRLog.trace(4, 4407002, _fileName);
                JRLog.trace(4, 4407003, new Integer(262416));
            }

            File file = new File(_fileName);
            // Deleting first means the writes go to a new file rather than over an earlier one.
            if (file.exists()) {
                file.delete();
            }

            RAFile outFile = new RAFile(file, "rw");
            PJFDataOutput out = new PJFDataOutput(new FileBlockOutputStream(outFile));

            out.write(AbstractRSTExporter.PJF_TAG);
            writeHeader(out);

            if (this._mapInfo != null) {
                RSTWriteTool.writeMapInfo(this._mapInfo, out);
            } else {
                if (JRLog.isError(2))
                    JRLog.error(2, 2407001);
                // The surrounding catch of Throwable also catches this exception and rethrows it
                // as 407002, with this one as the cause.
                throw new VersionException(407001);
            }

            if (this._attachInfo != null) {
                RSTWriteTool.writeMapInfo(this._attachInfo, out);
            } else {
                if (JRLog.isError(2))
                    JRLog.error(2, 2407001);
                throw new VersionException(407001);
            }

            // Communicators go before NLS managers, and writeCommunicators leaves the stream at
            // the end of its index so the managers follow it.
            writeCommunicators(out);
            RSTWriteTool.writeNLSManagers(out, this._nlsManager);

            outFile.close();
            out.close();
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4407004);
            }
        } catch (Throwable t) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407002);
            throw new VersionException(407002, t);
        }

    }

    private void writeHeader(PJFDataOutput out) throws IOException {
        out.writeInt(262416);
        out.writeLong(1311768467294899695L);
        out.writeInt(4386);
        out.writeBoolean(_isZipRst);
    }

    // writes every communicator, then an index of their positions
    private void writeCommunicators(PJFDataOutput out) throws VersionException, JRStopEngineException {
        try {
            // Reserves a long that is later overwritten with the start of the name-to-position
            // index, so a reader can find the index without scanning every communicator.
            long indexPosition = out.getPosition();
            out.writeLong(0);

            Hashtable indexMap = new  Hashtable(this._communicators.size());

            Enumeration keys = this._communicators.keys();

            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                JCommunicator jcom = (JCommunicator) this._communicators.get(name);
                // Each communicator's start position is recorded before it is written, so the
                // index points at its length field.
                indexMap.put(name, new Long(out.getPosition()));
                writeCommunicator(jcom,out);
            }

            long indexMapPosition = out.getPosition();
            // The index is a count followed by name and position pairs. For two communicators it
            // is an int 2 followed by two UTF names, each with its long position.
            out.writeInt(indexMap.size());
            keys = indexMap.keys();

            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                long pos = ((Long) indexMap.get(name)).longValue();
                out.writeUTF(name);
                out.writeLong(pos);
            }

            long endPosition = out.getPosition();
            // After patching the placeholder, seeking back to the end lets the following writes
            // append instead of overwriting the index.
            out.seek(indexPosition);
            out.writeLong(indexMapPosition);
            out.seek(endPosition);
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407004);
            throw new VersionException(407004, e);
        }
    }

    // writes one communicator as blocks, preceded by its length
    private void writeCommunicator(JCommunicator jcom, PJFDataOutput out) throws VersionException, JRStopEngineException {
        try {
            RSTBlockWriter writer = new RSTBlockWriter(jcom, this._isZipRst);
            writer.setCatalogPath(this._catalogPath);
            // Reserves a long that is filled in with a length once the writer has finished and the
            // end position is known.
            long start = out.getPosition();
            out.writeLong(0);
            writer.write(out);

            long end = out.getPosition();
            long length = end - start - 4L;
            out.seek(start);
            out.writeLong(length);
            out.seek(end);
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407004);
            throw new VersionException(407004, e);
        }
    }

    //to store data for writing
    public void setCommunicators(String dsName, String cursorName, Communicator communicator) throws VersionException {
        // Length-prefixing both names keeps the keys distinct. ("ab","c") gives "2ab1c" and
        // ("a","bc") gives "1a2bc", whereas plain joining would give "abc" for both. A repeated
        // pair replaces the earlier communicator.
        String cursorKey = new StringBuffer().append(dsName.length())
                .append(dsName).append(cursorName.length())
                .append(cursorName).toString();

        // PageFilter communicators are wrapped in ConvertToJCommunicator because
        // writeCommunicators casts every stored value to JCommunicator.
        if (communicator instanceof PageFilter) {
           this._communicators.put(cursorKey, new ConvertToJCommunicator((PageFilter) communicator));
        } else {
            this._communicators.put(cursorKey, communicator);
        }
    }

    // registers the NLS manager of a data source and cursor
    public void setNLSManager(String dsName, String cursorName, JFieldValueNLSManager nlsManager) {
        // A null manager is skipped, since a Hashtable cannot hold null values; the cursor then
        // simply has no entry.
        if (nlsManager != null) {
            String nlsCursorKey = new StringBuffer().append(dsName.length())
                    .append(dsName).append(cursorName.length())
                    .append(cursorName).toString();
            this._nlsManager.put(nlsCursorKey, nlsManager);
        }
    }

}
