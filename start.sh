#!/bin/bash
# Starts the app as a tap on its icon would, under Robolectric (see StartApp), against the server
# stand-in from stubs/ on this machine. Pass a login as MOBILE:OTP to type it in, e.g.
#   bash start.sh 9876543210:123456
cd "$(dirname "$0")"
PORT=${PORT:-8080}
java stubs/ServerStub.java "$PORT" stubs/users.txt &
STUB=$!
trap 'kill $STUB' EXIT
sleep 2
mvn -q test -Dtest=StartApp -Dbrabenex.server="http://localhost:$PORT/" -Dlogin="${1:-}"
