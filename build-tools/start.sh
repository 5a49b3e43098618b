#!/usr/bin/env bash
# Starts the app here: the stand-in backend, then the launcher activity in Robolectric (its host on
# this machine) pointed at it; prints the activity reached and writes target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
