// Stand-in for MasuGui's SettingsChoice: one row of MasuGui's settings screen (a value picked from a list).
package com.bralevo.masugui.client.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class SettingsChoice<T> {
    private final String id;
    private final String label;
    private final List<T> values;
    private final Supplier<T> get;
    private final Function<T, String> name;
    private final Consumer<T> set;

    private SettingsChoice(String id, String label, List<T> values, Supplier<T> get, Function<T, String> name,
                           Consumer<T> set) {
        this.id = id;
        this.label = label;
        this.values = List.copyOf(values);
        this.get = get;
        this.name = name;
        this.set = set;
    }

    public static <T> SettingsChoice<T> of(String id, String label, List<T> values, Supplier<T> get,
                                           Function<T, String> name, Function<T, String> description, Consumer<T> set) {
        return new SettingsChoice<>(id, label, values, get, name, set);
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /** The shown names of the values, in order. */
    public List<String> valueNames() {
        return values.stream().map(name).toList();
    }

    /** The shown name of the current value. */
    public String currentName() {
        return name.apply(get.get());
    }

    /** Picks the value whose shown name (or enum name) matches, ignoring case; false when none does. */
    public boolean setByName(String valueName) {
        for (T value : values) {
            if (name.apply(value).equalsIgnoreCase(valueName) || String.valueOf(value).equalsIgnoreCase(valueName)) {
                set.accept(value);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return id + " \"" + label + "\" = " + currentName() + " " + valueNames();
    }
}
