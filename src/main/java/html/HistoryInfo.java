package html;

import java.io.InputStream;
import java.net.URL;

/**
 * A visited page of a browser's history: its address, the stream it was read from, if any, and
 * where it was scrolled to. Two entries for the same address are equal.
 */
public class HistoryInfo {
    int x;
    int y;
    URL url;
    InputStream stream;

    public HistoryInfo(int x, int y, URL url, InputStream stream) {
        this.x = x;
        this.y = y;
        this.url = url;
        this.stream = stream;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean equals(Object o) {
        return o instanceof HistoryInfo && HTMLBrowser.sameURL(url, ((HistoryInfo) o).url);
    }

    public int hashCode() {
        // Only the file part of the address is hashed, which matches equals only while sameURL
        // never counts addresses with different file parts as the same.
        return url == null ? 0 : url.getFile().hashCode();
    }
}
