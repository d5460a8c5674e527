package glass.round.blossom.abg.view.profile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;

import com.google.gson.GsonBuilder;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.model.profile.CountryResponse;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.SearchableListPresenter;
import glass.round.blossom.abg.view.list.CountryListAdapter;
import glass.round.blossom.abg.view.views.TitleBarView;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Displays the list of countries so that the user can pick the country of the profile.
 */

public class CountryFragment extends BaseFragment implements View.OnClickListener, SearchableListPresenter.SearchableListView, ActionPresenter.ActionView {

    SearchView searchView;

    RecyclerView countryList;

    private SearchableListPresenter presenter;
    private CountrySelectListener listener;

    private CountryListAdapter adapter;
    private String selectedCountry;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_country;
    }

    @Override
    public void onDataChanged() {
        // Guards against a change notice that arrives before initViews has created the adapter.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigns the {@link CountrySelectListener}
     * @param listener {@link CountrySelectListener}
     */
    public void setListener(CountrySelectListener listener){
        this.listener=listener;
    }

    /**
     * Loads the json data for country codes from the assets
     * @return {@link CountryResponse}
     */
    public CountryResponse loadCountryCodes() {
        // Returns null when the asset cannot be opened or read. Otherwise the whole file is read
        // into one buffer, decoded as UTF-8 and parsed into CountryResponse.
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("country_dialing_codes.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        CountryResponse obj = new GsonBuilder().create().fromJson(json,CountryResponse.class);

        return obj;
    }

    @Override
    protected void initViews(View view) {
        searchView = view.findViewById(R.id.sv_country);
        countryList = view.findViewById(R.id.rv_country);

        // The tbv_title reached through getActivity() is hidden before this layout's own tbv_title is
        // configured and shown.
        getActivity().findViewById(R.id.tbv_title).setVisibility(View.GONE);

        TitleBarView titleBar= view.findViewById(R.id.tbv_title);
        titleBar.configureWithIcon(this,R.drawable.back_arrow,"Country","Done");
        titleBar.setVisibility(View.VISIBLE);
        presenter=new SearchableListPresenter(this);
        // The list is parsed from the asset on each initViews call and given to the presenter
        // before the adapter is built on that presenter.
        presenter.setItems(loadCountryCodes());

        adapter=new CountryListAdapter(
                presenter
        );

        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        countryList.setLayoutManager(layoutManager);
        countryList.setAdapter(adapter);
        countryList.addItemDecoration(new DividerItemDecoration(getContext(),layoutManager.getOrientation()));

        searchView.setOnClickListener(this);

        // Both submit and every text change filter the list, so results follow each keystroke.
        // Returning true marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                presenter.filterItems(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                presenter.filterItems(s);
                return true;
            }
        });

    }

    @Override
    public void onBackClick() {
        getNavigator().popFragment();
    }

    @Override
    public void onItemSelected(String data) {
        // Only records the choice; the listener hears of it in onNextClick.
        selectedCountry=data;
    }

    /**
     * Listener attached to the {@link CountryFragment}
     * to notify a country select.
     */
    public interface CountrySelectListener{

        /**
         * Triggered when a country is selected and the user
         * wants to apply this value in the
         * {@link ProfileFragment}.
         *
         * @param countryName The name of the country selected.
         */
        void onCountryPicked(String countryName);
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sv_country:
                searchView.onActionViewExpanded();
            break;
            default:break;
        }
    }

    @Override
    public void onNextClick() {
        // The listener is told only when a non-empty country was selected, and the fragment is
        // popped either way. onBackClick pops without notifying.
        if(listener!=null && !TextUtils.isEmpty(selectedCountry)){
            listener.onCountryPicked(selectedCountry);
        }
        getNavigator().popFragment();
    }
}
