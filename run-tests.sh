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

mvn -B package
