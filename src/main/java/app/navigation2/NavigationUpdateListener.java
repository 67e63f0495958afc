/*
 * Callback that receives the NavigationManager on a navigation update.
 */
package app.navigation2;

import app.navigation3.NavigationManager;

public interface NavigationUpdateListener {

	public void onNavigationUpdate(NavigationManager manager);
}
