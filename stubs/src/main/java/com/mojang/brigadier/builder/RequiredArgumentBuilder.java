// Stand-in for Mojang's brigadier: com.mojang.brigadier.builder.RequiredArgumentBuilder (a named, typed argument node).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        T value = type.parse(reader);
        // The separator check sits in the node here, while brigadier's dispatcher makes it, with
        // the message "Expected whitespace to end one argument, but found trailing data".
        if (reader.canRead() && reader.peek() != ' ')
            throw new CommandSyntaxException("Expected whitespace to end one argument, found '" + reader.getRemaining() + "'");
        args.put(name, value);
        return true;
    }
}
