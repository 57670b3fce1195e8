/*
 * Activity that collects a new command from a form, stores it through DBDataSource and then moves
 * on to the command list. onCreate wires the views, opens the data source and builds a date
 * picker. onClick serves both the submit button and the date field. The submit button inserts a
 * row and shows the stored values. The date field opens the picker, which writes the chosen day
 * back into the field. onDestroy closes the data source that onCreate opened.
 */
package app.mesa.sinagajunior.mesa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CreateCommand extends Activity implements View.OnClickListener {
    private EditText edCommand ;
    private Spinner edComAction ;
    private EditText edAnswer ;
    private Spinner  edComType ;
    private EditText edComDate ;
    private Button buttonCreate;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog comDatePickerDialog;
    private DBDataSource dbDataSource ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_data);
        // Dates are written as two-digit day, two-digit month and four-digit year, separated by
        // dashes, and stored in com_date as plain text.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        buttonCreate = (Button) findViewById(R.id.buttom_submit) ;
        buttonCreate.setOnClickListener(this);
        edCommand = (EditText) findViewById(R.id.txtcommand) ;
        edComAction = (Spinner) findViewById(R.id.txtcom_action) ;
        edAnswer = (EditText) findViewById(R.id.txtanswer) ;
        edComType = (Spinner) findViewById(R.id.txtcommand_type) ;
        edComDate = (EditText) findViewById(R.id.txtcom_date) ;
        // The date field starts with focus; the picker opens only when the field is clicked.
        edComDate.requestFocus();
        // Opening here gives every later click a writable database; onDestroy releases it.
        dbDataSource = new DBDataSource(this) ;
        try {
            dbDataSource.open() ;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        setDateTimeField();
    }

    /**
     * Builds the picker once, starting on today's date, and registers this activity as the date
     * field's click listener, so that onClick can show the picker later.
     */
    private void setDateTimeField() {
        edComDate.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        comDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, the same as Calendar's, so it is passed
                // through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                edComDate.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

    }



    @Override
    public void onClick(View v) {
        MessaCommand  messa_command ;
        messa_command  = new MessaCommand() ;

        // Copies the form into a MessaCommand on every click, including date-field clicks; only
        // the submit case uses it. The command text is upper-cased, so stored commands all share
        // one case.
        if(edCommand.getText()!= null
                && edAnswer.getText()!= null
                && edComAction.getSelectedItem().toString()!= null
                && edComType.getSelectedItem().toString()!= null
                && edComDate.getText()!= null
        ){
            messa_command.setCommand(edCommand.getText().toString().toUpperCase());
            messa_command.setAnswer(edAnswer.getText().toString());
            messa_command.setCom_action(String.valueOf(edComAction.getSelectedItem()));
            messa_command.setCommand_type(String.valueOf(edComType.getSelectedItem()));
            messa_command.setCom_date(edComDate.getText().toString());
        }

        switch (v.getId()){
            case  R.id.buttom_submit:
                // Inserts the row and reads it back by its new id, so the toast shows what the
                // table actually holds.
                MessaCommand messa_command_result = dbDataSource.CreateMessaCommand(
                        messa_command.getCommand()
                        ,messa_command.getAnswer()
                        ,messa_command.getCommand_type()
                        ,messa_command.getCom_date()
                        ,messa_command.getCom_action());
                Toast.makeText(this, "Command Created "
                                + " \n Command "+messa_command_result.getCommand()
                                + " Answer "+messa_command_result.getAnswer()
                                + " Commannd Action "+messa_command_result.getCom_action()
                                + " Command Type "+messa_command_result.getCommand_type()
                                + " Command Date "+messa_command_result.getCom_date()
                        , Toast.LENGTH_LONG).show();
                // Goes to the command list and finishes this screen, so Back from the list does
                // not return to the filled-in form.
                Intent i = new Intent(CreateCommand.this , ViewCommand.class);
                startActivity(i) ;
                finish();
                break;
            default:break;
        }
        // Checked after the switch because the date field's id matches no case and falls through
        // to default.
        if(v == edComDate) {
            comDatePickerDialog.show();
        }
    }
    @Override
    protected void onDestroy(){
        dbDataSource.close();
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        // CLEAR_TOP brings back an existing MainActivity and removes the activities above it in
        // the task, rather than stacking a new copy.
        Intent intent_mainactivity = new Intent(this,MainActivity.class);
        intent_mainactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_mainactivity);
        finish();
    }

}
