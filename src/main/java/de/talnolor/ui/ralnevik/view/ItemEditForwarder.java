/*
 * Relays an item's edit request to the owning RalneVikView's edit listener. The listener is read
 * at call time, and nothing happens while it is null.
 */
package de.talnolor.ui.ralnevik.view;

import de.talnolor.data.ralnevik.RalneVikItem;

public class ItemEditForwarder implements RalneVikItemView.OnEditItemClickListener
{

   public final RalneVikView ralneVikView;

   public ItemEditForwarder(RalneVikView ralneVikView)
   {
      this.ralneVikView = ralneVikView;
   }

   @Override
   public void onEditItem(RalneVikItem item)
   {
      if (ralneVikView.editItemListener != null)
      {
         ralneVikView.editItemListener.onEditItem(item);
      }
   }
}
