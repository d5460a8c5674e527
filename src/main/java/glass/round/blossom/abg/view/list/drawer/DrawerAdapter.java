/*
 * Backs a navigation drawer list with a DrawerDataSource instead of the ArrayAdapter's own array.
 * The count, the titles and click handling all go to the source set by setSource. Until a source
 * is set, the list is empty and clicks do nothing.
 */
package glass.round.blossom.abg.view.list.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import glass.round.blossom.abg.R;

public class DrawerAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

    private DrawerDataSource source;

    public DrawerAdapter(Context context, int res) {
        super(context, res);
    }

    private void bindItem(int position, View row){
        if(source != null) {
            TextView titleView = row.findViewById(R.id.tv_drawer_item);
            titleView.setText(source.getTitle(position));
            // Hides the divider under the last row only when there is more than one row: with 5
            // items position 4 is hidden, while with 1 item position 0 keeps it.
            if (position != 0 && position == source.getItemCount() - 1) {
                row.findViewById(R.id.drawer_item_border).setVisibility(View.INVISIBLE);
            } else {
                row.findViewById(R.id.drawer_item_border).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSource(DrawerDataSource source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        return source != null ? source.getItemCount() : 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup container) {
        if(row== null) {
            // The container's context must be an Activity, or the cast throws a
            // ClassCastException.
            LayoutInflater inflater = ((Activity) container.getContext()).getLayoutInflater();
            row = inflater.inflate(R.layout.navigation_drawer_item_layout, container, false);
        }
        bindItem(position, row);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(source != null) {
            // The source is notified before the clicked row is marked selected.
            source.onItemSelected(position);
            view.setSelected(true);
        }
    }

    public interface DrawerDataSource {
        int getItemCount();
        String getTitle(int position);
        void onItemSelected(int position);
    }
}
