/*
 * A Trigger that also has an enabled flag, a prompt and a micro-help text, each readable and
 * settable.
 */
package guitools.toolkit;

public interface ActionTrigger extends Trigger {
    void setEnabled(boolean ena);
    boolean isEnabled();
    void setPrompt(String prompt);
    String getPrompt();
    void setMicroHelp(String microHelp);
    String getMicroHelp();
}
