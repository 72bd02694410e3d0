/* Stand-in for Fragmentation's DefaultHorizontalAnimator: the sideways transition, not played here. */
package me.yokeyword.fragmentation.anim;

/**
 * Sets no slide animations, unlike Fragmentation's, whose constructor sets horizontal ones.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
