/*
 * Validates station board input before the inherited search submission. A missing start station,
 * or a start whose name matches one of the direction stations, is reported through the notifier
 * instead of being submitted.
 */
package app.search;

import app.navigation.ScreenPage;
import app.request.SearchRequest;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.data.request.ValidationResult;

import permission.PermissionHost;

public class StationTableInputCheck extends SearchRequest
{

	public StationTableInputCheck(Activity context, LifecycleOwner lifecycleOwner, ViewNavigator navigator, PermissionHost permissionHost, LocationItem request, Callback callback, ScreenPage bgPage)
	{
		super(context, lifecycleOwner, navigator, permissionHost, request, callback, bgPage);
	}

	@Override
	public void submitSearch()
	{
		boolean equalLocations = false;

		String tempLocTest = params.startLocation.getOriginalName();
		Location[] locs = ((LocationItem) params).directions;

		if (locs != null)
		{
			// The loop stops at the first match; for example, start A with directions B and A is
			// rejected as INPUT_EQUIVALENT_STATIONTABLE.
			for (Location loc : locs)
			{
				if (tempLocTest.equals(loc.getOriginalName()))
				{
					equalLocations = true;
					break;
				}
			}
		}

		if (equalLocations)
		{
			notifier.notify(params, ValidationResult.INPUT_EQUIVALENT_STATIONTABLE, null);
		}
		else
		{
			super.submitSearch();
		}
	}

	@Override
	public void checkInput()
	{
		if (params.startLocation == null)
		{
			notifier.notify(params, ValidationResult.INPUT_INCOMPLETE_STATION, null);
		}
		else
		{
			super.checkInput();
		}
	}
}
