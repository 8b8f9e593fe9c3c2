package com.prilevio.exposureeffect.model;

/* One row of an exposure list: the asset path of its picture. */
public class ExposureData {

    private String exposureData;

    public ExposureData(String exposureData) {
        this.exposureData = exposureData;
    }

    public String getExposureData() {
        return exposureData;
    }
}
