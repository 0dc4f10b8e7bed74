#!/bin/sh
# Other clients at a stand-in table, for a run of the start command: each logs in, takes its seat and
# plays any tile that fits (the test client com.quavevan.app.TableBot). Runs until stopped.
#   stubs/players.sh PORT LOUNGE TABLE name:seat ...     e.g.  stubs/players.sh 8443 CUT4-C 1 bob:2 carol:3 dave:4
dir=$(cd "$(dirname "$0")/.." && pwd)
port=$1; shift
cd "$dir" && mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/players.cp >/dev/null &&
exec java -cp "target/test-classes:$(cat target/players.cp)" -Dquavevan.server="localhost:$port" \
    -Djavax.net.ssl.trustStore=stubs/keystore.jks -Djavax.net.ssl.trustStorePassword=stubpass \
    com.quavevan.app.TableBot "$@"
