/*
 * Fragment base that inflates a subclass layout and gives every screen the same enter, exit,
 * reenter and return transition. Once the view exists it runs initViews, then the onArgs and
 * onTabsBound hooks. It reaches its host through getBaseActivity for navigation, tabs, back-press
 * registration and snackbars. As a loader Callback it passes each finished request to that
 * request's own callback and shows the error message it returns. It dismisses the progress dialog
 * once no loggable request remains, and cancels pending requests when the view is destroyed.
 */
package glass.round.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import glass.round.loader.Callback;
import glass.round.loader.LoadRequest;
import glass.round.views.LoadingDialog;

import java.util.Map;

public abstract class BaseFragment extends DialogFragment implements View.OnClickListener, BaseActivity.BackPressListener, Callback {

    private FragmentNavigator navigator;

    private LoadingDialog progressDialog;

    /**
     * Pending requests mapped to their own callbacks; while this is null, every method that uses
     * it does nothing.
     */
    private Map<LoadRequest, glass.round.loader.Callback> requestCallbacks;

    private boolean showMessages = true;

    private boolean hideProgressOnIdle = true;

    protected abstract int getLayoutId();

    protected abstract void initViews(View root);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the method is final, so subclasses supply only getLayoutId.
        return inflater.inflate(getLayoutId(), container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigator = new FragmentNavigator(getChildFragmentManager());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int transitionId = R.transition.view_transition;
            // All four transitions inflate the same resource, so entering and leaving look alike;
            // getActivity is non-null here because onCreate follows attachment.
            setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(transitionId));
            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(transitionId));
            setReenterTransition(TransitionInflater.from(getActivity()).inflateTransition(transitionId));
            setReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(transitionId));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // initViews runs before onArgs and onTabsBound so those hooks can fill views already
        // looked up; the hooks are skipped while the fragment is detached.
        initViews(view);

        if (getBaseActivity() != null) {
            // if we want to init the drawer
            if (wantsDrawerInit()) {
                initDrawer();
            }
            // if arguments were passed
            if (getArguments() != null) {
                onArgs(getArguments());
            }
            // if we have tabs on the UI
            if (getTabBinder() != null) {
                onTabsBound(getTabBinder());
            }
        }

    }

    protected void onTabsBound(TabBinder binder) {

    }

    protected void onArgs(Bundle args) {

    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public TabBinder getTabBinder() {
        return getBaseActivity() == null ? null : getBaseActivity().getTabBinder();
    }

    /**
     * Returns the activity's navigator, not one over this fragment's child manager, so
     * transactions land in the activity's container.
     */
    public FragmentNavigator getNavigator() {
        return getBaseActivity() != null ? getBaseActivity().getFragmentNavigator() : null;
    }

    @Deprecated
    protected boolean wantsDrawerInit() {
        return false;
    }

    @Deprecated
    protected void initDrawer() {

    }

    @Override
    public final String getErrorMessage(LoadRequest request, retrofit2.Response response) {

        glass.round.loader.Callback callback = requestCallbacks != null ? requestCallbacks.get(request) : null;

        if (callback != null) {
            String message = callback.getErrorMessage(request, response);
            if (message != null && showMessages && request.isErrorVisible()) {
                showSnackbarMessage(message);
            }
        }

        onRequestDone(request);

        return null;

    }

    /**
     * Remove the request from the list of on-going requests and hide the progress if no longer needed.
     */
    protected final void onRequestDone(LoadRequest request) {

        if (requestCallbacks != null) {
            requestCallbacks.remove(request);

            boolean hideProgress = false;
            for (LoadRequest r : requestCallbacks.keySet()) {
                if (r.isLoggable()) {
                    hideProgress = true;
                    break;
                }
            }

            if (!hideProgress) {
                dismissProgressDialog();
            }
        }

    }

    protected void showSnackbarMessage(String message) {

        showSnackbar(message, null, null);

    }

    protected void showSnackbar(String message, String buttonAction, View.OnClickListener handler) {

        // A duration of -1 is Snackbar.LENGTH_SHORT; with null action text and a null handler, the
        // snackbar shows no action button.
        showSnackbarWithDuration(message, -1, buttonAction, handler);

    }

    protected void showSnackbarWithDuration(String message,
                                            int duration,
                                            String buttonAction,
                                            View.OnClickListener handler) {

        if (getBaseActivity() != null) {
            // Anchored on the activity's fragment container view so Snackbar can find a parent to
            // attach to; the message text and action text are both forced to white.
            Snackbar snackbar = Snackbar.make(getBaseActivity().findViewById(getBaseActivity().getFragmentContainerId()),
                    message, duration);
            snackbar.setAction(buttonAction, handler);

            int color = getContext().getResources().getColor(android.R.color.white);

            View snackbarView = snackbar.getView();
            TextView text = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            text.setTextColor(color);
            snackbar.setActionTextColor(color);

            snackbar.show();
        }

    }

    /**
     * Hide the progress dialog.
     */
    public void dismissProgressDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    protected final void cancelRequests() {

        if (requestCallbacks != null) {
            // Only cancelable requests are cancelled, and their entries stay in the map.
            for (LoadRequest r : requestCallbacks.keySet()) {
                if (r.isCancelable()) {
                    r.cancel();
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Assumes the fragment is still attached to a BaseActivity; unregistering here stops a
        // destroyed view from receiving back presses.
        getBaseActivity().removeBackListener(this);

        cancelRequests();
    }

    @Override
    public boolean handleBack() {
        // The default of false lets the activity perform normal back handling; override and return
        // true to consume the press.
        return false;
    }

    public void setBackEnabled(boolean enabled) {
        // The activity holds only one listener, so enabling replaces any fragment registered
        // before.
        if (enabled) {
            if (getBaseActivity() != null) {
                getBaseActivity().setBackListener(this);
            }
        } else if (getBaseActivity() != null) {
            getBaseActivity().removeBackListener(this);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public <T extends View> T findView(int resId) {
        // Valid only between onCreateView and onDestroyView; getView is null outside that window.
        return getView().findViewById(resId);
    }

}
