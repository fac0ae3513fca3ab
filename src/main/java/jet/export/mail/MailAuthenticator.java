/*
 * Supplies a fixed user name and password, stored at construction, as the PasswordAuthentication
 * that JavaMail requests when a mail session needs login credentials.
 */
package jet.export.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator
{
    private String userName;
    private String password;

    MailAuthenticator(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    public PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(userName, password);
    }
}
