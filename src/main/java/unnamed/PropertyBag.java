package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * propertyDefs and propertyValues are parallel: definition i describes value i. Both grow only
 * together, through addPropertyDef.
 */
public final class PropertyBag implements PropertyHolder {
	public Vector propertyDefs;
	public Vector propertyValues;
	public String tag;
	public String name;

	public PropertyBag(String name, String tagName) {
		this.propertyDefs = new Vector();
		this.propertyValues = new Vector();
		this.name = name;
		this.tag = tagName;
	}

	/**
	 * Values are matched by definition name rather than position, so order does not matter. A
	 * missing name or a null value throws, and either case is reported as unequal.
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
								bag.getValueByName(((XmlNode2) this.propertyDefs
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
	 * Linear search where the first match wins. An unknown name throws RuntimeException.
	 */
	public final Object getValueByName(String name) {
		for (int i = 0; i < this.propertyValues.size(); ++i) {
			if (name.equals(((XmlNode2) this.propertyDefs.elementAt(i)).tagName)) {
				return this.propertyValues.elementAt(i);
			}
		}

		throw new RuntimeException("illegal property: " + name);
	}

	public final int size() {
		return this.propertyValues.size();
	}

	public final void copyDefinition(int index, Hashtable properties, XmlNode2 clone) {
		XmlNode2 node2 = (XmlNode2) this.propertyDefs.elementAt(index);
		clone.tagName = node2.tagName;
		clone.text = node2.text;
		clone.intValue = node2.intValue;
		clone.value = node2.value;
		clone.parent = node2.parent;
	}

	/**
	 * Shallow copy: the new bag shares definition nodes and value objects with this one.
	 */
	public final PropertyBag copy() {
		PropertyBag bag = new PropertyBag(this.name, this.tag);
		for (int i = 0; i < this.propertyValues.size(); ++i) {
			bag.addPropertyDef((XmlNode2) this.propertyDefs.elementAt(i),
					this.propertyValues.elementAt(i));
		}
		return bag;
	}

	public final void setValue(int index, Object value) {
		this.propertyValues.setElementAt(value, index);
	}

	public final PropertyBag addProperty(String name, Object value) {
		XmlNode2 definition;
		(definition = new XmlNode2()).tagName = name;
		// The definition records the value's class, or XmlNode2.objectClass when the value is
		// null.
		definition.value = value == null ? XmlNode2.objectClass : value.getClass();
		return this.addPropertyDef(definition, value);
	}

	public final PropertyBag addPropertyDef(XmlNode2 argument, Object any) {
		this.propertyDefs.addElement(argument);
		this.propertyValues.addElement(any);
		return this;
	}

	public final String toString() {
		// Tag "Item" holding a=1 renders as "Item{a=1; }".
		StringBuffer buffer = new StringBuffer(this.tag + "{");
		for (int i = 0; i < this.size(); ++i) {
			buffer.append(((XmlNode2) this.propertyDefs.elementAt(i)).tagName
					+ "=" + this.getValue(i) + "; ");
		}
		buffer.append("}");
		return buffer.toString();
	}
}
