// Stand-in for Mojang's brigadier: com.mojang.brigadier.arguments.StringArgumentType (a one-word string argument).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** A single word of [0-9A-Za-z_-.+]. */
    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String s = reader.readUnquotedString();
        // Brigadier's word type returns an empty word; this stub throws instead.
        if (s.isEmpty()) throw new CommandSyntaxException("Expected a word");
        return s;
    }
}
