/*
 * Shows the countries held by a SearchableListPresenter in a RecyclerView, one row per item with a
 * name and a selected tick. The presenter is the only data source: the count and each item are
 * read from it whenever the list asks. A row click passes that row's last bound position to
 * selectItem.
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
import glass.round.blossom.abg.presenter.SearchableListPresenter;
import glass.round.blossom.abg.model.profile.CountryResponse;

public class CountryListAdapter extends RecyclerView.Adapter {

    private SearchableListPresenter countries;

    public CountryListAdapter(SearchableListPresenter countrySource) {
        this.countries = countrySource;
    }

    @Override
    public int getItemCount() {
        // A null presenter gives an empty list instead of a NullPointerException.
        return countries == null ? 0 : countries.getCount();
    }

    public CountryViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country_layout, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CountryViewHolder instances.
        bindCountry((CountryViewHolder) holder, position);
    }

    public void bindCountry(CountryViewHolder holder, int position) {
        holder.bind(countries.getItem(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryViewHolder(parent, viewType);
    }

    class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set on every bind, so after a row is recycled a click reports the item the row now
         * shows.
         */
        private int position;

        TextView nameView;
        ImageView selectedIcon;

        public CountryViewHolder(View row) {
            super(row);
            nameView = row.findViewById(R.id.tv_name);
            selectedIcon = row.findViewById(R.id.iv_selected);
            row.setOnClickListener(this);
        }


        public void bind(CountryResponse.Country country, int position) {
            this.position = position;
            // A null or empty name leaves the text unchanged, so a recycled row can keep the
            // previous country's name.
            if (nameView != null && !TextUtils.isEmpty(country.getName()))
                nameView.setText(country.getName());
            // The tick follows the item's isSelected flag on each bind, which overwrites any state
            // left by an earlier click.
            if (selectedIcon != null && countries != null && country.isSelected()) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else if (selectedIcon != null) {
                selectedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Flips the tick on this row at once without reading the item's flag; the next bind
            // sets it from isSelected again.
            if (selectedIcon != null && selectedIcon.getVisibility() == View.GONE) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else if (selectedIcon != null) {
                selectedIcon.setVisibility(View.GONE);
            }
            if (countries != null)
                countries.selectItem(position);
        }

    }
}
