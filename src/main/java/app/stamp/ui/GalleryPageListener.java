package app.stamp.ui;

import androidx.viewpager.widget.ViewPager;

import big.joker.autotimestamp.photostamp.activities.StampCamera_ImageGalleryActivity;

import uk.co.senab.photoview.PhotoView;

import app.stamp.util.FileUtils;

/*
This class deals with listening to the page changes in the View Pager.
 */
public class GalleryPageListener implements ViewPager.OnPageChangeListener {

    public final StampCamera_ImageGalleryActivity activity;

    public GalleryPageListener(StampCamera_ImageGalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Pages are found by a tag equal to their position. A page that is not attached yet gives
     * null, and the previous zoom level stays.
     */
    @Override
    public void onPageSelected(int position) {
        // Keep the zoom level of the selected page
        PhotoView photoView = (PhotoView) activity.viewPager.findViewWithTag(position);
        if (photoView != null) {
            activity.zoomLevel = FileUtils.calculateZoomLevel(photoView.getScale(), 1);
        }
    }

    /**
     * Scroll events need no handling, because only the settled page sets the zoom.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
