/*
 * Checks JsonUtil's annotation-driven mapping between JSON and plain classes. Fields marked
 * @KeyName are read from, and written to, the key they name. Nested objects are filled from nested
 * JSON, and a @ListItemType list is filled element by element. A field without @KeyName is left
 * alone in both directions. The test also covers the string helpers that read one top-level value
 * and replace one, and shows that bad list or array values are skipped rather than failing the
 * whole read.
 */
package com.ss.android.common.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    /**
     * Mixes a primitive long and boolean, a String with a default, and a wrapper Integer, so every
     * kind of field is read.
     */
    public static class Sticker {
        @KeyName("id") public long id;
        @KeyName("name") public String name = "none";
        /**
         * The first sticker sends "is_new" as the number 1 and the cover sends the literal true;
         * both must end up as true.
         */
        @KeyName("is_new") public boolean isNew;
        @KeyName("uses") public Integer uses;
    }

    public static class Pack {
        @KeyName("title") public String title;
        /**
         * ListItemType names the class the reader builds for each entry of the "stickers" array.
         */
        @KeyName("stickers") @ListItemType(Sticker.class) public List<Sticker> stickers;
        @KeyName("cover") public Sticker cover;
        @KeyName("tags") public String[] tags;
        /**
         * Has no KeyName: the input JSON has "notSerialized":"x", yet the field keeps "kept", and
         * the written JSON has no such key.
         */
        public String notSerialized = "kept";
    }

    @Test
    public void objectsReadAndWriteTheirKeyedFields() throws Exception {
        JSONObject json = new JSONObject("{\"title\":\"Cats\",\"stickers\":[{\"id\":7,\"name\":\"tabby\",\"is_new\":1},"
                + "{\"id\":8}],\"cover\":{\"id\":7,\"is_new\":true,\"uses\":3},\"notSerialized\":\"x\"}");
        Pack pack = JsonUtil.extractObjectFromJson(json, Pack.class);

        assertEquals("Cats", pack.title);
        assertEquals(2, pack.stickers.size());
        assertTrue(pack.stickers.get(0).isNew);
        // A key missing from the JSON leaves the field's own value.
        assertEquals("none", pack.stickers.get(1).name);
        assertEquals(7, pack.cover.id);
        // A wrapper-typed field is filled too.
        assertEquals(Integer.valueOf(3), pack.cover.uses);
        assertEquals("kept", pack.notSerialized);

        // Round trip: the written string is parsed back, so the nested list, and the sticker's
        // name inside it, must survive serialisation.
        JSONObject written = new JSONObject(JsonUtil.toJsonString(pack));
        assertEquals("tabby", written.getJSONArray("stickers").getJSONObject(0).getString("name"));
        assertTrue(!written.has("notSerialized"));
        // parseValueByName reads one top-level key out of JSON text. addOrUpdateValue returns new
        // JSON text with that key set, here replacing "Cats" with "Dogs".
        assertEquals("Cats", JsonUtil.parseValueByName(written.toString(), "title"));
        assertEquals("Dogs", new JSONObject(JsonUtil.addOrUpdateValue(written.toString(), "title", "Dogs")).getString("title"));

        // A null or non-array value for a list or array field leaves that field, and the rest is read.
        Pack partial = JsonUtil.extractObjectFromJson(new JSONObject("{\"title\":\"Dogs\",\"stickers\":null,\"tags\":\"x\"}"), Pack.class);
        assertEquals("Dogs", partial.title);
        assertNull(partial.stickers);
        assertNull(partial.tags);
    }
}
