/*
 * Shows nearby transit stations as boxes over a live camera preview, placed by compass bearing and
 * distance from the device. A location fix, taken from the intent extras or the location service,
 * starts StationLoadTask, which fetches up to 25 stations closer than 2000 m and passes them to
 * LayoutTask. LayoutTask sorts them and places each box in a boolean collision grid that spans a
 * full 360° turn, using placeItem and isCellFree. onSensorChanged smooths magnetometer and
 * accelerometer readings into compassHeading and tiltAngle, and raises change flags that are
 * shared with the RefreshTask scheduled once the container has been measured. Tapping a box
 * selects it, fills the info panel and loads departures through DepartureLoadTask; a second view
 * mode shows entry points, and layouts requested before the first pre-draw pass in onResume skip
 * placement because the grid size is still zero.
 */
package ar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import permission.PermissionHost;
import de.talnolor.ar.CameraPreview;
import de.talnolor.ar.KrakenLayout;
import de.talnolor.main.TalnolorApp;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionList;

import app.format.TransitTextFormat;

import app.config.AppEnvironment;
import app.config.ActivityProvider;

import de.talnolor.app.ViewNavigator;

import app.location.request.LocationQuery;
import app.location.request.RequestFactory;

import app.home.StationTableAdapter;
import de.talnolor.data.request.RequestError;
import app.search.LocationItem;
import app.search.SearchListener;
import app.search.SearchService;
import app.search.SearchServiceFactory;

import app.journey3.CommonUtils;

/**
 * Registers itself for both sensors in onResume. Of the AppEnvironment methods, only getActivity
 * and getContext return a value; the others throw.
 */
public class ArActivity extends AppCompatActivity implements SensorEventListener, AppEnvironment {
  public static final int NO_INDEX = 0;
  /**
   * These hold the latest raw readings, copied in onSensorChanged, and stay all zeros until the
   * first event of each sensor type arrives.
   */
  public float[] magnetometerValues = new float[3];
  public float[] accelerometerValues = new float[3];
  /**
   * Created while the activity is constructed, so posted runnables run on that thread's looper;
   * updateLocation uses it to show the station-update prompt.
   */
  public Handler handler = new Handler();
  public Timer refreshTimer;
  public CameraPreview cameraPreview;
  /**
   * These four stay zero until the pre-draw listener in onResume measures stationsContainer, and
   * LayoutTask places nothing while gridColumns or gridRows is zero.
   */
  public int cellWidth = 0;
  public int cellHeight = 0;
  /**
   * The column count covers a whole 360° turn, while the screen width shows 26° of it.
   */
  public int gridColumns = 0;
  public int gridRows = 0;
  /**
   * Set to true here whenever the station list or the view mode changes.
   */
  public boolean needsRedraw;
  /**
   * Used only by layoutStations for the entry-point mode, and emptied by setViewMode(1).
   */
  public ArrayList<StationItem> pendingStations = new ArrayList<>();
  /**
   * StationLoadTask replaces this list as a whole, and LayoutTask sorts and reverses it while
   * holding the activity's lock.
   */
  public ArrayList<StationItem> stations = new ArrayList<>();

  public LayoutInflater inflater;
  public LinearLayout stationsFrame;
  public LinearLayout entryPointsFrame;
  public FrameLayout frameContainer;
  /**
   * currentLocation is the last accepted fix. referenceLocation is the fix that the last station
   * load, or the last reload offer, was based on.
   */
  public Location currentLocation;
  public Location referenceLocation;
  public StationItem selectedItem;
  public StationItem focusedItem;
  public int locationServiceToken;
  /**
   * 0 shows stations and 1 shows entry points; the click listener in createItemView branches on
   * this value.
   */
  public int viewMode = 0;
  public TextView infoBarView;
  public ArrayList<ProductStyle> productStyles;
  /**
   * Orders stations by the position of their style in productStyles, then by ascending distance.
   * For example, a tram (index 4) at 300 m sorts before a bus (index 5) at 100 m, and trams at 300
   * m and 120 m sort 120 m first. A style missing from the list gives -1 and sorts first.
   */
  public Comparator<? super StationItem> distanceComparator = new Comparator() {

    @Override
    public int compare(Object object1, Object object2) {
      StationItem station1 = (StationItem) object1;
      StationItem station2 = (StationItem) object2;
      int productIndex1 = productStyles.indexOf(station1.style);
      int productIndex2 = productStyles.indexOf(station2.style);
      if (productIndex1 == productIndex2) {
        return station1.location.getDistance() - station2.location.getDistance();
      }
      return productIndex1 - productIndex2;
    }
  };

  /**
   * Truncates metres × 0.012, which is one minute per about 83 m. For example, 1000 m gives 12 and
   * 80 m gives 0.
   */
  public static int toMinutes(int distance) {
    return (int) (distance * 0.012);
  }

  /**
   * The activity keeps only the latest instance of each task. New station and departure loads
   * cancel the old task, while a layout request is dropped if one is already running.
   */
  public LayoutTask layoutTask;
  public StationLoadTask stationLoadTask;
  public DepartureLoadTask departureTask;
  public LocationListener2 locationListener;
  public AlertDialog alertDialog;
  public ProgressDialog locationProgress;
  public boolean locationPending;
  /**
   * -1 means no binding is held for the live request; onPause releases the binding and resets this
   * to -1.
   */
  public int locationRequestId = -1;
  public AbsoluteLayout stationsContainer;
  public LinearLayout itemLayout;
  /**
   * Heading in degrees from 0 to 360, after the landscape correction. It is only replaced when it
   * moves by more than 1°.
   */
  public float compassHeading = 0;
  public boolean headingChanged = true;
  public boolean tiltChanged = true;
  public double tiltAngle;
  /**
   * Holds the last ten raw headings, newest at index 0. It stays null until the first rotation
   * matrix succeeds.
   */
  public float[] headingHistory;
  /**
   * LayoutTask sets this to false on entry and to true only after every station has grid
   * coordinates.
   */
  public boolean stationsLaidOut = false;
  public LocationServiceRequest locationRequest;
  public LinearLayout moreContainer;
  public TextView stationName;
  public TextView stationDistance;
  public LinearLayout linesContainer;
  public ProgressBar departureProgress;
  public ListView departureList;
  public LinearLayout entryPointMore;
  public TextView entryPointName;
  public TextView entryPointDistance;
  public KrakenLayout entryPointsContainer;
  public ImageButton entryPointsButton;
  public Button backButton;
  public LinearLayout stationsInfoContainer;
  public LinearLayout leftContainer;
  public LinearLayout rightContainer;
  public ImageView arrowLeft;
  public ImageView arrowRight;
  public AbsoluteLayout itemContainer;
  /**
   * True while no station has been picked by hand. A manual selection sets it to false, after
   * which automatic selectStation calls return at once.
   */
  public boolean autoSelect = true;
  /**
   * True when the intent supplied a fixed location. onResume then skips all live location
   * requests.
   */
  public boolean initialLocationSet = false;
  public LocationService locationService;
  public SensorManager sensorManager;
  public LocationManager locationManager;

  /**
   * Returns a supplied view unchanged. Only when view is null does it inflate a new box, starting
   * GONE, with the name, an entry-point icon if requested and the style's top stripe. In mode 0, a
   * tap on the manually selected box deselects it, and a tap on any other box, or on the
   * auto-selected one, selects it manually. In mode 1, a tap on the focused box returns focus to
   * the selected station; any other tap moves focus to that box.
   */
  public final LinearLayout createItemView(final StationItem item, boolean isEntryPoint, View view) {
    LinearLayout itemView;
    if (view == null) {
      itemView = (LinearLayout) inflater.inflate(R.layout.ar_item, itemContainer, false);
      itemView.setVisibility(View.GONE);
      itemView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          if (item != null) {
            if (viewMode == 0) {
              if (item == selectedItem && !autoSelect) {
                selectStation(null, false);
              } else {
                selectStation(item, false);
              }
            } else if (item == focusedItem) {
              showEntryPointInfo(null);
            } else {
              showEntryPointInfo(item);
            }

          }
        }

      });
      ((TextView) itemView.findViewById(R.id.name)).setText(item.location.getName());
      ProductStyle style = item.style;
      if (isEntryPoint) {
        ((ImageView) itemView.findViewById(de.talnolor.R.id.image)).setImageResource(R.drawable.ar_item_entrypoint);
      }

      ((LinearLayout) itemView.findViewById(R.id.traffic)).setBackgroundResource(style.topDrawable);
    } else {
      itemView = (LinearLayout) view;
    }
    return itemView;
  }

  public void updateLocation(Location location) {
    // Fixes that report accuracy worse than 1000 m are dropped. Fixes without an accuracy value
    // pass.
    if (location.hasAccuracy() && location.getAccuracy() > 1000)
      return;
    // Moves under 50 m from the last accepted fix are ignored, so small jitter does not trigger a
    // new layout.
    if (currentLocation != null) {
      float distance = currentLocation.distanceTo(location);
      if (distance < 50) {
        return;
      }
    }
    currentLocation = location;
    // Relayout only when stations already exist. With none yet, the load path below supplies them
    // and starts its own layout.
    if (stations.size() > 0) {
      startLayout();
    }
    // 1) Es gibt noch keine Refernz-Position, also muss diese gesetzt werden
    if (referenceLocation == null || location.distanceTo(referenceLocation) > 500) {
      if (referenceLocation == null) {
        loadStations(location);
      } else {
        // 2) Die neue Location nur einen gewissen Abstand von
        // der Referenzpostion erreicht, deshalb fragen wir nach
        // einem neuen Stationsladen
        handler.post(new Runnable() {

          @Override
          public void run() {
            // Closes any earlier prompt so only one reload question is visible at a time.
            if (alertDialog != null && alertDialog.isShowing()) {
              alertDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ArActivity.this);
            builder.setTitle(getString(de.talnolor.common.R.string.haf_ar_location));
            builder.setMessage(getString(de.talnolor.common.R.string.haf_ar_ask_for_station_update));
            // The captured fix is the one the reload uses, even if the user answers much later.
            builder.setPositiveButton(getString(R.string.haf_yes), (dialog, which) -> loadStations(location));
            builder.setNegativeButton(getString(R.string.haf_no), (dialog, which) -> dialog.dismiss());
            alertDialog = builder.create();
            alertDialog.show();

          }
        });
      }
      // The reference moves even if the user declines, so the question comes back only after
      // another 500 m from this point.
      referenceLocation = location;
    }
    // Only accepted fixes reach this point; rejected fixes leave the "locating" dialog open.
    if (locationProgress != null && locationProgress.isShowing()) {
      locationProgress.dismiss();
    }
  }

  // Prüft, ob eine Box an der Position Platz hat, ohne belegte Zellen zu überdecken
  public final boolean isCellFree(int currentGridX, int currentGridY, boolean[][] grid) {
    // The window spans from three quarters of a cell width left of x to three quarters plus one
    // right of x, and from row y to y + cellHeight inclusive. The left edge is clamped at column
    // 0, while the right edge wraps modulo the column count. Any window that reaches row gridRows
    // - 1 counts as not free. Example: cellWidth 100, x 200, y 10 and cellHeight 150 check columns
    // 125 to 276 and rows 10 to 160.
    int rightPadding = currentGridX + cellWidth * 3 / 4 + 1;
    int bottomGap = currentGridY + cellHeight;

    int gridX = grid.length;
    int gridY = grid[0].length;

    for (int i = Math.max(0, currentGridX - cellWidth * 3 / 4); i <= rightPadding; i++) {
      for (int j = currentGridY; j <= bottomGap; j++) {
        if (j >= gridY - 1) {
          return false;
        }
        if (grid[i % gridX][j]) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * The covered cells are marked taken, and columns wrap around the grid.
   */
  private void markCells(int gridX, int gridY, boolean[][] grid) {
    // Rows are not wrapped, so gridY + cellHeight must stay within gridRows. A true result from
    // isCellFree at the same position guarantees this, because it rejects any window that reaches
    // the last row.
    for (int x = gridX; x < gridX + cellWidth; x++) {
      for (int y = gridY; y < gridY + cellHeight; y++) {
        grid[x % grid.length][y] = true;
      }
    }
  }

  /**
   * Writes the chosen grid position into item.gridX and item.gridY, and marks its cells in grid.
   * Items are placed in list order, so earlier items win contested space. If neither search
   * strategy finds room, both coordinates are set to -1000.
   */
  public final void placeItem(StationItem item, int baseGridX, int gridY, boolean[][] grid, boolean useHorizontalMethod) {
    int currentGridX;
    int currentGridY;
    // Kann die Stationsbox an der gewünschten Position platziert werden?
    if (isCellFree(baseGridX, gridY, grid)) {
      markCells(baseGridX, gridY, grid);
      item.gridX = baseGridX;
      item.gridY = gridY;
    } else {
      // Nachbarrechteck horizontal nach rechts platzieren
      if (useHorizontalMethod) {
        // Steps right one column at a time, looking only at the single cell in row gridY, until
        // that cell is free or a full turn of columns has been passed. A free cell found this way
        // is then marked with the full box size.
        currentGridX = baseGridX;
        do {
          currentGridX += 1;
        } while (grid[currentGridX % grid.length][gridY] && currentGridX < baseGridX + grid.length);
        if (!grid[currentGridX % grid.length][gridY]) {
          markCells(currentGridX, gridY, grid);
          item.gridX = currentGridX;
          item.gridY = gridY;
          return;
        }

      } else {
        // Evtl an erhöhter vertikaler position nochmal
        // horizontal nach rechts suchen ...
        currentGridX = baseGridX;
        // Vertical search: for each column from the base rightwards, look further down for a free
        // window; after a full turn, give up.
        while (true) {
          currentGridY = gridY;
          // The do-while starts at gridY + 1, so the original row is never retried for this
          // column. It stops once the window fits or the row passes the bottom, and isCellFree
          // rejects that final value.
          do {
            currentGridY += 1;
          } while (currentGridY < grid[0].length && !isCellFree(currentGridX, currentGridY, grid));
          if (isCellFree(currentGridX, currentGridY, grid)) {
            markCells(currentGridX, currentGridY, grid);
            item.gridX = currentGridX;
            item.gridY = currentGridY;
            return;
          }
          // Moves one column right. The loop ends when a full turn has been scanned or when the
          // new column fits at the original row, in which case the box is placed there.
          currentGridX += 1;
          if (currentGridX >= baseGridX + grid.length || isCellFree(currentGridX, gridY, grid)) {
            if (isCellFree(currentGridX, gridY, grid)) {
              markCells(currentGridX, gridY, grid);
              item.gridX = currentGridX;
              item.gridY = gridY;
              return;
            }
            break;
          }
        }
      }

      // -1000 marks a box that could not be placed. It differs from -2000, which layoutStations
      // treats as not yet laid out.
      item.gridX = -1000;
      item.gridY = -1000;
    }
  }

  public final int bearingToColumn(float bearing) {
    // Maps bearing/360 onto the full column count, minus one; bearing 0 maps to column 0. Example:
    // with 13846 columns, bearing 90 gives 0.25 × 13846 - 1 = 3460.5, which truncates to 3460.
    int col = bearing != 0 ? (int) (((bearing % 360) / 360f) * gridColumns - 1) : 0;
    return col;
  }

  /**
   * Station coordinates are stored as integer micro-degrees, with Y as latitude and X as
   * longitude. The distance is stored in whole metres. The bearing, which runs from -180 to 180,
   * is truncated and shifted into 0 to 359: for example, -45.5 becomes -45 and then 315.
   */
  public final void updateDistanceAndBearing(Location location, StationItem item) {
    Location stationLocation = new Location("self");
    stationLocation.setLatitude((float) item.location.getY() / 1E6);
    stationLocation.setLongitude((float) item.location.getX() / 1E6);
    item.location.setDistance((int) location.distanceTo(stationLocation));
    int bearing = (int) location.bearingTo(stationLocation);
    if (bearing < 0) {
      bearing += 360;
    }
    item.bearing = bearing;
  }

  /**
   * Places pendingStations only when the first item still carries -2000 in both coordinates. Each
   * placement writes another value, so a list is laid out at most once. Every item is started on
   * the same row, half a cell below the top, and uses only the horizontal strategy.
   */
  public void layoutStations(Location location) {
    ArrayList<StationItem> items = pendingStations;
    int stationCount = items.size();
    if (stationCount > 0 && gridColumns > 0 && gridRows > 0) {
      if (items.get(0).gridX == -2000 && items.get(0).gridY == -2000) {
        Collections.sort(items, distanceComparator);
        boolean[][] grid = new boolean[gridColumns][gridRows];
        int originY = (int) ((float) cellHeight / 2);
        for (int i = 0; i < stationCount; i++) {
          StationItem station = items.get(i);
          updateDistanceAndBearing(location, station);
          int originX = bearingToColumn(station.bearing);
          placeItem(station, originX, originY, grid, true);
        }
      }
    }
  }

  /**
   * Removes the highlight from the previously focused box and highlights the new one. A null item
   * falls back to selectedItem for display, although focusedItem stays null. The selected station
   * shows an instruction text; any other box shows its distance and walking minutes, for example
   * 830 m with 9 minutes, since 830 × 0.012 = 9.96 truncates to 9.
   */
  public final void showEntryPointInfo(StationItem item) {
    String distanceText;
    // Vorherigen Fokus aufheben
    if (focusedItem != null && focusedItem.view != null) {
      focusedItem.view.findViewById(R.id.name).setBackgroundResource(R.drawable.ar_item_bottom);
    }
    focusedItem = item;
    if (item == null) {
      item = selectedItem;
    }
    // Neuen Fokus zeigen
    if (item.view != null) {
      item.view.findViewById(R.id.name).setBackgroundResource(R.drawable.ar_item_bottom_active);
    }
    if (item == selectedItem) {
      distanceText = getString(de.talnolor.common.R.string.haf_ar_entrypoint_instruction);
    } else {
      distanceText = new StringBuilder("")
              .append(item.location.getDistance()).append(" ").append(getString(de.talnolor.common.R.string.haf_ar_meters)).append(" | ")
              .append(toMinutes(item.location.getDistance())).append(" ").append(getString(de.talnolor.common.R.string.haf_ar_minutes))
              .toString();
    }

    // Stationsinformationen aktualisieren
    entryPointName.setText(item.location.getName());
    entryPointDistance.setText(distanceText);
  }

  public final void selectStation(StationItem station, boolean auto) {
    // Automatic selections are ignored once the user has picked a station by hand.
    if (auto && !autoSelect) {
      return;
    }

    // Vorherige Selektion aufheben
    if (selectedItem != null) {
      View previousView = selectedItem.view;
      if (previousView != null) {
        previousView.findViewById(R.id.name).setBackgroundResource(R.drawable.ar_item_bottom);
        previousView.findViewById(R.id.toplayout).setPadding(0, 0, 0, 0);
        previousView.findViewById(R.id.ar_selline).setVisibility(View.GONE);
        // Höhe wieder auf Standardwert zurücksetzen
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) previousView.getLayoutParams();
        previousView.setLayoutParams(new AbsoluteLayout.LayoutParams(cellWidth, AbsoluteLayout.LayoutParams.WRAP_CONTENT, params.x, params.y));
        previousView.findViewById(R.id.toplayout).requestLayout();
      }
    }

    selectedItem = station;
    // Deselektion?
    if (station == null) {
      arrowLeft.setVisibility(View.INVISIBLE);
      arrowRight.setVisibility(View.INVISIBLE);
      stationsInfoContainer.setVisibility(View.VISIBLE);
      leftContainer.setVisibility(View.GONE);
      rightContainer.setVisibility(View.GONE);
      // Clearing the selection re-enables automatic selection.
      autoSelect = true;
    } else {
      // neue selektion zeigen
      autoSelect = auto;
      View view = station.view;
      if (view != null) {
        if (!auto) {
          view.findViewById(R.id.name).setBackgroundResource(R.drawable.ar_item_bottom_active);
        }

        view.findViewById(R.id.ar_selline).setVisibility(View.VISIBLE);

        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        // Gesamthöhe (bis zum unteren Bildschirmrand)
        params.height = stationsContainer.getHeight() - params.y;
      }

      // Stationsinformationen aktualisieren
      int meters = station.location.getDistance();
      // Rounds to the nearest 50 m, with a remainder of 25 or more rounding up. For example, 1237
      // gives 1250, 1210 gives 1200 and 1225 gives 1250. The minutes are computed from the
      // unrounded distance.
      int remainder = meters % 50;
      int rounded = meters - remainder;
      String distanceText = new StringBuilder("")
              .append(remainder >= 25 ? rounded + 50 : rounded).append(" ")
              .append(getString(de.talnolor.common.R.string.haf_ar_meters_abbr)).append(" | ")
              .append(toMinutes(station.location.getDistance())).append(" ").append(getString(de.talnolor.common.R.string.haf_ar_minutes_abbr))
              .toString();
      String infoText = station.location.getName();
      if (station.location.getInfotext() != null) {
        infoText += ", " + station.location.getInfotext();
      }
      stationName.setText(infoText);
      stationDistance.setText(distanceText);

      // Linien

      linesContainer.removeAllViews();
      if (station.lines != null) {
        String[] lineLabels = station.lines;
        int backgroundDrawable = station.style.mainDrawable;
        int count = lineLabels.length;
        // Shows at most three line badges in the style's main colour, followed by ".." when there
        // are more.
        count = Math.min(3, count);
        for (int i = 0; i < count; i++) {
          TextView label = new TextView(this);
          label.setText(lineLabels[i]);
          label.setBackgroundResource(backgroundDrawable);
          label.setPadding(2, 2, 2, 2);
          label.setMinimumWidth(20);
          label.setGravity(Gravity.CENTER);
          label.setTextColor(getColor(de.talnolor.common.R.color.haf_ar_text));
          LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          params2.setMargins(0, 0, 2, 0);
          label.setLayoutParams(params2);
          linesContainer.addView(label, params2);
        }
        if (lineLabels.length > 3) {
          TextView label = new TextView(this);
          label.setText("..");
          label.setPadding(2, 2, 2, 2);
          LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          label.setLayoutParams(params2);
          linesContainer.addView(label, params2);
        }
      }

      // Departures already stored on the item are shown directly. Otherwise a load starts, and it
      // calls selectStation again when it completes.
      if (station.departures != null && station.departures.size() >= 0) {
        StationTableAdapter adapter = new StationTableAdapter(this, true);
        adapter.setStationEntries(station.departures);
        departureList.setAdapter(adapter);
        departureList.setVisibility(View.VISIBLE);
        departureProgress.setVisibility(View.GONE);
      } else {
        departureList.setVisibility(View.GONE);
        loadDepartures(station);
      }
      entryPointsButton.setVisibility(View.GONE);
      stationsInfoContainer.setVisibility(View.GONE);
      leftContainer.setVisibility(View.VISIBLE);
      rightContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Cancelling the older task makes its onPostExecute return early, so only the latest station's
   * result updates the panel. cancel(true) also interrupts that task's latch wait.
   */
  public final void loadDepartures(StationItem station) {
    if (departureTask != null) {
      departureTask.cancel(true);
    }
    departureTask = new DepartureLoadTask(station);
    departureTask.execute();
  }

  /**
   * While a layout is running, a new request is dropped rather than queued. A location change
   * during a layout is therefore reflected only by a later layout.
   */
  public final void startLayout() {
    if (layoutTask == null || layoutTask.getStatus() != AsyncTask.Status.RUNNING) {
      layoutTask = new LayoutTask();
      layoutTask.execute();
    }

  }

  /**
   * Returns to station mode and empties the list, so layouts find nothing until the new result
   * replaces it.
   */
  public final void loadStations(Location location) {
    setViewMode(0);
    stations.clear();
    needsRedraw = true;
    if (stationLoadTask != null) {
      stationLoadTask.cancel(true);
    }
    stationLoadTask = new StationLoadTask();
    stationLoadTask.execute(location);
  }

  public View.OnClickListener stationMenuListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // The menu only opens when a station is selected. Entries 1 and 2 stop the camera, finish
      // this screen and open TalnolorApp with a link built from the app's scheme and the station
      // name.
      if (selectedItem != null) {
        final String[] items = { getString(de.talnolor.common.R.string.haf_ar_refresh_departures),
                getString(de.talnolor.common.R.string.haf_ar_connection_from_here), getString(de.talnolor.common.R.string.haf_ar_station_board) };
        AlertDialog.Builder builder = new AlertDialog.Builder(ArActivity.this);
        builder.setTitle(getString(de.talnolor.common.R.string.haf_ar_lm_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            switch (which) {
              case 0:
                loadDepartures(selectedItem);
                break;
              case 1:
                cameraPreview.stop();
                finish();
                intent.setClass(ArActivity.this, TalnolorApp.class);
                intent.setData(
                        Uri.parse(getString(de.talnolor.R.string.haf_interapp_intent_filter_scheme) + "://query?" + "S=" + selectedItem.location.getName()));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                break;
              case 2:
                cameraPreview.stop();
                finish();
                intent.setClass(ArActivity.this, TalnolorApp.class);
                intent.setData(
                        Uri.parse(getString(de.talnolor.R.string.haf_interapp_intent_filter_scheme) + "://stboard?" + "input=" + selectedItem.location.getName()));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                break;
              case 3:
                cameraPreview.stop();
                finish();
                break;
            }
          }
        });

        builder.create().show();
      }
    }
  };

  /**
   * Tapping empty space in the station container clears the selection.
   */
  public View.OnClickListener clearSelectionListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      selectStation(null, false);
    }
  };
  public View.OnClickListener entryPointsButtonListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      setViewMode(1);
    }
  };

  public View.OnClickListener backButtonListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      setViewMode(0);
    }
  };

  /**
   * Synchronized on the activity, which is the same monitor that LayoutTask holds while it sorts
   * and places stations, so mode switches and layouts do not interleave.
   */
  public synchronized void setViewMode(int mode) {
    viewMode = mode;
    if (mode == 0) {
      entryPointsFrame.setVisibility(View.GONE);
      stationsFrame.setVisibility(View.VISIBLE);
    } else if (mode == 1) {
      // Entering entry-point mode discards the previous entry-point layout before showing the
      // selected station's info.
      itemLayout = null;
      pendingStations.clear();
      stationsFrame.setVisibility(View.GONE);
      entryPointsFrame.setVisibility(View.VISIBLE);
      showEntryPointInfo(selectedItem);
      layoutStations(currentLocation);
      needsRedraw = true;
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Window features must be requested before setContentView, so these calls come first.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    inflater = LayoutInflater.from(this);
    // The camera preview is created once here, added to frameContainer in onResume and removed
    // again in onPause.
    cameraPreview = new CameraPreview(this);
    setContentView(R.layout.ar_activity);
    infoBarView = (TextView) findViewById(R.id.infobar);
    infoBarView.setVisibility(View.GONE);
    frameContainer = (FrameLayout) findViewById(R.id.frames);

    stationsFrame = (LinearLayout) findViewById(R.id.stationsFrame);
    stationsContainer = (AbsoluteLayout) findViewById(R.id.stationsContainer);
    stationsContainer.setOnClickListener(clearSelectionListener);
    arrowLeft = (ImageView) findViewById(R.id.arrowleft);
    arrowRight = (ImageView) findViewById(R.id.arrowright);
    moreContainer = (LinearLayout) stationsFrame.findViewById(R.id.moreContainer);
    stationsInfoContainer = (LinearLayout) stationsFrame.findViewById(R.id.infoContainer);

    stationsInfoContainer.setVisibility(View.VISIBLE);
    ((TextView) stationsInfoContainer.findViewById(de.talnolor.R.id.text)).setText(getString(de.talnolor.common.R.string.haf_ar_stations_instructions));
    leftContainer = (LinearLayout) stationsFrame.findViewById(R.id.leftContainer);
    leftContainer.setVisibility(View.GONE);
    rightContainer = (LinearLayout) stationsFrame.findViewById(R.id.rightContainer);
    rightContainer.setVisibility(View.GONE);

    stationName = (TextView) moreContainer.findViewById(R.id.name);
    stationDistance = (TextView) moreContainer.findViewById(R.id.dist);
    entryPointsButton = (ImageButton) moreContainer.findViewById(R.id.btnEntryPoints);
    entryPointsButton.setOnClickListener(entryPointsButtonListener);
    entryPointsButton.setVisibility(View.INVISIBLE);
    linesContainer = (LinearLayout) moreContainer.findViewById(R.id.linesContainer);
    departureProgress = (ProgressBar) moreContainer.findViewById(R.id.pbDepartures);
    departureProgress.setVisibility(View.GONE);
    departureList = (ListView) moreContainer.findViewById(R.id.departureList);

    moreContainer.setOnClickListener(stationMenuListener);

    entryPointsFrame = (LinearLayout) findViewById(R.id.epFrame);
    entryPointsFrame.setVisibility(View.GONE);
    entryPointsContainer = (KrakenLayout) findViewById(R.id.epContainer);
    entryPointMore = (LinearLayout) entryPointsFrame.findViewById(R.id.moreContainer);
    entryPointName = (TextView) entryPointMore.findViewById(R.id.name);
    entryPointDistance = (TextView) entryPointMore.findViewById(R.id.dist);
    backButton = (Button) entryPointMore.findViewById(R.id.btnBack);
    backButton.setText(getString(R.string.haf_back));
    backButton.setOnClickListener(backButtonListener);

    // This binding token lasts for the activity's lifetime and is released in onDestroy. The live
    // request in onResume takes its own binding through locationRequestId.
    locationServiceToken = LocationServiceFactory.getLocationService(this).bind();
    sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

    locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    Criteria accuracy = new Criteria();
    accuracy.setAccuracy(Criteria.ACCURACY_FINE);

    // The order of this list sets the sort priority in distanceComparator. The first entry is the
    // fallback style for stations whose product mask matches no entry.
    productStyles = new ArrayList<>();
    productStyles.add(new ProductStyle(0, de.talnolor.common.R.color.ar_unknown, R.drawable.ar_item_top_grey, 0));
    productStyles.add(new ProductStyle(7, de.talnolor.common.R.color.ar_main, R.drawable.ar_item_top_grey, R.drawable.ar_item_main));
    productStyles.add(new ProductStyle(16, de.talnolor.common.R.color.ar_sbahn, R.drawable.ar_item_top_green, R.drawable.ar_item_sbahn));
    productStyles.add(
            new ProductStyle(128, de.talnolor.common.R.color.ar_underground, R.drawable.ar_item_top_blue, R.drawable.ar_item_underground));
    productStyles.add(new ProductStyle(256, de.talnolor.common.R.color.ar_tram, R.drawable.ar_item_top_red, R.drawable.ar_item_tram));
    productStyles.add(new ProductStyle(32, de.talnolor.common.R.color.ar_bus, R.drawable.ar_item_top_purple, R.drawable.ar_item_bus));

    Intent intent = getIntent();
    // When both extras are present, a fixed position from the intent replaces live positioning.
    if (intent != null) {
      String name = intent.getStringExtra("locname");
      String wgs84coords = intent.getStringExtra("location");
      if (name != null && wgs84coords != null) {
        de.talnolor.data.Location intentLocation = de.talnolor.data.Location.createLocation(name, wgs84coords);
        Location location = new Location("");
        location.setLatitude(intentLocation.getY() / 1E6);
        location.setLongitude(intentLocation.getX() / 1E6);
        // Accuracy 1 passes the 1000 m filter in updateLocation. initialLocationSet then stops
        // onResume from requesting live fixes.
        location.setAccuracy(1);
        updateLocation(location);
        initialLocationSet = true;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the token that onCreate bound.
    LocationServiceFactory.getLocationService(this).release(locationServiceToken);
  }

  /**
   * Sorts the stations and assigns each a grid cell from its bearing (column) and distance (row)
   * on a background thread. A progress dialog stays up while it runs, and cancelling that dialog
   * ends the activity.
   */
  public class LayoutTask extends AsyncTask<Void, Void, Void> {

    public ProgressDialog loadingDialog;

    @Override
    public Void doInBackground(Void... v) {
      stationsLaidOut = false;
      Location location;

      // Reads the fix once, before taking the lock, so every station is measured from the same
      // position.
      location = currentLocation;
      synchronized (ArActivity.this) {
        if (!isCancelled()) {
          needsRedraw = true;
          Collections.sort(stations, distanceComparator);

          // Kollisionsgitter erstellen
          if (!isCancelled() && gridColumns != 0 && gridRows != 0) {
            int itemCount = stations.size();
            boolean[][] grid = new boolean[gridColumns][gridRows]; // true=bereits belegt
            if (!isCancelled()) {
              // Stationsboxen positionieren
              for (int j = 0; j < itemCount; j++) {
                if (isCancelled())
                  return null;
                StationItem station = stations.get(j);
                // Distanze und Peilung berechnen
                updateDistanceAndBearing(location, station);
                if (isCancelled()) {
                  return null;
                }
                // Spalte nach Peilung
                int column = bearingToColumn(station.bearing);
                // Maps 0 to 2000 m onto rows 0 to gridRows - cellHeight, minus one and clamped at
                // 0. Example: with gridRows 1200 and cellHeight 150, a station at 1000 m gets 0.5
                // × 1050 - 1 = 524.
                int row = (int) Math.max(0, (((float) station.location.getDistance() / 2000f) * (gridRows - cellHeight)) - 1);
                placeItem(station, column, row, grid, false);
              }
              stationsLaidOut = true;
              // After placement the list is in the reverse of the comparator order.
              Collections.reverse(stations);
              return null;
            }
          }
        }
      }
      return null;
    }

    @Override
    public void onCancelled() {
      super.onCancelled();
      // Activity beenden
      finish();
    }

    @Override
    public void onPostExecute(Void v) {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      loadingDialog = new ProgressDialog(ArActivity.this);
      loadingDialog.setMessage(getString(de.talnolor.common.R.string.haf_ar_progress_position));
      loadingDialog.setIndeterminate(true);
      loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          // Uses the activity field rather than this task, so it cancels whichever LayoutTask is
          // current.
          layoutTask.cancel(true);
        }
      });
      loadingDialog.show();
    }

  }

  /**
   * Fetches stations near the device on a background thread and turns each into a StationItem with
   * its product style. On success, onPostExecute makes the result the new station list and starts
   * a layout; on failure, it offers a retry.
   */
  public class StationLoadTask extends AsyncTask<Location, Integer, Boolean> {
    public ArrayList<StationItem> foundStations = new ArrayList<>();
    public ProgressDialog stationsDialog;
    public ProgressDialog progressDialog;

    @Override
    public Boolean doInBackground(Location... params) {
      // Without a fix, nothing is requested and the result is true, so onPostExecute installs an
      // empty list.
      if (currentLocation == null) {
        return true;
      }
      try {
        // The service expects integer micro-degrees, so latitude 52.5 becomes 52500000.
        int lat = (int) (currentLocation.getLatitude() * 1E6);
        int lon = (int) (currentLocation.getLongitude() * 1E6);
        DateTime requestDateTime = new DateTime();
        String dateText = getString(de.talnolor.common.R.string.haf_ar_locating) + " " + TransitTextFormat.formatDateStyled(ArActivity.this, requestDateTime, false, 1) + " "
                + TransitTextFormat.formatTime(ArActivity.this, requestDateTime);
        de.talnolor.data.Location curLoc = new de.talnolor.data.Location();
        curLoc.setX(lon);
        curLoc.setY(lat);
        curLoc.setType(de.talnolor.data.Location.TYP_STATION);
        // request
        LocationQuery locationQuery = new LocationQuery();
        locationQuery.location = curLoc;
        locationQuery.type = 2;
        locationQuery.stationsOnly = true;
        // A null result from the blocking search is treated as an empty list.
        List<?> nearStations = CommonUtils.orDefault(RequestFactory.create(ArActivity.this).searchBlocking(locationQuery), Collections.emptyList());
        int max = nearStations.size();
        // Stops after 25 accepted stations; stations skipped for distance do not count toward that
        // limit.
        for (int i = 0; i < max && foundStations.size() < 25; i++) {
          StationItem item = new StationItem();
          item.location = (de.talnolor.data.Location) nearStations.get(i);
          int productMask = ((de.talnolor.data.Location) nearStations.get(i)).getProductMask();
          ProductStyle style = productStyles.get(0);
          // Needs an exact mask match. If several entries match, the last one wins; a station with
          // no match keeps the first style.
          for (ProductStyle p : productStyles) {
            if (p.productMask == productMask) {
              style = p;
            }
          }
          item.style = style;
          // Stations at 2000 m or more are skipped, which keeps LayoutTask's row formula below
          // gridRows - cellHeight.
          if (item.location.getDistance() >= 2000)
            continue;
          foundStations.add(item);
        }
        if (isCancelled()) {
          return false;
        }
        if (isCancelled()) {
          return false;
        }
        if (foundStations.size() > 0) {
          for (int i = 0; i < foundStations.size(); i++) {
            if (isCancelled()) {
              return false;
            }
            // One update per found station, so the progress dialog steps through their names.
            publishProgress(i);
          }
          if (isCancelled()) {
            return false;
          }
        }

      } catch (Exception ex) {
        // Any exception during the request is logged and reported as a failure, which leads to the
        // retry dialog.
        Log.e("AR", new StringBuilder("Station-Request:").append(ex.toString()).toString());
        return false;
      }
      return true;
    }

    @Override
    public void onCancelled() {
      super.onCancelled();
      // Activity beenden
      if (stations.size() == 0) {
        finish();
      }
    }

    @Override
    public void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      if (stationsDialog != null) {
        stationsDialog.dismiss();
      }
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      if (isCancelled()) {
        // Activity beenden
        if (stations.size() == 0) {
          finish();
        }
        return;
      }
      if (!result) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ArActivity.this);
        builder.setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title));
        builder.setMessage(getString(de.talnolor.common.R.string.haf_error_ar_stations));
        // Retry starts a fresh load. Cancel closes the screen only when no stations are shown.
        builder.setPositiveButton(getString(de.talnolor.common.R.string.haf_retry), (dialog, which) -> loadStations(referenceLocation));
        builder.setNegativeButton(getString(R.string.haf_cancel), (dialog, which) -> {
          if (stations.size() == 0) {
            finish();
          }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
      } else {
        // The found list becomes the live list without being copied, and a layout runs on it.
        stations = foundStations;
        startLayout();
      }
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      stationsDialog = new ProgressDialog(ArActivity.this);
      stationsDialog.setMessage(getText(de.talnolor.common.R.string.haf_ar_progress_statons));
      stationsDialog.setIndeterminate(true);
      stationsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
          stationLoadTask.cancel(true);
        }
      });
      stationsDialog.show();
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
      super.onProgressUpdate(progress);
      if (stationsDialog != null) {
        if (stationsDialog.isShowing()) {
          stationsDialog.dismiss();
        }
        stationsDialog = null;
        progressDialog = new ProgressDialog(ArActivity.this);
        progressDialog.setTitle(getString(de.talnolor.common.R.string.haf_ar_progress_statons));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(foundStations.size());
        progressDialog.setOnCancelListener(dialog -> cancel(true));
        progressDialog.show();
      }

      int i = progress[0];
      progressDialog.setMessage(foundStations.get(i).location.getName());
      progressDialog.setProgress(i);
    }
  }

  /**
   * Runs a departure search for one station, blocking its background thread until the search
   * service reports completion or an error. Line names and departures are stored on the
   * StationItem, and the panel is refreshed if that station is still selected.
   */
  public class DepartureLoadTask extends AsyncTask<Void, Void, Boolean> {
    public CancelFlag cancelFlag;
    public StationItem item;

    public DepartureLoadTask(StationItem item) {
      this.item = item;
    }

    @Override
    public Boolean doInBackground(Void... params) {
      // The flag is shared with the search listener and with onCancelled; either an error or a
      // cancellation makes the remaining steps return false.
      cancelFlag = new CancelFlag();
      StationItem item = this.item;
      int stationDistance = toMinutes(item.location.getDistance());
      Calendar endTime = Calendar.getInstance();
      endTime.setTimeInMillis(endTime.getTimeInMillis() + stationDistance * 60000);// stationDistance minuten später
      final String stationName = item.location.getName();
      LocationItem query = new LocationItem(item.location, new DateTime(), true);
      query.forceRefresh = true;

      SearchService service = SearchServiceFactory.createService(ArActivity.this, query);
      final SectionList[] received = new SectionList[1];
      // onFinish or an error releases the latch; onResult only stores the section list.
      CountDownLatch latch = new CountDownLatch(1);
      service.addListener(new SearchListener() {
        @Override
        public void onResult(SectionList result) {
          received[0] = result;
        }

        @Override
        public void onMoreResults(SectionList result) {
        }

        @Override
        public void onStart2() {
        }

        @Override
        public void onResult(RequestError requestError) {
          cancelFlag.cancelled = true;
          latch.countDown();
        }

        @Override
        public void onFinish() {
          latch.countDown();
        }
      });
      service.refresh();
      try {
        // Waits until the latch is released; cancel(true) interrupts the wait and returns false.
        latch.await();
      } catch (InterruptedException e) {
        // Abbruch durch cancel(true)
        return false;
      }
      if (cancelFlag.cancelled) {
        return false;
      }
      SectionList departures = received[0];
      HashSet<String> lineNames = new HashSet<>();
      int length = departures != null ? departures.size() : 0;
      int stationDepartureCount = 0;
      // Counts journeys whose end stop has exactly the station's name, stopping at 10, and
      // collects their distinct line names. The full departure list is still stored on the item
      // below.
      for (int j = 0; j < length; j++) {
        JourneyWithStops journey = departures.get(j);
        if (!stationName.equals(journey.getEndStop().getLocation().getName())) {
          continue;
        }
        lineNames.add(journey.getName());
        stationDepartureCount++;
        if (cancelFlag.cancelled) {
          return false;
        }
        if (stationDepartureCount >= 10) {
          break;
        }
      }
      // Sorting gives a stable badge order, and selectStation shows only the first three badges.
      String[] lineNameArray = new String[lineNames.size()];
      lineNames.toArray(lineNameArray);
      Arrays.sort(lineNameArray);
      item.lines = lineNameArray;
      item.departures = (departures == null ? null : departures);
      return stationDepartureCount >= 0;
    }

    @Override
    public void onCancelled() {
      super.onCancelled();
      if (cancelFlag != null) {
        cancelFlag.cancelled = true;
      }
    }

    @Override
    public void onPostExecute(Boolean result) {
      // A cancelled task leaves the UI untouched, so a newer load owns the panel.
      if (isCancelled()) {
        return;
      }
      departureProgress.setVisibility(View.GONE);
      if (!result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ArActivity.this);
        builder.setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title));
        builder.setMessage(getString(de.talnolor.common.R.string.haf_error_ar_departures));
        builder.setPositiveButton(getString(de.talnolor.common.R.string.haf_retry), (dialog, which) -> loadDepartures(item));
        builder.setNegativeButton(getString(R.string.haf_cancel), (dialog, which) -> dialog.dismiss());
        builder.create().show();
      } else {
        // Prüfen ob die Station immer noch ausgewählt ist, um ggf. die View zu aktualisieren
        if (selectedItem != null && selectedItem.location.getStationNumber() == item.location.getStationNumber()) {
          selectStation(item, autoSelect);
        }
      }
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      departureList.setVisibility(View.GONE);
      departureProgress.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A mutable holder, so the listener and onCancelled can both set the same cancel state.
   */
  public class CancelFlag {
    public boolean cancelled = false;
  }

  public class LocationListener2 implements ILocationServiceListener {

    @Override
    public void onError(ErrorType errType) {
      // Error dialogs are posted to the UI thread. A missing provider and a timeout both show the
      // GPS-off hint, while other errors show the not-found hint.
      if (errType == ErrorType.ERR_NO_PROVIDER) {
        runOnUiThread(() -> showLocationError(R.string.haf_gps_off_hint));
      } else {
        runOnUiThread(() -> showLocationError(R.string.haf_gps_not_found));
      }
    }

    @Override
    public void onLocationFound(GeoPositioning geopos) {
      // Every fix goes through updateLocation's accuracy and distance filters.
      updateLocation(geopos.getLocation());
    }

    @Override
    public void onTimeout() {
      runOnUiThread(() -> showLocationError(R.string.haf_gps_off_hint));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Landscape is forced here, and the +90° heading correction in onSensorChanged relies on it.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    boolean sensorsMissing = true;
    if (sensorManager != null) {
      Sensor mag, acc;
      mag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // Both sensors are required. Without them, a dialog that cannot be cancelled appears, OK
      // finishes the screen, and no grid or timer is set up.
      if (acc != null && mag != null) {
        sensorsMissing = false;
        sensorManager.registerListener(this, mag, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, acc, SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
    if (sensorsMissing) {
      AlertDialog.Builder builder = new AlertDialog.Builder(ArActivity.this);
      builder.setCancelable(false);
      builder.setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title));
      builder.setMessage(getString(de.talnolor.common.R.string.haf_error_ar_sensor));
      builder.setNegativeButton(getString(R.string.haf_ok), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      });
      builder.create().show();
      return;
    }
    // With GPS off, a disabled device, or no network below, the method returns before measuring
    // the container or starting the camera.
    if (!AppUtils.isGPSEnabled(getApplicationContext())) {
      runOnUiThread(() -> showLocationError(R.string.haf_gps_off_hint));
      return;
    }
    // Offline?
    if (!AppUtils.isDeviceOnline(ArActivity.this)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(ArActivity.this);
      builder.setCancelable(false);
      builder.setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title));
      builder.setMessage(getString(R.string.haf_error_device_offline));
      builder.setNegativeButton(getString(de.talnolor.common.R.string.haf_quit), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          ArActivity.this.finish();
        }
      });
      builder.create().show();
      return;
    }

    stationsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

      @Override
      public boolean onPreDraw() {
        // The container has a size only after layout, so the listener removes itself and runs once
        // per onResume.
        stationsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        // Example: a 1000 × 600 container gives cellWidth 125, cellHeight 150, 13846 columns
        // (360000 / 26) and 1200 rows.
        cellWidth = (int) Math.floor(stationsContainer.getWidth() / 8);
        cellHeight = (int) Math.floor(stationsContainer.getHeight() / 4);
        gridColumns = stationsContainer.getWidth() * 360 / 26;
        gridRows = stationsContainer.getHeight() * 2;
        if (!initialLocationSet) {
          if (locationProgress != null && locationProgress.isShowing()) {
            locationProgress.dismiss();
          }
          // Live positioning is requested only when no fix of any kind exists yet.
          if (locationManager != null && (referenceLocation == null && currentLocation == null)) {
            if (locationListener == null) {
              locationListener = new LocationListener2();
            }
            if (locationService == null) {
              locationService = LocationServiceFactory.getLocationService(ArActivity.this);
            }
            // Any earlier request is cancelled first, and a new binding is taken only when none is
            // held, which keeps one request and one binding.
            if (locationRequest != null) {
              locationService.cancelRequest(locationRequest);
            }
            if (locationRequestId < 0) {
              locationRequestId = locationService.bind();
            }
            locationRequest = new LocationServiceRequest(locationListener).setInterval(5000);
            locationService.requestLocation(locationRequest);
            if (currentLocation == null) {
              // The last known fix may arrive before the first live one and goes through the same
              // filters.
              locationService.getLastLocation(positioning -> {
                if (positioning != null) {
                  updateLocation(positioning.getLocation());
                }
              });
            }
            if (currentLocation == null && !locationPending) {
              // Cancelling the waiting dialog ends the screen.
              locationProgress = new ProgressDialog(ArActivity.this);
              locationProgress.setOnCancelListener(dialog -> finish());
              String requestingLocationText = getString(de.talnolor.common.R.string.haf_ar_progress_location);
              locationProgress.setMessage(requestingLocationText);
              locationProgress.setIndeterminate(true);
              locationProgress.show();
            }
          }
        }
        refreshTimer = new Timer();
        // The first refresh runs 500 ms after this point, then every 150 ms until onPause cancels
        // the timer.
        refreshTimer.scheduleAtFixedRate(new RefreshTask(ArActivity.this), 500, 150);
        return true;
      }
    });
    // Index 0 puts the preview beneath the other children of frameContainer.
    frameContainer.addView(cameraPreview, 0);
  }

  /**
   * Releases the live request and its binding, the sensors, the timer and the camera, then
   * finishes the activity, so this screen never resumes after a pause.
   */
  @Override
  public void onPause() {
    if (locationProgress != null && locationProgress.isShowing()) {
      locationProgress.dismiss();
    }
    if (locationListener != null && locationService != null) {
      locationService.cancelRequest(locationRequest);
      locationService.release(locationRequestId);
      locationRequestId = -1;
    }
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    super.onPause();
    frameContainer.removeView(cameraPreview);
    cameraPreview.stop();
    finish();
  }

  /**
   * Without a location the screen has nothing to show: the message is shown and OK ends the activity.
   */
  public final void showLocationError(int message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(ArActivity.this);
    builder.setCancelable(false);
    builder.setTitle(getString(de.talnolor.common.R.string.haf_ar_error_title));
    builder.setMessage(getString(message));
    builder.setNegativeButton(getString(R.string.haf_ok), (dialog, which) -> finish());
    builder.create().show();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Nothing happens
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float[] values = event.values;
    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      // Values are copied because the framework may reuse the event's array.
      System.arraycopy(event.values, 0, magnetometerValues, 0, 3);
    } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      System.arraycopy(event.values, 0, accelerometerValues, 0, 3);
      // Neigungswinkel
      double tiltAngleArctan;

      if (values[2] != 0) {
        // Tilt comes from atan(x / z) in degrees, then shifted into -90 to 90. Examples: x = z
        // gives 45 and then -45, x = -z gives -45 and then 45, and x = 0 gives -90.
        tiltAngleArctan = Math.atan(values[0] / values[2]);
      } else
        tiltAngleArctan = (values[0] < 0) ? Math.PI / 2 : (values[0] >= 0) ? Math.PI / 2 * 3 : 0;

      double thisTiltAngle = Math.toDegrees(tiltAngleArctan);
      thisTiltAngle = (thisTiltAngle < 0) ? (thisTiltAngle + 90) : (thisTiltAngle - 90);

      // A 3° threshold keeps sensor noise from setting tiltChanged on every event.
      if (Math.abs(thisTiltAngle - tiltAngle) > 3.0) {
        tiltAngle = thisTiltAngle;
        tiltChanged = true;
      }
    }

    if (accelerometerValues != null && magnetometerValues != null) {
      float[] R = new float[16];
      float[] I = new float[16];
      if (SensorManager.getRotationMatrix(R, I, accelerometerValues, magnetometerValues)) {
        float[] orientation = new float[3];
        SensorManager.getOrientation(R, orientation);
        for (int i = 0; i < 3; i++) {
          orientation[i] = (float) Math.toDegrees(orientation[i]);
        }
        // The azimuth from getOrientation runs from -180 to 180 and is moved into 0 to 360.
        float heading = (orientation[0] + 360) % 360;
        if (headingHistory == null) {
          // The first reading fills all ten slots, so smoothing starts from a steady history.
          headingHistory = new float[10];
          for (int i = 0; i < headingHistory.length; i++) {
            headingHistory[i] = heading;
          }
        } else {
          for (int i = headingHistory.length - 1; i > 0; i--) {
            headingHistory[i] = headingHistory[i - 1];
          }
          headingHistory[0] = heading;
          float headingDiffSum = 0;
          float minHeadingDiff = 0;
          float maxHeadingDiff = 0;
          int firstInvalidHeading = -1;
          // Walks the history from newest to oldest, adding differences to the new heading,
          // wrapped when below -180. It stops at the first entry where the spread (|min| + max)
          // exceeds 15°, so averaging covers only the recent steady run.
          for (int i = 0; i < headingHistory.length; i++) {
            float headingDiff = headingHistory[i] - heading;
            if (headingDiff < -180) {
              headingDiff += 360;
            }
            minHeadingDiff = Math.min(minHeadingDiff, headingDiff);
            maxHeadingDiff = Math.max(maxHeadingDiff, headingDiff);
            if (Math.abs(minHeadingDiff) + maxHeadingDiff > 15) {
              firstInvalidHeading = i;
              break;
            }
            headingDiffSum += headingDiff;
          }
          // With no jump, the sum of ten entries, including the newest entry's zero, is divided by
          // 9. Example: nine older headings of 100 and a new 102 give a sum of -18, and 102 - 18/9
          // = 100.
          int divider = Math.max(1, firstInvalidHeading < 0 ? headingHistory.length - 1 : firstInvalidHeading);
          heading += headingDiffSum / divider;
        }
        // Adds 90° for landscape orientation and wraps, so 300 becomes 30.
        heading = (heading + 90) % 360; // Kompensation Querformat
        if (heading < 0) {
          heading += 360;
        }
        // A 1° threshold avoids setting headingChanged for tiny changes.
        if (Math.abs(heading - compassHeading) > 1) {
          compassHeading = heading;
          headingChanged = true;
        }
      }
    }
  }

  @Override
  public PermissionHost getPermissionHost() {
    // This screen is no permission host; any call fails.
    throw new UnsupportedOperationException();
  }

  @Override
  public ViewNavigator getScreenNavigator() {
    // Like getPermissionHost, navigation is not supported on this screen, and any call throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public AppCompatActivity getActivity() {
    // The activity itself serves both as the AppCompatActivity and as the Context for code that
    // uses AppEnvironment.
    return this;
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public ActivityProvider getActivityProvider() {
    // No activity provider is offered here, and any call throws.
    throw new UnsupportedOperationException();
  }
}
