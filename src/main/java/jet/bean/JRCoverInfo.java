/*
 * Holds what a fax cover page shows, as public serializable fields: four text fields, plus
 * subject, date, comment text and four check-box flags. The constructor fills them once, and
 * callers then read or overwrite them directly.
 */
package jet.bean;

public class JRCoverInfo
    implements java.io.Serializable
{
    public String from;
    public String to;
    public String company;
    public String phone;
    public String date;
    public String re;
    public String comments;
    public boolean urgent;
    public boolean review;
    public boolean reply;
    public boolean comment;

    /**
     * The last two parameters come as comment, then reply, which is the reverse of the field
     * order, so positional callers must follow this list.
     */
    public JRCoverInfo(String from,String to,String company,String phone,
					   String date,String re,String comments,
					   boolean urgent,boolean review,boolean comment, boolean reply)
	{
		this.from = from;
		this.to   = to;
		this.company = company;
		this.phone= phone;
		this.date = date;
		this.re   = re;
		this.comments = comments;
		this.urgent   = urgent;
		this.review   = review;
		this.comment  = comment;
		this.reply    = reply;
	}
}
