/*
 * Dialog with one seek bar whose progress is forwarded unchanged, as the eraser size, to an
 * optional listener on every change.
 */
package com.prilevio.exposureeffect.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prilevio.exposureeffect.R;

/* Dialog with the eraser size. */
public class EraserDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    private Properties mProperties;

    public interface Properties {
        /**
         * Receives raw seek bar progress; its range comes from the layout.
         */
        void onErasserSizeChanged(int brushSize);
    }

    public void setPropertiesChangeListener(Properties properties) {
        mProperties = properties;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eraser_dialog, container, false);
        ((SeekBar) view.findViewById(R.id.sbEraserSize)).setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes set from code are reported too; with no listener the
        // change is dropped.
        if (mProperties != null) {
            mProperties.onErasserSizeChanged(progress);
        }
    }

    /**
     * Only per-change progress matters; the start and end of a touch need no action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
