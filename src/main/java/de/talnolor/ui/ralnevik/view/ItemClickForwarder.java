package de.talnolor.ui.ralnevik.view;

import android.view.View;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.tracking.Webbug;

/**
 * Acts only on item views and only while a select listener is set. Tracks the event first, then
 * passes the item; an empty item (one without a location, as the add view's) opens its editor.
 */
public class ItemClickForwarder implements View.OnClickListener
{

   public final RalneVikView ralneVikView;

   public ItemClickForwarder(RalneVikView ralneVikView)
   {
      this.ralneVikView = ralneVikView;
   }

   @Override
   public void onClick(View view)
   {
      if (view instanceof RalneVikItemView && ralneVikView.itemSelectedListener != null)
      {
         Webbug.trackEvent("ralnevik-selected", new Webbug.Parameter("type", ralneVikView.trackingType));
         RalneVikItemView itemView = (RalneVikItemView) view;
         RalneVikItem item = itemView.item;
         if (item.isEmpty())
         {
            itemView.triggerEditItemClick();
            return;
         }
         ralneVikView.itemSelectedListener.onItemClicked(view, item);
      }
   }
}
