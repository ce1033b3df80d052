package android.app.enterprise.knoxcustom;

/**
 * Stand-in for the device vendor's public status-bar icon item of its custom SDK (a
 * device SDK class, not available off the device): an icon and its colour per attribute.
 */
public class KnoxCustomStatusbarIconItem {

	public static class AttributeColour {
		private final int mAttribute;
		private final int mColour;

		public AttributeColour(int attribute, int colour) {
			mAttribute = attribute;
			mColour = colour;
		}

		public int getAttribute() {
			return mAttribute;
		}

		public int getColour() {
			return mColour;
		}
	}

	private final int mIcon;
	private final AttributeColour[] mAttributeColours;

	public KnoxCustomStatusbarIconItem(int icon, AttributeColour[] attributeColours) {
		mIcon = icon;
		mAttributeColours = attributeColours;
	}

	public int getIcon() {
		return mIcon;
	}

	public AttributeColour[] getAttributeColourArray() {
		return mAttributeColours;
	}

	public AttributeColour getAttributeColour(int index) {
		return mAttributeColours[index];
	}

	public void setAttributeColour(int index, int attribute, int colour) {
		mAttributeColours[index] = new AttributeColour(attribute, colour);
	}
}
