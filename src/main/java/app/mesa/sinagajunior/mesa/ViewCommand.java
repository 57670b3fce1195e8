/*
 * Shows every stored command record from DBDataSource as a list row, where each row is a map of
 * column-name keys to string values. A long press on a row opens a dialog to add a new command,
 * edit the pressed one, or delete it. Edit re-reads the record by id and passes its fields to
 * EditCommand in a Bundle. Delete removes the row and relaunches this activity so the list is
 * rebuilt. The data source is opened in onCreate and onResume and closed in onPause and finale.
 */
package app.mesa.sinagajunior.mesa;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewCommand extends ListActivity implements AdapterView.OnItemLongClickListener{

    private DBDataSource datasource;
    private Button editButton;
    private Button delButton;
    private Button addButton;
    private ArrayList<MessaCommand> values;
    private  ArrayList<HashMap<String,String>> list;


    public void onCreate(Bundle savedInstatnceState) {
        super.onCreate(savedInstatnceState);
        setContentView(R.layout.viewdata);

        datasource = new DBDataSource(this);
        // The row keys must match what onItemLongClick reads back, notably COMID_COLUMN.
        list =  new ArrayList<HashMap<String, String>>();
        ListView lv = (ListView) findViewById(android.R.id.list);
        try {
            // A failed open is only printed, and the query below still runs.
            datasource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (MessaCommand data : datasource.getAllMessaCommad()) {
            HashMap<String,String> temp = new HashMap<String,String>();
            temp.put(Constants.COMMAND_COLUMN,data.getCommand());
            temp.put(Constants.ANSWER_COLUMN,data.getAnswer());
            temp.put(Constants.COMATYPE_COLUMN,data.getCommand_type());
            temp.put(Constants.COMDATE_COLUMN,data.getCom_date());
            temp.put(Constants.COMACTION_COLUMN,data.getCom_action());
            // Rows hold only strings, so the numeric id is stored as text and parsed back to a
            // long on long press.
            temp.put(Constants.COMID_COLUMN,String.valueOf(data.getId()));
            list.add(temp);

        }
        ListViewAdapterMessaCommand adaptercommand= new ListViewAdapterMessaCommand(this, list);
        setListAdapter(adaptercommand);
        lv.setOnItemLongClickListener(this);
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("test nilai lv","test nilai lv "+ ((HashMap)getListAdapter().getItem(position)).get(Constants.COMID_COLUMN));
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_view);
        dialog.setTitle("Pilih Command");
        // The cast works only while the adapter's getItem returns the row HashMap built in
        // onCreate, and parsing fails if the row has no id entry.
        final long commandId = Long.parseLong((String) ((HashMap)getListAdapter().getItem(position)).get(Constants.COMID_COLUMN));
        dialog.show();

        editButton = (Button) dialog.findViewById(R.id.button_edit_data);
        delButton = (Button) dialog.findViewById(R.id.button_delete_data);
        addButton = (Button) dialog.findViewById(R.id.button_add_data);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This activity stays open underneath CreateCommand, so the list is not rebuilt
                // when the user returns.
                Intent intent2 = new Intent(ViewCommand.this, CreateCommand.class);
                startActivity(intent2);
                dialog.dismiss();
            }


        });
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchToEdit(commandId);
                dialog.dismiss();
            }
        });

            delButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    datasource.deleteMessaCommand(commandId);
                    dialog.dismiss();
                    // Finishing and then starting the same intent runs onCreate again, which
                    // reloads the list without the deleted row.
                    finish();
                    startActivity(getIntent());
                }
            });

        // Returning true consumes the long press, so it is not also handled as a normal click.
        return true;
    }


    public void switchToEdit(long id) {
        // The record is re-fetched by id rather than read from the row map, so every field comes
        // straight from the stored row.
        MessaCommand m = datasource.getMessaCommand(id);

        Intent i = new Intent(this, EditCommand.class);
        Bundle bun = new Bundle();
        bun.putLong("id",m.getId());
        bun.putString("command", m.getCommand());
        bun.putString("answer", m.getAnswer());
        bun.putString("command_type",m.getCommand_type());
        bun.putString("com_date", m.getCom_date());
        bun.putString("com_action", m.getCom_action());

        i.putExtras(bun);
        // finish only schedules the end of the activity, so startActivity below still runs and
        // launches the editor.
        finale();

        startActivity(i);

    }


    public void finale() {
        finish();


        datasource.close();
    }
    @Override
    protected void onResume() {
        try {
            // Reopens the source that onPause closed, so the delete and edit handlers can query
            // again after the activity returns to the foreground.
            datasource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        super.onResume();
    }



    @Override
    protected void onPause() {

        datasource.close();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Intent intentMainactivity = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the back stack is brought forward and the
        // activities above it are removed.
        intentMainactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentMainactivity);
        finish();
    }

}
