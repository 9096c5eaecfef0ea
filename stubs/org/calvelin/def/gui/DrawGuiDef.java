/*
 * Stand-in for the outside service framework: a view of the host's services.
 */
package org.calvelin.def.gui;

import java.util.ArrayList;

import org.calvelin.meta.ServiceMeta;

public interface DrawGuiDef
{
	ArrayList<ServiceMeta> metaView(ArrayList<ServiceMeta> services);
}
