/*
 * Describes one ad analytics event: category, tag, label, ad id, extra value and an extension
 * JSON, stamped with its creation time. The Builder fills defaults before construction, so a built
 * event has a category and a non-null extension JSON. That JSON carries is_ad_event and, when
 * supplied, log_extra. equals treats two events as duplicates when their key fields match within
 * 200 ms, and isValid checks the minimum fields an ad event needs.
 */
package com.ss.android.common.ad;

import com.bytedance.common.utility.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class AdEventModel {
    private final long mAdId;
    private String mCategory;
    private final JSONObject mExtJson;
    private final long mExtValue;
    private final String mLabel;
    /**
     * Milliseconds since the epoch at construction; equals compares it with a 200 ms tolerance.
     */
    private final long mTimeStamp;
    private final String mTag;

    public static class Builder {
        private JSONObject mAdExtraData;
        private long mAdId;
        private String mCategory;
        private Map<String, Object> mEventMap;
        private JSONObject mExtJson;
        private long mExtValue;
        private String mLabel;
        private String mLogExtra;
        private String mTag;

        public Builder setTag(String mTag) {
            this.mTag = mTag;
            return this;
        }

        public Builder setLabel(String mLabel) {
            this.mLabel = mLabel;
            return this;
        }

        public Builder setAdId(long adId) {
            this.mAdId = adId;
            return this;
        }

        public Builder setExtValue(long extValue) {
            this.mExtValue = extValue;
            return this;
        }

        public Builder setCategory(String category) {
            this.mCategory = category;
            return this;
        }

        public Builder setLogExtra(String logExtra) {
            this.mLogExtra = logExtra;
            return this;
        }

        public Builder setAdExtraData(JSONObject adExtraData) {
            this.mAdExtraData = adExtraData;
            return this;
        }

        public Builder setExtJson(JSONObject extJson) {
            this.mExtJson = extJson;
            return this;
        }

        public Builder setEventMap(Map<String, Object> eventMap) {
            this.mEventMap = eventMap;
            return this;
        }

        public AdEventModel build() {
            // An empty category falls back to a fixed default category string.
            if (StringUtils.isEmpty(this.mCategory)) {
                this.mCategory = "umeng";
            }
            // A missing JSON is replaced so the puts below never hit null; a JSON the caller
            // supplied is modified in place.
            if (this.mExtJson == null) {
                this.mExtJson = new JSONObject();
            }
            try {
                // A value the caller already set wins; putOpt skips a null logExtra, so the key
                // can stay absent.
                if (!this.mExtJson.has("log_extra")) {
                    this.mExtJson.putOpt("log_extra", this.mLogExtra);
                }
                // The extra data is stored as its string form rather than as a nested object, and
                // only when it is given and not already present.
                if (!(this.mAdExtraData == null || this.mExtJson.has("ad_extra_data"))) {
                    this.mExtJson.putOpt("ad_extra_data", this.mAdExtraData.toString());
                }
                // A null or empty map adds nothing, and putOpt drops entries whose value is null.
                if (!(this.mEventMap == null || this.mEventMap.isEmpty())) {
                    // Entries already present in the ext json are not overwritten.
                    for (Map.Entry<String, Object> entry : this.mEventMap.entrySet()) {
                        if (!this.mExtJson.has(entry.getKey())) {
                            this.mExtJson.putOpt(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // Marks the event with the string "1" unless the caller already set a value.
                if (!this.mExtJson.has("is_ad_event")) {
                    this.mExtJson.putOpt("is_ad_event", "1");
                }
            } catch (Exception e) {
            }
            // A JSON exception above is swallowed, so the model keeps whatever keys were added
            // before the failure.
            return new AdEventModel(this.mCategory, this.mTag, this.mLabel, this.mAdId, this.mExtValue, this.mExtJson);
        }
    }

    AdEventModel(String category, String tag, String label, long adId, long extVal, JSONObject extJson) {
        this.mCategory = category;
        this.mTag = tag;
        this.mLabel = label;
        this.mAdId = adId;
        this.mExtValue = extVal;
        this.mExtJson = extJson;
        // The timestamp is taken at construction, so two models built back to back from equal
        // input compare equal.
        this.mTimeStamp = System.currentTimeMillis();
    }

    // Two events count as the same when their fields match and they were created within 200 ms.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof AdEventModel)) {
            return false;
        }
        AdEventModel model = (AdEventModel) obj;
        // The time check is inclusive: stamps of 1000 and 1200 still match, while 1000 and 1201 do
        // not.
        if (!StringUtils.equal(this.mTag, model.mTag) || !StringUtils.equal(this.mLabel, model.mLabel) || this.mAdId != model.mAdId || this.mExtValue != model.mExtValue || Math.abs(this.mTimeStamp - model.mTimeStamp) > 200 || !isSameExtJson(model)) {
            return false;
        }
        return true;
    }

    /**
     * Two JSONs match when they are the same object, or when their log_extra strings and key
     * counts agree. Other values are never compared, so {log_extra:x, a:1} and {log_extra:x, b:2}
     * count as the same.
     */
    private boolean isSameExtJson(AdEventModel other) {
        if (other == null) {
            return false;
        }
        JSONObject otherJson = other.mExtJson;
        if (this.mExtJson == null || otherJson == null) {
            return false;
        }
        if (this.mExtJson == otherJson) {
            return true;
        }
        if (!this.mExtJson.optString("log_extra").equals(otherJson.optString("log_extra")) || this.mExtJson.length() != otherJson.length()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Sums the tag and label hashes with the low 32 bits of the ad id and extra value. The
        // timestamp and JSON are left out, so models that equals calls equal get the same hash.
        return (((this.mTag.hashCode() + this.mLabel.hashCode()) + ((int) this.mAdId)) + ((int) this.mExtValue)) + 0;
    }

    /**
     * Valid means a non-empty tag and label, an ad id of at least 1000000000, and a log_extra key
     * in the JSON; for example, ad id 999999999 fails. Any exception counts as invalid.
     */
    boolean isValid() {
        try {
            if (StringUtils.isEmpty(this.mTag) || StringUtils.isEmpty(this.mLabel) || this.mAdId < 1000000000 || this.mExtJson == null || !this.mExtJson.has("log_extra")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getTag() {
        return this.mTag;
    }

    public String getLabel() {
        return this.mLabel;
    }

    public long getAdId() {
        return this.mAdId;
    }

    public long getExtValue() {
        return this.mExtValue;
    }

    public JSONObject getExtJson() {
        return this.mExtJson;
    }

    public String getCategory() {
        return this.mCategory;
    }
}
