package unnamed;

import java.util.Hashtable;

/**
 * The members through which a TypeRegistry writes and reads property bags.
 */
public interface PropertyHolder {
    int size();
    Object getValue(int index);

    /**
     * Copies the definition of property index, including its tagName, into clone.
     */
    void copyDefinition(int index, Hashtable properties, PropertyDefinition clone);

    PropertyBag addProperty(String name, Object value);
}
