/*
 * Stand-in for Fragmentation's SupportFragment (the library is not served here): visibility
 * callbacks on resume/pause and show/hide (passed on to child fragments), lazy init once per view
 * on the first show, and start() of a fragment on top of this one.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parent = getParentFragment();
        dispatchVisible(!isHidden() && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible));
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(!hidden && isResumed());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false;
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) return;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && !child.isHidden() && child.isResumed()) {
                ((SupportFragment) child).dispatchVisible(visible);
            }
        }
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /**
     * Adds toFragment over this one in the same container; Back brings this one back. Skipped once
     * this fragment is detached; after the state is saved it is committed allowing state loss.
     */
    public void start(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        View view = getView();
        int containerId = view != null && view.getParent() instanceof View ? ((View) view.getParent()).getId() : getId();
        FragmentTransaction ft = fm.beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .hide(this).addToBackStack(toFragment.getClass().getName());
        if (fm.isStateSaved()) ft.commitAllowingStateLoss(); else ft.commit();
    }

    /**
     * Nothing here reads the returned animator, so start() and the fragment's transitions play no
     * animation, unlike Fragmentation, which animates with it.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /** @return true when the fragment consumed Back. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
