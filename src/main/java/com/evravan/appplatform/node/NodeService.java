package com.evravan.appplatform.node;

/**
 * {@link NodeService} is the node's remote service, exported to the RMI
 * registry as "nodeService".
 */
public interface NodeService {
}
