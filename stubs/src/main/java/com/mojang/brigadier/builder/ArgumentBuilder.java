// Stand-in for Mojang's brigadier: com.mojang.brigadier.builder.ArgumentBuilder (a command tree node: children, command, requirement).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Here each builder parses its own word; in brigadier, builders do not parse, and the command
 * nodes they build do.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    /**
     * Reads this node's word at the reader's cursor; true (and any value put in args) when it matches,
     * false when it is not this node, an exception when it is this node's argument but malformed.
     */
    public abstract boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException;
}
