/*
 * Feeds a ListView from a list of string maps, one map per row, and fills five TextViews of an
 * inflated row layout from each map's command, answer, type, action and date entries. The adapter
 * keeps a reference to the caller's list, so the count and the rows follow whatever that list
 * holds when the ListView next asks.
 */
package app.mesa.sinagajunior.mesa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the rows of the command list; each row is a HashMap under Constants' column keys.
 */
public class ListViewAdapterMessaCommand extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> list;

    public ListViewAdapterMessaCommand(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id stays tied to a row only while the list is
        // not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all five fields are overwritten below, so no value
        // from its earlier row stays on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row_command, parent, false);
        }
        // A key missing from the map yields null, and the TextView then shows empty text.
        HashMap<String, String> row = list.get(position);
        ((TextView) convertView.findViewById(R.id.row_command)).setText(row.get(Constants.COMMAND_COLUMN));
        ((TextView) convertView.findViewById(R.id.row_answer)).setText(row.get(Constants.ANSWER_COLUMN));
        ((TextView) convertView.findViewById(R.id.row_type)).setText(row.get(Constants.COMATYPE_COLUMN));
        ((TextView) convertView.findViewById(R.id.row_action)).setText(row.get(Constants.COMACTION_COLUMN));
        ((TextView) convertView.findViewById(R.id.row_date)).setText(row.get(Constants.COMDATE_COLUMN));
        return convertView;
    }
}
