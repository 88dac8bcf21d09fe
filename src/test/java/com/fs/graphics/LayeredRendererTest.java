/*
 * Drives a LayeredRenderer with recording items over a three-value enum. Each render call appends
 * name, layer and profile to drawn, and expect compares and then clears that log, so each check
 * sees only the calls made since the previous one.
 */
package com.fs.graphics;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

public class LayeredRendererTest {
    /**
     * Declaration order A, B, C is the layer order that the renders are expected to follow.
     */
    enum Layer { A, B, C }

    private final List<String> drawn = new ArrayList<String>();
    private final LayeredRenderer<Layer, String> renderer = new LayeredRenderer<Layer, String>(Layer.class);

    private class Item implements LayeredRenderable<Layer, String> {
        final String name;
        /**
         * Not final, so a test can change an item's layers and then pass the item to recompile.
         */
        EnumSet<Layer> layers;

        Item(String name, EnumSet<Layer> layers) {
            this.name = name;
            this.layers = layers;
        }

        public void render(Layer layer, String profile) {
            drawn.add(name + layer + profile);
        }

        public EnumSet<Layer> getActiveLayers() {
            return layers;
        }
    }

    private void expect(String... names) {
        assertEquals(Arrays.asList(names), drawn);
        drawn.clear();
    }

    @Test
    public void drawsLayersInEnumOrderAndItemsInOrderAdded() {
        Item one = new Item("1", EnumSet.of(Layer.C, Layer.A));
        Item two = new Item("2", EnumSet.of(Layer.A));
        renderer.add(one);
        renderer.add(two);
        // An item whose layer set is null must be accepted and drawn on no layer.
        renderer.add(new Item("none", null));
        renderer.render("p");
        // Layer-major order: all A items in the order they were added, then B, then C. Item 1 was
        // given C before A, yet it draws on A first.
        expect("1Ap", "2Ap", "1Cp");
        renderer.renderExcluding("p", Layer.A);
        expect("1Cp");
        // The cast passes a null array rather than an array holding null; excluding nothing draws
        // everything.
        renderer.renderExcluding("p", (Layer[]) null);
        expect("1Ap", "2Ap", "1Cp");
        renderer.renderOnly("p", Layer.C);
        expect("1Cp");
    }

    @Test
    public void removeRecompileAndClearingChangeWhatIsDrawn() {
        Item one = new Item("1", EnumSet.of(Layer.A));
        Item two = new Item("2", EnumSet.of(Layer.A));
        renderer.add(one);
        renderer.add(two);
        one.layers = EnumSet.of(Layer.B);
        // After recompile, item 1 draws only on B, so it now comes after item 2 on A.
        renderer.recompile(one);
        renderer.render("");
        expect("2A", "1B");
        renderer.remove(two);
        renderer.render("");
        expect("1B");
        renderer.add(two);
        // Clearing B drops item 1, which is only on B, while the re-added item 2 stays on A.
        renderer.clearLayer(Layer.B);
        renderer.render("");
        expect("2A");
        renderer.clearAll();
        renderer.render("");
        expect();
    }
}
