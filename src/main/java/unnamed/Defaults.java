/*
 * Holds one shared serializer, created once by Serializers.createDefault when the class is first
 * initialized.
 */
package unnamed;

public abstract class Defaults {
    public static final SerializerType defaultValue = Serializers.createDefault();
}
