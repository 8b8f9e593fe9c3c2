/*
 * Drives editing over a PhotoEditorView supplied by the Builder. Added views are placed in the
 * parent with a MultiTouchListener and their ViewType as tag; brush strokes come from the parent's
 * BrushDrawingView through a StrokeListener. Both kinds go into one steps list in the order they
 * finished. Undo takes back the last view or stroke of either kind and moves it to redoSteps, and
 * any new view or stroke empties redoSteps. Saving renders the parent into a bitmap and, if the
 * settings ask for it, then clears every added element.
 */
package ja.gama.exposureeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor engine over a {@link PhotoEditorView}: adds movable views (image, emoji, text, exposure
 * layers), drives the brush, keeps one undo/redo history over added views and strokes, applies
 * {@link PhotoFilter}s to the source and renders the result.
 */
public class PhotoEditor {

    /** Result of {@link #saveAsFile(String, SaveSettings, OnSaveListener)}. */
    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onSuccess(Bitmap bitmap);

        void onFailure(Exception exception);
    }

    private final Context context;
    private final PhotoEditorView parentView;
    private final BrushDrawingView brushDrawingView;
    private final boolean pinchTextScalable;
    /**
     * Optional, and every use is guarded. It may be set after construction, because the stroke
     * listener reads it at call time.
     */
    private OnPhotoEditorListener listener;

    /** Steps present, oldest first: added Views and BrushDrawingView.Strokes. */
    private final List<Object> steps = new ArrayList<>();
    /** Undone steps, last undone at the end. */
    private final List<Object> redoSteps = new ArrayList<>();

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        pinchTextScalable = builder.pinchTextScalable;
        brushDrawingView = parentView.getBrushDrawingView();
        // Registered once here. A stroke enters the history only when it ends, although
        // BrushDrawingView has drawn it since ACTION_DOWN.
        brushDrawingView.setStrokeListener(new BrushDrawingView.StrokeListener() {
            @Override
            public void onStrokeStart() {
                if (listener != null) {
                    listener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
                }
            }

            @Override
            public void onStrokeEnd(BrushDrawingView.Stroke stroke) {
                steps.add(stroke);
                // A finished stroke discards the redo branch, just as an added view does.
                redoSteps.clear();
                if (listener != null) {
                    listener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
                    // The count passed is steps.size(), views and strokes together; for example,
                    // two texts and one stroke give 3.
                    listener.onAddViewListener(ViewType.BRUSH_DRAWING, steps.size());
                }
            }
        });
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        listener = onPhotoEditorListener;
    }

    // ---------------------------------------------------------------- added views

    public void addImage(Bitmap desiredImage) {
        ImageView imageView = new ImageView(context);
        // Keeps the bitmap's aspect ratio inside the wrap-content box.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(desiredImage);
        addViewToParent(imageView, ViewType.IMAGE, centred());
    }

    public void addEmoji(String emojiName) {
        TextView emoji = new TextView(context);
        // Sizes given in sp follow the user's font scale.
        emoji.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        emoji.setGravity(Gravity.CENTER);
        emoji.setText(emojiName);
        addViewToParent(emoji, ViewType.EMOJI, centred());
    }

    public void addText(EditText text, TextStyleBuilder styleBuilder, Bitmap pattern) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setGravity(Gravity.CENTER);
        // Set before styleText, so any colour the TextStyleBuilder applies takes precedence.
        textView.setTextColor(Color.WHITE);
        styleText(textView, text, styleBuilder, pattern);
        addViewToParent(textView, ViewType.TEXT, centred());
    }

    /** Restyles a text view returned through onEditTextChangeListener; null pattern removes it. */
    public void editText(View view, EditText text, TextStyleBuilder styleBuilder, Bitmap pattern) {
        if (view instanceof TextView) {
            styleText((TextView) view, text, styleBuilder, pattern);
        }
    }

    private static void styleText(TextView textView, EditText text, TextStyleBuilder styleBuilder,
                                  Bitmap pattern) {
        // A null EditText gives empty text instead of throwing.
        textView.setText(text != null ? text.getText().toString() : "");
        if (styleBuilder != null) {
            styleBuilder.applyStyle(textView);
        }
        Paint paint = textView.getPaint();
        // REPEAT tiles the pattern in both directions across the glyphs, so a small pattern still
        // covers long text.
        paint.setShader(pattern != null
                ? new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) : null);
        // The shader is changed on the Paint directly, which the TextView does not notice, so it
        // is redrawn by hand.
        textView.invalidate();
    }

    /**
     * Adds a full-size exposure layer (FrameLayout, child 0 an ImageView with the bitmap) on top,
     * then reports it as the selected layer.
     */
    public View addExposure(Context context, Bitmap bitmap) {
        FrameLayout layout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the parent's full size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null bitmap still adds an empty layer, and that layer counts as a step.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        layout.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addViewToParent(layout, ViewType.EXPOSURE, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reported after addViewToParent has already sent onAddViewListener.
        if (listener != null) {
            listener.onExposureImageSelection(imageView);
        }
        return layout;
    }

    /** A new drawable of a copy of the bitmap drawn with alpha progress (0-100) * 255 / 100. */
    public BitmapDrawable convertBitmapFromSeekBar(Context context, Bitmap bitmap, int progress) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Alpha comes from 0-100 after clamping: 40 gives 40 * 255 / 100 = 102. The source bitmap
        // is left unchanged.
        paint.setAlpha(Math.max(0, Math.min(100, progress)) * 255 / 100);
        new Canvas(result).drawBitmap(bitmap, 0f, 0f, paint);
        return new BitmapDrawable(context.getResources(), result);
    }

    private static RelativeLayout.LayoutParams centred() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Images, emoji and texts start centred; later moves are applied as translation, not as
        // layout changes.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return params;
    }

    private void addViewToParent(View view, ViewType type, RelativeLayout.LayoutParams params) {
        // The tag lets undo and redo recover the ViewType from the View alone.
        view.setTag(type);
        // Each view gets its own listener, so gesture state is not shared between views.
        view.setOnTouchListener(new MultiTouchListener(type));
        parentView.addView(view, params);
        // Appended after addView, so history order matches the order in which views were stacked.
        steps.add(view);
        redoSteps.clear();
        if (listener != null) {
            listener.onAddViewListener(type, steps.size());
        }
    }

    // ---------------------------------------------------------------- brush

    /** true: the brush view takes touches and draws (eraser off); false: no drawing. */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.setDrawingEnabled(brushDrawingMode);
        // Turning drawing on or off leaves eraser mode; in this class only brushEraser turns
        // eraser mode on.
        brushDrawingView.setEraser(false);
    }

    public void setBrushColor(int color) {
        brushDrawingView.setColor(color);
    }

    /** Opacity 0-100 of new strokes. */
    public void setOpacity(int opacity) {
        brushDrawingView.setOpacity(opacity);
    }

    /** Stroke width in pixels of new strokes. */
    public void setBrushSize(int size) {
        // The int is widened to float; the setting applies to the next stroke, not the one being
        // drawn.
        brushDrawingView.setBrushSize(size);
    }

    /** Stroke width in pixels of new eraser strokes. */
    public void setBrushEraserSize(int size) {
        brushDrawingView.setEraserSize(size);
    }

    /** Turns drawing on in eraser mode. */
    public void brushEraser() {
        brushDrawingView.setDrawingEnabled(true);
        brushDrawingView.setEraser(true);
    }

    // ---------------------------------------------------------------- history

    public boolean undo() {
        // When there is nothing to undo, it returns false without calling the listener.
        if (steps.isEmpty()) {
            return false;
        }
        // Takes from the end, which is the most recent step of either kind.
        Object step = steps.remove(steps.size() - 1);
        redoSteps.add(step);
        ViewType type;
        if (step instanceof View) {
            View view = (View) step;
            // The View is only detached; it keeps its translation and scale, so redo shows it
            // where it was.
            parentView.removeView(view);
            // Every View in steps received a ViewType tag in addViewToParent.
            type = (ViewType) view.getTag();
        } else {
            // Any step that is not a View is a stroke, because only strokes and added views enter
            // steps.
            brushDrawingView.removeStroke((BrushDrawingView.Stroke) step);
            type = ViewType.BRUSH_DRAWING;
        }
        if (listener != null) {
            listener.onRemoveViewListener(type, steps.size());
        }
        return true;
    }

    public boolean redo() {
        if (redoSteps.isEmpty()) {
            return false;
        }
        Object step = redoSteps.remove(redoSteps.size() - 1);
        steps.add(step);
        ViewType type;
        if (step instanceof View) {
            View view = (View) step;
            // Re-added with the layout params it kept from the first add, and placed on top of the
            // other added views.
            parentView.addView(view);
            type = (ViewType) view.getTag();
        } else {
            // The stroke is appended to the end of the drawn list, so it is drawn after strokes
            // made since it was undone.
            brushDrawingView.addStroke((BrushDrawingView.Stroke) step);
            type = ViewType.BRUSH_DRAWING;
        }
        if (listener != null) {
            listener.onAddViewListener(type, steps.size());
        }
        return true;
    }

    /** Removes all added views and strokes and forgets the undo and redo history. */
    public void clearAllViews() {
        // Only Views need removing from the parent; brushDrawingView.clear below drops all strokes
        // at once.
        for (Object step : steps) {
            if (step instanceof View) {
                parentView.removeView((View) step);
            }
        }
        steps.clear();
        redoSteps.clear();
        // This also drops a stroke that is still being drawn.
        brushDrawingView.clear();
    }

    /** true when no added view and no stroke is present. */
    public boolean isCacheEmpty() {
        // A stroke being drawn is already in the brush view's list but not yet in steps, so the
        // second check catches it.
        return steps.isEmpty() && brushDrawingView.getStrokes().isEmpty();
    }

    // ---------------------------------------------------------------- filters and saving

    /** Applies the filter to the bitmap the source shows now and shows the result. */
    public void setFilterEffect(PhotoFilter filter) {
        Drawable drawable = parentView.getSource().getDrawable();
        // A drawable that is not a BitmapDrawable, or a null filter, leaves the picture unchanged
        // with no callback.
        if (!(drawable instanceof BitmapDrawable) || filter == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null) {
            // Reads what the source shows now, so filters stack: applying two in turn filters the
            // already-filtered bitmap.
            parentView.getSource().setImageBitmap(filter.apply(bitmap));
        }
    }

    public void saveAsBitmap(SaveSettings saveSettings, OnSaveBitmap onSaveBitmap) {
        Bitmap bitmap;
        try {
            // Rendering failures, such as a zero-size parent before layout, go to onFailure and
            // leave the views in place.
            bitmap = render(saveSettings);
        } catch (Exception e) {
            onSaveBitmap.onFailure(e);
            return;
        }
        // Clearing comes after rendering, so the bitmap still contains the elements being removed.
        if (saveSettings.isClearViewsEnabled()) {
            clearAllViews();
        }
        onSaveBitmap.onBitmapReady(bitmap);
    }

    /** Renders the view and writes it to imagePath as PNG. */
    public void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        try {
            Bitmap bitmap = render(saveSettings);
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                // PNG is lossless, so the quality 100 has no effect; a false result becomes an
                // IOException that reaches onFailure.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("PNG compression failed");
                }
                out.flush();
            }
        } catch (Exception e) {
            onSaveListener.onFailure(e);
            return;
        }
        // Reached only after try-with-resources has closed the stream.
        if (saveSettings.isClearViewsEnabled()) {
            clearAllViews();
        }
        // Only the path overload of onSuccess is called here.
        onSaveListener.onSuccess(imagePath);
    }

    private Bitmap render(SaveSettings saveSettings) {
        // The size is the parent's current size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!saveSettings.isTransparencyEnabled()) {
            // White goes first, so transparent parts of the parent come out white; with
            // transparency enabled they stay transparent.
            canvas.drawColor(Color.WHITE);
        }
        // Draws the parent with its children at their current translation and scale.
        parentView.draw(canvas);
        return bitmap;
    }

    // ---------------------------------------------------------------- touch on added views

    /**
     * One finger moves the view (translation follows the raw pointer from ACTION_DOWN), two
     * fingers scale it by the ratio of pointer distances. An ACTION_UP without movement beyond
     * the touch slop and without a second finger is a tap.
     */
    private class MultiTouchListener implements View.OnTouchListener {
        private final ViewType type;
        /**
         * The distance in pixels a finger must travel before the touch counts as a drag, taken
         * from the device configuration.
         */
        private final int touchSlop;
        private float downX;
        private float downY;
        private float startTranslationX;
        private float startTranslationY;
        private float startDistance;
        private float startScale;
        /**
         * Set by a drag past the slop or by any second finger; a touch that ends with it false is
         * a tap.
         */
        private boolean moved;
        private boolean scaling;
        /**
         * Set by the second finger and cleared only at the next ACTION_DOWN, so one-finger
         * dragging stops for the rest of the gesture.
         */
        private boolean dragLocked;

        MultiTouchListener(ViewType type) {
            this.type = type;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (type == ViewType.EXPOSURE && brushDrawingView.isDrawingEnabled()) {
                        // Exposure layers cover the whole picture: while the brush draws, touches
                        // pass through to the brush view under them.
                        return false;
                    }
                    // Raw screen coordinates are used because the view moves under the finger, and
                    // its own coordinates would shift with each translation.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = view.getTranslationX();
                    startTranslationY = view.getTranslationY();
                    moved = false;
                    scaling = false;
                    dragLocked = false;
                    if (listener != null) {
                        // Every new gesture is reported, including those that end as taps.
                        listener.onStartViewChangeListener(type);
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    moved = true;
                    dragLocked = true;
                    // Text views scale only when the Builder allowed it, but they still count as
                    // moved, so they never become a tap.
                    if (event.getPointerCount() >= 2 && (type != ViewType.TEXT || pinchTextScalable)) {
                        startDistance = distance(view, event);
                        startScale = view.getScaleX();
                        // Two pointers at the same point give distance 0, and scaling then stays
                        // off so the ratio below never divides by zero.
                        scaling = startDistance > 0;
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    // After a pinch the remaining finger no longer drags, until the next gesture.
                    scaling = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (scaling && event.getPointerCount() >= 2) {
                        // The scale follows the distance ratio from where the pinch began: start
                        // scale 1, start distance 200 and current distance 300 give 1.5, which is
                        // then clamped to 0.1-10.
                        float scale = startScale * distance(view, event) / startDistance;
                        scale = Math.max(0.1f, Math.min(10f, scale));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    } else if (!dragLocked) {
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Movement within the slop does not move the view: with a slop of 8, dx 5
                        // and dy 5 give about 7.07, so the view stays in place.
                        if (!moved && Math.hypot(dx, dy) > touchSlop) {
                            moved = true;
                        }
                        if (moved) {
                            // Offsets are measured from the start, not added step by step, so a
                            // skipped event causes no drift.
                            view.setTranslationX(startTranslationX + dx);
                            view.setTranslationY(startTranslationY + dy);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Checked again because the lift point can lie beyond the slop without any
                    // MOVE event having shown it.
                    if (!moved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                        moved = true;
                    }
                    if (listener != null) {
                        listener.onStopViewChangeListener(view);
                        // onTap calls the listener without its own check, so it runs only inside
                        // this null check.
                        if (!moved) {
                            onTap(view);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is never treated as a tap.
                    if (listener != null) {
                        listener.onStopViewChangeListener(view);
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void onTap(View view) {
            // Only taps on text views and exposure layers are reported; taps on images and emoji
            // do nothing further.
            if (type == ViewType.TEXT && view instanceof TextView) {
                TextView textView = (TextView) view;
                listener.onEditTextChangeListener(view, textView.getText().toString(),
                        textView.getCurrentTextColor());
            } else if (type == ViewType.EXPOSURE && view instanceof ViewGroup
                    && ((ViewGroup) view).getChildAt(0) instanceof ImageView) {
                listener.onExposureImageSelection((ImageView) ((ViewGroup) view).getChildAt(0));
            }
        }

        /** Distance between the first two pointers in screen pixels. */
        private float distance(View view, MotionEvent event) {
            // From Android Q on, getRawX takes a pointer index and gives screen pixels directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return (float) Math.hypot(event.getRawX(0) - event.getRawX(1),
                        event.getRawY(0) - event.getRawY(1));
            }
            // Before Q, local coordinates shrink as the view scales up. Multiplying by scaleX
            // turns them into screen pixels and keeps the ratio in ACTION_MOVE correct.
            return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                    * view.getScaleX();
        }
    }

    /** Builds a {@link PhotoEditor} over a {@link PhotoEditorView}. */
    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        /**
         * On by default, so text scales like other views unless this is turned off.
         */
        private boolean pinchTextScalable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        /** Whether two fingers scale text views (other added views always scale). */
        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            this.pinchTextScalable = pinchTextScalable;
            return this;
        }

        public PhotoEditor build() {
            // The PhotoEditorView must already hold its BrushDrawingView, because the constructor
            // registers on it at once.
            return new PhotoEditor(this);
        }
    }
}
