// Stand-in for Forge's ForgeConfigSpec: typed config entries in sections, kept in a TOML file
// read and written with night-config. The host loads each registered spec from its file (values
// missing or invalid get their defaults, and the file is written back complete); set() and
// save() write the file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.config.IConfigSpec;

import org.apache.logging.log4j.LogManager;

/**
 * Here the host drives loading and writing through load(Path) and save(), while in Forge the
 * config tracker does that and ForgeConfigSpec has no load(Path).
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Reads the file (an unreadable one is replaced), then writes it back with every entry. */
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try {
                read = new TomlParser().parse(Files.readString(file, StandardCharsets.UTF_8));
            } catch (IOException | ParsingException e) {
                LogManager.getLogger("ForgeConfigSpec").warn("Config file {} is unreadable ({}); using the defaults",
                        file, e.getMessage());
            }
        }
        for (ConfigValue<?> value : values) {
            value.load(read == null ? null : read.get(value.path));
        }
        this.file = file;
        save();
    }

    /** Writes every entry, with its comment, to the file. */
    public void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.fileValue());
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        sectionComments.forEach(out::setComment);
        StringWriter text = new StringWriter();
        new TomlWriter().write(out, text);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, text.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogManager.getLogger("ForgeConfigSpec").error("Cannot write config file {}", file, e);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next entry or section pushed. */
        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(section), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(defaultValue), name);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), name);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(defaultValue), name);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), name);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), name);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value, String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            ConfigValue<?> entry = value;
            entry.path = List.copyOf(path);
            entry.comment = comment;
            comment = null;
            values.add(entry);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private String comment;
        private ForgeConfigSpec spec;
        protected final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        public T get() {
            checkLoaded();
            return value;
        }

        /** Sets the value and writes the file. */
        public void set(T newValue) {
            // Forge's set only changes the value in memory and leaves the write to save(), but
            // this stub writes the file on each call.
            checkLoaded();
            value = newValue;
            spec.save();
        }

        public void save() {
            checkLoaded();
            spec.save();
        }

        /** The value read from the file as this entry's type, or null when it does not fit. */
        protected T convert(Object raw) {
            @SuppressWarnings("unchecked")
            T fits = defaultValue.getClass().isInstance(raw) ? (T) raw : null;
            return fits;
        }

        protected Object fileValue() {
            return value;
        }

        private void load(Object raw) {
            T read = raw == null ? null : convert(raw);
            value = read == null ? defaultValue : read;
        }

        private void checkLoaded() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot use config value " + path + " before the config is loaded");
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Integer convert(Object raw) {
            return raw instanceof Integer number && number >= min && number <= max ? number : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Double convert(Object raw) {
            return raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
                    ? number.doubleValue() : null;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }

        @Override
        protected T convert(Object raw) {
            for (T constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(String.valueOf(raw).trim())) {
                    return constant;
                }
            }
            return null;
        }

        @Override
        protected Object fileValue() {
            return get().name();
        }
    }
}
