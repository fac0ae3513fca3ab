/*
 * Sends mail over SMTP with a plain-text, text-file or HTML body and file attachments, and can
 * split a large set of attachments across several messages. Setters fill the SMTP properties,
 * sender, recipient lists, subject and credentials; send(MailFile) then copies the attachment
 * list, body files, image suffixes, comment and compression flag into fields and requires at least
 * one recipient. sendBatches opens one transport, and buildBatches turns the attachments into a
 * list of path vectors, zipping them when asked and splitting them when a size threshold is set
 * and exceeded. sendBatch then sends one message per vector before closing the transport. Failures
 * while grouping or sending are collected in errorMessage and raised together as one
 * MailException.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mailing contains the java code for implementing the whole mail sending activity
 *
 **/
public final class Mailing {

    /**
     * Attachment paths for the current send; sendBatch overwrites it with each batch's vector
     * before building that batch's message, so during sending it holds only one batch.
     */
    private Vector attachFiles;

    /**
     * Body source files: a first entry ending in .txt is appended to the body text, otherwise an
     * .html or .htm entry becomes the body and the rest are embedded; it is set to null once a
     * message has used them, so later batches carry only attachments.
     */
    private Vector textFiles;

    /**
     * File name suffixes compared with endsWith in buildBatches; an attachment matching one is
     * kept with the HTML files when batches are split.
     */
    private Vector htmlImageExps;

    /**
     * Recipient lists hold address strings that sendMessage turns into InternetAddress objects for
     * each message; the setters replace or empty them.
     */
    private Vector bccAddresses = new Vector();

    private Vector ccAddresses = new Vector();

    private Vector toAddresses = new Vector();

    /**
     * Copied from the MailFile; when true, attachments are zipped, either into one archive or,
     * when split, into one archive per batch.
     */
    private boolean compressAttachments;

    /**
     * SMTP settings handed to Session.getInstance in openTransport; clear() sets this and the
     * recipient lists to null, so an instance is not reused after clear().
     */
    private Properties properties = new Properties();

    /**
     * Left null unless setAuthenticatMessage runs; Session.getInstance receives it as it stands.
     */
    private Authenticator authenticator;

    /**
     * Opened by openTransport at the start of each sendBatches call and closed by sendBatch after
     * the last batch, or directly in sendBatches when a batching error stops sending.
     */
    private Transport transport;
    private Session session;

    /**
     * Passed both as the mail.smtp.host property and to transport.connect.
     */
    private String host;
    private String fromAddress;
    /**
     * These stay null without setAuthenticatMessage and are still passed to transport.connect.
     */
    private String userName;
    private String password;
    /**
     * Name prefix for the single archive of all attachments; buildBatches appends .zip and uses
     * attachFile.zip when it is null or empty.
     */
    private String zipFileName;

    /**
     * Collects messages from failed grouping or sending during one sendBatches call; any text left
     * in it after the batches are sent becomes a MailException.
     */
    private String errorMessage = "";
    /**
     * Largest message size in bytes; -1, or any value not above zero, means buildBatches makes a
     * single batch.
     */
    private long mailThreshold = -1;
    /**
     * One Vector of file paths per message, rebuilt by buildBatches on each send; sendBatch sends
     * them in list order.
     */
    private ArrayList batches;
    /**
     * Body text copied from the MailFile comment; later batches reuse it with a continuation note
     * appended.
     */
    private String bodyText = "";
    private String subject = "";
    /**
     * Charset for plain-text bodies and for re-encoding attachment names; when null or empty,
     * charset is used for bodies and UTF-8 for names.
     */
    private String encoding;
    private String charset = "UTF-8";

    /**
     * Private and never reassigned here, so when buildBatches reports an error sendBatches still
     * sends the batches it did build.
     */
    private boolean reuseConnection = true;

    // Default size of the "white space" to leave in the current mail
    // batch when creating mail batches.
    private static int bufferSize = 5 * 1024;
    /**
     * Suffixes are matched case-sensitively with endsWith; .htm does not match a name ending in
     * .html, which is why both are checked everywhere.
     */
    private String htmlSuffix = ".html";
    private String htmSuffix = ".htm";

    /**
     * Stores the SMTP host and port as session properties; a null or empty sender is replaced by
     * the literal default before it is kept.
     */
    public Mailing(String host, int port, String fromAddress) {
        this.host = host;
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", String.valueOf(port));
        if (fromAddress == null || fromAddress.length() == 0) {
            fromAddress = "default";
        }
        this.fromAddress = fromAddress;
    }

    /**
     * Sets the maximum size of batch to use for mailing functions.
     *	@param threshold the maximum size of a mail batch in KBytes
     */
    public void setMailThreshold(long threshold) {
        // Values of zero or below are ignored and leave the previous threshold; for example, 100
        // becomes 102400 bytes.
        if (threshold > 0) {
            // convert from KBytes to bytes
            mailThreshold = threshold * 1024;
        }
    }

    /**
     * A non-empty string replaces the whole TO list with the result of mailtools.parseAddress;
     * null or empty empties the current list instead.
     */
    public void setTOAddress(String addrs) {
        if (addrs != null && addrs.length() > 0) {
            toAddresses = mailtools.parseAddress(addrs);
        } else {
            toAddresses.removeAllElements();
        }
    }

    /**
     * Same rule as setTOAddress, for the CC list.
     */
    public void setCCAddress(String addrs) {
        if (addrs != null && addrs.length() > 0) {
            ccAddresses = mailtools.parseAddress(addrs);
        } else {
            ccAddresses.removeAllElements();
        }
    }

    /**
     * Same rule as setTOAddress, for the BCC list.
     */
    public void setBCCAddress(String addrs) {
        if (addrs != null && addrs.length() > 0) {
            bccAddresses = mailtools.parseAddress(addrs);
        } else {
            bccAddresses.removeAllElements();
        }
    }

    public void setSubject(String subject) {
        // Null becomes an empty subject, so sendMessage always has a string to set.
        if (subject == null) {
            this.subject = "";
        } else {
            this.subject = subject;
        }
    }

    /**
     *	Sets the prefix of the zip file name used when attached files
     *  are to be zipped up.
     */
    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Each list is checked for null because clear() leaves them null and may be called again.
     */
    public void clearAllAddress() {
        if (toAddresses != null) {
            toAddresses.clear();
        }
        if (ccAddresses != null) {
            ccAddresses.clear();
        }
        if (bccAddresses != null) {
            bccAddresses.clear();
        }
    }

    /**
     * Credentials are used twice: by the Authenticator given to the Session and directly in
     * transport.connect; mail.smtp.auth makes the SMTP transport authenticate.
     */
    public void setAuthenticatMessage(String userName, String password) {
        this.authenticator = new MailAuthenticator(userName, password);
        properties.put("mail.smtp.auth", "true");
        this.userName = userName;
        this.password = password;
    }

    /**
     * Exports the report of the information (communicator, file name, temp path) in the formats
     * the mail information chooses and sends the files.
     */
    public void send(jet.bean.MailInformation mailInfo, java.util.Hashtable reportInfor) throws Exception {
        // Builds the file set from the mail information and report data, sends it through
        // send(MailFile), and calls clear on that set in finally whether or not sending throws.
        MailFiles files = new MailFiles(mailInfo, reportInfor);
        try {
            send(files);
        } finally {
            files.clear();
        }
    }

    public void send(MailFile mailFiles) throws MessagingException, MailException {
        // Copies the file set into fields; with null, only attachFiles is reset to an empty vector
        // and the body fields keep their earlier values.
        if (mailFiles != null) {
            this.attachFiles = mailFiles.getAttachFile();
            this.textFiles = mailFiles.getCommentFile();
            this.htmlImageExps = mailFiles.getHtmlImageExp();
            this.bodyText = mailFiles.getComment();
            this.compressAttachments = mailFiles.compressAttachFile();
        } else {
            attachFiles = new Vector();
        }

        // The recipient check runs before any connection is opened, so a send with no TO, CC or
        // BCC address fails with MailException 402405 without contacting the server.
        if ((toAddresses == null || toAddresses.size() == 0)
                && (ccAddresses == null || ccAddresses.size() == 0)
                && (bccAddresses == null || bccAddresses.size() == 0)) {
            throw new MailException(402405);
        }
        sendBatches();
    }

    /**
     * Empties and drops all collections, the properties and the SMTP objects; it does not close
     * the transport.
     */
    public void clear() {
        if (attachFiles != null) {
            attachFiles.clear();
            attachFiles = null;
        }
        if (textFiles != null) {
            textFiles.clear();
            textFiles = null;
        }
        if (htmlImageExps != null) {
            htmlImageExps.clear();
            htmlImageExps = null;
        }
        clearAllAddress();
        toAddresses = null;
        ccAddresses = null;
        bccAddresses = null;

        properties = null;

        if (batches != null) {
            batches.clear();
            batches = null;
        }

        authenticator = null;
        transport = null;
        session = null;
    }

    /**
     * Wraps a file as a MIME part read through a FileDataSource and names it after the file's base
     * name.
     */
    private MimeBodyPart createAttachmentPart(String filePath, boolean isEmbedded) throws
            MessagingException {
        MimeBodyPart attachmentPart = new MimeBodyPart();
        FileDataSource fds = new FileDataSource(filePath);
        attachmentPart.setDataHandler(new DataHandler(fds));
        String name = getFileName(filePath);

        byte[] bytes = new byte[512];

        try {
            // The name's bytes in the chosen encoding are read back as ISO-8859-1, one character
            // per byte; for example é in UTF-8 is the two bytes C3 A9 and becomes the two
            // characters Ã and ©, then surrounding spaces are trimmed.
            if (encoding != null && encoding.length() > 0) {
                bytes = name.getBytes(encoding);
            } else {
                bytes = name.getBytes("UTF-8");
            }
            name = new String(bytes, "ISO8859-1").trim();
        } catch (UnsupportedEncodingException ee) {
            // An unknown encoding name falls back to UTF-8 bytes; if that also fails the name
            // stays unchanged.
            try {
                bytes = name.getBytes("UTF-8");
                name = new String(bytes, "ISO8859-1").trim();
            } catch (UnsupportedEncodingException ee2) {
            }
        }
        attachmentPart.setFileName(name);
        // Embedded parts get a Content-ID built from the re-encoded name so the HTML body part can
        // refer to them.
        if (isEmbedded) {
            attachmentPart.addHeader("Content-ID", name + ".mail@mailer.example");
        }

        return attachmentPart;
    }

    private void sendBatches() throws MessagingException, MailException {

        // Opening the transport first means connection failures surface as a MessagingException
        // and are not collected into errorMessage.
        openTransport();

        String newLine = System.getProperty("line.separator");
        try {
            // buildBatches may add text to errorMessage yet keep the batches it finished, and
            // these are still sent below.
            buildBatches();
            if (errorMessage == null || errorMessage.length() == 0) {
                sendBatch(newLine);
            } else if (!reuseConnection) {
                transport.close();
            } else {
                sendBatch(newLine);
            }
        } catch (Exception e) {
            // Any exception while grouping or sending is added to errorMessage rather than thrown,
            // so it is reported through the single MailException below.
            errorMessage += e.getMessage();
        }

        if (errorMessage.length() > 0) {
            // The text is copied and errorMessage emptied before throwing, so the next send starts
            // with no earlier errors.
            String collected = errorMessage;
            errorMessage = "";
            throw new MailException(402404, collected);
        }
        // errorMessage is reset after every send, so the text of a failed send is not carried
        // into the next send.
        errorMessage = "";
    }

    /**
     * Sends one message per batch over the open transport. The first message uses bodyText;
     * message n after it uses bodyText, a line break and Continue....... n, so with three batches
     * the last two end in 1 and 2.
     */
    private void sendBatch(String newLine) throws MessagingException {
        String bodyString = bodyText;
        int numberOfBatches = 0; //default
        if (batches != null) {
            numberOfBatches = batches.size();
            int index = 0;
            while (index < numberOfBatches) {
                if (index != 0) {
                    bodyString = bodyText + newLine + " Continue....... " + index;
                    // Only the first message carries the text files; later ones have attachments
                    // only.
                    textFiles = null;
                }
                // sendMessage reads attachFiles, so each batch is swapped in before its message is
                // built.
                attachFiles = (Vector) batches.get(index);
                sendMessage(bodyString);
                // pause busy-waits 50 ms between messages.
                pause(50);
                index++;
            }
        }
        transport.close();
    }

    /**
     * Builds a message with sender, date, recipients and subject, then picks the body layout: a
     * single text/plain body when there are no text files and no attachments, otherwise a
     * multipart whose first part is the body and whose remaining parts are embedded files and
     * attachments.
     */
    private void sendMessage(String bodyString) throws MessagingException {
        Message msg = new MimeMessage(session);

        msg.setFrom(new InternetAddress(fromAddress));
        msg.setSentDate(new Date());

        // The TO array is built even when the list is empty, which happens when only CC or BCC
        // addresses were set.
        InternetAddress[] toIA = new InternetAddress[toAddresses.size()];
        for (int i = 0; i < toIA.length; i++) {
            toIA[i] = new InternetAddress((String) toAddresses.elementAt(i));
        }
        msg.setRecipients(Message.RecipientType.TO, toIA);

        if (ccAddresses != null && ccAddresses.size() != 0) {
            InternetAddress[] ccIA = new InternetAddress[ccAddresses.size()];
            for (int i = 0; i < ccIA.length; i++) {
                ccIA[i] = new InternetAddress((String) ccAddresses.elementAt(i));
            }
            msg.setRecipients(Message.RecipientType.CC, ccIA);
        }

        if (bccAddresses != null && bccAddresses.size() != 0) {
            InternetAddress[] boccIA = new InternetAddress[bccAddresses.size()];
            for (int i = 0; i < boccIA.length; i++) {
                boccIA[i] = new InternetAddress((String) bccAddresses.elementAt(i));
            }
            msg.setRecipients(Message.RecipientType.BCC, boccIA);
        }

        msg.setSubject(subject);

        // Starts as mixed; it is replaced by related below when an HTML body comes with embedded
        // files.
        Multipart multi = new MimeMultipart("mixed");

        //only one bodypart
        if (textFiles == null && attachFiles.size() == 0) {
            if (encoding != null && encoding.length() > 0) {
                msg.setContent(bodyString, "text/plain; charset=" + encoding);
            } else {
                msg.setContent(bodyString, "text/plain; charset=" + charset);
            }
        } else {
            //Create and fill first part
            MimeBodyPart mimeBP = new MimeBodyPart();
            if (textFiles != null && textFiles.size() != 0) {
                // Only the first text file decides the layout; it must end in .txt to be read as
                // text.
                String textF = (String) textFiles.get(0);
                //just append the txt file to the main mail body.
                if (textF.endsWith(".txt")) {
                    String txtFile = "";
                    try {
                        File f = new File((String) textFiles.get(0));
                        FileInputStream fis = new FileInputStream(f);
                        // available() is taken as the file length, and the file is read in one
                        // call.
                        int baSize = fis.available();
                        byte[] bArray = new byte[baSize];
                        fis.read(bArray);
                        fis.close();
                        // The file is decoded as UTF-8 whatever encoding is set, and the part is
                        // declared UTF-8 to match.
                        txtFile = new String(bArray, "UTF-8");

                        // The body text comes first, then a line separator, then the file
                        // contents.
                        if (bodyString != null) {
                            StringBuffer sb = new StringBuffer(bodyString);
                            sb.append(System.getProperty("line.separator"));
                            sb.append(txtFile);
                            txtFile = sb.toString();
                        }
                        mimeBP.setContent(txtFile, "text/plain; charset=UTF-8");
                    } catch (java.io.IOException ee) {
                        // Read failures are rethrown as MessagingException, which sendBatches
                        // collects.
                        throw new MessagingException("Produce IO exception when send the text file:"
                                + ee.getMessage());
                    }
                }
                // mail as html
                else {
                    // This content is replaced by setDataHandler below, so the part ends up
                    // holding the HTML file rather than bodyString.
                    if (encoding != null && encoding.length() > 0) {
                        mimeBP.setContent(bodyString, "text/plain; charset=" + encoding);
                    } else {
                        mimeBP.setContent(bodyString, "text/plain; charset=" + charset);
                    }
                    int textCount = textFiles.size();
                    if (textCount > 1) {
                        // More than one text file means the HTML comes with other files, so the
                        // parts are sent as multipart/related.
                        multi = new MimeMultipart("related");
                    }
                    // The first name ending in .html or .htm becomes the main part, and index 0 is
                    // used if none matches. For a.png, r.html, b.gif the main index is 1 and the
                    // other two are embedded.
                    int mainIndex = 0;
                    String textFile = null;
                    for (int i = 0; i < textCount; i++) {
                        textFile = (String) textFiles.get(i);
                        if (textFile.endsWith(htmlSuffix)) {
                            mainIndex = i;
                            break;
                        } else if (textFile.endsWith(htmSuffix)) {
                            mainIndex = i;
                            break;
                        }

                    }
                    // The FileDataSource derives the part's content type from the file name.
                    FileDataSource fds = new FileDataSource((String) textFiles.get(mainIndex));
                    mimeBP.setDataHandler(new DataHandler(fds));
                    if (textCount > 1) { //attach html image together with html file together
                        for (int i = 0; i < textCount; i++) {
                            if (i != mainIndex) {
                                // Embedded parts get a Content-ID from createAttachmentPart.
                                MimeBodyPart cbp = createAttachmentPart((String) textFiles.get(i), true);
                                multi.addBodyPart(cbp);
                            }
                        }
                    }
                }
            } else {
                // Without text files, the first part is the plain body text in the set encoding.
                if (encoding != null && encoding.length() > 0) {
                    mimeBP.setContent(bodyString, "text/plain; charset=" + encoding);
                } else {
                    mimeBP.setContent(bodyString, "text/plain; charset=" + charset);
                }
            }
            //these text files have been set to text already
            textFiles = null;
            //Create and fill other part
            if (attachFiles.size() != 0) {
                // Attachments follow any embedded parts, in the order of the batch vector.
                for (int ii = 0; ii < attachFiles.size(); ii++) {
                    //call createAttachmentPart() method to creat an attachment
                    // then add to the multi
                    MimeBodyPart mbp = createAttachmentPart((String) attachFiles.elementAt(ii),
                            false);
                    multi.addBodyPart(mbp);
                }
            }

            //add the first part to head
            multi.addBodyPart(mimeBP, 0);
            //Put parts in message
            msg.setContent(multi);
        }
        // getAllRecipients returns TO, CC and BCC together, so all of them receive the message.
        transport.sendMessage(msg, msg.getAllRecipients());
    }

    /**
     * A new Session and SMTP transport are made on every send; the stored user name and password
     * are passed to connect, as null when no credentials were set.
     */
    private void openTransport() throws MessagingException {
        session = Session.getInstance(properties, authenticator);
        transport = session.getTransport("smtp");
        transport.connect(host, userName, password);
    }

    /**
     * Spins on System.currentTimeMillis until expTimeDur milliseconds have passed, keeping the
     * thread busy instead of sleeping.
     */
    private void pause(long expTimeDur) {
        long currTimer = System.currentTimeMillis();
        long bTimer = currTimer;

        while (currTimer - bTimer < expTimeDur) {
            currTimer = System.currentTimeMillis();
        }
    }

    /**
     * Fills batches with one Vector of paths per message. With no threshold, or when text and
     * attachments fit, all attachments form one batch, replaced by a single archive when
     * compressing succeeded. When they do not fit, HTML files and files matching htmlImageExps are
     * separated from the rest, files are sorted by size, and addGroup packs them into batches
     * against mailThreshold.
     */
    private void buildBatches() {

        // Initialize mailing batch list
        batches = new ArrayList();

        // Text file sizes count against the threshold together with the attachments.
        long textSize = totalTextSize();
        boolean existHtml = false;
        // With no attachments, one empty batch is added, so exactly one message carrying only the
        // body is sent.
        if (attachFiles == null || attachFiles.size() == 0) {
            batches.add(new Vector());
            return;
        }

        int length = attachFiles.size();

        String[] paths = new String[length];
        String[] attachPaths = new String[length];
        long totalAttachSize = 0;
        long[] attachSizes = new long[length];
        long[] paths_size = new long[length];

        // Use user input prefix as zip file name
        String fileName;
        // The combined archive is named from zipFileName, or attachFile.zip, and placed in the
        // folder of the first attachment; addGroup writes its archives there too.
        if (zipFileName == null || zipFileName.length() == 0) {
            fileName = "attachFile" + ".zip";
        } else {
            fileName = zipFileName + ".zip";
        }

        String parentPath = getPath((String) attachFiles.get(0)); //it is parent's path
        File attachZip = new File(parentPath, fileName);

        // collect the attachment paths and sizes without compressing
        if (compressAttachments == false) {
            // Records each attachment's path and size, sums the sizes and notes whether any is an
            // .html or .htm file.
            for (int i = 0; i < length; i++) {
                String fullName = (String) attachFiles.get(i);
                File ff = new File(fullName);
                attachPaths[i] = fullName;
                paths_size[i] = ff.length();
                totalAttachSize += ff.length();

                if (!existHtml && (fullName.endsWith(htmlSuffix) || fullName.endsWith(htmSuffix))) {
                    existHtml = true;
                }
            }
        } else {
            // A stale archive with the same name is deleted before zipping into it.
            if (attachZip.exists()) {
                attachZip.delete();
            }

            try {
                //compress and zip every single file in the attachment list into single zip file.

                zipAll(attachFiles, attachZip);

                // When zipping succeeds only the archive size is known; attachPaths stays unfilled
                // until the split below needs it.
                totalAttachSize = attachZip.length();
            } catch (Exception me) {
                // If zipping fails, the partial archive is deleted and the files are measured
                // uncompressed; the archive no longer exists, so the single-batch branch below
                // sends the original files.
                attachZip.delete();
                for (int i = 0; i < length; i++) {
                    String fullName = (String) attachFiles.get(i);
                    File ff = new File(fullName);
                    attachPaths[i] = fullName;
                    paths_size[i] = ff.length();
                    totalAttachSize += ff.length();

                    if (!existHtml
                            && (fullName.endsWith(htmlSuffix) || fullName.endsWith(htmSuffix))) {
                        existHtml = true;
                    }
                }
            }

        }

        // Example: with a threshold of 102400 bytes, 2048 bytes of text and attachments of 60000
        // and 50000 bytes, the total of 112048 exceeds the limit and the files are split.
        if (mailThreshold > 0 && totalAttachSize + textSize > mailThreshold) {
            //remove previous compressed files
            if (compressAttachments && attachZip.exists()) {
                // delete the zip file. paths should be re-initialize.
                attachZip.delete();
                // The combined archive is discarded and each file is measured again, so addGroup
                // can zip or group the files one by one.
                for (int i = 0; i < length; i++) {
                    String fullName = (String) attachFiles.get(i);
                    File ff = new File(fullName);
                    attachPaths[i] = fullName;
                    paths_size[i] = ff.length();
                    if (!existHtml
                            && (fullName.endsWith(htmlSuffix) || fullName.endsWith(htmSuffix))) {
                        existHtml = true;
                    }
                }
            }

            String[] htmls = null;
            long[] html_size = null;
            int htmLength = 0;
            long totalHtmlSize = 0;
            String[] attachPaths2 = null;
            long[] attachSizes2 = null;

            //if there is a reference html, add the grouped files at the last
            if (existHtml) {
                // Each attachment goes to htmls when it ends in .html or .htm or in any
                // htmlImageExps suffix; the rest are packed into attachPaths, which is then shrunk
                // to count entries.
                int count = 0;
                long othTotal = 0;
                htmls = new String[length];
                html_size = new long[length];
                String[] attachPaths_tmp = new String[length];
                long[] attachSizes_tmp = new long[length];

                long fileSize = 0;
                for (int i = 0; i < length; i++) {
                    String tmpName = attachPaths[i];
                    if (tmpName.endsWith(htmlSuffix) || tmpName.endsWith(htmSuffix)) {
                        htmls[htmLength] = tmpName;
                        fileSize = paths_size[i];
                        html_size[htmLength++] = fileSize;
                        totalHtmlSize += fileSize;
                    } else {
                        int expCount = 0;
                        if (htmlImageExps != null) {
                            expCount = htmlImageExps.size();
                        }
                        int j = 0;
                        for (j = 0; j < expCount; j++) {
                            if (tmpName.endsWith((String) htmlImageExps.get(j))) {
                                htmls[htmLength] = tmpName;
                                fileSize = paths_size[i];
                                html_size[htmLength++] = fileSize;
                                totalHtmlSize += fileSize;
                                break;
                            }
                        }
                        // j reaches expCount only when no suffix matched, which marks a plain
                        // attachment.
                        if (j == expCount) {
                            attachPaths_tmp[count] = tmpName;
                            attachSizes_tmp[count++] = paths_size[i];
                        }
                    }
                }
                attachPaths = new String[count];
                paths_size = new long[count];
                for (int i = 0; i < count; i++) {
                    attachPaths[i] = attachPaths_tmp[i];
                    paths_size[i] = attachSizes_tmp[i];
                }
                attachPaths_tmp = null;
                attachSizes_tmp = null;
            }

            //sort the paths from small to big.
            sort(attachPaths, paths_size);
            // The non-HTML files, just sorted smallest first, become attachPaths2.
            attachPaths2 = attachPaths;
            attachSizes2 = paths_size;
            attachPaths = null;
            paths_size = null;

            // When the HTML group alone exceeds the threshold, it is trimmed to htmLength entries,
            // sorted and grouped first with the text size as its reserved space; textSize is then
            // zeroed, so the other files start with bufferSize.
            if (totalHtmlSize > mailThreshold) //when size is too big ,put htmls to the front
            {
                String[] htmls2 = new String[htmLength];
                long[] html_size2 = new long[htmLength];
                for (int i = 0; i < htmLength; i++) {
                    htmls2[i] = htmls[i];
                    html_size2[i] = html_size[i];
                }
                sort(htmls2, html_size2);
                htmls = htmls2;
                html_size = html_size2;
                htmls2 = null;
                html_size2 = null;

                // A grouping failure is recorded and the other files are still grouped.
                try {
                    addGroup(htmls, html_size, textSize, parentPath);
                } catch (MailException me) {
                    errorMessage += me.getMessage();
                }
                textSize = 0;
            } else if (htmLength > 0) {
                // Otherwise the HTML group is appended after the other files; the arrays are sized
                // to length because every attachment went to exactly one of the two groups.
                long[] sizes_tmp = new long[length];
                String[] files_tmp = new String[length];
                for (int i = 0; i < attachPaths2.length; i++) {
                    files_tmp[i] = attachPaths2[i];
                    sizes_tmp[i] = attachSizes2[i];
                }
                for (int i = 0; i < htmLength; i++) {
                    files_tmp[i + attachPaths2.length] = htmls[i];
                    sizes_tmp[i + attachPaths2.length] = html_size[i];
                }

                attachPaths2 = files_tmp;
                attachSizes2 = sizes_tmp;
                html_size = null;
                sizes_tmp = null;
                files_tmp = null;
                htmls = null;
            }

            htmls = null;
            html_size = null;
            try {
                // This sort orders the combined list by size, so appended HTML files take their
                // place among the others by size.
                sort(attachPaths2, attachSizes2);
                addGroup(attachPaths2, attachSizes2, textSize, parentPath);
            } catch (MailException me) {
                errorMessage += me.getMessage();
            }

        } else {
            // Within the limit and with a successful archive, the attachment list is replaced by
            // the single archive path.
            if (compressAttachments && attachZip.exists()) {
                attachFiles.removeAllElements();
                attachFiles.addElement(attachZip.getPath());
            }
            // Threshold not set or not exceeded, so send one single batch
            batches.add(attachFiles);
            paths = null;
        }
    }

    /**
     * Packs the files, in the given order, into batches and appends them to batches. A running
     * size is compared with mailThreshold minus a reserved amount: totalSize for the first batch,
     * or bufferSize (5120 bytes) when that is zero or less and for every later batch. When a file
     * would pass the limit, the files before it form a batch and it starts the next one; the
     * remaining files form the last batch.
     */
    private void addGroup(String[] paths, long[] paths_size, long totalSize, String path) throws
            MailException {
        int firstFile = 0;
        int index_file = 0;
        int fileCount = paths.length;
        long allAttach_size = 0;

        boolean hasBigFile = false;

        long remainingSpace = totalSize;
        if (remainingSpace <= 0) {
            remainingSpace = bufferSize;
        }

        if (compressAttachments) {
            //Reserve an extra 2K for the zip descriptor

            int reserve = 2 * 1024;
            // When compressing, each file is zipped alone into a temporary archive with a random
            // name only to measure its compressed size, and 2048 more bytes are kept free.
            for (int i = 0; i < fileCount; i++) {
                String zipName = randomName();
                //the name of each zip file is different
                zipName += ".zip";
                File attachZip = new File(path, zipName);
                // A new random name is drawn while one already exists in the folder.
                while (attachZip.exists()) {
                    zipName = randomName();
                    attachZip = new File(path, zipName);
                }
                zipSingle(paths[i], attachZip);
                long zipSize = attachZip.length();

                // A file whose compressed size alone exceeds the limit stops grouping: the files
                // before it are zipped as one batch, and MailException 402402 naming the file is
                // thrown, which buildBatches records.
                if (zipSize > (mailThreshold - remainingSpace - reserve)) {
                    // delete the zipped file.
                    attachZip.delete();
                    //zip the previous files into one batch.
                    Vector v = null;
                    for (int k = firstFile; k < i; k++) {
                        if (v == null) {
                            v = new Vector();
                        }
                        v.add(paths[k]);
                    }
                    //if there are zipped files in the vector. so zip again.
                    if (v != null) {
                        // Archive names include batches.size(), so each archive written in one
                        // grouping run gets a different number.
                        File attachZip2 = new File(path, "attachedFile" + batches.size() + ".zip");
                        zipAll(v, attachZip2);
                        v.clear();
                        v.add(attachZip2.getPath());
                        batches.add(v);
                    }
                    v = null;
                    if (JRLog.isError(2)) {
                        String emsg = paths[i] + " Compress size is : " + zipSize;
                        JRLog.error(2, 2402402, emsg);
                    }
                    throw new MailException(402402, new Object[]{paths[i]}, null);
                }
                // The temporary archive is removed; only its size is kept in the running total.
                attachZip.delete();
                allAttach_size += zipSize;
                index_file = i;
                //if the total size less than the mailThreshold , going on accumulate files,
                //if the total size more than the mailThreshold , generating a zip file.
                if (allAttach_size > (mailThreshold - remainingSpace - reserve)) {
                    // Files from firstFile up to the one before i are zipped into html<n>.zip as a
                    // batch; file i starts the next group with its own compressed size as the
                    // total.
                    Vector v = new Vector();
                    for (int k = firstFile; k < index_file; k++) {
                        v.add(paths[k]);
                    }
                    File attachZip2 = new File(path, "html" + batches.size() + ".zip");
                    zipAll(v, attachZip2);
                    v.clear();
                    v.add(attachZip2.getPath());
                    batches.add(v);
                    firstFile = index_file;
                    allAttach_size = zipSize;
                    remainingSpace = bufferSize;
                }
            }
            //for the last (the rest of) files.
            Vector v = null;
            // The last group runs from firstFile through index_file; the k < fileCount guard keeps
            // the loop inside the array.
            for (int k = firstFile; k <= index_file && k < fileCount; k++) {
                if (v == null) {
                    v = new Vector();
                }
                v.add(paths[k]);
            }
            //if there are zipped files in the vector. so zip again.
            if (v != null) {
                File attachZip2 = new File(path, "attachedFile" + batches.size() + ".zip");
                zipAll(v, attachZip2);
                v.clear();
                v.add(attachZip2.getPath());
                batches.add(v);
            }
        } else {
            // Without compressing, the recorded file sizes are used directly.
            for (int i = 0; i < fileCount; i++) {
                long k = paths_size[i];
                // hasBigFile starts false and is not set here, so a file larger than mailThreshold
                // minus 256 bytes is logged and stops grouping with MailException 402403 naming
                // it; batches already added stay in place.
                if (k > (mailThreshold - 256)) {
                    String fileName = paths[i];
                    // set file greater than mail threshold to a new vector
                    Vector tmpPathV;

                    if (hasBigFile) {
                        tmpPathV = new Vector(1);
                    } else {
                        // this file is too large and can not be sent.
                        String emsg = fileName;
                        JRLog.error(2, 2402403, emsg);
                        throw new MailException(402403, fileName);
                    }
                    // Compress the big attached file.
                    String zipName = randomName();

                    //the name of each zip file is different
                    zipName += ".zip";
                    File attachZip2 = new File(path, zipName);
                    while (attachZip2.exists()) {
                        zipName = randomName();
                        attachZip2 = new File(path, zipName);
                    }

                    zipSingle(fileName, attachZip2);
                    zipName = attachZip2.getPath();

                    //if the compressed size is still larger than
                    // the threshold minus the size of the text part of the Message,
                    // throw the exception.
                    if (attachZip2.length() > (mailThreshold - remainingSpace)) {
                        // delete the zip file.
                        attachZip2.delete();
                        //send the previous files as one batch.
                        Vector v = null;
                        for (int pos = firstFile; pos <= index_file; pos++) {
                            if (v == null) {
                                v = new Vector();
                            }
                            v.add(paths[pos]);
                        }
                        if (v != null) {
                            batches.add(v);
                        }
                        v = null;
                        if (JRLog.isError(2)) {
                            String emsg = fileName;
                            JRLog.error(2, 2402403, emsg);
                        }
                        throw new MailException(402403, fileName);
                    }
                    if (attachZip2.exists()) {
                        tmpPathV.add(zipName);
                    }

                    //after get rid of the bigger file, add the tmpPathV
                    //to a bc's vector, then this vector set to the mail batch.
                    batches.add(tmpPathV);
                    tmpPathV = null;
                    remainingSpace = bufferSize;
                    //after adding to vector, its whole size will not include this compressed
                    // file size.
                } else {
                    // Worked example: threshold 102400, text 2048, sorted sizes 30000, 40000,
                    // 50000. The total reaches 70000, then 120000, which exceeds 100352, so the
                    // first two files form a batch and the third starts a new total of 50000
                    // against 97280 (102400 - 5120); it ends up as the last batch.
                    allAttach_size += k;
                    index_file = i;
                    if (allAttach_size > (mailThreshold - remainingSpace)) {
                        //there are too much files to send in a single mail
                        Vector v = new Vector();
                        for (int j = firstFile; j < index_file; j++) {
                            v.add(paths[j]);
                        }
                        batches.add(v);
                        firstFile = index_file;
                        allAttach_size = k;
                        remainingSpace = bufferSize;
                    }
                }
            }
            //for the last (the rest of) files.
            Vector vv = null;
            // index_file is the last file added to the running total, so this loop takes every
            // file from the current group start up to it.
            for (int k = firstFile; k <= index_file; k++) {
                if (vv == null) {
                    vv = new Vector();
                }
                vv.add(paths[k]);
            }
            //add the rest of mails.
            if (vv != null) {
                batches.add(vv);
            }
        }
    }

    /**
     * Sorts both arrays together in place, smallest size first, swapping a path whenever its size
     * is swapped. Example: sizes 30, 10, 20 become 10, 30, 20 after the first pass and 10, 20, 30
     * after the second.
     */
    private void sort(String[] files, long[] paths_size) {
        long tmpSize = 0;
        int size = files.length;
        for (int i = 0; i < size; i++) {
            String file = files[i];
            long cSize = paths_size[i];
            for (int j = i + 1; j < size; j++) {
                if (cSize > paths_size[j]) {
                    cSize = paths_size[j];
                    tmpSize = paths_size[j];
                    file = files[j];

                    paths_size[j] = paths_size[i];
                    files[j] = files[i];
                    paths_size[i] = tmpSize;
                    files[i] = file;
                }
            }
        }
    }

    /**
     * Sums File.length over the text files; a missing file counts as 0, and a null list gives 0.
     */
    private long totalTextSize() {
        long totalSize = 0;
        if (textFiles != null) {
            int size = textFiles.size();
            File f = null;
            for (int i = 0; i < size; i++) {
                f = new File((String) textFiles.get(i));
                totalSize += f.length();
            }
            return totalSize;
        } else {
            return totalSize;
        }
    }

    /**
     * Returns the last name in the path, or null for a null or empty path.
     */
    private String getFileName(String filePath) {
        String fileName = "";
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File f = new File(filePath);
        fileName = f.getName();
        return fileName;
    }

    /**
     * Returns the parent directory with a trailing separator, for example /tmp/r/ for /tmp/r/a.pdf
     * on a system using /; null or empty input gives null.
     */
    private String getPath(String filePath) {
        String fileParent = "";
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File f = new File(filePath);
        fileParent = f.getParent() + java.io.File.separator;
        return fileParent;
    }

    /**
     * Writes one file into a new archive as a single entry named after the file, with its size and
     * name set on the entry.
     */
    private void zipSingle(String fullName, File zipFileName) throws MailException {
        try {
            FileOutputStream fos = new FileOutputStream(zipFileName);
            ZipOutputStream zos = new ZipOutputStream(fos);
            File file = new File(fullName);
            ZipEntry zipEntry = new ZipEntry(file.getName());
            long fileSize = file.length();
            zipEntry.setSize(fileSize);
            zipEntry.setComment(file.getName());
            zos.putNextEntry(zipEntry);
            // The copy buffer is the file size capped at 1 MB, so a 3 MB file takes at least three
            // reads; an empty file gets a zero-length buffer whose read returns 0, which leaves
            // the entry empty.
            if (fileSize > 1024 * 1024) {
                fileSize = 1024 * 1024;
            }
            byte[] byteArray = new byte[(int) fileSize];
            FileInputStream fis = new FileInputStream(file);
            long sizeRead = 0;
            sizeRead = (long) fis.read(byteArray);
            while (sizeRead > 0) {
                zos.write(byteArray, 0, (int) sizeRead);
                sizeRead = (long) fis.read(byteArray);
            }
            zos.closeEntry();
            fis.close();
            zos.close();
            fos.close();
        } catch (IOException ex) {

            // Any I/O failure, including a missing file, becomes MailException 402401 wrapping the
            // cause.
            throw new MailException(402401, ex);

        }
    }

    /**
     * Rounds a random value in [0, 1E8) and returns it as decimal digits, from 0 to 100000000;
     * callers check for an existing file and draw again when the name is taken.
     */
    private String randomName() {
        long n = Math.round(Math.random() * 1E8);
        return String.valueOf((int) n);
    }

    /**
     * Writes every listed file into one archive, one entry per file named by its base name, with
     * the same 1 MB buffer rule as zipSingle; two files with the same base name cannot both be
     * stored, and the resulting ZipException, like any I/O failure, becomes MailException 402401.
     */
    private void zipAll(Vector files, File zipFileName) throws MailException {
        try {
            FileOutputStream fos = new FileOutputStream(zipFileName);
            ZipOutputStream zos = new ZipOutputStream(fos);

            long sizeRead = 0;
            for (int j = 0; j < files.size(); j++) {
                String fullName = (String) files.elementAt(j);
                File file = new File(fullName);
                ZipEntry zipEntry = new ZipEntry(file.getName());
                long fileSize = file.length();
                zipEntry.setSize(fileSize);
                zipEntry.setComment(file.getName());
                zos.putNextEntry(zipEntry);
                if (fileSize > 1024 * 1024) {
                    fileSize = 1024 * 1024;
                }
                byte[] byteArray = new byte[(int) fileSize];
                FileInputStream fis = new FileInputStream(file);
                sizeRead = (long) fis.read(byteArray);
                while (sizeRead > 0) {
                    zos.write(byteArray, 0, (int) sizeRead);
                    sizeRead = (long) fis.read(byteArray);
                }
                zos.closeEntry();
                fis.close();

                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5402412, file.getName() + " length:" + sizeRead);
                }
            }
            zos.close();
            fos.close();
        } catch (IOException ex) {

            throw new MailException(402401, ex);

        }
    }

}
