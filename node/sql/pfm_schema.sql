-- The metadata tables the library reads (MariaDB), with only the columns it uses.
-- util/NodeUtilities: pfm_node_info, pfm_node_org_apps_a, pfm_org_database_info,
-- pfm_org_apps_db_pool_info and pfm_org_cache_info; util/UserSessionUtil: USER_SESSIONS.

CREATE TABLE pfm_node_info (
	node_id INT PRIMARY KEY,
	guid VARCHAR(100) NOT NULL
);

-- One row per application of an organization on a node
CREATE TABLE pfm_node_org_apps_a (
	node_id_p INT NOT NULL,
	organization_id_s INT NOT NULL,
	app_short_code VARCHAR(20) NOT NULL
);

-- db_type: mysql or postgres; connect_data_by names the URL of dbdriverinfo.properties
-- (<db_type>.<connect_data_by>.url) except for postgres; password: encrypted by StringEncrypter
CREATE TABLE pfm_org_database_info (
	org_database_info_id INT PRIMARY KEY,
	org_id INT NOT NULL,
	db_type VARCHAR(20) NOT NULL,
	host_name VARCHAR(255) NOT NULL,
	port INT NOT NULL,
	service_name VARCHAR(100) NOT NULL,
	connect_data_by VARCHAR(20),
	user_name VARCHAR(100) NOT NULL,
	password VARCHAR(255) NOT NULL,
	pool_max_idle_time_excess_con INT NOT NULL,
	pool_idle_test_period INT NOT NULL,
	pool_max_idle_time INT NOT NULL
);

CREATE TABLE pfm_org_apps_db_pool_info (
	org_database_info_id INT NOT NULL,
	app_short_code VARCHAR(20) NOT NULL,
	init_pool_size INT NOT NULL,
	min_pool_size INT NOT NULL,
	max_pool_size INT NOT NULL,
	concurrent_process_limit INT NOT NULL
);

-- cache_type: REDIS or MEMCACHED (host_name then lists host:port entries); expires_in in
-- minutes; password: encrypted by StringEncrypter, for a Redis that asks for one
CREATE TABLE pfm_org_cache_info (
	org_id INT NOT NULL,
	cache_type VARCHAR(20) NOT NULL,
	host_name VARCHAR(255) NOT NULL,
	port INT,
	pool_size INT NOT NULL,
	expires_in INT NOT NULL,
	password VARCHAR(255)
);

CREATE TABLE USER_SESSIONS (
	SESSION_ID VARCHAR(100) PRIMARY KEY,
	ACTIVE_FLAG CHAR(1) NOT NULL,
	SESSION_DESTROYED_TIME TIMESTAMP NULL,
	SESSION_EXPIRED_REASON VARCHAR(100)
);
