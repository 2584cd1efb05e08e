/*
 * Script value for undefined: it converts to NaN, to false and to the text undefined, and it
 * rejects every method call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class UndefinedValue implements ScriptValue {
    @Override
    public final Iterator keys() {
        // Returns null rather than an empty iterator, so callers must check before iterating.
        return null;
    }

    @Override
    public final Double toNumber() {
        return Double.NaN;
    }

    @Override
    public final Boolean toBoolean() {
        return Boolean.FALSE;
    }

    @Override
    public final boolean equals(Object something) {
        // Every UndefinedValue equals every other, and hashCode comes from the class, so all
        // instances share one hash, as equals requires.
        return something == this || something instanceof UndefinedValue;
    }

    @Override
    public final int hashCode() {
        return UndefinedValue.class.hashCode();
    }

    @Override
    public final String toStringValue() {
        return "undefined";
    }

    @Override
    public final ScriptValue getPrototype() {
        return ScriptValue.UNDEFINED;
    }

    @Override
    public final ScriptValue callMethod(String functionName, ScriptInterpreter interpreter, ArrayList arguments) {
        throw new IllegalStateException("Undefined has no function ".concat(functionName));
    }
}
