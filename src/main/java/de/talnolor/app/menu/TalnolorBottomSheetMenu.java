/*
 * Bottom sheet dialog that shows a menu resource in a NavigationView. Picking an item closes the
 * sheet and passes the item to itemSelectedListener. Only the menu resource ID is written to saved
 * state. The listener is not saved, so after recreation through the no-arg constructor it is null
 * and every selection returns false.
 */
package de.talnolor.app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;

import app.format.FragmentRegistry;

public class TalnolorBottomSheetMenu extends BottomSheetDialogFragment {
	public int menuResId;
	public NavigationView.OnNavigationItemSelectedListener itemSelectedListener;
	
	public TalnolorBottomSheetMenu() {
		this(0, null);
	}
	
	public TalnolorBottomSheetMenu(int menuResId, NavigationView.OnNavigationItemSelectedListener itemSelectedListener) {
		this.menuResId = menuResId;
		this.itemSelectedListener = itemSelectedListener;
		synchronized (FragmentRegistry.getInstance()) { }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreateView can inflate the same menu after the fragment is recreated.
		outState.putInt("menuResId", menuResId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// If the key is missing, the current value is kept.
			menuResId = savedInstanceState.getInt("menuResId", menuResId);
		}
		View view = inflater.inflate(R.layout.haf_bottom_sheet_menu, container);
		NavigationView navigationView = (NavigationView) view.findViewById(R.id.navigation_view);
		
		if (navigationView != null) {
			navigationView.setItemIconTintList(null); //apply icon tint when set in the menu
			navigationView.inflateMenu(menuResId);
			navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
				@Override
				public boolean onNavigationItemSelected(MenuItem item) {
					// The sheet is dismissed before the listener runs, whether or not a listener
					// is set.
					dismiss();
					NavigationView.OnNavigationItemSelectedListener listener = itemSelectedListener;
					// With no listener the selection reports false.
					return listener != null && listener.onNavigationItemSelected(item);
				}
			});
		}
		
		return view;
	}
	
}
