#!/usr/bin/env bash
# Prepares what the launcher and its stand-ins need: the launcher's runtime under
# $APPDATA/.Privoto (jlink) with runtime=privoto in its properties, the web stand-in's certificate
# and the truststore that holds it, and the site's data in target/stubs/site with the game
# stand-in as each client's bin/minecraft.jar. Needs the stand-ins built (mvn -f stubs install).
set -e
cd "$(dirname "$0")/.."
home="$APPDATA/.Privoto"
if [ ! -x "$home/runtime/privoto/bin/java" ]; then
  mkdir -p "$home/runtime"
  jlink --add-modules java.desktop,java.management,jdk.management,jdk.crypto.ec,jdk.charsets,java.logging \
    --strip-debug --no-header-files --no-man-pages --output "$home/runtime/privoto"
fi
grep -qs '^runtime=' "$home/launcher.properties" || echo 'runtime=privoto' >> "$home/launcher.properties"
out=target/stubs
if [ ! -f $out/truststore.p12 ]; then
  mkdir -p $out
  keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 -dname CN=login.craftsite.example \
    -ext SAN=dns:login.craftsite.example,dns:login.launcher.example,dns:api.vk.com,dns:vk.com \
    -keystore $out/keystore.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias site -keystore $out/keystore.p12 -storepass changeit -file $out/site.crt
  keytool -importcert -noprompt -alias site -file $out/site.crt -keystore $out/truststore.p12 -storetype PKCS12 -storepass changeit
fi
rm -rf $out/site
cp -r stubs/site $out/site
for client in $out/site/clients/*/; do
  mkdir -p "$client/bin" && cp stubs/game/target/minecraft.jar "$client/bin/"
done
