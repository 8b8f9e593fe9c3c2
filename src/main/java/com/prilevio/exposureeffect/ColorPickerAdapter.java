/*
 * Supplies a fixed set of nine colours to a RecyclerView and reports the colour of a tapped item
 * to one optional listener. The list is built once in the constructor. onBindViewHolder hands each
 * holder's view and colour to TextPatternPickerAdapter.buildColorPickerView. Each holder's click
 * handler looks up the colour by its current adapter position. The listener can be set before or
 * after holders exist, because it is read at click time.
 */
package com.prilevio.exposureeffect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/* Adapter that shows the colours to pick from in a RecyclerView. */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private OnColorPickerClickListener onColorPickerClickListener;
    /**
     * Fixed after construction; its size is the item count and its order is the on-screen order.
     */
    private List<Integer> colorPickerColors;

    public ColorPickerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        colorPickerColors = getDefaultColors();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ViewHolder(view);
    }

    // shows the colour for the given position
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextPatternPickerAdapter.buildColorPickerView(holder.colorPickerView, colorPickerColors.get(position));
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    // sets the listener that is told which colour was picked
    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    // callback for a picked colour, receives the colour itself
    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View colorPickerView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorPickerView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing. getAdapterPosition is read at tap
                    // time, so a recycled holder reports the colour it shows now, not the one it
                    // was created for.
                    if (onColorPickerClickListener != null)
                        onColorPickerClickListener.onColorPickerClickListener(colorPickerColors.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Returns a new mutable list on each call, with black first and gray last.
     */
    private static List<Integer> getDefaultColors() {
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.BLACK);
        colors.add(Color.WHITE);
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.YELLOW);
        colors.add(Color.CYAN);
        colors.add(Color.MAGENTA);
        colors.add(Color.GRAY);
        return colors;
    }
}
