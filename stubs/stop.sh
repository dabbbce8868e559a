#!/bin/sh
# Stops the local stand-ins started by start.sh (pids in ${STUB_RUN_DIR:-/tmp/iptv-stubs}).
RUN=${STUB_RUN_DIR:-/tmp/iptv-stubs}
for name in panel xtream tmdb; do
    f="$RUN/$name.pid"
    [ -f "$f" ] || continue
    pid=$(cat "$f")
    # only a process that is still our stand-in (pids get reused)
    if [ -n "$pid" ] && tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q "${name}_stub.py"; then
        kill "$pid"
        n=0
        while kill -0 "$pid" 2>/dev/null && [ $n -lt 25 ]; do sleep 0.2; n=$((n + 1)); done
        echo "$name: stopped pid $pid"
    fi
    rm -f "$f"
done
exit 0
