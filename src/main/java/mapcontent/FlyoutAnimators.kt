package mapcontent

import animation.AnimatorProvider

/**
 * The animators run together with expanding and with collapsing the map's flyout.
 */
data class FlyoutAnimators(
    @JvmField val expandAnimator: AnimatorProvider,
    @JvmField val collapseAnimator: AnimatorProvider
)
