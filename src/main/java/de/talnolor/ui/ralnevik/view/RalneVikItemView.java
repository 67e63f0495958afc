/*
 * Binds one RalneVikItem to an inflated item layout through create, which fills the name, location
 * and icon views and then refreshes the accessibility description. A tap is routed through the
 * stored clickListener. A long tap, or an isExpanded check on an empty item, asks
 * editItemClickListener to edit the item. The drag-and-drop callbacks set dragHovered, and
 * setDragHovered refreshes the drawable state so onCreateDrawableState can add the drag-hovered
 * state.
 */
package de.talnolor.ui.ralnevik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.draganddrop.DragAndDropListener;
import app.format.RalneVikIcons;
import app.format.ViewUtils;

import de.talnolor.R;
import de.talnolor.data.ralnevik.RalneVikItem;

/**
 * Shows a single {@link RalneVikItem} to the user.
 */
public class RalneVikItemView extends LinearLayout
      implements DragAndDropListener
{

   /**
    * Extra state merged into the drawable state while dragHovered is set, so selectors in the item
    * layouts can style a hovered item.
    */
   public static final int[] DRAG_HOVERED_STATE_SET = {R.attr.state_drag_hovered};

   /**
    * The item this view represents
    */
   public RalneVikItem item;

   /**
    * Set by setEditItemClickListener; while it is null, triggerEditItemClick does nothing.
    */
   public OnEditItemClickListener editItemClickListener;

   /**
    * Holds the listener passed to the overridden setOnClickListener; the handler installed in the
    * constructor calls it with this view.
    */
   public OnClickListener clickListener;

   public boolean dragHovered = false;

   public interface OnEditItemClickListener
   {

      void onEditItem(RalneVikItem item);
   }

   public RalneVikItemView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      setClickable(true);
      // The platform listener is installed once through super, because the override below only
      // stores the listener. Replacing clickListener later takes effect without reinstalling
      // anything.
      super.setOnClickListener(view -> {
         if (clickListener != null)
         {
            clickListener.onClick(this);
         }
      });
      // A long tap is always reported as handled, even when item or the edit listener is null.
      setOnLongClickListener(v -> {
         triggerEditItemClick();
         return true;
      });
      // item is still null here, so this yields the add-item text; create builds the description
      // again after binding.
      setContentDescription(buildContentDescription());
   }

   public static RalneVikItemView create(
         Context context,
         RalneVikItem item,
         ViewGroup parent,
         int textColor,
         boolean isDragAndDropView)
   {
      // The flag picks the layout. Both layouts must have a RalneVikItemView as root, or the cast
      // below fails.
      int layout = isDragAndDropView ? de.talnolor.android.R.layout.haf_ralnevik_item_draganddrop : de.talnolor.android.R.layout.haf_ralnevik_item;
      final RalneVikItemView view =
            (RalneVikItemView) LayoutInflater.from(context).inflate(layout, parent, false);

      // Must be set before the description is built, and before triggerEditItemClick can act.
      view.item = item;

      TextView name = view.findViewById(de.talnolor.common.R.id.text_ralnevik_name);
      // The name shows only if the layout has a name view and the config flag is on (default off).
      // A null name falls back to the empty-item text.
      if (name != null && AppConfig.instance.getBoolean("RALNEVIK_ITEM_NAME_VISIBLE", false))
      {
         ViewUtils.setTextOrHide(name, item.getName() != null ? item.getName() : view.getContext().getString(de.talnolor.common.R.string.haf_ralnevik_empty_text));
         name.setTextColor(textColor);
      }

      // Items without a location pass null for the location text.
      ViewUtils.setTextOrHide(
            view.findViewById(de.talnolor.common.R.id.text_ralnevik_location),
            item.getLocation() != null ? item.getLocation().getName() : null
      );
      ImageView image = view.findViewById(de.talnolor.common.R.id.image_ralnevik_icon);
      if (image != null)
      {
         // When RalneVikIcons has no icon for the item, the add icon is used instead.
         RalneVikIcons icons = new RalneVikIcons(view.getContext());
         Drawable drawable = icons.getIcon(item);
         if (drawable == null)
         {
            drawable = view.getContext().getDrawable((de.talnolor.android.R.drawable.haf_ic_ralnevik_add));
         }
         image.setImageDrawable(drawable);
      }

      view.setContentDescription(view.buildContentDescription());

      return view;
   }


   @Override
   public void onDragStarted()
   {
      setDragHovered(false);
   }

   @Override
   public void onDragEnded()
   {
      setDragHovered(false);
   }

   /**
    * Name followed by the location's string form, or by the empty-item text when there is no
    * location. A missing item or a null name gives the add-item text. E.g. name "Home" with a
    * location gives "Home " plus the location's string.
    */
   public final CharSequence buildContentDescription()
   {
      if (item != null && item.getName() != null)
      {
         String name = item.getName();

         if (item.getLocation() != null)
         {
            return new StringBuilder().append(name).append(" ").append(item.getLocation()).toString();
         }

         return new StringBuilder().append(name).append(" ").append(getContext().getString(de.talnolor.common.R
               .string.haf_descr_ralnevik_empty_text)).toString();
      }

      return getContext().getString(de.talnolor.common.R.string.haf_descr_ralnevik_add_item);
   }

   @Override
   public void onReset()
   {
      setDragHovered(true);
   }

   @Override
   public void onHide()
   {
      setDragHovered(true);
   }

   /**
    * Returns early while no item is bound, which is the case before create runs.
    */
   public final void triggerEditItemClick()
   {
      if (item == null)
      {
         return;
      }
      if (editItemClickListener != null)
      {
         editItemClickListener.onEditItem(item);
      }
   }

   /**
    * Clears the hover state. An empty item opens its editor and reports false, any other item
    * reports true. item must be non-null here, since isEmpty is called without a check.
    */
   @Override
   public boolean isExpanded()
   {
      setDragHovered(false);
      if (item.isEmpty())
      {
         this.triggerEditItemClick();
         return false;
      }
      return true;
   }

   @Override
   public int[] onCreateDrawableState(int extraSpace)
   {
      final int[] drawableState;
      if (dragHovered)
      {
         // Reserving extra slots lets mergeDrawableStates append the drag-hovered state into the
         // array returned by super.
         drawableState = super.onCreateDrawableState(extraSpace + DRAG_HOVERED_STATE_SET.length);
         mergeDrawableStates(drawableState, DRAG_HOVERED_STATE_SET);
      }
      else
      {
         drawableState = super.onCreateDrawableState(extraSpace);
      }
      return drawableState;
   }

   /**
    * Sets the drag hovered state
    *
    * @param dragHovered true if the RalneVikItemView is at the position of the component,
    *                    which gets dragged
    */
   public void setDragHovered(boolean dragHovered)
   {
      this.dragHovered = dragHovered;
      // refreshDrawableState makes the platform rebuild the state through onCreateDrawableState,
      // so the new flag shows at once.
      refreshDrawableState();
   }

   /**
    * Set listener for edit requests of the item.
    *
    * @param listener The listener.
    */
   public void setEditItemClickListener(OnEditItemClickListener listener)
   {
      editItemClickListener = listener;
   }

   /**
    * Set listeners for click.
    *
    * @param listener The listener.
    */
   @Override
   public void setOnClickListener(OnClickListener listener)
   {
      clickListener = listener;
   }
}
