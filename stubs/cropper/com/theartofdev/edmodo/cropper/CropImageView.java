// Stand-in for Android Image Cropper's CropImageView (not served): only its guideline choice, which the stand-in's crop, having no overlay, ignores.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
