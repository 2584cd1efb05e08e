/*
 * Represents JSON null as a single shared instance: f returns the text null, g returns false, and
 * the serializer comes from gc0.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

@SerializableWith(with = gc0.class)
public final class JsonNullValue extends oc0 {

    @NotNull
    public static final JsonNullValue INSTANCE = new JsonNullValue();

    @Override
    public final String f() {
        return "null";
    }

    @Override
    public final boolean g() {
        return false;
    }

    @NotNull
    public final vf0 serializer() {
        return gc0.a;
    }
}
