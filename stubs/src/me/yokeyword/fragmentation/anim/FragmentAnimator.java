/* Stand-in for Fragmentation's FragmentAnimator: a fragment's transition; the stand-in plays none. */
package me.yokeyword.fragmentation.anim;

/**
 * Holds no enter, exit, popEnter or popExit animation ids, unlike Fragmentation's
 * FragmentAnimator.
 */
public class FragmentAnimator {
}
