/*
 * Single callback; selectedValue arrives as an Object, so receivers cast it, as
 * DateTimeSettingsFragment does with String.
 */
package app.stamp.listeners;

/**
 * Told the font a FontFormatDialog picked: a font file or family name.
 */
public interface FontFormatListener {
    void onFontFormatSelected(int requestCode, Object selectedValue);
}
