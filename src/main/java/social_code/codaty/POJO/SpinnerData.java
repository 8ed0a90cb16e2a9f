/*
 * Wraps a single logo string that stays null until set.
 */
package social_code.codaty.POJO;

public class SpinnerData {
    String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
