#!/bin/bash
# Starts the API stand-in (stubs/api_server) on a local port, runs the app from its launcher
# (SplashActivity) under Robolectric against it, prints what the main screen shows, stops the server.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${1:-8765}
python3 stubs/api_server/server.py "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dgbp.base.url="http://127.0.0.1:$PORT"
