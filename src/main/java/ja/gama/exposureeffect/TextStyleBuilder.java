package ja.gama.exposureeffect;

import android.widget.TextView;

/**
 * Style for added or edited text. Only the properties that were set are applied.
 */
public class TextStyleBuilder {

    private Integer textColor;

    public TextStyleBuilder() {
    }

    public TextStyleBuilder withTextColor(int color) {
        textColor = color;
        return this;
    }

    void applyStyle(TextView textView) {
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
    }
}
