/*
 * Describes one card in the effect store, with a formatted usage count and identity by id alone.
 */
package com.ss.android.eyeu.model;

public class EffectShowCard {
    public String type;
    public int id;
    public String name;
    public String image_url;
    public int used_num;
    public String display_type;
    public String display_name;
    public EffectItem effect;

    public String getUsedNumber() {
        int num = used_num;
        // Counts under 1000 are raised to at least 1199, e.g. 500 becomes 1699.
        if (num < 1000) {
            num = num + 1000 + 200 - 1;
        }

        // Keeps whole hundreds, then splits into thousands and tenths with truncation: 2350 gives
        // 23 and "2.3k ", 500 gives "1.6k "; the text always ends in a space.
        num = num / 100;

        return num / 10 + "." + num % 10 + "k ";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so matching ids compare equal across subclasses; hashCode returns the
        // id to stay consistent with this.
        if (!(o instanceof EffectShowCard)) return false;

        EffectShowCard that = (EffectShowCard) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }
}
