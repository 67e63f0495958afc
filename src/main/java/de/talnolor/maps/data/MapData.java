package de.talnolor.maps.data;

import android.content.Context;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.mapcore.R;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapShape;

import java.util.List;
import java.util.Vector;

import map.ui.MapDataCallback;

/**
 * Superclass used to represent map data in the {@link de.talnolor.maps.component.MapComponent}
 * implementations.
 */
public abstract class MapData implements LoadDataCallback
{
    /**
     * Loaded shapes.
     */
    public Vector<? extends MapShape> mapShapes;

    /**
     * Marker coordinates.
     */
    public Vector<LocationParams> locations;

    /**
     * Line width of the shapes.
     */
    public float lineWidth;

    /**
     * Processing state of the map data.
     */
    public LoadingState loadingState = LoadingState.FINISHED;

    /**
     * The context is saved to not need to pass the context from outside.
     */
    public final Context context;

    /**
     * Callback to notify if data is updated.
     */
    public MapDataCallback dataLoader;

    /**
     * Diameter of each marker (in pixel).
     */
    public int markerDiameter;

    /**
     * Creates map data.
     *
     * @param context     context of the map data.
     * @param dataLoader  the callback for map data.
     */
    public MapData(Context context, MapDataCallback dataLoader)
    {
        // Context must be non-null; it is used right away for the marker size.
        this.context = context;
        this.dataLoader = dataLoader;
        // Default marker diameter in pixels, read once from resources. The public field can be
        // changed afterwards.
        markerDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);
    }

    /**
     * Returns the loaded shapes.
     *
     * @return shape list.
     */
    public List<? extends MapShape> getMapShapes()
    {
        return mapShapes;
    }

    /**
     * Returns the line width of the shapes.
     *
     * @return the line width.
     */
    public float getLineWidth()
    {
        return lineWidth;
    }

    /**
     * Sets the line width of the shapes.
     *
     * @param markerWidth line width to be set.
     */
    public void setLineWidth(float markerWidth)
    {
        this.lineWidth = markerWidth;
    }

    /**
     * Get the current processing state.
     *
     * @return the current processing state.
     */
    public LoadingState getLoadingState() {
        return loadingState;
    }

    /**
     * Runs the pre-load, load and post-load steps.
     *
     * @return filled map data.
     */
    public final MapData load()
    {
        // Fixed order: pre-load hook, loadItems, post-load hook. The method is final, so
        // subclasses change only the hooks and loadItems.
        onPreLoad();
        loadItems();
        onPostLoad();
        return this;
    }

    /**
     * Reloads the items, applies the line width to all shapes and notifies the callback.
     */
    public void refresh() {
        // loadItems must leave mapShapes non-null, otherwise the loop below throws
        // NullPointerException.
        loadItems();

        // apply line width to all shapes
        for (MapShape shape : mapShapes) {
            // Reapplied after every load so newly loaded shapes get the current lineWidth.
            shape.setWidth(lineWidth);
        }

        // dataLoader must be non-null when a refresh happens.
        dataLoader.onMapDataUpdated(this);
    }

    public Vector<LocationParams> getLocations() {
        // Returns a copy, so changes by callers do not reach the stored list. Throws if locations
        // is still null.
        return new Vector<LocationParams>(locations);
    }

    /**
     * Called before data is loaded.
     */
    public void onPreLoad(){
        // nothing to do
    }

    /**
     * Loads the items.
     */
    public abstract void loadItems();

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onLoadingError(RequestError requestError) {
        // An error also ends loading, so the state does not stay LOADING. No refresh follows an
        // error.
        loadingState = LoadingState.FINISHED;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onLoadingComplete() {
        // Set before refresh so the update callback already sees FINISHED.
        loadingState = LoadingState.FINISHED;
        refresh();
    }

    /**
     * Called after data is loaded.
     */
    public void onPostLoad(){
        // nothing to do
    }

    /**
     * Loading state.
     */
    public enum LoadingState {
        /**
         * Map data is loading.
         */
        LOADING,

        /**
         * Map data is loaded.
         */
        FINISHED;
    }
}
