/*
 * Keeps named properties in two parallel vectors, with index i of propertyDefs describing index i
 * of propertyValues; every add appends to both. Lookup by name scans the definitions and returns
 * the first match. Equality compares size and then each value against the other bag's value of the
 * same name, so the order of properties may differ. copy builds a new bag over the same definition
 * and value objects.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PropertyBag implements PropertyHolder {
	public Vector propertyDefs;
	public Vector propertyValues;
	public String tag;
	public String namespace;

	public PropertyBag(String namespace, String tagName) {
		this.propertyDefs = new Vector();
		this.propertyValues = new Vector();
		this.namespace = namespace;
		this.tag = tagName;
	}

	/**
	 * Bags holding a=1, b=2 and b=2, a=1 are equal. A name missing from the other bag, or a null
	 * value here, raises an exception that is turned into false.
	 */
	public final boolean equals(Object any) {
		if (!(any instanceof PropertyBag)) {
			return false;
		} else {
			PropertyBag bag = (PropertyBag) any;
			int currentSize = this.propertyValues.size();
			if (currentSize != bag.propertyValues.size()) {
				return false;
			} else {
				try {
					for (int i = 0; i < currentSize; ++i) {
						if (!this.propertyValues.elementAt(i).equals(
								bag.getValueByName(((PropertyDefinition) this.propertyDefs
										.elementAt(i)).tagName))) {
							return false;
						}
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		}
	}

	public final Object getValue(int index) {
		return this.propertyValues.elementAt(index);
	}

	/**
	 * When names repeat, the first one added wins. An unknown name throws a RuntimeException
	 * rather than returning null.
	 */
	public final Object getValueByName(String name) {
		for (int i = 0; i < this.propertyValues.size(); ++i) {
			if (name.equals(((PropertyDefinition) this.propertyDefs.elementAt(i)).tagName)) {
				return this.propertyValues.elementAt(i);
			}
		}

		throw new RuntimeException("illegal property: " + name);
	}

	public final int size() {
		return this.propertyValues.size();
	}

	/**
	 * Copies the five fields of the definition at index into the caller's object.
	 */
	public final void copyDefinition(int index, Hashtable properties, PropertyDefinition clone) {
		PropertyDefinition definition = (PropertyDefinition) this.propertyDefs.elementAt(index);
		clone.tagName = definition.tagName;
		clone.text = definition.text;
		clone.intValue = definition.intValue;
		clone.type = definition.type;
		clone.parent = definition.parent;
	}

	public final PropertyBag copy() {
		PropertyBag bag = new PropertyBag(this.namespace, this.tag);
		for (int i = 0; i < this.propertyValues.size(); ++i) {
			bag.addPropertyDef((PropertyDefinition) this.propertyDefs.elementAt(i),
					this.propertyValues.elementAt(i));
		}
		return bag;
	}

	/**
	 * The index must already exist, and the definition's recorded type is left as it was.
	 */
	public final void setValue(int index, Object value) {
		this.propertyValues.setElementAt(value, index);
	}

	public final PropertyBag addProperty(String name, Object value) {
		PropertyDefinition definition = new PropertyDefinition();
		definition.tagName = name;
		// The definition records the value's class, or PropertyDefinition.objectClass when the
		// value is null.
		definition.type = value == null ? PropertyDefinition.objectClass : value.getClass();
		return this.addPropertyDef(definition, value);
	}

	public final PropertyBag addPropertyDef(PropertyDefinition definition, Object value) {
		this.propertyDefs.addElement(definition);
		this.propertyValues.addElement(value);
		return this;
	}

	/**
	 * For example, tag "item" holding a=1 gives "item{a=1; }".
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer(this.tag + "{");
		for (int i = 0; i < this.size(); ++i) {
			buffer.append(((PropertyDefinition) this.propertyDefs.elementAt(i)).tagName
					+ "=" + this.getValue(i) + "; ");
		}
		buffer.append("}");
		return buffer.toString();
	}
}
