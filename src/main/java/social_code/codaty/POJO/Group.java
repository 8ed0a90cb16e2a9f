/*
 * A named group holding a list of Child rows; name and items stay null until their setters are
 * called.
 */
package social_code.codaty.POJO;

import java.util.ArrayList;

public class Group {
    String name;
    ArrayList<Child> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Child> getItems() {
        return items;
    }

    public void setItems(ArrayList<Child> items) {
        this.items = items;
    }
}
