#!/usr/bin/env bash
# The start: builds if needed, then runs the app under Robolectric against the stand-in server on 127.0.0.1.
# Type commands on standard input (see README); each answers with the screen.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Duser.timezone=Asia/Shanghai \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/cp.txt)" com.mitatro.onepay.Start
