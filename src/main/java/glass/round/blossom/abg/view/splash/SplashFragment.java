/*
 * Waits three seconds on the splash screen, then hands control to an ActionDispatcher. initViews
 * creates the dispatcher and posts a delayed message, and the handler calls dispatchAction when
 * that message arrives. onAction passes the first-session flag to dispatchState. onEnabled opens
 * AbgFragmentActivity with a "fragment" extra, onDisabled opens AbgBookMainActivity, and both
 * finish the current activity.
 */
package glass.round.blossom.abg.view.splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AbgBookMainActivity;
import glass.round.blossom.abg.AbgFragmentActivity;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.dispatch.ActionDispatcher;

/**
 * <p>
 * Displays the Splash/Launch screen.
 */
public class SplashFragment extends BaseFragment implements ActionDispatcher.Callback {
    private ActionDispatcher dispatcher;
    /**
     * The handler exists before dispatcher is assigned. The only message is sent in initViews
     * after the dispatcher is created, so handleMessage sees it non-null.
     */
    Handler handler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dispatcher.dispatchAction();
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash_layout;
    }

    @Override
    public void onAction() {
        dispatcher.dispatchState( AbgBookGlobal.getInstance().getService().isFirstSession() );
    }

    @Override
    protected void initViews(View view) {
        dispatcher = new ActionDispatcher(this);
        // The message code 1 is not read by handleMessage; only the 3000 ms delay matters.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onEnabled() {
        // Opens AbgFragmentActivity with "fragment" set to 1, then finishes getActivity(). Nothing happens
        // when getContext() is null.
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), AbgFragmentActivity.class);
            intent.putExtra("fragment", 1);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDisabled() {
        // Opens AbgBookMainActivity and finishes getActivity(), again only when getContext() is non-null.
        if (getContext() != null) {
            startActivity(new Intent(getContext(), AbgBookMainActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
