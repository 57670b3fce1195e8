/*
 * Activity for editing one stored command. The launching Intent must carry its id and field values
 * as extras; onCreate puts them into the form and selects the matching spinner entries. Save
 * writes the whole row back by id through DBDataSource. Save and Cancel both return to the command
 * list. The date field opens a picker that writes the chosen day in dd-MM-yyyy form.
 */
package app.mesa.sinagajunior.mesa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditCommand extends Activity implements View.OnClickListener {
    private EditText edCommand;
    private Spinner edCom_action;
    private EditText edAnswer;
    private Spinner edCommand_Type;
    private EditText edCom_date;
    private TextView txId;
    private String command;
    private String answer;
    private String command_type;
    private String com_date;
    private String com_action;
    private long id;
    private Button btnSave;
    private Button btnCancel;
    private MessaCommand messaCommand;
    private DBDataSource datasource;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog comDatePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_command);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        edCommand = (EditText) findViewById(R.id.edtxtcommand);
        edAnswer = (EditText) findViewById(R.id.edtxtanswer);
        edCommand_Type = (Spinner) findViewById(R.id.edtxtcommand_type);
        edCom_date = (EditText) findViewById(R.id.edtxtcom_date);
        edCom_action = (Spinner) findViewById(R.id.edtxtcom_action);
        txId = (TextView) findViewById(R.id.editText_id);
        datasource = new DBDataSource(this);
        try {
            datasource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Fields come from the Intent extras, not from the database, so the form shows the values
        // the sender passed.
        Bundle bun = getIntent().getExtras();
        id = bun.getLong("id");
        command = bun.getString("command");
        answer = bun.getString("answer");
        command_type = bun.getString("command_type");
        com_date = bun.getString("com_date");
        com_action = bun.getString("com_action");

        // Appends the id to the label's existing text rather than replacing it.
        txId.append(String.valueOf(id));
        edCommand.setText(command);
        edAnswer.setText(answer);
        edCom_date.setText(com_date);
        // Selects the spinner entry whose adapter item equals the stored string, found through
        // ArrayAdapter.getPosition.
        edCommand_Type.setSelection(((ArrayAdapter) edCommand_Type.getAdapter()).getPosition(command_type));
        edCom_action.setSelection(((ArrayAdapter) edCom_action.getAdapter()).getPosition(com_action));

        btnSave = (Button) findViewById(R.id.button_save_update);
        btnSave.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.button_cancel_update);
        btnCancel.setOnClickListener(this);
        setDateTimeField();
    }

    /**
     * Same picker setup as the create screen: it starts on today and is shown from onClick when
     * the date field is tapped.
     */
    private void setDateTimeField() {
        edCom_date.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        comDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edCom_date.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save_update:
                // A new object carries the kept id, so updateMessaCommand replaces every column of
                // that row with the form's values; the command is upper-cased as it is on create.
                messaCommand = new MessaCommand();
                messaCommand.setCommand(edCommand.getText().toString().toUpperCase());
                messaCommand.setAnswer(edAnswer.getText().toString());
                messaCommand.setCommand_type(String.valueOf(edCommand_Type.getSelectedItem()));
                messaCommand.setCom_date(edCom_date.getText().toString());
                messaCommand.setCom_action(String.valueOf(edCom_action.getSelectedItem()));
                messaCommand.setId(id);

                datasource.updateMessaCommand(messaCommand);
                Intent i = new Intent(EditCommand.this, ViewCommand.class);
                startActivity(i);
                finish();
                // Closed after finish is requested; onDestroy calls close again when the activity
                // is torn down.
                datasource.close();
                break;
            case R.id.button_cancel_update:
                Intent i2 = new Intent(EditCommand.this, ViewCommand.class);
                startActivity(i2);
                finish();
                datasource.close();
                break;
            default:
                break;

        }
        // Reached for date-field clicks, whose id falls to the default case of the switch.
        if (v == edCom_date) {
            comDatePickerDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        datasource.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back skips the command list and returns to MainActivity, clearing the activities above
        // it.
        Intent intent_mainactivity = new Intent(this, MainActivity.class);
        intent_mainactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_mainactivity);
        finish();
    }

}
