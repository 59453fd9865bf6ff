/*
 * Registers the /spellcraft command tree and turns each subcommand into a call on the spell,
 * memory and mana APIs. The learn, forget, slot, unslot and cast subcommands all go through
 * spellArg, which resolves the typed id with Spells.byId and hands the player and spell to a
 * BiPredicate. Each subcommand supplies its own tab-completion source: all registered ids, the
 * player's learned ids or their slots. List and mem only report, returning a count as the command
 * result, while the spell actions return 1 on success and 0 otherwise.
 */
package com.bk.spellcraft.command;

import com.bk.spellcraft.mana.SpellMana;
import com.bk.spellcraft.memory.HandSockets;
import com.bk.spellcraft.memory.SlotRules;
import com.bk.spellcraft.memory.SpellMemory;
import com.bk.spellcraft.memory.SpellMemoryCapability;
import com.bk.spellcraft.spell.Spell;
import com.bk.spellcraft.spell.SpellCasting;
import com.bk.spellcraft.spell.SpellControl;
import com.bk.spellcraft.spell.Spells;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** {@code /spellcraft …} — learn, forget, slot, unslot, cast, list, mem. */
public final class SpellCommand {

    private SpellCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The requires check sits on the root literal, so it gates every subcommand below it.
        event.getDispatcher().register(Commands.m_82127_("spellcraft")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("list").executes(ctx -> {
                    ctx.getSource().m_288197_(() -> Component.m_237113_(Spells.ids().isEmpty() ? "No spells registered."
                            : "Spells: " + String.join(", ", Spells.ids())), false);
                    // The command result is the number of registered spells, which is 0 when none
                    // are registered.
                    return Spells.ids().size();
                }))
                .then(Commands.m_82127_("mem").executes(SpellCommand::memory))
                .then(Commands.m_82127_("learn").then(spellArg(SpellCommand::allIds, SpellControl::learn)))
                .then(Commands.m_82127_("forget").then(spellArg(SpellCommand::learnedIds, SpellControl::forget)))
                .then(Commands.m_82127_("slot").then(spellArg(SpellCommand::learnedIds, SpellControl::slot)))
                .then(Commands.m_82127_("unslot").then(spellArg(SpellCommand::slottedIds, SpellControl::unslot)))
                .then(Commands.m_82127_("cast").then(spellArg(SpellCommand::allIds,
                        (player, spell) -> SpellCasting.cast(player, spell, 1))
                        .then(Commands.m_82129_("stage", IntegerArgumentType.integer(1, 3)).executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String id = StringArgumentType.getString(ctx, "spell");
                            Spell spell = Spells.byId(id);
                            // An unknown id sends an error to the source and returns 0 instead of
                            // reaching SpellCasting.
                            if (spell == null) {
                                ctx.getSource().m_81352_(Component.m_237113_("No spell '" + id + "'. Try /spellcraft list"));
                                return 0;
                            }
                            // IntegerArgumentType.integer(1, 3) already rejects stages outside 1
                            // to 3, and a cast without this argument runs at stage 1.
                            int stage = IntegerArgumentType.getInteger(ctx, "stage");
                            return SpellCasting.cast(player, spell, stage) ? 1 : 0;
                        })))));
    }

    /** {@code <spell> → action}, with suggestions supplied per subcommand. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> spellArg(Suggestions suggestions,
                                                                                BiPredicate<ServerPlayer, Spell> action) {
        // StringArgumentType.word() reads one token, so a spell id cannot contain spaces.
        return Commands.m_82129_("spell", StringArgumentType.word())
                .suggests((ctx, b) -> SharedSuggestionProvider.m_82970_(suggestions.of(ctx), b))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    String id = StringArgumentType.getString(ctx, "spell");
                    Spell spell = Spells.byId(id);
                    if (spell == null) {
                        ctx.getSource().m_81352_(Component.m_237113_("No spell '" + id + "'. Try /spellcraft list"));
                        return 0;
                    }
                    // The action's boolean becomes the command result, with true giving 1 and
                    // false giving 0.
                    return action.test(player, spell) ? 1 : 0;
                });
    }

    private static int memory(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        SpellMemory m = SpellMemoryCapability.of(player);
        // The active slot order is listed in full, while scroll holds the subset that the selected
        // index points into.
        List<String> order = SlotRules.active(player, m);
        List<String> scroll = SlotRules.scroll(order);                // the part selected() indexes into

        StringBuilder sb = new StringBuilder();
        sb.append("Learned: ").append(m.learned().isEmpty() ? "-" : String.join(", ", m.learned()));
        sb.append("\nMemorized (").append(order.size()).append("/").append(SlotRules.capacity(player)).append("): ");
        if (order.isEmpty()) {
            sb.append("-");
        } else {
            for (int i = 0; i < order.size(); i++) {
                if (i > 0) sb.append(", ");
                String id = order.get(i);
                int scrollPos = scroll.indexOf(id);                   // -1 when not in the scroll list
                // The first HandSockets.SOCKETS entries are labelled with their 1-based position,
                // and every later entry is labelled V.
                sb.append(i < HandSockets.SOCKETS ? (i + 1) + ":" : "V:");
                // floorMod wraps any stored selection into the scroll range. For example, selected
                // -1 with 3 scroll entries gives index 2, so that entry is shown in brackets.
                boolean selected = scrollPos >= 0 && !scroll.isEmpty()
                        && scrollPos == Math.floorMod(m.selected(), scroll.size());
                if (selected) sb.append("[").append(id).append("]");
                else sb.append(id);
            }
        }
        // Both mana values are cast to int, which truncates them, so 12.9 displays as 12.
        sb.append("\nMana: ").append((int) SpellMana.mana(player)).append("/").append((int) SpellMana.maxMana(player))
                .append(SpellMana.sharesExternalPool() ? " (shared pool)" : " (own pool)");
        String out = sb.toString();
        // The text is built before the lambda into a local that is never reassigned, so the
        // supplier can capture it.
        ctx.getSource().m_288197_(() -> Component.m_237113_(out), false);
        // The result is the number of memorized entries.
        return order.size();
    }

    private static Iterable<String> allIds(CommandContext<CommandSourceStack> ctx) { return Spells.ids(); }

    private static Iterable<String> learnedIds(CommandContext<CommandSourceStack> ctx) {
        // The null check gives sources with no player an empty suggestion list.
        ServerPlayer player = ctx.getSource().m_230896_();
        return player == null ? List.of() : SpellMemoryCapability.of(player).learned();
    }

    private static Iterable<String> slottedIds(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        return player == null ? List.of() : SpellMemoryCapability.of(player).slots();
    }

    /**
     * Letting the suggestion methods be passed as method references allows spellArg to stay the
     * same across subcommands.
     */
    @FunctionalInterface private interface Suggestions {
        Iterable<String> of(CommandContext<CommandSourceStack> ctx);
    }
}
