package html;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

/**
 * An HTML browser that can be externalized with its size and url.
 */
public class JBrowser extends HTMLBrowser
        implements Externalizable {
    String url;
    /**
     * Shows the page at the given address; malformed addresses are ignored.
     * @param address the absolute address.
     */
    public void setUrl(String address) {
        try {
            // Only IOException is caught, which covers MalformedURLException; the url field is
            // set once the address is well formed.
            hyperlink(new URL(address));
            url=address;
        }
        catch (IOException ioex) {
        }
    }
    /**
     * Shows the page at the given address, read from the given stream;
     * errors are ignored.
     * @param address the absolute address.
     */
    public void setUrl(String address,InputStream binary) {
        try {
            hyperlink(new URL(address),binary);
            url=address;
        }
        catch (IOException ioex) {
        }
    }
    /**
     * @return the url address of this html page.
     */
    public String getUrl() {return(url);}
    /**
     * Composition needs a native peer, so it runs only once the component has been added to a
     * displayed container.
     */
    public void addNotify() {
        super.addNotify();
        compose();
    }
    /**
     * @return the size of the page.
     */
    public Dimension getPreferredSize() {
        // Depends on the page having been composed; before that the page size may be zero.
        return(getPage().getSize());
    }
    /**
     * Writes the size and the url of this browser.
     * @param out Output stream of the object.
     */
    public void writeExternal(ObjectOutput out)
             throws IOException {
        // The order width, height, url must match readExternal exactly.
        out.writeObject(new Integer(getSize().width));
        out.writeObject(new Integer(getSize().height));
        out.writeObject(url);
    }
    /**
     * Reads the size and the url of this browser.
     * @param in Input stream of the object.
     */
    public void readExternal(ObjectInput in)
            throws IOException,ClassNotFoundException {
        // Java evaluates arguments left to right, so the first Integer read is the width.
        setSize(((Integer)in.readObject()).intValue(),
                ((Integer)in.readObject()).intValue());
        url=(String)in.readObject();
    }
}
