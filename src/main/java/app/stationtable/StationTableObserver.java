/*
 * Feeds LiveData changes into a StationTableFragment2, with kind choosing which fragment state a
 * value updates: 0 countdown flag, 1 grouped flag, 2 date text, 3 title, 4 loading status, 5 list
 * visibility, 6 result resource, anything else a toast. Each value must have the type its kind
 * expects, or the cast throws. Kinds 0 and 1 write a fragment field and then call trackOverview;
 * kind 4 finishes with updateViews.
 */
package app.stationtable;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import app.access.AccessRequest;
import app.binding.ToolbarDialogFragment;
import app.format.AccessStatusNotifier;
import app.format.SingletonHolder;
import app.format.ToastUtils;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.DateTime;
import app.journey2.Resource;
import app.journey2.SectionList;
import app.request.RequestParams;
import app.search.LocationItem;

import de.talnolor.app.MainConfig;
import de.talnolor.data.ResourceStatus;

import java.util.Objects;

/**
 * Updates the StationTableFragment2 when model data changes; kind selects the observed value.
 */
public final class StationTableObserver implements Observer {
  /**
   * Final, so an instance always runs the same branch of onChanged.
   */
  public final int kind;
  public final StationTableFragment2 table;

  public StationTableObserver(StationTableFragment2 table, int kind) {
    this.kind = kind;
    this.table = table;
  }

  @Override
  public final void onChanged(Object it) {
    switch (this.kind) {
      case 0: {
        StationTableFragment2 countdownTable = this.table;
        // A null value counts as off.
        countdownTable.countdownMode = it != null ? ((Boolean) it).booleanValue() : false;
        countdownTable.trackOverview();
        return;
      }
      case 1: {
        StationTableFragment2 groupedTable = this.table;
        Boolean grouped = (Boolean) it;
        groupedTable.groupedMode = grouped != null ? grouped.booleanValue() : false;
        groupedTable.trackOverview();
        return;
      }
      case 2: {
        StationTableFragment2 dateTable = this.table;
        // The LocationItem is read through its RequestParams type; a null value or a missing
        // request time shows the current time instead.
        RequestParams params = (LocationItem) it;
        // Nothing is done while the date view is absent.
        if (dateTable.connectionDateText != null) {
          DateTime date = params != null && params.requestTime != null ? params.requestTime : new DateTime();
          Context context = dateTable.requireContext();
          // Style 1 gives the visible text and style 2 the spoken description, both for the same
          // date.
          String dateText = TransitTextFormat.formatDateStyled(context, date, false, 1);
          String descText = TransitTextFormat.formatDateStyled(context, date, false, 2);
          dateTable.connectionDateText.setText(dateText);
          dateTable.connectionDateText.setContentDescription(descText);
        }

        return;
      }
      case 3:
        this.table.setTitle((String) it);
        return;
      case 4: {
        StationTableFragment2 refreshTable = this.table;
        // Any status other than LOADING, including null, ends loading. It records lastRefreshTime,
        // which AutoRefreshTask measures from, and clears refreshPending.
        boolean loading = (ResourceStatus) it == ResourceStatus.LOADING;
        refreshTable.refreshing = loading;
        if (!loading) {
          // requireNonNull throws when no SingletonHolder instance exists, so the refresh time is
          // only stamped when one does.
          Objects.requireNonNull(SingletonHolder.getInstance());
          refreshTable.lastRefreshTime = System.currentTimeMillis();
          refreshTable.refreshPending = false;
          AccessStatusNotifier.notifyStatus(refreshTable.getContext(), AccessRequest.Status.DENIED, null);
        }
        // Runs for loading and finished states alike, so the views always follow the new status.
        refreshTable.updateViews();
        return;
      }
      case 5: {
        StationTableFragment2 listTable = this.table;
        SectionList sections = (SectionList) it;
        // Hidden for a null or empty list, shown for one or more sections.
        ViewUtils.setVisible(listTable.stationList, sections != null && sections.size() > 0);
        return;
      }
      case 6: {
        StationTableFragment2 resultTable = this.table;
        Resource resource = (Resource) it;
        // The scroll to the top after "more" is consumed only by a successful, non-empty result;
        // otherwise the flag stays set.
        if (resultTable.stationList != null && resultTable.moreRequested && resource != null
            && resource.status == ResourceStatus.SUCCESS) {
          // A null or empty result leaves moreRequested set for a later result.
          Object data = resource.data;
          if (data != null && ((SectionList) data).size() > 0) {
            resultTable.moreRequested = false;
            resultTable.stationList.scrollToPosition(0);
          }
        }
        if (resultTable.offlineText != null) {
          Object data;
          // The offline hint shows only in hybrid search mode (3) when the data came from the
          // offline timetable, and stays hidden while loading.
          boolean showInfo = MainConfig.instance.getSearchMethod() == 3 && resource != null
              && (data = resource.data) != null && ((SectionList) data).isEmpty();
          // When showInfo is false the status is not read, so a null resource never reaches
          // resource.status. Example: search method 3, empty data and SUCCESS gives VISIBLE, with
          // the hint built from the result's locations.
          resultTable.offlineText.setVisibility(!showInfo || resource.status == ResourceStatus.LOADING ? View.GONE : View.VISIBLE);
          if (showInfo) {
            resultTable.offlineText.setText(TransitTextFormat.offlineHint(resultTable.getContext(),
                ((SectionList) resource.data).getLocations()));
          }
        }
        return;
      }
      // Every kind outside 0 to 6 lands here and needs a CharSequence message.
      default: {
        ToolbarDialogFragment fragment = this.table;
        CharSequence message = (CharSequence) it;
        ToastUtils.showShortToast(fragment.getContext(), message);
      }
    }
  }
}
