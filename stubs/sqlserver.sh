#!/usr/bin/env bash
# Stand-in for the SQL Server that DBAccess connects to: starts (or stops) PostgreSQL on
# localhost:1433 with superuser sa, trusting local connections, its data in the temporary folder.
# Usage: bash stubs/sqlserver.sh start|stop
set -e
dir="${TMPDIR:-/tmp}/ruqar-sqlserver"
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
as_owner() {
	if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}
case "${1:-start}" in
start)
	if [ ! -f "$dir/PG_VERSION" ]; then
		mkdir -p "$dir"
		[ "$(id -u)" = 0 ] && chown postgres "$dir"
		as_owner "$bin/initdb" -D "$dir" -U sa --auth=trust >/dev/null
	fi
	as_owner "$bin/pg_ctl" status -D "$dir" >/dev/null 2>&1 && exit 0
	as_owner "$bin/pg_ctl" start -w -D "$dir" -l "$dir/server.log" \
		-o "-p 1433 -c listen_addresses=localhost -k $dir" >/dev/null
	;;
stop)
	as_owner "$bin/pg_ctl" stop -D "$dir" -m fast >/dev/null
	;;
esac
