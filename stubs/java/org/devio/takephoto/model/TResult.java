/*
 * Stand-in for TakePhoto's result (org.devio.takephoto), which can't be had: the images of one pick
 * (empty when the pick failed).
 */
package org.devio.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images = new ArrayList<>();

    public TResult(TImage image) {
        if (image != null) {
            images.add(image);
        }
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
