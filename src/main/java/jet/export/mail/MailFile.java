package jet.export.mail;

import java.util.Vector;

public interface MailFile
{

    /**
     * return the files that make up the mail body.
     */
    public Vector getCommentFile();

    /**
     * return a list of reported files that are attached to the mail,
     * return null if no attached file.
     */
    public Vector getAttachFile();

    /**
     * Tells the sender whether the attached files are to be packed into one archive before
     * sending.
     */
    public boolean compressAttachFile();

    /**
     * return a note.
     */
    public String getComment();

	/**
     * return a vector that stores the filename extensions of the files that
     * were exported together with the html format
     */
    public Vector getHtmlImageExp();
    
    
    /**
     * Empties and drops every collected file list, so the getters return null afterwards.
     */
    public void clear();
}
