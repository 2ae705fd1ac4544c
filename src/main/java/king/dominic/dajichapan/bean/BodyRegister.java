/*
 * Write-only holder of the sign-up form: callers fill it through the setters, and nothing in the
 * class reads the fields back.
 */
package king.dominic.dajichapan.bean;

/**
 * JSON body of the register request. Gson reads the fields; null ones are left out.
 */
public class BodyRegister {
    private String mobile;
    private String name;
    private String nickname;
    private String password;
    private String passwordConfirm;
    /**
     * The field name is the JSON key Gson writes, so renaming a field changes the key sent to the
     * server.
     */
    private String byRecCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }

    public void setByRecCode(String byRecCode) {
        this.byRecCode = byRecCode;
    }
}
