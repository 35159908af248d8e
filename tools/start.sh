#!/usr/bin/env bash
# Starts the app under Robolectric (see launch.Start): bash tools/start.sh [purchase|host|wallpaper] [screenshot.png]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.createActivityContexts=true --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" launch.Start "${@:-main}"
