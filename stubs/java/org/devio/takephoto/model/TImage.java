/*
 * Stand-in for TakePhoto's image result (org.devio.takephoto), which can't be had: the path of the
 * cropped and compressed image file.
 */
package org.devio.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
