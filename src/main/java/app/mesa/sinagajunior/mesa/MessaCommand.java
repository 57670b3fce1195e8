/*
 * Holds one stored command, with a getter and setter per column; every text field, the date
 * included, is a plain string. The data source returns these objects when rows are created or
 * read, and an object is passed back to it whole for an update.
 */
package app.mesa.sinagajunior.mesa;

/**
 * One row of the command table: a spoken command, its answer, its type and action, and a date.
 */
public class MessaCommand {
    /**
     * Key of the stored row; reading a single command back goes by this value.
     */
    private long id;
    private String command;
    private String answer;
    private String command_type;
    /**
     * Kept as text such as 31-01-2016, day first, so it compares as a string and not as a date.
     */
    private String com_date;
    private String com_action;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCommand_type() {
        return command_type;
    }

    public void setCommand_type(String command_type) {
        this.command_type = command_type;
    }

    public String getCom_date() {
        return com_date;
    }

    public void setCom_date(String com_date) {
        this.com_date = com_date;
    }

    public String getCom_action() {
        return com_action;
    }

    public void setCom_action(String com_action) {
        this.com_action = com_action;
    }
}
