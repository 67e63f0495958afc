/*
 * Shows a list of strings with one row per item, and passes the string of the tapped row to
 * onItemClick.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.common.R.id as IdResources

class CameraResultAdapter(
    val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nothing here calls a notify method, so changes to this list show only after the owner
     * notifies the adapter.
     */
    var items: MutableList<String> = ArrayList<String>()

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates CameraResultViewHolder.
        val cameraResultViewHolder = holder as CameraResultViewHolder
        val result = this.items[position]
        cameraResultViewHolder.resultText.setText(result)
        // The listener captures this position's string, so a reused holder reports the item it was
        // last bound to.
        cameraResultViewHolder.itemLayout.setOnClickListener {
            onItemClick.invoke(result)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.haf_layout_row_camera_item, parent, false)
        return CameraResultViewHolder(inflate)
    }

    class CameraResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This id comes from the common R class, while the row layout id comes from the app's own
         * R.
         */
        val resultText: TextView = itemView.findViewById(IdResources.camera_result)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.camera_item_layout)
    }
}
