/*
 * Gathers the size and row and column spans of one table cell from its HTML node, reading the
 * width attribute either as pixels or as a percentage.
 */
package html;

class FieldInfo {

    int width;
    int height;
    int rowspan;
    int colspan;
    int padding;
    HTMLNode node;

    FieldInfo() {
    }

    FieldInfo(HTMLNode htmlnode) {
        node = htmlnode;
    }

    /**
     * Grows to the content size plus padding on each side: 50 by 10 with padding 2 gives 54 by 14.
     * A pixel width attribute of 80 then raises both width and height to at least 80.
     */
    void update(int i, int j) {
        int k = i + padding * 2;
        int l = j + padding * 2;
        if(width < k)
            width = k;
        if(height < l)
            height = l;
        String s = node.getProperty("width");
        if(s != null && s.charAt(s.length() - 1) != '%') {
            int i1 = Integer.parseInt(s);
            if(width < i1)
                width = i1;
            if(height < i1)
                height = i1;
        }
    }

    /**
     * Returns 0 when width is absent or a percentage, so "25%" gives 0 here and 25 from
     * getWidthPercent; a non-numeric value makes parseInt throw.
     */
    int getWidth() {
        String s = node.getProperty("width");
        if(s != null && s.charAt(s.length() - 1) != '%')
            return Integer.parseInt(s);
        else
            return 0;
    }

    int getWidthPercent() {
        String s = node.getProperty("width");
        if(s != null && s.charAt(s.length() - 1) == '%')
            return Integer.parseInt(s.substring(0, s.length() - 1));
        else
            return 0;
    }

    /**
     * Missing or non numeric rowspan or colspan defaults to 1.
     */
    void parseSpans() {
        rowspan = HTMLTable.intProperty(node, "rowspan", 1);
        colspan = HTMLTable.intProperty(node, "colspan", 1);
    }
}
