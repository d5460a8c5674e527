/*
 * Lists pressure units from a UnitListPresenter in a RecyclerView, reusing the country row layout
 * for a name and a selected tick. The count and each unit come from the presenter on demand.
 * Binding a selected unit calls selectAndSaveUnit, while a click calls selectUnit, both with the
 * row's bound position.
 */
package glass.round.blossom.abg.view.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.UnitListPresenter;
import glass.round.blossom.abg.model.profile.PressureUnit;

public class UnitListAdapter extends RecyclerView.Adapter {

    private UnitListPresenter units;

    public UnitListAdapter(UnitListPresenter source) {
        this.units = source;
    }

    @Override
    public int getItemCount() {
        // A null presenter shows an empty list.
        return units == null ? 0 : units.getCount();
    }

    public UnitViewHolder createUnitViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country_layout, parent, false);
        return new UnitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates UnitViewHolder instances.
        bindUnit((UnitViewHolder) holder, position);
    }

    public void bindUnit(UnitViewHolder holder, int position) {
                holder.bind(units.getUnit(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUnitViewHolder(parent, viewType);
    }

    class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Updated on each bind, so clicks on a recycled row refer to the unit it currently shows.
         */
        private int position;

        TextView nameView;
        ImageView selectedIcon;

        public UnitViewHolder(View row) {
            super(row);
            nameView = row.findViewById(R.id.tv_name);
            selectedIcon = row.findViewById(R.id.iv_selected);
            row.setOnClickListener(this);
        }

        public void bind(PressureUnit unit, int position) {
            this.position = position;
            // A null or empty name leaves the previous text in place.
            if (nameView != null && !TextUtils.isEmpty(unit.getName()))
                nameView.setText(unit.getName());
            // Every time the selected unit's row is bound, including after scrolling or
            // notifyDataSetChanged, selectAndSaveUnit(position) is called again; an unselected
            // unit only hides the tick.
            if (selectedIcon != null && units != null &&unit.isSelected()) {
                selectedIcon.setVisibility(View.VISIBLE);
                if(units != null)
                    units.selectAndSaveUnit(position);
            } else if (selectedIcon != null) {
                selectedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles the tick locally without consulting isSelected, then tells the presenter; a
            // later bind resets the tick from the unit's flag.
            if (selectedIcon != null && selectedIcon.getVisibility() == View.GONE) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else if (selectedIcon != null) {
                selectedIcon.setVisibility(View.GONE);
            }
            if(units != null)
                units.selectUnit(position);
        }

    }
}
