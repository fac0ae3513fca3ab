/*
 * An editable peer whose borders attach to guidelines; the constants name six attachment kinds,
 * with UNATTACHGL meaning none.
 */
package guitools.toolkit;


public interface AttachPeer extends EditablePeer {
    public int UNATTACHGL=-1;
    public int ATTACHLEFTGL=0;
    public int ATTACHCENTERGL=1;
    public int ATTACHRIGHTGL=2;
    public int ATTACHTOPGL=3;
    public int ATTACHMIDDLEGL=4;
    public int ATTACHBOTTOMGL=5;
    public int ATTACHGLCOUNT=6;
    public int getAttachment(Guideline l);
    public Guideline getGuideline(int border);
    public void setAttachment(Guideline l,int attachType);
    public void deattachGl();
}
