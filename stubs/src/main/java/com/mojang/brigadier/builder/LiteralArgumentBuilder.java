// Stand-in for Mojang's brigadier: com.mojang.brigadier.builder.LiteralArgumentBuilder (a fixed word node).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> args) {
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
        if (!word.equals(literal)) return false;
        reader.setCursor(start + word.length());
        return true;
    }
}
