package jet.export.rtf.api;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Top-level document that collects pages and header and footer settings, then writes RTF to a
 * stream.
 */
public interface RTFDoc {
	
    /**
     *
     * @param s String
     */
    public void setAuthor(String s);

    /**
     *
     * @param s String
     */
    public void setCompany(String s);

    /**
     *
     * @param bufferedoutputstream BufferedOutputStream
     * @throws IOException
     */
    public void output(BufferedOutputStream bufferedoutputstream) throws IOException;

    /**
     *
     * @param docpage DocPage
     */
    public void addPage(DocPage docpage);

    /**
     * After free, the document should not be used again.
     */
    public void free();

    public void setPrintPageHeader(String value);

    public void setPrintPageFooter(String value);

}
