/*
 * Builds a LiteMessage by editing a mutable working copy made from a default instance, then
 * freezing it. buildPartial makes the current message immutable once and marks the builder as
 * built. Any later edit needs ensureMutable first, because that call swaps the frozen message for
 * a fresh mutable copy merged from it. build adds a check that the frozen result is initialized.
 * Merging and freezing both go through the per-class schema returned by SchemaRegistry.
 */
package unnamed;

public abstract class GeneratedMessageBuilder implements Cloneable {
    public final LiteMessage defaultInstance;
    public LiteMessage message;
    public boolean isBuilt;

    public GeneratedMessageBuilder(LiteMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.message = (LiteMessage) defaultInstance.dynamicMethod(MessageMethod.NEW_MUTABLE_INSTANCE);
        this.isBuilt = false;
    }

    public static void mergeFrom(LiteMessage target, LiteMessage source) {
        SchemaRegistry.INSTANCE.schemaFor(target.getClass()).mergeFrom(target, source);
    }

    public final LiteMessage build() {
        LiteMessage messageBuildPartial = buildPartial();
        if (messageBuildPartial.isInitialized()) {
            return messageBuildPartial;
        }
        // A message that fails isInitialized is rejected with BuildException and is never
        // returned.
        throw new BuildException(11, false);
    }

    public final LiteMessage buildPartial() {
        // Repeated calls return the same frozen object without freezing it again.
        if (this.isBuilt) {
            return this.message;
        }
        LiteMessage current = this.message;
        SchemaRegistry.INSTANCE.schemaFor(current.getClass()).makeImmutable(current);
        this.isBuilt = true;
        return this.message;
    }

    public final void ensureMutable() {
        if (this.isBuilt) {
            LiteMessage messageCopy = (LiteMessage) this.message.dynamicMethod(MessageMethod.NEW_MUTABLE_INSTANCE);
            mergeFrom(messageCopy, this.message);
            this.message = messageCopy;
            this.isBuilt = false;
        }
    }

    @Override
    public final Object clone() {
        GeneratedMessageBuilder builder = (GeneratedMessageBuilder) this.defaultInstance.dynamicMethod(MessageMethod.NEW_BUILDER);
        // This also freezes this builder's own message, so this builder's next edit must go
        // through ensureMutable's copy.
        LiteMessage built = buildPartial();
        // Makes sure the new builder holds a mutable message before the merge writes into it.
        builder.ensureMutable();
        mergeFrom(builder.message, built);
        return builder;
    }
}
