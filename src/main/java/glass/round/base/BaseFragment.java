package glass.round.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.b.k;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import glass.round.loader.Callback;
import glass.round.loader.LoadRequest;
import glass.round.views.LoadingDialog;

import java.util.Map;

public abstract class BaseFragment extends k implements View.OnClickListener, BaseActivity.BackPressListener, Callback {

    private FragmentNavigator navigator;

    private LoadingDialog progressDialog;

    private Map<LoadRequest, glass.round.loader.Callback> requestCallbacks;

    private boolean showMessages = true;

    private boolean hideProgressOnIdle = true;

    protected abstract int getLayoutId();

    protected abstract void initViews(View root);

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(getLayoutId(), container, false);

    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        navigator = new FragmentNavigator(n());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int transitionId = R.transition.view_transition;
            b(TransitionInflater.from(k()).inflateTransition(transitionId));
            c(TransitionInflater.from(k()).inflateTransition(transitionId));
            a(TransitionInflater.from(k()).inflateTransition(transitionId));
            a(TransitionInflater.from(k()).inflateTransition(transitionId));
        }

    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        c(true);

        initViews(view);

        if (getBaseActivity() != null) {
            // if we want to init the drawer
            if (wantsDrawerInit()) {
                initDrawer();
            }
            // if arguments were passed
            if (i() != null) {
                onArgs(i());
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
        return (BaseActivity) k();
    }

    public TabBinder getTabBinder() {
        return getBaseActivity() == null ? null : getBaseActivity().getTabBinder();
    }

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
    public final String getErrorMessage(LoadRequest request, d.k response) {

        glass.round.loader.Callback callback = requestCallbacks != null ? requestCallbacks.get(request) : null;

        if (callback != null) {
            String message = callback.getErrorMessage(request, response);
            if (message != null && showMessages && request.isErrorVisible()) {
                showMessage2(message);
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
                dismissProgress2();
            }
        }

    }

    protected void showMessage2(String message) {

        showSnackbar(message, null, null);

    }

    protected void showSnackbar(String message, String buttonAction, View.OnClickListener handler) {

        showSnackbarWithDuration(message, -1, buttonAction, handler);

    }

    protected void showSnackbarWithDuration(String message,
                                            int duration,
                                            String buttonAction,
                                            View.OnClickListener handler) {

        if (getBaseActivity() != null) {
            Snackbar snackbar = Snackbar.a(getBaseActivity().findViewById(getBaseActivity().getFragmentContainerId()),
                    message, duration);
            snackbar.a(buttonAction, handler);

            int color = j().getResources().getColor(android.R.color.white);

            View snackbarView = snackbar.a();
            TextView text = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            text.setTextColor(color);
            snackbar.e(color);

            snackbar.b();
        }

    }

    /**
     * Hide the progress dialog.
     */
    public void dismissProgress2() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    protected final void cancelRequests() {

        if (requestCallbacks != null) {
            for (LoadRequest r : requestCallbacks.keySet()) {
                if (r.isCancelable()) {
                    r.cancel();
                }
            }
        }

    }

    @Override
    public void g() {
        super.g();

        getBaseActivity().removeBackListener(this);

        cancelRequests();
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    public void setBackEnabled(boolean enabled) {
        if (enabled) {
            if (getBaseActivity() != null) {
                getBaseActivity().setBackListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    public View findView(int resId) {
        return q().findViewById(resId);
    }

}
