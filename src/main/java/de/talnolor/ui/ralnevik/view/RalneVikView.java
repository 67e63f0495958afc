/*
 * Horizontal strip that rebuilds all its children each time itemsObserver is notified. It adds one
 * RalneVikItemView per stored item, or template items built from resources when the list is null
 * or empty. An add view with an empty item follows while that count is below the store's maximum.
 * Every child gets the shared ItemEditForwarder and ItemClickForwarder, which read the listeners
 * set by setListener only when an event arrives. The observer is removed from the store's live
 * list on detach, and the divider spacing is adjusted for right-to-left layouts.
 */
package de.talnolor.ui.ralnevik.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;

import androidx.appcompat.widget.ViewUtils;

import app.velnono.ActionTask;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.utils.AppUtils;

import java.util.List;

/**
 * Shows a set of {@link RalneVikItem}s to the user.<br>
 * The list of items is observed from {@link RalneVikStore}.
 *
 */
public class RalneVikView extends LinearLayoutCompat
{

   /**
    * Used as the lowest valid template icon index and as the drag-and-drop tag of template views.
    * Minus one marks an icon id that was not found.
    */
   public static final int DEFAULT_VALUE = 0;
   /**
    * Read once in the constructor, so the RTL padding shift always starts from the original
    * padding and never accumulates.
    */
   public int basePaddingLeft;
   public int basePaddingRight;
   public int basePaddingBottom;
   public int basePaddingTop;


   public interface OnItemClickListener
   {

      void onItemClicked(View v, RalneVikItem item);
   }

   /**
    * Callback registered by clients to listen for events happening on this view.
    */
   public OnItemClickListener itemSelectedListener;

   /**
    * Target of ItemEditForwarder; while it is null, edit requests are dropped.
    */
   public RalneVikItemView.OnEditItemClickListener editItemListener;


   public Observer<List<RalneVikItem>> itemsObserver = new Observer<List<RalneVikItem>>()
   {

      @Override
      public void onChanged(List<RalneVikItem> ralneVikItems)
      {
         // Every change drops and recreates all children, so per-view state such as drag hover is
         // not kept.
         RalneVikView.this.removeAllViews();

         Context context = RalneVikView.this.getContext();
         Resources resources = context.getResources();
         String[] ralneVikIconIds = resources.getStringArray(R.array.haf_ralnevik_icon_ids);
         // the emoji scale value is loaded but not used further
         TypedValue scaleTypedValue = new TypedValue();
         resources.getValue(R.dimen.haf_ralnevik_emoji_scale, scaleTypedValue, true);

         // A null or empty list switches to template mode, where the count comes from the template
         // icon array.
         boolean isTemplate = ralneVikItems == null || ralneVikItems.isEmpty();
         int size = isTemplate ? resources.getIntArray(R.array.haf_ralnevik_template_icons).length : ralneVikItems.size();
         for (int i = 0; i < size; i++)
         {
            RalneVikItem item;
            if (isTemplate)
            {
               int[] templateIconIds = resources.getIntArray(R.array.haf_ralnevik_template_icons);
               item = null;
               if (i < templateIconIds.length)
               {
                  // Each template entry indexes the icon id array. The id is then searched again
                  // to find the index used for the text array. E.g. template value 2 gives
                  // ralneVikIconIds[2], which is found at j = 2 unless an earlier entry has the
                  // same id; the text is then texts[2] if that array is long enough.
                  String iconId = ralneVikIconIds[templateIconIds[i]];
                  int iconIndex = DEFAULT_VALUE - 1;
                  if (iconId != null)
                  {
                     for (int j = 0; j < ralneVikIconIds.length; j++)
                     {
                        if (iconId.equals(ralneVikIconIds[j]))
                        {
                           iconIndex = j;
                           break;
                        }
                     }
                  }
                  String text = null;
                  if (iconIndex >= DEFAULT_VALUE)
                  {
                     String[] texts = resources.getStringArray(R.array.haf_ralnevik_texts);
                     if (iconIndex < texts.length)
                     {
                        text = texts[iconIndex];
                     }
                  }
                  // Template items get no location and use the loop index as their last argument.
                  item = new RalneVikItem(text, iconId,
                        null, i);
               }
            }
            else
            {
               item = ralneVikItems.get(i);

            }
            RalneVikItemView view = RalneVikItemView.create(contextForItems(RalneVikView.this), item, RalneVikView.this, textColor, dragAndDropEnabled);
            view.setEditItemClickListener(editItemForwarder);
            // The drag-and-drop tag is 0 for template views and the item's location otherwise.
            view.setTag(R.id.tag_drag_and_drop, (isTemplate) ? DEFAULT_VALUE : item.getLocation());

            RalneVikView.this.addView(view);
         }

         // The add view carries an empty RalneVikItem, so tapping it opens the editor through
         // ItemClickForwarder. With a maximum of 4 and 3 items, 4 children result; with 4 items no
         // add view is added.
         if (size < RalneVikStore.getInstance().getMaxItemCount())
         {
            RalneVikItemView view = RalneVikItemView
                  .create(contextForAddItem(RalneVikView.this), new RalneVikItem(), RalneVikView.this, textColor, dragAndDropEnabled);
            view.setEditItemClickListener(editItemForwarder);
            RalneVikView.this.addView(view);
         }
         // Set after all children exist, so the add view is covered too; each RalneVikItemView
         // keeps the listener in its clickListener field.
         for (int i = 0; i < RalneVikView.this.getChildCount(); ++i)
         {
            RalneVikView.this.getChildAt(i).setOnClickListener(childClickListener);
         }
      }
   };
   public OnClickListener childClickListener;


   /**
    * Forwards edit clicks of the items to the registered edit listener.
    */
   public RalneVikItemView.OnEditItemClickListener editItemForwarder;

   /**
    * Creates a new view for items. The items are observed from {@link RalneVikStore}.
    *
    * @param context Context
    * @param attrs   AttributeSet
    */
   public RalneVikView(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      setOrientation(HORIZONTAL);

      basePaddingLeft = getPaddingLeft();
      basePaddingRight = getPaddingRight();
      basePaddingBottom = getPaddingBottom();
      basePaddingTop = getPaddingTop();
      // The forwarders hold this view and read its listener fields on each event, so setListener
      // may be called before or after the children are built.
      editItemForwarder = new ItemEditForwarder(this);
      childClickListener = new ItemClickForwarder(this);

      // Attributes are read by position: the text color falls back to the normal text color and
      // the drag-and-drop flag defaults to false. Both only affect children built by later
      // observer calls, and recycle runs in finally even if a read throws.
      TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, de.talnolor.android.R.styleable.RalneVikView, 0, 0);
      try
      {
         textColor = a.getColor(0, getContext().getColor(de.talnolor.R.color.haf_text_normal));
         dragAndDropEnabled = a.getBoolean(1, false);
      }
      finally
      {
         a.recycle();
      }
   }

   @SuppressLint("RestrictedApi")
   @Override
   public boolean hasDividerBeforeChildAt(int startIndex)
   {
      // In right-to-left layouts with middle dividers, a divider is reported before startIndex if
      // any child from there on is not GONE. Without middle dividers, none is reported.
      // Left-to-right layouts keep the base rule.
      if (ViewUtils.isLayoutRtl(this))
      {
         if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0)
         {
            for (int i = startIndex; i < getChildCount(); ++i)
            {
               if (getChildAt(i).getVisibility() != View.GONE)
               {
                  return true;
               }
            }
            return false;
         }
         return false;
      }
      else
      {
         return super.hasDividerBeforeChildAt(startIndex);
      }

   }

   @Override
   public void onAttachedToWindow()
   {
      super.onAttachedToWindow();

      // The ActionTask is posted to run on the UI thread rather than doing work here.
      AppUtils.runOnUiThread(new ActionTask(this));
   }

   @Override
   public void onDetachedFromWindow()
   {
      super.onDetachedFromWindow();

      // Removing the observer stops store updates from rebuilding the children of a detached view.
      RalneVikStore.getInstance().getAllLive().removeObserver(itemsObserver);
   }

   @SuppressLint("RtlHardcoded")
   @Override
   public void onRtlPropertiesChanged(int layoutDirection)
   {
      super.onRtlPropertiesChanged(layoutDirection);
      // Only for RTL with middle dividers: the content is gravitated left and the left padding
      // shrinks by one divider width. E.g. base padding 16 px and a 2 px divider give 14 px.
      if (layoutDirection == View.LAYOUT_DIRECTION_RTL && (getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0)
      {
         setGravity(Gravity.LEFT);
         setPadding(basePaddingLeft - getDividerDrawable().getIntrinsicWidth(), basePaddingTop, basePaddingRight, basePaddingBottom);
      }
   }

   /**
    * Set listener for clicks on item.
    *
    * @param listener The listener.
    */
   public void setListener(OnItemClickListener listener, RalneVikItemView.OnEditItemClickListener editListener, String trackingType)
   {
      itemSelectedListener = listener;
      editItemListener = editListener;
      this.trackingType = trackingType;
   }

   public int textColor;
   public String trackingType;
   public boolean dragAndDropEnabled;


   /**
    * Both context helpers return the view's own context.
    */
   public static Context contextForItems(RalneVikView ralneVikView)
   {
      return ralneVikView.getContext();
   }


   public static Context contextForAddItem(RalneVikView ralneVikView)
   {
      return ralneVikView.getContext();
   }
}
