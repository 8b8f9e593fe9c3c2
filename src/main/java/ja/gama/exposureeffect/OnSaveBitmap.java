package ja.gama.exposureeffect;

import android.graphics.Bitmap;

/**
 * Result of {@link PhotoEditor#saveAsBitmap(SaveSettings, OnSaveBitmap)}.
 */
public interface OnSaveBitmap {

    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
