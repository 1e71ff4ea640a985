/*
 * Supplies Jackson key deserializers for map keys. The constructor fills a map from JavaType to a
 * standard StdKeyDeserializer for booleans, numbers, chars, dates, calendars, UUIDs and locales,
 * and createDefaults hands back that map from a new instance. The static factories build key
 * deserializers for other cases: delegating to a value deserializer, enums resolved by an
 * EnumResolver with or without an annotated method, plain string keys, and types built through a
 * String constructor or factory method.
 */
package app.jackson.keys;

import json.BeanDescriptor;
import json.KeyDeserializer;
import json.ValueDeserializer;

import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdKeyDeserializer;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.util.EnumResolver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import util.ReflectionHelper;

public class KeyDeserializerRegistry {

    /**
     * Public and mutable, so a caller of createDefaults gets this same map and can add or replace
     * entries.
     */
    public final HashMap<JavaType, KeyDeserializer> keyDeserializers;

    public KeyDeserializerRegistry() {
        keyDeserializers = new HashMap<>();

        register(new StdKeyDeserializer.BoolKD());
        register(new StdKeyDeserializer.ByteKD());
        register(new StdKeyDeserializer.CharKD());
        register(new StdKeyDeserializer.ShortKD());
        register(new StdKeyDeserializer.IntKD());
        register(new StdKeyDeserializer.LongKD());
        register(new StdKeyDeserializer.FloatKD());
        register(new StdKeyDeserializer.DoubleKD());
        register(new StdKeyDeserializer.DateKD());
        register(new StdKeyDeserializer.CalendarKD());
        register(new StdKeyDeserializer.UuidKD());
        register(new StdKeyDeserializer.LocaleKD());
    }

    @SuppressWarnings("rawtypes")
    private void register(StdKeyDeserializer kd) {
        // Each deserializer is keyed by the JavaType of the class it reports, so two deserializers
        // with the same key class would leave only the later one in the map.
        Class<?> cls = kd.getKeyClass();
        keyDeserializers.put(
                TypeFactory.defaultInstance().constructType(cls),
                kd
        );
    }

    public static HashMap<JavaType, KeyDeserializer> createDefaults() {
        KeyDeserializerRegistry registry = new KeyDeserializerRegistry();
        return registry.keyDeserializers;
    }

    public static KeyDeserializer createDelegating(DeserializationConfig config,
                                                   JavaType type,
                                                   ValueDeserializer<?> deser) {
        // Only the raw class of type is kept, so generic parameters are dropped, and config is not
        // consulted.
        return new StdKeyDeserializer.DelegatingKD(type.getRawClass(), deser);
    }

    public static KeyDeserializer createEnumKey(EnumResolver<?> resolver) {
        return new StdKeyDeserializer.EnumKD(resolver, null);
    }

    public static KeyDeserializer createEnumKeyWithMethod(EnumResolver<?> resolver, AnnotatedMethod am) {
        return new StdKeyDeserializer.EnumKD(resolver, am);
    }

    public static KeyDeserializer createStringKey(DeserializationConfig config,
                                                  JavaType type) {
        return StdKeyDeserializer.StringKD.forType(type.getRawClass());
    }

    // Looks for a single-String constructor first, then a String factory method.
    public static KeyDeserializer createStringCtorOrFactory(DeserializationConfig config,
                                                            JavaType type) {
        BeanDescriptor beanDesc = config.introspect(type);
        {
            Constructor<?> ctor = beanDesc.findConstructor(String.class);
            if (ctor != null) {
                // Access is forced only when the configuration allows overriding access modifiers;
                // otherwise a non-public constructor is used as found.
                if (config.canOverrideAccessModifiers()) {
                    ReflectionHelper.makeAccessible(ctor);
                }
                return new StdKeyDeserializer.StringCtorKeyDeserializer(ctor);
            }
        }

        {
            Method fm = beanDesc.findFactoryMethod(String.class);
            if (fm != null) {
                if (config.canOverrideAccessModifiers()) {
                    ReflectionHelper.makeAccessible(fm);
                }
                return new StdKeyDeserializer.StringFactoryKeyDeserializer(fm);
            }
        }

        // Null means there is neither a one-String constructor nor a String factory method, so
        // callers must handle having no key deserializer for this type.
        return null;
    }
}
