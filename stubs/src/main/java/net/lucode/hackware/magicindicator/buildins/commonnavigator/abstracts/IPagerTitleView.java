// Stands in for MagicIndicator's IPagerTitleView (not served): a title told how far its page is
// selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abstracts;

/**
 * Unlike the library, onEnter and onLeave carry no leftToRight flag.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * Its page is coming in: enterPercent goes from 0 to 1.
     */
    void onEnter(int index, int totalCount, float enterPercent);

    /**
     * Its page is going out: leavePercent goes from 0 to 1.
     */
    void onLeave(int index, int totalCount, float leavePercent);
}
