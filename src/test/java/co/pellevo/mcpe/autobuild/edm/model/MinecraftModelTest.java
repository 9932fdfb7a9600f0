/*
 * Checks that MinecraftModel.readJsonMinecraft turns a catalogue JSON array into one MinecraftItem
 * per entry, with each field copied and absent fields allowed. It also checks that truncated or
 * empty input gives an empty list rather than an exception.
 */
package co.pellevo.mcpe.autobuild.edm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.pellevo.mcpe.autobuild.edm.entities.MinecraftItem;

import java.util.List;

import org.junit.Test;

public class MinecraftModelTest {

    @Test
    public void readsEveryCatalogueEntryIntoItsOwnItem() {
        // The second entry lacks author, category and file_url, and premium comes as the strings
        // "true" and "false", which are kept as strings.
        String json = "[{\"name\":\"Castle\",\"author\":\"Ann\",\"category\":\"castle\","
                + "\"file_url\":\"http://127.0.0.1/castle.schematic\",\"premium\":\"true\"},"
                + "{\"name\":\"Hut\",\"desc\":\"small\",\"premium\":\"false\"}]";

        List<MinecraftItem> items = new MinecraftModel().readJsonMinecraft(json);

        assertEquals(2, items.size());
        assertEquals("Castle", items.get(0).getItem().getName());
        assertEquals("castle", items.get(0).getItem().getCategory());
        assertEquals("http://127.0.0.1/castle.schematic", items.get(0).getItem().getFile_url());
        assertEquals("true", items.get(0).getItem().getPremium());
        assertEquals("small", items.get(1).getItem().getDesc());
    }

    @Test
    public void brokenOrEmptyCatalogueGivesAnEmptyList() {
        // The JSON stops mid-object, which still gives an empty list.
        assertTrue(new MinecraftModel().readJsonMinecraft("[{\"name\":").isEmpty());
        assertTrue(new MinecraftModel().readJsonMinecraft("").isEmpty());
    }
}
