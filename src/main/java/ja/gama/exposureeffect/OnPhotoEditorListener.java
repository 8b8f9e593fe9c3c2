package ja.gama.exposureeffect;

import android.view.View;
import android.widget.ImageView;

/**
 * Callbacks from {@link PhotoEditor} about added, removed, touched and tapped elements.
 */
public interface OnPhotoEditorListener {

    /** A text view was tapped; rootView is that view, colorCode its current text colour. */
    void onEditTextChangeListener(View rootView, String text, int colorCode);

    /** An element (view or stroke) was added; numberOfAddedViews counts views and strokes present. */
    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    /** An element (view or stroke) was removed by undo. */
    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    /** End of a brush stroke. */
    void onStopViewChangeListener(ViewType viewType);

    /** End of a touch on an added view. */
    void onStopViewChangeListener(View view);

    /** An exposure layer became the selected one (after being added, or when tapped). */
    void onExposureImageSelection(ImageView exposureImage);
}
