/*
 * String constants naming columns: AcName, AcUrgency, AcDescription, AcDate and AcHour, plus
 * Command, Answer, CommandType, CommandDate, CommandAction, AcID and CommandID. They are public
 * and static, so any class can read them without an instance.
 */
package app.mesa.sinagajunior.mesa;

public class Constants {
    public static final String ACNAME_COLUMN = "AcName";
    public static final String ACURGENCY_COLUMN = "AcUrgency";
    public static final String ACDESCRIPTION_COLUMN = "AcDescription";
    public static final String ACDATE_COLUMN = "AcDate";
    public static final String ACHOUR_COLUMN = "AcHour";
    public static final String COMMAND_COLUMN = "Command";
    public static final String ANSWER_COLUMN = "Answer";
    public static final String COMATYPE_COLUMN ="CommandType";
    public static final String COMDATE_COLUMN ="CommandDate";
    public static final String COMACTION_COLUMN= "CommandAction";
    public static final String COMACID_COLUMN= "AcID";
    public static final String COMID_COLUMN= "CommandID";
}
