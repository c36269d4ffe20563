/*
 * Value key pairing an image id with its file path, compared by both fields.
 */
package com.uc.addon.facebook.model;

import java.io.Serializable;

/**
 * A key identifying an image by its id and path.
 */
public final class ImageKey implements Serializable {
    private static final long serialVersionUID = 7523245364394574960L;
    public long imageId;
    public String imagePath;

    public ImageKey(long imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    /**
     * Equal only when ids match and the paths are both null or equal strings; e.g. (5, null)
     * equals (5, null) but not (5, "a").
     */
    @Override
    public boolean equals(Object object) {
        boolean ret = false;
        if (object != null && object instanceof ImageKey) {
            ImageKey other = (ImageKey)object;
            ret = imageId == other.imageId &&
                    ((imagePath == null && other.imagePath == null)
                            || (imagePath != null && imagePath.equals(other.imagePath)));
        }

        return ret;
    }

    /**
     * Output looks like mImageId=5, mImagePath=/a.jpg.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mImageId=").append(imageId).append(", ").append("mImagePath=").append(imagePath);
        return sb.toString();
    }
}
