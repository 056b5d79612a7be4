#!/usr/bin/env bash
# The app's start under Robolectric (src/test/java/start/AppStart.java): starts the backend stand-in,
# creates the application, starts the launcher activity (or the activity that takes LINK) and follows
# each activity started in turn; prints each screen and saves its screenshot under target/screens/.
# Usage: [START_USER=NAME] build/start.sh [LINK]   (START_USER: signed in before, as guest NAME)
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/screens
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.link="${1:-}" -Dstart.user="${START_USER:-}" \
    -DtrimStackTrace=false -Dsurefire.useFile=false
