/*
 * Stand-in for the outside framework (org.ai_heuristic): what a module factory tells the host
 * about one of its windows.
 */
package org.ai_heuristic.model;

public class FactoryInfo
{
	public String name;
	public String className;
}
