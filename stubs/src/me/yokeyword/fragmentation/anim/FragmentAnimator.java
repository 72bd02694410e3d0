/* Stand-in for Fragmentation's FragmentAnimator: the enter/exit animation ids of a fragment. */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    protected int enter;
    protected int exit;
}
