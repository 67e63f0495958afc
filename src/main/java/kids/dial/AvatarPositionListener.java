/*
 * Places the drag-and-drop avatar over the dial's selected child once a layout pass has finished.
 * On its first global-layout callback it unregisters itself. It then converts the selected child's
 * screen position into coordinates relative to the drag layout and gives them to the drag layout
 * as the avatar's default position. The vertical offset uses the height of the deepest snap target
 * inside the selected child when one is found, otherwise the child's own height.
 */
package kids.dial;

import android.view.View;
import android.view.ViewTreeObserver;

import app.journey3.CommonUtils;

import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.view.CircularLayout;

public class AvatarPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CircularLayout circle;
    public final DragAndDropLayout dragLayout;

    public AvatarPositionListener(DialRequestFragment requestFragment, CircularLayout circle, DragAndDropLayout dragLayout) {
        this.circle = circle;
        this.dragLayout = dragLayout;
    }


    @Override
    public void onGlobalLayout() {
        // Removing itself first makes each registration fire once; DialRequestFragment registers a
        // fresh listener in onCreateView and again in every onResume, so listeners do not pile up.
        circle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        View selectedChild = circle.selectedChild;
        if(selectedChild != null) {
            View dragChild = CommonUtils.findDeepestSnapTarget( selectedChild);
            if(dragChild != null) {

                int[] dragLayoutXY = new int[2];
                dragLayout.getLocationOnScreen(dragLayoutXY);

                int[] childXY = new int[2];
                selectedChild.getLocationOnScreen(childXY);

                // Example: child at screen x 300, drag layout at x 100, container 80 wide, child
                // 60 wide gives 300 - 100 - (80 - 60) / 2 = 190.
                float centerX = childXY[0] - dragLayoutXY[0] - ((dragLayout.container.getWidth() - selectedChild.getWidth()) / 2f);
                float centerY =  childXY[1] - dragLayoutXY[1] - dragLayout.container.getHeight() + (dragChild.getHeight() / 2f);
                dragLayout.setAvatarDefaultPosition(centerX, centerY);
                dragLayout.updateLayout();
            } else {

                int[] dragLayoutXY = new int[2];
                dragLayout.getLocationOnScreen(dragLayoutXY);

                int[] childXY = new int[2];
                selectedChild.getLocationOnScreen(childXY);

                float centerX = childXY[0] - dragLayoutXY[0] - ((dragLayout.container.getWidth() - selectedChild.getWidth()) / 2f);
                float centerY =  childXY[1] - dragLayoutXY[1] - dragLayout.container.getHeight() + (selectedChild.getHeight() / 2f);
                dragLayout.setAvatarDefaultPosition(centerX, centerY);
                dragLayout.updateLayout();
            }
        }
        // Runs even when nothing is selected, so the drag layout is refreshed in every case, and a
        // second time when a child was positioned.
        dragLayout.updateLayout();
    }
}
