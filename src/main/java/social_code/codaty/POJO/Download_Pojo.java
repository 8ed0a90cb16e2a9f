/*
 * Holds five strings for one QR entry (qr_id, qr, featured, tag_url and tag_url_ar), which are set
 * and read through plain getters and setters with no checks.
 */
package social_code.codaty.POJO;

public class Download_Pojo {

    /**
     * All fields are package-private and stay null until their setter runs.
     */
    String qr_id,qr,featured,tag_url,tag_url_ar;

    public String getQr_id() {
        return qr_id;
    }

    public void setQr_id(String qr_id) {
        this.qr_id = qr_id;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getTag_url_ar() {
        return tag_url_ar;
    }

    public void setTag_url_ar(String tag_url_ar) {
        this.tag_url_ar = tag_url_ar;
    }
}
