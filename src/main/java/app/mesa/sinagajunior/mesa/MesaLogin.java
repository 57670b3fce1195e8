/*
 * Holds one stored user: an id plus name, password and email strings, all filled through setters.
 * The id can be set but has no getter, so callers read back only the three strings.
 */
package app.mesa.sinagajunior.mesa;

/**
 * One row of the login table.
 */
public class MesaLogin {
    private long user_id;
    private String user_name;
    private String user_password;
    private String user_email;

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }
}
