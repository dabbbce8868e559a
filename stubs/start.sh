#!/bin/sh
# Starts the local stand-ins (not the real servers) for the IPTV panel, the two
# Xtream servers and TMDB in the background, skipping any whose port already
# listens, and waits until all three listen. Pids and logs go to
# ${STUB_RUN_DIR:-/tmp/iptv-stubs}. Ports: PANEL_PORT=18081 XTREAM_PORT=18082
# TMDB_PORT=18083. Other knobs: STUB_DEMO_SECONDS, STUB_CODE_SECONDS,
# STUB_LOGIN_MODE (code|password), XTREAM_PUBLIC_URL.
DIR=$(cd "$(dirname "$0")" && pwd)
RUN=${STUB_RUN_DIR:-/tmp/iptv-stubs}
PANEL_PORT=${PANEL_PORT:-18081}
XTREAM_PORT=${XTREAM_PORT:-18082}
TMDB_PORT=${TMDB_PORT:-18083}
export PANEL_PORT XTREAM_PORT TMDB_PORT
mkdir -p "$RUN" || exit 1

listening() {
    python3 -c 'import socket,sys
s=socket.socket(); s.settimeout(0.5)
sys.exit(0 if s.connect_ex(("127.0.0.1", int(sys.argv[1]))) == 0 else 1)' "$1"
}

start_one() {  # name port
    if listening "$2"; then
        echo "$1: port $2 already listens, not starting another"
        return
    fi
    nohup python3 -u "$DIR/$1_stub.py" >"$RUN/$1.log" 2>&1 </dev/null &
    echo $! >"$RUN/$1.pid"
    echo "$1: started pid $! on port $2 (log $RUN/$1.log)"
}

start_one panel "$PANEL_PORT"
start_one xtream "$XTREAM_PORT"
start_one tmdb "$TMDB_PORT"

i=0
while [ $i -lt 50 ]; do
    if listening "$PANEL_PORT" && listening "$XTREAM_PORT" && listening "$TMDB_PORT"; then
        echo "panel  http://127.0.0.1:$PANEL_PORT/panel/"
        echo "xtream http://127.0.0.1:$XTREAM_PORT/s1  http://127.0.0.1:$XTREAM_PORT/s2"
        echo "tmdb   http://127.0.0.1:$TMDB_PORT/3/"
        exit 0
    fi
    i=$((i + 1))
    sleep 0.2
done
echo "stand-ins did not all come up; logs:" >&2
tail -n 20 "$RUN"/*.log >&2
exit 1
