/*
 * Stand-in for TakePhoto's crop options (org.devio.takephoto), which can't be had: the size the picked
 * image is cropped to (a centred cut of that shape, scaled to outputX x outputY).
 */
package org.devio.takephoto.model;

public class CropOptions {
    private int outputX;
    private int outputY;

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /** The stand-in always crops in-process with Bitmap, so there is no crop screen to choose. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
