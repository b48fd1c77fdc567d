package com.evravan.base.util;

import java.util.HashMap;
import java.util.Map;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.ISVNWorkspaceMediator;

/**
 * {@link CommitMediator} keeps the workspace properties of SVNUtils' commits,
 * which are made from memory with no working copy.
 */
public final class CommitMediator implements ISVNWorkspaceMediator {

	private final Map<String, SVNPropertyValue> properties = new HashMap<String, SVNPropertyValue>();

	@Override
	public SVNPropertyValue getWorkspaceProperty(String path, String name) throws SVNException {
		return properties.get(path + "/" + name);
	}

	@Override
	public void setWorkspaceProperty(String path, String name, SVNPropertyValue value) throws SVNException {
		properties.put(path + "/" + name, value);
	}
}
