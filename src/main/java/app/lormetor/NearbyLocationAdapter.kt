/*
 * RecyclerView adapter listing nearby locations. Callers assign items and position directly as
 * plain fields; the adapter does not notify itself of changes. Each row gets a LocationHistoryItem
 * built from its location with the shared position as geoPoint, and a tap passes that location to
 * onClick.
 */
package app.lormetor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.LocationHistoryItem
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ui.view.LocationView

internal class NearbyLocationAdapter(private val context: Context, private val onClick: (Location) -> Unit) :
        RecyclerView.Adapter<NearbyLocationAdapter.LocationViewHolder>()
{
    @JvmField
    var position: GeoPoint? = null
    @JvmField
    var items: List<Location> = listOf()


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LocationViewHolder, index: Int) {
        val location = items[index]
        val pos = position

        // The location and position are captured when the row is bound, so the click and distance
        // data match this binding, not later field changes.
        holder.locationView.setOnClickListener { holder.onClick(location) }
        holder.locationView.setViewModel(LocationHistoryItem(holder.locationView.context, location, true).also { it.geoPoint = pos })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        // The layout root must be a LocationView; the cast throws when it is not.
        val view = LayoutInflater.from(context).inflate(R.layout.haf_nearby_location_item, parent, false) as LocationView
        return LocationViewHolder(view, onClick)
    }

    /**
     * Holds the row view and the click callback, which onBindViewHolder invokes with the bound
     * location.
     */
    internal class LocationViewHolder(val locationView: LocationView, @JvmField val onClick: (Location) -> Unit)
        : RecyclerView.ViewHolder(locationView)
}
