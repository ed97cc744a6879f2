/*
 * Single callback carrying a request code and the chosen size as an int.
 */
package app.stamp.listeners;

/**
 * Told the size a FontSizeDialog picked.
 */
public interface FontSizeListener {
    void onFontSizeSelected(int requestCode, int size);
}
