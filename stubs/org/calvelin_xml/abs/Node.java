/*
 * Stand-in for the outside XML framework (org.calvelin_xml): a node of an element tree.
 */
package org.calvelin_xml.abs;

public abstract class Node
{
}
