package com.evravan.appplatform.node;

/**
 * {@link NodeServiceImpl} is the node's implementation of {@link NodeService}
 */
public class NodeServiceImpl implements NodeService {
}
