/*
 * Abstract Jackson TypeSerializer that holds a TypeIdResolver and BeanProperty and forwards
 * type-id lookups to the resolver, leaving the inclusion style to subclasses.
 */
package app.serialization;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

public abstract class TypeSerializerBase extends TypeSerializer
{
    public final TypeIdResolver _idResolver;
    public final BeanProperty _property;

    public TypeSerializerBase(TypeIdResolver idResolver, BeanProperty property)
    {
        _idResolver = idResolver;
        _property = property;
    }

    @Override
    public TypeIdResolver getTypeIdResolver() {
        return _idResolver;
    }

    @Override
    public abstract JsonTypeInfo.As getTypeInclusion();

    @Override
    public String getPropertyName() {
        // Always null here; a subclass that reports a property name overrides this.
        return null;
    }

    public String idFromValue(Object value) {
        // Both id methods delegate directly to the resolver given at construction.
        return _idResolver.idFromValue(value);
    }

    public String idFromValueAndType(Object value, Class<?> type) {
        return _idResolver.idFromValueAndType(value, type);
    }
}
