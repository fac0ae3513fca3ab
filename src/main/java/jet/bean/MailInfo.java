package jet.bean;

/**
 * This class encapsulates all information available on how to mail a report.
 */
public class MailInfo
{
    /**
     * The "from" mail address.
     */
    String from;
    
    /**
     * The "to" mail address.
     */
    String to;
    
    /**
     * The company receiving the mail.
     */
    String company;
    
    /**
     * The phone number of the recipient.
     */
    String phone;
    
    /**
     * The date of mailing.
     */
    String date;
    
    /**
     * Subject of the mail.
     */
    String subject;
    
    /**
     * The flag of urgent.
     */
    boolean urgent;
    
    /**
     * The flag of review.
     */
    boolean review;
    
    /**
     * The flag of reply.
     */
    boolean reply;
    
    /**
     * Port of server.
     */        
    int port;
    
    /**
     * The duration of timeout.
     */
    int timeout;
    
    /**
     * Times of re-transmission.
     */
    int retry;
    
    /**
     * The flag of comment.
     */
	boolean comment;
	
	/**
	* Maximum rows of comments to be sent
	*/
	int maxLines;
    
    /**
     * Constructor.
     * @param from the from mail address
     * @param to the to mail address
     * @param company the company
     * @param phone the phone number
	 * @param date the date 
	 * @param urgent the flag of urgent
	 * @param port the port
	 * @param review the flag of review
	 * @param timeout the duration of timeout
	 * @param retry the retry
	 * @param comment the flag of comment
	 * @param maxLines the maximum rows of comments
	 * @param reply the flag of reply
	 * @param subject the subject
     */
    public MailInfo( String from, String to, String company, String phone,
					 String date, boolean urgent, int port, 
					 boolean review, int timeout, int retry, 
					 boolean comment, int maxLines, 
					 boolean reply, String subject )
    {
       	// Stores each argument as given. No check is made on port, timeout, retry or maxLines.
       	this.from = from;
       	this.to = to;
       	this.company = company;
       	this.date = date;
       	this.phone = phone;
       	this.urgent = urgent;
       	this.port = port;
       	this.review = review;
       	this.timeout = timeout;
       	this.retry = retry;
       	this.comment = comment;
       	this.maxLines = maxLines;
       	this.reply = reply;
       	this.subject = subject;
    }
	
	/**
     * Constructor.
     * @param from the from mail address
     * @param to the to mail address
     * @param company the company
     * @param phone the phone number
	 * @param date the date 
	 * @param urgent the flag of urgent
	 * @param port the port
	 * @param review the flag of review
	 * @param timeout the duration of timeout
	 * @param retry the retry
	 * @param comment the flag of comment
	 * @param limitLines true limits the comments to 20 rows
	 * @param reply the flag of reply
	 * @param subject the subject
     */
	public MailInfo( String from, String to, String company, String phone,
					 String date, boolean urgent, int port, 
					 boolean review, int timeout, int retry, 
					 boolean comment, boolean limitLines, 
					 boolean reply, String subject )
	{
       	// Differs from the other constructor only in the twelfth argument, a boolean here and an
       	// int there. Java picks the constructor by that argument's type.
       	this.from = from;
       	this.to = to;
       	this.company = company;
       	this.date = date;
       	this.phone = phone;
       	this.urgent = urgent;
       	this.port = port;
       	this.review = review;
       	this.timeout = timeout;
       	this.retry = retry;
       	this.comment = comment;
       	// true caps comments at 20 rows. false stores -1, the same as passing -1 to the int
       	// constructor.
       	this.maxLines = limitLines ? 20 : -1;
       	this.reply = reply;
       	this.subject = subject;
	}

}
