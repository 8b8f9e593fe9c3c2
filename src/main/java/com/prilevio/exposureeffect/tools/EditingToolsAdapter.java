/*
 * Lists the editor's tools as text rows and maps a tapped row back to a ToolType by position.
 * Labels come from TOOL_NAMES and the tool from ToolType.values(), so both rely on the same index
 * meaning the same tool.
 */
package com.prilevio.exposureeffect.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.exposureeffect.R;

/* The editor's tool row: one entry per tool, shown by its word. */
public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {

    /**
     * Eight labels, one per ToolType constant in the same order. Adding a tool means adding it to
     * both at the same index; otherwise a tap reports the wrong tool or the lookup runs past the
     * end.
     */
    private static final int[] TOOL_NAMES = {R.string.label_brush, R.string.label_text,
            R.string.label_eraser_mode, R.string.label_filter, R.string.label_exposure,
            R.string.label_emoji, R.string.label_sticker, R.string.label_rotate};

    private OnItemSelected mOnItemSelected;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
    }

    // callback for a tapped tool
    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ViewHolder(view);
    }

    // The tool names follow the order of ToolType.
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTool.setText(TOOL_NAMES[position]);
    }

    @Override
    public int getItemCount() {
        return TOOL_NAMES.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTool;

        ViewHolder(View itemView) {
            super(itemView);
            txtTool = itemView.findViewById(R.id.txtTool);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is the row as drawn; for example, the fifth row,
                    // position 4, yields EXPOSURE.
                    mOnItemSelected.onToolSelected(ToolType.values()[getLayoutPosition()]);
                }
            });
        }
    }
}
