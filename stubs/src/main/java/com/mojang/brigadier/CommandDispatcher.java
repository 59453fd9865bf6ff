// Stand-in for Mojang's brigadier: com.mojang.brigadier.CommandDispatcher (registered command trees; parses and runs a command line).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Parses the line (without '/') word by word down the tree, then runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        ArgumentBuilder<S, ?> node = null;
        List<ArgumentBuilder<S, ?>> options = roots;
        while (reader.canRead()) {
            if (node != null) reader.skip(); // the space after the previous word
            ArgumentBuilder<S, ?> next = null;
            int start = reader.getCursor();
            for (boolean literals : new boolean[]{true, false}) {
                for (ArgumentBuilder<S, ?> child : options) {
                    if (next != null || child instanceof LiteralArgumentBuilder != literals || !child.getRequirement().test(source)) continue;
                    reader.setCursor(start);
                    if (child.parse(reader, args)) next = child;
                }
            }
            if (next == null) throw new CommandSyntaxException((node == null ? "Unknown command" : "Incorrect argument for command")
                    + " at position " + start + ": " + input.substring(0, start) + "<--[HERE]");
            node = next;
            options = node.getArguments();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        // Commands get only the source and the parsed arguments here; brigadier's own context also
        // carries the input, the matched nodes and ranges, and redirect and fork data.
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
