/*
 * Pairs a reply-part string with a QueryModel, both null until set; the WhatReplyPart accessors
 * read and write the queryReplyPart field.
 */
package org.calvelin.service.model;

import org.calvelin_text.query.model.QueryModel;

public class WsQueryModel 
{
	private String queryReplyPart;
	private QueryModel queryModel;
	
	public WsQueryModel()
	{
		initialise();
	}
	
	private void initialise()
	{
		queryReplyPart = null;
		queryModel = null;
	}
	
	public void setWhatReplyPart(final String queryReplyPart)
	{
		this.queryReplyPart = queryReplyPart;
	}
	
	public String getWhatReplyPart()
	{
		return this.queryReplyPart;
	}
	
	public void setQueryModel(final QueryModel queryModel)
	{
		this.queryModel = queryModel;
	}
	
	public QueryModel getQueryModel()
	{
		return this.queryModel;
	}
}
