/*
 * Lists the pressure units in a RecyclerView backed by a UnitListPresenter, which this fragment
 * creates and listens to as its UnitListView. The presenter loads the units before the adapter
 * exists. Each onListChanged then refreshes the whole list.
 */
package glass.round.blossom.abg.view.screen;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.TextView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.UnitListPresenter;
import glass.round.blossom.abg.view.list.UnitListAdapter;

public class PressureUnitFragment extends BaseFragment implements UnitListPresenter.UnitListView{

    private RecyclerView recyclerView;
    private UnitListAdapter unitAdapter;
    private UnitListPresenter unitSource;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pressure_unit;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_unit);
        // loadUnits runs before unitAdapter is assigned, so any onListChanged it triggers
        // synchronously finds a null adapter and is skipped by the null check.
        unitSource = new UnitListPresenter(this);
        unitSource.loadUnits();
        unitAdapter = new UnitListAdapter(unitSource);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(unitAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration
                (getContext(), manager.getOrientation()));
        // The title view lives in the activity's layout, not this fragment's, so it is looked up
        // on the hosting activity.
        TextView titleView = getBaseActivity().findViewById(R.id.tv_title);
        titleView.setText("Pressure Units");
        setBackEnabled(true);
    }

    @Override
    public void onListChanged() {
        if(unitAdapter != null)
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty; the list is redrawn only through onListChanged.
     */
    @Override
    public void onUnitChanged(String unit) {
    }

    @Override
    public boolean handleBack() {
        if(getBaseActivity() != null) {
            int size = getNavigator().getBackStackCount();
            // Calls getNavigator().popFragment() one time fewer than getBackStackCount() returns, then reports false in
            // every case.
            for(int i = 0; i < size-1; i++)
                getNavigator().popFragment();
        }
        return false;
    }
}
