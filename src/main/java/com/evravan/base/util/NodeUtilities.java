package com.evravan.base.util;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.SpringUtils;

import java.util.List;
import java.util.Map;

/**
 * The class is used to get node-related information from database
 */
public final class NodeUtilities {
	/**
	 * Retrieve the database information for all organization for the
	 * particular node
	 * 
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getListOfOrgDbInfo() {
		StringBuffer query = new StringBuffer();
		SpringUtils utils = new SpringUtils();
		List<Map<String, Object>> dbinfo = null;

		query.append("select dbinfo.org_id, dbinfo.host_name, dbinfo.port, dbinfo.service_name,dbinfo.connect_data_by,");
		query.append("dbinfo.user_name,dbinfo.password, poolinfo.init_pool_size,  poolinfo.min_pool_size,");
		query.append("dbinfo.pool_max_idle_time_excess_con,dbinfo.pool_idle_test_period,dbinfo.pool_max_idle_time,");
		query.append("poolinfo.max_pool_size,dbinfo.db_type,poolinfo. app_short_code ");
		query.append("from pfm_node_info node ");
		// There is one join row per application assigned to the node, so an organization with
		// several applications appears in several rows.
		query.append("join pfm_node_org_apps_a ndorgapp on(node.node_id=ndorgapp.node_id_p)");
		query.append("join pfm_org_database_info dbinfo on(dbinfo.org_id=ndorgapp.organization_id_s)");
		// The pool row is matched on both the database info and the application short code, giving
		// one pool configuration per organization and application.
		query.append("join pfm_org_apps_db_pool_info poolinfo on(poolinfo.org_database_info_id=dbinfo.org_database_info_id and ndorgapp.app_short_code=poolinfo.app_short_code)");
		query.append("where ");
		query.append("node.guid = ?");

		// Every query in this class is scoped to the current node by comparing node.guid with
		// BaseConstants.NODE_ID.
		dbinfo = utils.queryForList(query.toString(), new Object[] { BaseConstants.NODE_ID });
		return dbinfo;

	}

	/**
	 * Retrieve the cache information for all organization for the
	 * particular node
	 * 
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getListOfOrgCacheInfo() {
		StringBuffer query = new StringBuffer();
		SpringUtils utils = new SpringUtils();
		List<Map<String, Object>> cacheinfo = null;

		query.append("select cacheinfo.org_id,cacheinfo.host_name,cacheinfo.port,cacheinfo.pool_size,");
		query.append("cacheinfo.expires_in,cacheinfo.cache_type,cacheinfo.password ");
		query.append("from pfm_node_info node ");
		query.append("join pfm_node_org_apps_a ndorgapp on(node.node_id=ndorgapp.node_id_p) ");
		// Cache info is joined by organization only, so an organization with several applications
		// on this node returns the same cache row once per application.
		query.append("join pfm_org_cache_info cacheinfo on(cacheinfo.org_id=ndorgapp.organization_id_s) ");
		query.append("where ");
		query.append("node.guid = ?");

		cacheinfo = utils.queryForList(query.toString(), new Object[] { BaseConstants.NODE_ID });
		return cacheinfo;

	}

	/**
	 * Retrieve the database information for particular organization for the
	 * particular node
	 * 
	 * @param orgId
	 * @return Map<String, Object>
	 */
	public Map<String, Object> getOrgDbInfo(int orgId) {
		StringBuffer query = new StringBuffer();
		SpringUtils utils = new SpringUtils();
		Map<String, Object> dbinfo = null;

		query.append("select dbinfo.org_id, dbinfo.host_name, dbinfo.port, dbinfo.service_name, dbinfo.connect_data_by, ");
		query.append("dbinfo.user_name,dbinfo.password, poolinfo.init_pool_size,  poolinfo.min_pool_size,");
		query.append("poolinfo.max_pool_size,dbinfo.db_type,poolinfo.app_short_code ");
		query.append("from pfm_node_info node ");
		query.append("join pfm_node_org_apps_a ndorgapp on(node.node_id=ndorgapp.node_id_p)");
		query.append("join pfm_org_database_info dbinfo on(dbinfo.org_id=ndorgapp.organization_id_s)");
		query.append("join pfm_org_apps_db_pool_info poolinfo on(poolinfo.org_database_info_id=dbinfo.org_database_info_id and ndorgapp.app_short_code=poolinfo.app_short_code)");
		query.append("where ");
		query.append("node.guid = ?");
		// The bind values below must stay in placeholder order: the node guid first, then orgId.
		query.append("and dbinfo.org_id = ? ");

		// An organization with several applications on this node gives a row per application,
		// each with the same database: the first is taken, and null when there is none.
		List<Map<String, Object>> rows = utils.queryForList(query.toString(), new Object[] { BaseConstants.NODE_ID, orgId });
		dbinfo = rows.isEmpty() ? null : rows.get(0);
		return dbinfo;

	}

	/**
	 * Retrieve the concurrent process limit of each organization for the
	 * particular node
	 * 
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getPoolSize() {
		StringBuffer query = new StringBuffer();
		SpringUtils utils = new SpringUtils();
		List<Map<String, Object>> dbinfo = null;

		query.append(
				"select dbinfo.org_id as \"orgId\",poolinfo.concurrent_process_limit \"processLimit\" ");
		query.append("from pfm_node_info node ");
		query.append("join pfm_node_org_apps_a ndorgapp on(node.node_id=ndorgapp.node_id_p)");
		query.append("join pfm_org_database_info dbinfo on(dbinfo.org_id=ndorgapp.organization_id_s)");
		query.append("join pfm_org_apps_db_pool_info poolinfo on(poolinfo.org_database_info_id=dbinfo.org_database_info_id and ndorgapp.app_short_code=poolinfo.app_short_code)");
		query.append("where ");
		query.append("node.guid = ?");

		dbinfo = utils.queryForList(query.toString(), new Object[] { BaseConstants.NODE_ID });
		return dbinfo;

	}

}
