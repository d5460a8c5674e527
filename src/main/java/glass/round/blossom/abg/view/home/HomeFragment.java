/*
 * Home menu that routes each of eight rows either straight to AbgFragmentActivity with an integer
 * "fragment" extra, or to a Notifier created with this fragment as its DoneCallback. onDone opens
 * the screen with extra 9. On every start, the shared ProfileCache is checked, and while its
 * first-session flag is set, a PressureUnitDialog is offered on the child fragment manager. The
 * Notifier exists only after initViews has run, so the tv_understand_ph row depends on that order.
 */
package glass.round.blossom.abg.view.home;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AbgFragmentActivity;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.callback.Notifier;
import glass.round.blossom.abg.model.profile.storage.ProfileCache;
import glass.round.blossom.abg.view.views.TitleBarView;

public class HomeFragment extends BaseFragment implements View.OnClickListener, Notifier.DoneCallback {

    /**
     * Assigned in initViews and null before it. Its only use is the fire() call in onClick.
     */
    private Notifier presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void initViews(View v) {

        presenter = new Notifier(this);

        // The title bar is looked up through getActivity(), not through this fragment's own layout. When getActivity()
        // is null the title is left unset.
        if (getActivity() != null) {
            TitleBarView titleBarView = getActivity().findViewById(R.id.tbv_title);
            titleBarView.setTitle("Home");
        }

        findView(R.id.tv_abc_abg).setOnClickListener(this);
        findView(R.id.tv_understand_ph).setOnClickListener(this);
        findView(R.id.tv_disorders).setOnClickListener(this);
        findView(R.id.tv_handerson).setOnClickListener(this);
        findView(R.id.tv_acute_and_chronic).setOnClickListener(this);
        findView(R.id.tv_abg_graph).setOnClickListener(this);
        findView(R.id.tv_abg_tutor).setOnClickListener(this);
        findView(R.id.tv_info_algo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Seven of the eight rows start AbgFragmentActivity at once, each with its own "fragment"
        // integer. For example, tv_abg_graph sends 15. tv_understand_ph is the only row that goes
        // through the Notifier instead.
        switch (v.getId()) {
            case R.id.tv_abc_abg:
                Intent abcIntent = new Intent(getContext(), AbgFragmentActivity.class);
                abcIntent.putExtra("fragment", 3);
                startActivity(abcIntent);
                break;
            case R.id.tv_understand_ph:
                // No activity is started on this branch. The only start with extra 9 is in onDone,
                // which is the DoneCallback this fragment handed to the Notifier.
                presenter.fire();
                break;
            case R.id.tv_disorders:
                Intent disorderIntent = new Intent(getContext(), AbgFragmentActivity.class);
                disorderIntent.putExtra("fragment", 10);
                startActivity(disorderIntent);
                break;
            case R.id.tv_handerson:
                Intent handersonIntent = new Intent(getContext(), AbgFragmentActivity.class);
                handersonIntent.putExtra("fragment", 12);
                startActivity(handersonIntent);
                break;
            case R.id.tv_acute_and_chronic:
                Intent acuteChronicIntent = new Intent(getContext(), AbgFragmentActivity.class);
                acuteChronicIntent.putExtra("fragment", 16);
                startActivity(acuteChronicIntent);
                break;
            case R.id.tv_abg_graph:
                Intent phGraphIntent = new Intent(getContext(), AbgFragmentActivity.class);
                phGraphIntent.putExtra("fragment", 15);
                startActivity(phGraphIntent);
                break;
            case R.id.tv_abg_tutor:
                Intent abgTestIntent = new Intent(getContext(), AbgFragmentActivity.class);
                abgTestIntent.putExtra("fragment", 4);
                startActivity(abgTestIntent);
                break;
            case R.id.tv_info_algo:
                Intent infoAlgoIntent = new Intent(getContext(), AbgFragmentActivity.class);
                infoAlgoIntent.putExtra("fragment", 8);
                startActivity(infoAlgoIntent);
                break;
        }
    }

    @Override
    public void onDone() {
        // The local name repeats the one used for the tv_info_algo row, but this intent carries 9,
        // not 8.
        Intent infoAlgoIntent = new Intent(getContext(), AbgFragmentActivity.class);
        infoAlgoIntent.putExtra("fragment", 9);
        startActivity(infoAlgoIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first session the user is asked to pick a pressure unit.
        ProfileCache profileCache = AbgBookGlobal.getInstance().getService();
        // The flag stays true until PressureUnitDialog clears it, either on a unit pick or on the
        // back key. Until then onStart() opens the dialog unless it is already showing.
        if (profileCache.isFirstSession()) {
            // The child manager ties the dialog to this fragment rather than to the activity.
            FragmentManager manager = getChildFragmentManager();
            // A new dialog object is built on each first-session start, even when the lookup below
            // finds one already attached and this one is discarded.
            PressureUnitDialog dialog = new PressureUnitDialog();

            // onStart runs again each time the fragment returns to the foreground, for example
            // after one of the launched activities closes. Looking up the same tag that show()
            // uses keeps a second copy from stacking over a dialog that is still attached.
            if (manager.findFragmentByTag("") == null) {
                dialog.show(manager, "");
            }
        }
    }
}
