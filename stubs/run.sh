#!/bin/sh
# Starts the stand-in game server and web site (see README.md). Arguments: [socketPort [httpPort]].
# Extra settings go in MAVEN_OPTS, e.g. MAVEN_OPTS="-Dstub.passDelay=500" stubs/run.sh
dir=$(cd "$(dirname "$0")" && pwd)
exec mvn -q -f "$dir/pom.xml" compile exec:java -Dexec.args="$*"
