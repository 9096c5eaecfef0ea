/*
 * Stand-in for the outside service framework: the host's side of the service windows.
 */
package org.calvelin.def.gui;

public interface MainGuiDef
{
	/** Registers (or, when false, unregisters) a view that the host shows its services to. */
	void registerView(DrawGuiDef view, boolean register);
}
