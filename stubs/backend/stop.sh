#!/usr/bin/env bash
# Stops what start.sh started: the node server (by its pid file) and the PostgreSQL cluster in data/pg.
# The data stay; remove stubs/backend/data for a fresh, re-seeded start.
set -u
cd "$(dirname "$0")"
DATA=$PWD/data
if [ -f "$DATA/server.pid" ]; then
  pid=$(cat "$DATA/server.pid")
  kill "$pid" 2>/dev/null
  for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
  kill -9 "$pid" 2>/dev/null
  rm -f "$DATA/server.pid"
fi
PGBIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)
if [ -f "$DATA/pg/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$PGBIN/pg_ctl" -D "$DATA/pg" -m fast -w stop; else "$PGBIN/pg_ctl" -D "$DATA/pg" -m fast -w stop; fi
fi
echo "backend stopped"
