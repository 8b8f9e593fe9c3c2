/*
 * Callback that receives a tapped image's asset path and the adapter's ExposureType.
 */
package com.prilevio.exposureeffect.exposure;

import com.prilevio.exposureeffect.tools.ExposureType;

public interface ExposureListener {
    void onExposureImageSelected(String imagePath, ExposureType exposureType);
}
