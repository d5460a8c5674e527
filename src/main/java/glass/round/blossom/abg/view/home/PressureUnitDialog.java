/*
 * Dialog that lets the user pick one of two pressure units with a radio group, then writes the
 * choice into the shared ProfileCache and clears the first-session flag that makes HomeFragment
 * show it. onActivityCreated makes a PressureUnitPresenter with this dialog as its view and asks
 * it to load units. The loadUnits callback seeds two defaults into the cache when it has none and
 * keeps the cached list in units. Radio changes pass a unit name to presenter.selectUnit.
 * onUnitSelected marks the matching entry, saves the list, clears the flag and dismisses the
 * dialog.
 */
package glass.round.blossom.abg.view.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.callback.PressureUnitPresenter;
import glass.round.blossom.abg.model.profile.PressureUnit;
import glass.round.blossom.abg.model.profile.storage.ProfileCache;

import java.util.ArrayList;

/**
 * Pressure unit picker shown on the first session. The unit list is stored in the cache.
 */
public class PressureUnitDialog extends DialogFragment implements DialogInterface.OnKeyListener, RadioGroup.OnCheckedChangeListener, PressureUnitPresenter.PressureUnitView {

    private PressureUnitPresenter presenter;

    private RadioGroup unitGroup;

    /**
     * Null until loadUnits runs. onUnitSelected checks for null and empty before walking it.
     */
    private ArrayList<PressureUnit> units;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_pressure_unit, container, false);

        unitGroup = view.findViewById(R.id.rg_select_pressure_unit);
        unitGroup.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void loadUnits() {
        ProfileCache cache = AbgBookGlobal.getInstance().getService();

        // Store the default units if none are saved yet.
        if (cache.getPressureUnits() == null || cache.getPressureUnits().size() <= 0) {
            ArrayList<PressureUnit> units = new ArrayList<>();
            // Only the first default is saved with the selected flag set to true.
            units.add(new PressureUnit("mmHg", true, 0.133322));
            units.add(new PressureUnit("kPa", false, 7.50062));

            cache.savePressureUnits(units);
        }

        // The list is read back from the cache even right after seeding, so units always holds
        // what the cache returns.
        units = cache.getPressureUnits();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Outside taps can't close the dialog, so a unit pick and the back key are the two paths
        // that clear the first-session flag.
        getDialog().setCanceledOnTouchOutside(false);
        presenter = new PressureUnitPresenter(this);
        presenter.loadUnits();
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onUnitSelected(String pressureUnit) {
        // With no units or an empty name nothing is saved. The first-session flag is still cleared
        // and dismiss() still runs.
        if (units != null && units.size() > 0 && !TextUtils.isEmpty(pressureUnit)) {
            for (PressureUnit unit : units) {
                // Names match case-insensitively, and every entry's flag is rewritten on each
                // pass. For example, "kPa" sets mmHg to false and kPa to true, and stores "kPa" as
                // the chosen unit.
                if (pressureUnit.equalsIgnoreCase(unit.getName())) {
                    unit.setSelected(true);
                    AbgBookGlobal.getInstance().getService().setPressureUnit(unit.getName());
                } else {
                    unit.setSelected(false);
                }
            }

            AbgBookGlobal.getInstance().getService().savePressureUnits(units);
        }

        AbgBookGlobal.getInstance().getService().setFirstSession(false);
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_mmhg:
                presenter.selectUnit("mmHg");
                break;
            case R.id.rb_kpa:
                presenter.selectUnit("kPa");
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AbgBookGlobal.getInstance().getService().setFirstSession(false);
        }
        // Returning false leaves the key unconsumed, so the dialog still closes on back after the
        // flag is cleared.
        return false;
    }

}
