package referral;

/**
 * The user's referral info: the code to share, whether the share link is offered, and a text.
 */
public class InfoResult {
    private String refCode;
    private boolean showRefLink;
    private String desc;

    public void setRefCode(String refCode) { this.refCode = refCode; }

    public String getCode() { return refCode; }

    public void setShowRefLink(boolean showRefLink) { this.showRefLink = showRefLink; }

    public boolean isShowRefCode() { return showRefLink; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getDesc() { return desc; }
}
