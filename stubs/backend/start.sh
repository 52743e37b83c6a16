#!/usr/bin/env bash
# Starts the local backend of the Shoot app; safe to run again. Installs the node modules (npm ci) if missing,
# creates/starts a private PostgreSQL cluster in data/pg (as user postgres when run as root), starts server.js
# (Parse Server + LiveQuery on $BACKEND_HOST:$PARSE_PORT/parse, socket.io live scores on $BACKEND_HOST:$SOCKET_PORT)
# and waits until both answer. The first start seeds the database: user test@shoot.local / shoot1234
# (and sara@shoot.local / shoot1234). Master key: $PARSE_MASTER_KEY (shoot-master). Stop with stop.sh.
set -euo pipefail
cd "$(dirname "$0")"
export BACKEND_HOST=${BACKEND_HOST:-127.0.0.1} PARSE_PORT=${PARSE_PORT:-1337} SOCKET_PORT=${SOCKET_PORT:-3001} PGPORT=${PGPORT:-55432}
export BACKEND_DATA=$PWD/data
DATA=$BACKEND_DATA PG=$BACKEND_DATA/pg
mkdir -p "$DATA"
[ -d node_modules ] || npm ci --no-audit --no-fund

PGBIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)
[ -x "$PGBIN/initdb" ] || { echo "PostgreSQL server missing: apt-get install postgresql" >&2; exit 1; }
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ ! -f "$PG/PG_VERSION" ]; then
  mkdir -p "$PG"
  [ "$(id -u)" = 0 ] && chown postgres "$PG"
  as_pg "$PGBIN/initdb" -D "$PG" -U postgres -A trust -E UTF8 --locale=C >"$DATA/initdb.log"
fi
as_pg "$PGBIN/pg_ctl" -D "$PG" status >/dev/null ||
  as_pg "$PGBIN/pg_ctl" -D "$PG" -l "$PG/server.log" -w -o "-p $PGPORT -k $PG -c listen_addresses=127.0.0.1" start >/dev/null
as_pg "$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -tAc "select 1 from pg_database where datname='shoot'" | grep -q 1 ||
  as_pg "$PGBIN/createdb" -h 127.0.0.1 -p "$PGPORT" -U postgres shoot

running() { [ -f "$DATA/server.pid" ] && kill -0 "$(cat "$DATA/server.pid")" 2>/dev/null; }
if ! running; then
  setsid node server.js >>"$DATA/server.log" 2>&1 </dev/null &
  echo $! >"$DATA/server.pid"
fi
for _ in $(seq 1 180); do
  if curl -fs "http://$BACKEND_HOST:$PARSE_PORT/parse/health" >/dev/null && (: </dev/tcp/"$BACKEND_HOST"/"$SOCKET_PORT") 2>/dev/null; then
    echo "backend ready: http://$BACKEND_HOST:$PARSE_PORT/parse (LiveQuery ws on the same port), live scores http://$BACKEND_HOST:$SOCKET_PORT"
    exit 0
  fi
  running || { echo "backend server exited, see $DATA/server.log:" >&2; tail -n 30 "$DATA/server.log" >&2; exit 1; }
  sleep 1
done
echo "backend not ready after 180 s, see $DATA/server.log" >&2
exit 1
