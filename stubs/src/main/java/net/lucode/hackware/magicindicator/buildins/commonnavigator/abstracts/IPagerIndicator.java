// Stands in for MagicIndicator's IPagerIndicator (not served): a mark that follows the titles as
// the pages scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abstracts;

import android.graphics.Rect;

import java.util.List;

/**
 * The library's interface also has onPageSelected and onPageScrollStateChanged.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * The titles' bounds, in title order.
     */
    void onPositionDataProvide(List<Rect> positions);
}
