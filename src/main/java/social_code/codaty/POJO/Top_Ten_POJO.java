/*
 * Holds five strings for one top-ten entry (name, qrLink, name_ar, link and link_ar) through plain
 * getters and setters with no validation.
 */
package social_code.codaty.POJO;

public class Top_Ten_POJO {
    /**
     * Each field stays null until set; the _ar fields are stored and read separately from their
     * plain counterparts.
     */
    String name,qrLink,name_ar,link,link_ar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrLink() {
        return qrLink;
    }

    public void setQrLink(String qrLink) {
        this.qrLink = qrLink;
    }

    public String getName_ar() {
        return name_ar;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink_ar() {
        return link_ar;
    }

    public void setLink_ar(String link_ar) {
        this.link_ar = link_ar;
    }
}
