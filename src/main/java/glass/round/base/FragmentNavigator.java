package glass.round.base;

import android.os.Build;
import android.support.v4.b.q;
import android.support.v4.b.v;
import android.view.View;

import java.util.ArrayList;

/**
 * Class offers basic navigation, transitioning between {@link BaseFragment}s
 * in a container.
 */
public class FragmentNavigator {

    private q fragmentManager;

    private final int containerId;

    private final ArrayList<Runnable> pendingActions = new ArrayList();

    private boolean busy = false;

    /**
     * Used when there is a single transitioning fragment container.
     */
    FragmentNavigator(final q fragmentManager) {
        this(fragmentManager, R.id.fragment_container);
    }

    /**
     * Used when there are multiple transitioning containers.
     */
    FragmentNavigator(final q fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    private void execute(Runnable runnable) {
        runnable.run();
    }

    public void executePending() {
        fragmentManager.b();
    }

    public void showFragment(int containerId, BaseFragment fragment) {

        showFragmentWithTransitions(containerId, fragment, -1, -1, -1, -1, null, true);

    }

    public void showFragmentAnimated(int containerId, BaseFragment fragment, int enterResource, int exitResource, int popEnterResource, int popExitResource, boolean addToBackStack) {

        showFragmentWithTransitions(containerId, fragment, enterResource, exitResource, popEnterResource, popExitResource, null, addToBackStack);

    }

    /**
     * Main transitioning method.
     */
    public void showFragmentWithTransitions(final int containerId,
                                            final BaseFragment fragment,
                                            final int enterResource,
                                            final int exitResource,
                                            final int popEnterResource,
                                            final int popExitResource,
                                            final View[] transitioningViews,
                                            final boolean addToBackStack) {


        execute(new Runnable() {
            @Override
            public void run() {
                BaseFragment previous = ((BaseFragment) fragmentManager.a(containerId));

                final v trans = fragmentManager.a();

                trans.a(0);

                if (!(enterResource == -1 &&
                        exitResource == -1 &&
                        popEnterResource == -1 &&
                        popExitResource == -1)) {
                    trans.a(enterResource,
                            exitResource,
                            popEnterResource,
                            popExitResource);
                }

                if (transitioningViews != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (View v : transitioningViews) {
                        trans.a(v, v.getTransitionName());
                    }
                }

                try {
                    trans.a(containerId, fragment, fragment.getClass().getName());

                    if (addToBackStack) {
                        // Preserve the fragment on the back-stack, it can be reverted to
                        trans.a(fragment.getClass().getName());
                    } else if (previous != null) {
                        // Remove the previous fragment
                        // such that it cannot be returned to
                        trans.a(previous);
                    }

                    trans.b();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Add the fragment to this navigator's container.
     */
    public void showFragmentInContainer(BaseFragment fragment) {

        showFragment(containerId, fragment);

    }

    public void replaceFragment(int containerId, BaseFragment fragment) {

        showFragmentAnimated(containerId, fragment, -1, -1, -1, -1, false);

    }

    public void resetToContainer(BaseFragment fragment) {
        resetTo(containerId, fragment);
    }

    public boolean hasBackStack() {
        return fragmentManager.c();
    }

    public int getBackStackCount() {
        return fragmentManager.d();
    }

    /**
     * Empties the entire back-stack, resets the argued destination container,
     * then transitions to the argued fragment.
     *
     * @param containerId the destination container
     * @param fragment    the fragment to navigate to
     */
    public void resetTo(int containerId, BaseFragment fragment) {

        // Remove all fragments to allow a clean trans
        final int backStackSize = fragmentManager.d();
        for (int i = 0; i < backStackSize; i++) {
            fragmentManager.c();
        }

        // Do the replacement
        BaseFragment previous = (BaseFragment) fragmentManager.a(containerId);

        final v trans = fragmentManager.a();

        trans.a(0);
        trans.a(containerId, fragment, fragment.getClass().getName());

        if (previous != null) {
            trans.a(previous);
        }

        trans.b();

    }

}
