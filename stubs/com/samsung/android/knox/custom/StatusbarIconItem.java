package com.samsung.android.knox.custom;

/**
 * Stand-in for the device vendor's status-bar icon item as its "knoxcustom" service exchanges it (a
 * device SDK class, not available off the device): an icon and its colour per attribute.
 */
public class StatusbarIconItem {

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

	public StatusbarIconItem(int icon, AttributeColour[] attributeColours) {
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
