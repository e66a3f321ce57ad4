/*
 * Stand-in for TakePhoto's options (org.devio.takephoto), which can't be had: whether the gallery is
 * the photo gallery (ACTION_PICK on the images) rather than any document picker (ACTION_GET_CONTENT).
 */
package org.devio.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery;

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
