/*
 * Plain mutable holder that FontsAdapter binds; selected drives the row's tick.
 */
package app.autostamp.core.fonts.models;

import android.graphics.Typeface;

/**
 * One font family on the fonts screen: its name, its typeface and whether it is ticked.
 */
public class FontItem {
    public String name;
    public Typeface typeface;
    public boolean selected;
}
