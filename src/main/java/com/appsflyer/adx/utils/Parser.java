package com.appsflyer.adx.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    // JSON keys of a placement entry, decoded when the class is loaded
    private static final String[] jsonKeys;

    static {
        String[] keys = new String[8];
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int keyIndex = 0;
        int offset = -1;
        decode:
        while (true) {
            int start = offset + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int firstBatch = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos;
                int xorPending;
                if (charCount <= 1) {
                    pos = 0;
                    xorPending = 1;
                } else {
                    pos = 0;
                    xorPending = 0;
                }
                while (true) {
                    if (xorPending != 0) {
                        int xorIndex = pos;
                        while (true) {
                            char ch = chars[pos];
                            int mask = 43;
                            switch (xorIndex % 7) {
                                case 0:
                                    mask = 41;
                                    break;
                                case 2:
                                    mask = 85;
                                    break;
                                case 3:
                                    mask = 72;
                                    break;
                                case 4:
                                    mask = 105;
                                    break;
                                case 5:
                                    mask = 61;
                                    break;
                                default:
                                    break;
                            }
                            chars[pos] = (char) (ch ^ mask);
                            xorIndex++;
                            if (charCount != 0) {
                                break;
                            }
                            pos = charCount;
                        }
                        pos = xorIndex;
                        xorPending = 0;
                        continue;
                    }
                    if (charCount <= pos) {
                        String decoded = new String(chars).intern();
                        int next;
                        if (firstBatch != 0) {
                            int nextKeyIndex = keyIndex + 1;
                            keys[keyIndex] = decoded;
                            offset = start + chunkLength;
                            if (offset < encodedLength) {
                                chunkLength = encoded.charAt(offset);
                                keyIndex = nextKeyIndex;
                                continue decode;
                            }
                            encodedLength = "".length();
                            encoded = "";
                            next = -1;
                            chunkLength = '\u0004';
                            keyIndex = nextKeyIndex;
                        } else {
                            int nextKeyIndex = keyIndex + 1;
                            keys[keyIndex] = decoded;
                            next = start + chunkLength;
                            if (next >= encodedLength) {
                                jsonKeys = keys;
                                break decode;
                            }
                            chunkLength = encoded.charAt(next);
                            keyIndex = nextKeyIndex;
                        }
                        start = next + 1;
                        chunk = encoded.substring(start, start + chunkLength);
                        firstBatch = 0;
                        break;
                    }
                    xorPending = 1;
                }
            }
        }
    }

    /**
     * placements configurations can be saved as one json array string.
     */
    public static PlacementModel ParsePlacement(String string_json, int placementID) {
        return ParsePlacement(string_json, placementID, null);
    }

    /**
     * placements configurations can be saved as one json array string.
     */
    public static PlacementModel ParsePlacement(String string_json, String placementType) {
        return ParsePlacement(string_json, 0, placementType);
    }

    /**
     * placements configurations can be saved as one json array string.
     */
    public static PlacementModel ParsePlacement(String string_json, int placementID, String placementType) {

        JSONArray jsonArray;
        JSONArray jsonPlacementArray;
        JSONObject jsonObject;
        PlacementModel placement;

        List<String> cached_urls;
        try {
            jsonArray = new JSONArray(string_json);

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = new JSONObject(jsonArray.get(i).toString());

                placement = new PlacementModel();

                if (jsonObject.has(jsonKeys[5])) {
                    placement.setName(jsonObject.getString(jsonKeys[3]));
                }

                if (jsonObject.has(jsonKeys[4])) {
                    placement.setType(jsonObject.getString(jsonKeys[6]));
                }

                if (jsonObject.has(jsonKeys[7])) {
                    placement.setPlacementId(jsonObject.getInt(jsonKeys[0]));
                }

                jsonPlacementArray = jsonObject.getJSONArray(jsonKeys[2]);

                cached_urls = new ArrayList<>();

                for (int j = 0; j < jsonPlacementArray.length(); j++) {
                    cached_urls.add(jsonPlacementArray.get(j).toString());
                }

                if (jsonObject.has(jsonKeys[1])) {
                    placement.setPlacement(cached_urls);
                }

                if ((placementID != 0) && (placementID == placement.getPlacementId())
                        && (placementType != null) && (placementType == placement.getType())) {
                    return placement;
                }

                if (placement.getType().equals(placementType)) {
                    return placement;
                }

                if ((placementID != 0) && (placement.getPlacementId() == placementID)) {
                    return placement;
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


}
