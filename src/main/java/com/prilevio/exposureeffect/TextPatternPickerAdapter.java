/*
 * Supplies a RecyclerView with a fixed list of text pattern drawables and reports which one the
 * user picked. The public constructor builds a list of 41 drawable resource ids and hands it to
 * the private constructor, which stores it along with the inflater and the context.
 * onBindViewHolder draws the id at each position as that row's background. A row click looks up
 * the id at the holder's adapter position and passes it to the listener, if one is set. A static
 * helper separately paints a view with two stacked ovals in a given color.
 */
package com.prilevio.exposureeffect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/* Adapter that shows the available text pattern drawables in a RecyclerView. */
public class TextPatternPickerAdapter extends RecyclerView.Adapter<TextPatternPickerAdapter.ViewHolder> {

    /**
     * Built once from the construction context and reused for every new row.
     */
    private LayoutInflater inflater;
    /**
     * Kept so that drawable ids can be resolved each time a row is bound.
     */
    private Context context;

    /**
     * Stays null until the setter is called, and clicks are ignored while it is null.
     */
    private OnTextPatternPicker onTextPatternPickerListner;
    /**
     * Drawable resource ids in display order, so row n shows, and on click reports, the id at
     * index n; nothing in this class changes the list after construction.
     */
    private List<Integer> txtPatterns;

    /**
     * The list arrives as a parameter so that the public constructor can build it before
     * delegating here.
     */
    private TextPatternPickerAdapter(Context context, List<Integer> txtPatterns) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.txtPatterns = txtPatterns;
    }


    public TextPatternPickerAdapter(Context context) {
        // getTextPattern has to be static because it runs inside the this(...) call, before any
        // instance fields exist.
        this(context, getTextPattern(context));
    }

    /* this adapter method for when we need a new ViewHolder, for recycledViews and when we need to appear a new top row in list */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ViewHolder(view);
    }

    // shows the pattern drawable for the given position
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The stored id is turned into a fresh Drawable on every bind, so recycled rows always
        // show the pattern for their new position.
        holder.colorPickerView.setBackground(ContextCompat.getDrawable(context, txtPatterns.get(position)));

    }

    // return the size of dataset.
    @Override
    public int getItemCount() {
        return txtPatterns.size();
    }

    /**
     * Shows the view and sets its background to a LayerDrawable of a 20-pixel oval in the given
     * color and a 5-pixel white oval that has 10 pixels of padding on each side.
     */
    static void buildColorPickerView(View v, int color) {

        v.setVisibility(View.VISIBLE);
        ShapeDrawable colorDrawable = new ShapeDrawable(new OvalShape());
        colorDrawable.setIntrinsicHeight(20);
        colorDrawable.setIntrinsicWidth(20);
        colorDrawable.setBounds(new Rect(0, 0, 20, 20));
        colorDrawable.getPaint().setColor(color);

        ShapeDrawable colorDrawableIn = new ShapeDrawable(new OvalShape());
        colorDrawableIn.setIntrinsicHeight(5);
        colorDrawableIn.setIntrinsicWidth(5);
        colorDrawableIn.setBounds(new Rect(0, 0, 5, 5));
        colorDrawableIn.getPaint().setColor(Color.WHITE);
        colorDrawableIn.setPadding(10, 10, 10, 10);

        // The array order sets the drawing order, so the white oval is drawn first and the colored
        // oval is painted over it.
        Drawable[] layers = {colorDrawableIn, colorDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        v.setBackgroundDrawable(layerDrawable);
    }

    // sets the listener that is told which pattern was picked
    public void setOnTextPatternPickerListner(OnTextPatternPicker onTextPatternPickerListner) {
        this.onTextPatternPickerListner = onTextPatternPickerListner;
    }

    // callback for a picked pattern, receives its drawable resource id
    public interface OnTextPatternPicker {
        /**
         * Receives the picked drawable resource id, not the row position.
         */
        void OnTextPatternPickerListner(Integer txtPatten);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View colorPickerView;

        public ViewHolder(final View itemView) {
            super(itemView);

            colorPickerView = itemView.findViewById(R.id.color_picker_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is read at click time from the holder's current adapter position, so
                    // a recycled holder reports the pattern it currently shows.
                    if (onTextPatternPickerListner != null)
                        onTextPatternPickerListner.OnTextPatternPickerListner(txtPatterns.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Adds patterns 1 to 41 in order, and this order is the on-screen order; adding a pattern
     * needs one more add call here and nothing else.
     */
    private static List<Integer> getTextPattern(Context context) {
        List<Integer> txtPattens = new ArrayList<>();
        txtPattens.add(R.drawable.txt_pattern_1);
        txtPattens.add(R.drawable.txt_pattern_2);
        txtPattens.add(R.drawable.txt_pattern_3);
        txtPattens.add(R.drawable.txt_pattern_4);
        txtPattens.add(R.drawable.txt_pattern_5);
        txtPattens.add(R.drawable.txt_pattern_6);
        txtPattens.add(R.drawable.txt_pattern_7);
        txtPattens.add(R.drawable.txt_pattern_8);
        txtPattens.add(R.drawable.txt_pattern_9);
        txtPattens.add(R.drawable.txt_pattern_10);
        txtPattens.add(R.drawable.txt_pattern_11);
        txtPattens.add(R.drawable.txt_pattern_12);
        txtPattens.add(R.drawable.txt_pattern_13);
        txtPattens.add(R.drawable.txt_pattern_14);
        txtPattens.add(R.drawable.txt_pattern_15);
        txtPattens.add(R.drawable.txt_pattern_16);
        txtPattens.add(R.drawable.txt_pattern_17);
        txtPattens.add(R.drawable.txt_pattern_18);
        txtPattens.add(R.drawable.txt_pattern_19);
        txtPattens.add(R.drawable.txt_pattern_20);
        txtPattens.add(R.drawable.txt_pattern_21);
        txtPattens.add(R.drawable.txt_pattern_22);
        txtPattens.add(R.drawable.txt_pattern_23);
        txtPattens.add(R.drawable.txt_pattern_24);
        txtPattens.add(R.drawable.txt_pattern_25);
        txtPattens.add(R.drawable.txt_pattern_26);
        txtPattens.add(R.drawable.txt_pattern_27);
        txtPattens.add(R.drawable.txt_pattern_28);
        txtPattens.add(R.drawable.txt_pattern_29);
        txtPattens.add(R.drawable.txt_pattern_30);
        txtPattens.add(R.drawable.txt_pattern_31);
        txtPattens.add(R.drawable.txt_pattern_32);
        txtPattens.add(R.drawable.txt_pattern_33);
        txtPattens.add(R.drawable.txt_pattern_34);
        txtPattens.add(R.drawable.txt_pattern_35);
        txtPattens.add(R.drawable.txt_pattern_36);
        txtPattens.add(R.drawable.txt_pattern_37);
        txtPattens.add(R.drawable.txt_pattern_38);
        txtPattens.add(R.drawable.txt_pattern_39);
        txtPattens.add(R.drawable.txt_pattern_40);
        txtPattens.add(R.drawable.txt_pattern_41);
        return txtPattens;
    }
}
