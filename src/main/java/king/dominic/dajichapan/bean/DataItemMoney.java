/*
 * Money record that also carries the simple user data tied to it, through a plain getter and
 * setter.
 */
package king.dominic.dajichapan.bean;

import java.io.Serializable;

public class DataItemMoney extends DataMoney implements Serializable {
    private DataUserSimple users;

    public DataUserSimple getUsers() {
        return users;
    }

    public void setUsers(DataUserSimple users) {
        this.users = users;
    }
}
