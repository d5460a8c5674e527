/*
 * Wraps a FragmentManager and one default container id in order to swap BaseFragments in and out.
 * The show and replace methods all funnel into one transaction builder, and the reset methods into
 * resetTo; they differ only in animations and back-stack use. showFragment keeps the old screen
 * reachable with back, replaceFragment drops it, and resetTo empties the stack first. Every
 * fragment is tagged and named on the back stack by its class name.
 */
package glass.round.base;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;

/**
 * Class offers basic navigation, transitioning between {@link BaseFragment}s
 * in a container.
 */
public class FragmentNavigator {

    private FragmentManager fragmentManager;

    /**
     * Used by the single-argument helpers showFragmentInContainer and resetToContainer.
     */
    private final int containerId;

    private final ArrayList<Runnable> pendingActions = new ArrayList();

    private boolean busy = false;

    /**
     * Used when there is a single transitioning fragment container.
     */
    FragmentNavigator(final FragmentManager fragmentManager) {
        this(fragmentManager, R.id.fragment_container);
    }

    /**
     * Used when there are multiple transitioning containers.
     */
    FragmentNavigator(final FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Runs the action immediately on the calling thread.
     */
    private void execute(Runnable runnable) {
        runnable.run();
    }

    public void executePending() {
        // Forces the manager's queued commits to run now rather than on a later pass of the main
        // thread.
        fragmentManager.executePendingTransactions();
    }

    public void showFragment(int containerId, BaseFragment fragment) {

        // No animations, and the new fragment goes on the back stack.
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
                BaseFragment previous = ((BaseFragment) fragmentManager.findFragmentById(containerId));

                final FragmentTransaction trans = fragmentManager.beginTransaction();

                trans.setTransition(FragmentTransaction.TRANSIT_NONE);

                if (!(enterResource == -1 &&
                        exitResource == -1 &&
                        popEnterResource == -1 &&
                        popExitResource == -1)) {
                    trans.setCustomAnimations(enterResource,
                            exitResource,
                            popEnterResource,
                            popExitResource);
                }

                if (transitioningViews != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (View v : transitioningViews) {
                        trans.addSharedElement(v, v.getTransitionName());
                    }
                }

                try {
                    // Because the tag is the class name, two instances of one class share a tag.
                    trans.replace(containerId, fragment, fragment.getClass().getName());

                    if (addToBackStack) {
                        // Preserve the fragment on the back-stack, it can be reverted to
                        trans.addToBackStack(fragment.getClass().getName());
                    } else if (previous != null) {
                        // Remove the previous fragment
                        // such that it cannot be returned to
                        trans.remove(previous);
                    }

                    trans.commit();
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

        // Not added to the back stack, so back cannot return to the fragment it replaces.
        showFragmentAnimated(containerId, fragment, -1, -1, -1, -1, false);

    }

    public void resetToContainer(BaseFragment fragment) {
        resetTo(containerId, fragment);
    }

    public boolean hasBackStack() {
        return fragmentManager.getBackStackEntryCount() > 0;
    }

    public int getBackStackCount() {
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Pops the top of the back-stack once the fragment manager is free to.
     */
    public void popFragment() {
        // popBackStack is asynchronous: the pop is queued and happens when the manager next runs
        // its transactions.
        fragmentManager.popBackStack();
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
        final int backStackSize = fragmentManager.getBackStackEntryCount();
        // The count is read once before the loop because each pop lowers it. Each
        // popBackStackImmediate runs synchronously; with 3 entries, for example, the loop pops
        // three times and leaves an empty stack. The new fragment is then committed without a
        // back-stack entry.
        for (int i = 0; i < backStackSize; i++) {
            fragmentManager.popBackStackImmediate();
        }

        // Do the replacement
        BaseFragment previous = (BaseFragment) fragmentManager.findFragmentById(containerId);

        final FragmentTransaction trans = fragmentManager.beginTransaction();

        trans.setTransition(FragmentTransaction.TRANSIT_NONE);
        trans.replace(containerId, fragment, fragment.getClass().getName());

        if (previous != null) {
            trans.remove(previous);
        }

        trans.commit();

    }

}
