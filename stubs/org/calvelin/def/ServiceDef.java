/*
 * Stand-in for the outside service framework: the type of a hosted service.
 */
package org.calvelin.def;

public interface ServiceDef
{
}
