/*
 * Lets the canvas turn edit mode on and off for each item.
 */
package com.sollafen.happylucky.prophotoeditor;

/**
 * An item on the canvas that can be put in or out of edit mode.
 */
public interface EditableOverlay {

	void setInEdit(boolean inEdit);
}
