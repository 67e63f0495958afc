package actionbar

/**
 * An activity whose toolbar screens may change through an [ActionBarController].
 */
interface AppCompatActivityHost {
    val actionBarController: ActionBarController?
}
