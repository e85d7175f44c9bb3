#!/usr/bin/env bash
# Starts the launcher as a user runs it: builds what is missing, prepares the runtime, certificate
# and data (stubs/prepare.sh), starts the web and server-list ping stand-ins, then the launcher
# through Starter. APPDATA defaults to target/appdata. Ctrl-C stops the stand-ins.
set -e
cd "$(dirname "$0")"
[ -f stubs/standins/target/standins.jar ] || mvn -B -q -f stubs/pom.xml install
[ -f target/privoto.jar ] || mvn -B -q package
export APPDATA="${APPDATA:-$PWD/target/appdata}"
bash stubs/prepare.sh
# No sound card: ALSA reads $XDG_CONFIG_HOME/alsa/asoundrc, the null-device stand-in.
[ -e /dev/snd ] || export XDG_CONFIG_HOME="$PWD/stubs"
export JAVA_TOOL_OPTIONS="-Djdk.net.hosts.file=$PWD/stubs/hosts -Djavax.net.ssl.trustStore=$PWD/target/stubs/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -cp stubs/standins/target/standins.jar net.privoto.stubs.WebStandin target/stubs/site target/privoto.jar target/stubs/keystore.p12 &
java -cp stubs/standins/target/standins.jar net.privoto.stubs.PingStandin 25565 3 20 &
sleep 2
java -jar target/privoto.jar
wait
