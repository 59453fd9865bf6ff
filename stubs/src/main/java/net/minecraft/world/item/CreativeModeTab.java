// Stand-in for Minecraft 1.20.1 (with Forge's builder()): net.minecraft.world.item.CreativeModeTab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A tab built from a title, icon and item generator, whose items are generated afresh on each
 * request.
 */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.generator = b.generator;
    }

    /** builder (Forge) */
    public static Builder builder() { return new Builder(); }

    /** getDisplayItems: the tab's items, in the order the generator gives them */
    public List<ItemStack> m_261235_() {
        List<ItemStack> items = new ArrayList<>();
        // Unlike Minecraft, permission is always granted and stacks are kept as given, duplicates
        // included, unchecked.
        generator.m_257865_(new ItemDisplayParameters(true), items::add);
        return items;
    }

    /** What the display generator is told. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    /** Receives the tab's items. */
    @FunctionalInterface
    public interface Output {
        /** accept(stack) */
        void m_246342_(ItemStack stack);

        /** accept(item) */
        default void m_246326_(Item item) { m_246342_(new ItemStack(item)); }
    }

    /** Fills a tab. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output);
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> { };

        /** title */
        public Builder m_257941_(Component t) {
            title = t;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> i) {
            icon = i;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator g) {
            generator = g;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
