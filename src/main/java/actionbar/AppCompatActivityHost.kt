package actionbar

import app.layout.ActivityLayout

/**
 * An activity whose toolbar screens may change through an [ActionBarController].
 */
interface AppCompatActivityHost {
    val actionBarController: ActionBarController?

    /**
     * The activity's bar layout, or null when the activity has none.
     */
    val layout: ActivityLayout?
}
