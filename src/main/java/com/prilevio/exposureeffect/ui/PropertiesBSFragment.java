/*
 * Bottom sheet for brush settings: two seek bars and a horizontal colour row, each forwarding its
 * value to one optional Properties listener. The fragment listens to both seek bars itself and
 * tells them apart by view id. The colour row uses a ColorPickerAdapter whose listener forwards
 * the picked colour.
 */
package com.prilevio.exposureeffect.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prilevio.exposureeffect.ColorPickerAdapter;
import com.prilevio.exposureeffect.R;

/* Bottom sheet of the brush: colour, opacity (0-100) and size. */
public class PropertiesBSFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    private Properties mProperties;

    public interface Properties {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);
    }

    public void setPropertiesChangeListener(Properties properties) {
        mProperties = properties;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.sbSize)).setOnSeekBarChangeListener(this);

        // A new ColorPickerAdapter is made each time the view is created, so its colour list
        // starts from the defaults.
        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                // mProperties is read at tap time, so a listener set after the view was built
                // still receives colours.
                if (mProperties != null) {
                    mProperties.onColorChanged(colorCode);
                }
            }
        });
        rvColors.setAdapter(colorPickerAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a listener, moves of either bar are dropped, not stored for later.
        if (mProperties == null) {
            return;
        }
        // Only the opacity bar is matched by id; any other bar this fragment listens to is treated
        // as the brush size.
        if (seekBar.getId() == R.id.sbOpacity) {
            mProperties.onOpacityChanged(progress);
        } else {
            mProperties.onBrushSizeChanged(progress);
        }
    }

    /**
     * Touch start and stop need no action, because values are sent on every change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
