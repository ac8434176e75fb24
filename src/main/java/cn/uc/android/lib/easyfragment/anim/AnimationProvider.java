/*
 * Marker interface for page transition providers, with two nested constant holders: the slide
 * directions, and the transitions that map onto them.
 */
package cn.uc.android.lib.easyfragment.anim;

/**
 * Transition provider named by @UseAnimation, kept in FragmentStack.transitioner; also holds the
 * direction constants of the stack's slide transitions.
 */
public interface AnimationProvider {

    final class AnimationDefaults {
        /** Pages move left to right: the new page comes in from the left, the top page leaves to the right. */
        public static final int DIRECTION_DEFAULT = 0;
        /** Pages move right to left: the new page comes in from the right. */
        public static final int DIRECTION_ALTERNATE = 1;

        private AnimationDefaults() {
        }
    }

    final class Transition {
        /** A push slides the new page in from the right. */
        public static final int PUSH = AnimationDefaults.DIRECTION_ALTERNATE;

        private Transition() {
        }
    }
}
