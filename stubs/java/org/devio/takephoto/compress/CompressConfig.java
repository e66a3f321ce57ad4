/*
 * Stand-in for TakePhoto's compression settings (org.devio.takephoto), which can't be had: the largest
 * file size in bytes, the largest side in pixels, and whether the uncompressed image is kept beside the
 * compressed copy.
 */
package org.devio.takephoto.compress;

public class CompressConfig {
    private int maxSize;
    private int maxPixel;
    private boolean reserveRaw;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isReserveRaw() {
        return reserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
