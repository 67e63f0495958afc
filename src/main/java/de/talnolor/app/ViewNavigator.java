/*
 * Declares the operations a navigator offers for ToolbarDialogFragment views and ScreenPage
 * states: adding, positioning, clearing and fetching views, and pushing, popping and reading
 * states. ViewState holds the two view commands, showing a given fragment or hiding. ViewMode
 * names a main and a details mode.
 */
package de.talnolor.app;

import app.navigation.ScreenPage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.binding.ToolbarDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;
import app.text.TextBuilders;

public interface ViewNavigator {
   void addView(ToolbarDialogFragment view);

   void showViewAt(ToolbarDialogFragment view, int position);

   ToolbarDialogFragment getView(boolean flag);

   void clearViews();

   ScreenPage getTopState();

   void showViewWithState(ToolbarDialogFragment view, ScreenPage state, int position);

   void pushState(ScreenPage state);

   void popState(ScreenPage state);

   ScreenPage getCurrentState();

   /**
    * Both constructors do the same; subclasses pass null to the marker form, which only delegates.
    */
   public abstract static class ViewState {
      public ViewState() {
      }

      public ViewState(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Equality and hash follow the wrapped fragment. Fragment equality is identity-based, so two
       * ShowView objects are equal only when they wrap the same fragment instance.
       */
      public static final class ShowView extends ViewState {
         @NonNull
         public final ToolbarDialogFragment talnolorView;

         public ShowView(@NonNull ToolbarDialogFragment talnolorView) {
            super(null);
            Intrinsics.checkNotNullParameter(talnolorView, "talnolorView");
            this.talnolorView = talnolorView;
         }

         @NonNull
         @Override
         public String toString() {
            return TextBuilders.from("ShowView(").append(this.talnolorView).append(')').toString();
         }

         @Override
         public int hashCode() {
            Fragment fragment = this.talnolorView;
            return fragment != null ? fragment.hashCode() : 0;
         }

         @Override
         public boolean equals(@Nullable Object other) {
            if(this != other) {
               if(other instanceof ShowView) {
                  ShowView view = (ShowView)other;
                  if(Intrinsics.areEqual(this.talnolorView, view.talnolorView)) {
                     return true;
                  }
               }

               return false;
            }

            return true;
         }
      }

      /**
       * No equals override, so comparisons are by identity. Code should use the shared instance
       * rather than new objects.
       */
      public static final class HideView extends ViewState {
         @NonNull
         public static final HideView instance = new HideView();

         public HideView() {
            super(null);
         }

         @NonNull
         @Override
         public String toString() {
            return "Hide";
         }
      }
   }

   /**
    * Fixed set of modes; no values are attached to the constants.
    */
   public static enum ViewMode {
      MAIN,
      DETAILS;

      private ViewMode() {
      }
   }
}
