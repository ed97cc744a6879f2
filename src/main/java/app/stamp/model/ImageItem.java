/*
 * Plain holder of a photo's absolute path and file name, filled by the gallery's loadImages.
 */
package app.stamp.model;

/**
 * One photo of the gallery.
 */
public class ImageItem {
    public String path;
    public String name;
}
