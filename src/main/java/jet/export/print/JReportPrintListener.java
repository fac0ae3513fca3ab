package jet.export.print;

/**
 * Listens to a print job: printStart is called when the job starts sending pages, printEnd
 * when it has ended.
 */
public interface JReportPrintListener {
    public void printStart();

    /**
     * Called on the print thread, and also after printing has failed.
     */
    public void printEnd();
}
