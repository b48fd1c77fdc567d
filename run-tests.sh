#!/usr/bin/env bash
# Builds the library and runs all its tests. Installs (Debian packages) and starts every
# host the tests use that is not running, and stops what it started by process id.
set -u
cd "$(dirname "$0")"
started=()
cleanup() {
	for pid in "${started[@]}"; do kill "$pid" 2>/dev/null; done
	for pid in "${started[@]}"; do while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done; done
}
trap cleanup EXIT

port_open() { (echo >"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_port() {
	for _ in $(seq 1 300); do port_open "$1" && return 0; sleep 0.2; done
	echo "nothing listens on 127.0.0.1:$1" >&2; exit 1
}
# apt_install COMMAND PACKAGE: installs PACKAGE when COMMAND is missing
apt_install() {
	command -v "$1" >/dev/null || [ -x "$1" ] && return 0
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$2" >/dev/null
}

# MariaDB on 3306: root with an empty password, database test
if ! port_open 3306; then
	fresh=no; [ -x /usr/sbin/mariadbd ] || fresh=yes
	apt_install /usr/sbin/mariadbd mariadb-server
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	/usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 >/dev/null 2>&1 &
	started+=($!)
	wait_port 3306
	if [ $fresh = yes ]; then
		mariadb -uroot -e "ALTER USER root@localhost IDENTIFIED VIA mysql_native_password USING PASSWORD('') OR unix_socket; CREATE DATABASE IF NOT EXISTS test"
	fi
fi

# PostgreSQL on 5432: trust authentication, database test
if ! port_open 5432; then
	fresh=no; ls /etc/postgresql/*/main >/dev/null 2>&1 || fresh=yes
	apt_install pg_ctlcluster postgresql
	version=$(ls /etc/postgresql | head -n 1)
	if [ $fresh = yes ]; then
		sed -i -E 's/(scram-sha-256|md5|peer)$/trust/' "/etc/postgresql/$version/main/pg_hba.conf"
	fi
	pg_ctlcluster --skip-systemctl-redirect "$version" main start
	started+=("$(head -n 1 "/var/lib/postgresql/$version/main/postmaster.pid")")
	wait_port 5432
	if [ $fresh = yes ]; then
		su postgres -c "createdb test"
	fi
fi

# Redis on 6379 with no password, and a second one on 6380 that asks for one
if ! port_open 6379; then
	apt_install redis-server redis-server
	redis-server --bind 127.0.0.1 --port 6379 --save "" --appendonly no >/dev/null &
	started+=($!)
	wait_port 6379
fi
if ! port_open 6380; then
	apt_install redis-server redis-server
	redis-server --bind 127.0.0.1 --port 6380 --requirepass cache-secret --save "" --appendonly no >/dev/null &
	started+=($!)
	wait_port 6380
fi

# memcached on 11211 (the binary protocol is on by default)
if ! port_open 11211; then
	apt_install memcached memcached
	memcached -u nobody -l 127.0.0.1 -p 11211 &
	started+=($!)
	wait_port 11211
fi

# Solr 9 on 8983, launched in a JVM of its own from stubs/solr (its own Maven build)
if ! port_open 8983; then
	mvn -B -q -f stubs/solr/pom.xml package || exit 1
	mkdir -p target
	java -cp "stubs/solr/target/solr-launcher-1.0.0.jar:$(cat stubs/solr/target/classpath.txt)" \
		sample.SolrServer node/solr 8983 60 >target/solr.log 2>&1 &
	started+=($!)
	wait_port 8983
fi

mvn -B package
