package app.map4;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.config.ObserverDispatcher;
import app.format.FragmentRegistry;
import app.format.LocationIconProvider;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.home.DistanceComparator;
import app.map.reachability.TaskRunnable;
import app.map2.ItemListAdapter;
import app.map2.MobilityMapController;
import app.widget.TaggedRunnable;

import de.talnolor.android.map.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.viewmodel.ViewMode;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Fragment für die Haltestellenliste
 * - zeigt eine Liste der Haltestellen an, die sich im jeweils betrachteten Kartenausschnitt oder
 *   im Umkreis eines Mittelpunkts befinden
 * - die Liste ist nach Entfernung sortiert
 *
 */
public class NearbyStationsFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Sortierungen, abgelegt unter ihrem Namen
     */
    public final Map<String, Comparator<LocationParams>> comparators = new HashMap<>();
    /**
     * veranlasst die Sortierung nach Entfernung
     */
    public final Comparator<LocationParams> distanceComparator = new DistanceComparator(this);
    /**
     * May be null; onDestroyView unregisters the listener only when this is set.
     */
    public MobilityMapController mobilityMapController;
    /**
     * startet bei Änderungen der Einstellungen eine neue Suche
     */
    public MobilityMapController.ChangeListener settingChangeListener;
    /**
     * Beschreibung, worauf sich die angezeigten Entfernungen beziehen
     */
    public TextView distanceDescription;
    /**
     * ViewModel der Karte
     */
    public MapViewModel mapViewModel;
    /**
     * gibt an, ob ein Klick auf einen Eintrag den Ort auf der Karte zeigt
     */
    public boolean hasMapMode;
    /**
     * Recreated in every onCreateView, starting with no rows.
     */
    public LocationListAdapter adapter;
    public EmptyAdapterView emptyView;
    public ListView listView;
    /**
     * Das Handle für den Task, der die Suche durchführt
     */
    public ItemListAdapter searchTask;
    /**
     * Toast, der beim Start einer neuen Suche geschlossen wird
     */
    public Toast toast;
    /**
     * Bereich, in dem gesucht wird, wenn kein Mittelpunkt gesetzt ist
     */
    public GeoPoint[] bounds;
    /*
     * Punkt, der als Mittelpunkt der zu suchenden Fläche angegeben wird
     */
    public GeoPoint center = null;
    /**
     * unterer Innenabstand der Haltestellenliste
     */
    public int listPadding;

    /**
     * Distances are measured from center. When no center is set, they are measured from the
     * midpoint of bounds[0] and bounds[1], which must then hold at least two points. For example,
     * latitudes 52.0 and 52.2 give 52.1. The result is truncated to an int and computed at bind
     * time, so a moved center shows on the next redraw.
     */
    public final int distanceTo(Location location) {
        GeoPoint lCenter = this.center;

        if (lCenter == null) {
            lCenter = new GeoPoint((bounds[0].getLatitude() + bounds[1].getLatitude()) / 2, (bounds
                    [0].getLongitude() + bounds[1].getLongitude()) / 2);
        }

        return GeoUtils.distance(location.getPoint(), lCenter);
    }

    public final void startSearch() {
        // Switches the list to its loading state before anything else.
        AppUtils.runOnUiThread(new UiUpdateTask(this, true));

        if (toast != null) {
            // close a toast that may still be showing
            toast.cancel();
        }

        // abort current RequestTask
        if (searchTask != null) {
            // The previous loader is interrupted before being replaced, so searchTask holds only
            // the newest search.
            searchTask.interrupt();
        }

        // Without a map configuration or a mobility map there is nothing to search, and no loader
        // is started.
        MapConfiguration config = mapViewModel.mapConfiguration.getValue();
        if (config == null) {
            return;
        }

        MobilityMap mapConfig = config.getMobilityMapConfiguration();
        if (mapConfig == null) {
            return;
        }
        // With no center, the search covers bounds. With a center, the loader gets center and the
        // value 1000 instead of bounds.
        if (center == null) {
            // start new RequestTask
            searchTask = new ItemListAdapter(requireContext(),
                    new SearchResultListener(),
                    mapConfig, mobilityMapController,
                    bounds, true);
        } else {
            searchTask = new ItemListAdapter(requireContext(),
                    new SearchResultListener(),
                    mapConfig, mobilityMapController,
                    null, center, 1000, true);
        }
        searchTask.start();
    }

    /**
     * holt das ViewModel der Karte und legt die Sortierung nach Entfernung an
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was created without arguments.
        mapViewModel = MapViewModel.forBundle(requireActivity(), this, requireArguments());
        settingChangeListener = new SelectionChangeListener();
        // Read here, before onCreateView, which installs the item click listener only when this is
        // true. The DISTANCE key below must match the lookup in onLocationsLoaded.
        hasMapMode = requireArguments().getBoolean("de.talnolor.map.ARG_HAS_MAP_MODE");

        // hash the possible comparators by name
        comparators.put("DISTANCE", distanceComparator);

        // wait until the registry lock is free
        synchronized (FragmentRegistry.getInstance()) {}
    }

    /**
     * baut die Ansicht aus dem Layout auf
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_map_list_fragment, container, false);

        distanceDescription = view.findViewById(R.id.text_distance_descr);

        // The prefix string takes the center wording as its argument, so distances are described
        // as measured from the center.
        String descriptionText = requireContext().getString(R.string.haf_tablemapview_distance_descr_prefix, requireContext().getString(R.string.haf_tablemapview_distance_descr_center));
        distanceDescription.setText(descriptionText);

        emptyView = view.findViewById(R.id.text_error_message);
        emptyView.setText(requireContext().getString(R.string.haf_message_map_no_data));

        listView = view.findViewById(R.id.list_map_station);
        if (hasMapMode) {
            listView.setOnItemClickListener(new ItemClickListener());
        }
        adapter = new LocationListAdapter(requireContext());
        listView.setAdapter(adapter);

        // listPadding is applied only here, so a later change takes effect the next time the view
        // is created.
        listView.setPadding(0, 0, 0, listPadding);

        // Bound to the view lifecycle, so the observer stops with the view and a new one is added
        // on each view creation.
        mapViewModel.mapController.observe(getViewLifecycleOwner(), new ObserverDispatcher(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the settings listener so that no searches are started for a destroyed view.
        if (mobilityMapController != null) {
            mobilityMapController.removeListener(settingChangeListener);
        }
        ViewUtils.setVisible(emptyView, false);
        ViewUtils.setVisible(listView, false);

        super.onDestroyView();
    }

    public static class ViewHolder {
        public ImageView productIcon;
        public TextView nameView;
        public TextView distanceView;
    }


    /**
     * Dieser Adapter zeigt eine Liste von {@link LocationParams LocationParams} an,
     * eine Zeile je Ort.
     */
    public class LocationListAdapter extends BaseAdapter {

        public final Context context;
        public List<LocationParams> items = Collections.emptyList();

        public LocationListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NearbyStationsFragment.ViewHolder holder;

            // Rows are recycled: a new row stores its ViewHolder as its tag, and a reused row
            // reads it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.haf_view_map_list_item, parent, false
                );

                holder = new NearbyStationsFragment.ViewHolder();
                holder.productIcon = convertView.findViewById(R.id.image_map_product_icon);
                holder.nameView = convertView.findViewById(R.id.text_map_location_name);
                holder.distanceView = convertView.findViewById(R.id.text_map_distance);
                convertView.setTag(holder);
            } else {
                holder = (NearbyStationsFragment.ViewHolder) convertView.getTag();
            }

            Location location = items.get(position).getLocation();

            holder.nameView.setText(location.getName());

            LocationIconProvider iconProvider = new LocationIconProvider(context, location);
            holder.productIcon.setImageBitmap(GraphicUtils.toBitmap(iconProvider.getIcon()));

            holder.distanceView.setText(TransitTextFormat.formatDistance(context,distanceTo(location)));

            return convertView;
        }
    }

    /**
     * Listener für Änderungen der Einstellungen
     */
    public class SelectionChangeListener implements MobilityMapController.ChangeListener {

        /**
         * definiert die Aktion, die bei Änderungen ausgeführt werden
         */
        @Override
        public void onSettingChanged(String name) {
            // Changes to the current-position setting never start a search; any other setting
            // does.
            if ("CURRENT_POSITION".equals(name)) {
                // currentPosition-Liste ignorieren => keine Suche o. sonstiges 
                return;
            }
            startSearch();
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
            // Switches to the map first, then selects the tapped location there.
            if (hasMapMode) {
                Location loc = adapter.items.get(index).getLocation();
                mapViewModel.setDisplayMode(ViewMode.MAP);
                mapViewModel.select(loc, true);
            }
        }
    }

    /**
     * Diese Klasse empfängt die Ergebnisse der Suche
     */
    public class SearchResultListener implements ItemListAdapter.LoaderListener {
        public final NearbyStationsFragment fragment = NearbyStationsFragment.this;
        /**
         * Erfolgsmeldung: stellt die gefundenen Orte dar
         */
        @Override
        public void onLocationsLoaded(Vector<LocationParams> locations) {
            // A null result is passed on unsorted. Sorting runs on the calling thread, and only
            // the display step is posted to the main looper.
            if (locations != null) {
                Collections.sort(locations, comparators.get("DISTANCE")
                );
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new TaskRunnable(this, locations));
        }

        /**
         * Abbruch des Tasks
         */
        @Override
        public void onCancelled() {
        }

        /**
         * Fehler,
         * Bearbeitung auf dem UI-Thread
         */
        @Override
        public void onError() {
            // Error handling is also posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new TaggedRunnable(this));
        }
    }
}
