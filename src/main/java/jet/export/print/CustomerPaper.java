package jet.export.print;

import jet.bean.CustomMediaPaper;

/**
 * A paper that is not of a standard size, known by the name the printer gives it; the print
 * job looks the name up among the printer's paper sizes.
 */
public class CustomerPaper extends CustomMediaPaper {
    private String paperName;

    /**
     * @throws IllegalArgumentException
     *             if paperName is null or empty String.
     */
    public CustomerPaper(String paperName) {
        // Rejecting a null or empty name here means getPaperName never returns one, so the print
        // job always has a name to look up.
        if (paperName == null || paperName.length() == 0)
            throw new IllegalArgumentException("Argument paperName error: null or empty String");
        this.paperName = paperName;
    }

    public String getPaperName() {
        return paperName;
    }
}
