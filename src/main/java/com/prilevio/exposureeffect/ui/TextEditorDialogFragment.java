/*
 * Dialog for entering or editing overlay text with a colour and an optional tiled pattern. It is
 * created through the static show methods, which put the starting text and colour into the
 * arguments. onViewCreated reads them back, then wires a colour row that updates mColorCode and
 * the text colour live, and a pattern row that decodes the picked resource into mPatternBitmap.
 * Done closes the dialog and calls the TextEditor with the EditText, the colour and the pattern.
 */
package com.prilevio.exposureeffect.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.exposureeffect.ColorPickerAdapter;
import com.prilevio.exposureeffect.R;
import com.prilevio.exposureeffect.TextPatternPickerAdapter;

/**
 * Dialog that takes a text, its colour and an optional fill pattern. Done with text hands them to
 * the TextEditor; Done with an empty text only closes.
 */
public class TextEditorDialogFragment extends DialogFragment {

    /**
     * Used as the fragment manager tag when showing.
     */
    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";

    private EditText mAddTextEditText;
    /**
     * Starts from the argument colour and changes with each colour pick; this is the colour sent
     * on Done.
     */
    private int mColorCode;
    /**
     * Null until a pattern is picked. Once picked, it cannot be cleared from this dialog, so Done
     * passes either null or the last pick.
     */
    private Bitmap mPatternBitmap;
    private TextEditor mTextEditor;

    public interface TextEditor {
        /**
         * Receives the EditText itself rather than its text, so the receiver reads getText() from
         * it.
         */
        void onDone(EditText inputText, int colorCode, Bitmap bitmap);
    }

    // Opens the dialog prefilled, for editing a text already on the picture.
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,
                                                @NonNull String inputText, int colorCode) {
        // Arguments rather than fields carry the start values, so the values survive the system
        // recreating the fragment.
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity) {
        // A new text starts empty and black.
        return show(appCompatActivity, "", Color.BLACK);
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddTextEditText = view.findViewById(R.id.edtText);
        // requireArguments throws IllegalStateException for a fragment built without show, because
        // only show sets arguments here.
        mAddTextEditText.setText(requireArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = requireArguments().getInt(EXTRA_COLOR_CODE);
        // The text colour is applied at once, so an edited text opens in its current colour.
        mAddTextEditText.setTextColor(mColorCode);

        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                // Both the stored code and the preview change, so Done sends the colour the user
                // sees.
                mColorCode = colorCode;
                mAddTextEditText.setTextColor(colorCode);
            }
        });
        rvColors.setAdapter(colorPickerAdapter);

        RecyclerView rvTextPatterns = view.findViewById(R.id.rvTextPatterns);
        rvTextPatterns.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        TextPatternPickerAdapter textPatternPickerAdapter = new TextPatternPickerAdapter(getActivity());
        textPatternPickerAdapter.setOnTextPatternPickerListner(new TextPatternPickerAdapter.OnTextPatternPicker() {
            @Override
            public void OnTextPatternPickerListner(Integer txtPatten) {
                // txtPatten is used as a drawable resource id; the decoded bitmap replaces any
                // earlier pick.
                mPatternBitmap = BitmapFactory.decodeResource(getResources(), txtPatten);
            }
        });
        rvTextPatterns.setAdapter(textPatternPickerAdapter);

        view.findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String inputText = mAddTextEditText.getText().toString();
                // Whitespace-only text is not empty and is still sent; with no TextEditor set,
                // Done only closes the dialog.
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    mTextEditor.onDone(mAddTextEditText, mColorCode, mPatternBitmap);
                }
            }
        });
    }
}
