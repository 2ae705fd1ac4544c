/*
 * Serializable holder of the seven fields the login and register replies carry. Unlike the
 * read-only beans, every field here has a setter, so code can build a user or change one field,
 * such as the token, without a new reply.
 */
package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * The user as the login and register replies give it. UserManager stores these seven fields.
 */
public class DataUserSimple implements Serializable {
    private String id;
    private String token;
    private String mobile;
    private String name;
    private String nickname;
    /**
     * Subclasses must not redeclare any of these names, since Gson refuses duplicate JSON field
     * names across a class hierarchy.
     */
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
