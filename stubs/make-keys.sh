#!/bin/bash
# Makes the HTTPS key of the upload and API stand-ins (stubs/src/.../UploadServer.java, ApiServer.java)
# and a truststore that holds its certificate, for the project's tests. Written for this project.
# Usage: stubs/make-keys.sh [DIR]   (DIR defaults to target/stubs-keys)
# Gives DIR/server.p12 (key entry "stubs") and DIR/trust.p12 (its certificate), both PKCS12 with the
# password "changeit". Does nothing when both already exist.
set -e
DIR="${1:-target/stubs-keys}"
PASS=changeit
KEYTOOL="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
[ -f "$DIR/server.p12" ] && [ -f "$DIR/trust.p12" ] && exit 0
mkdir -p "$DIR"
rm -f "$DIR/server.p12" "$DIR/trust.p12" "$DIR/server.crt"
"$KEYTOOL" -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=ip:127.0.0.1,dns:localhost,dns:api.market.example -storetype PKCS12 -keystore "$DIR/server.p12" \
  -storepass $PASS -keypass $PASS
"$KEYTOOL" -exportcert -rfc -alias stubs -keystore "$DIR/server.p12" -storepass $PASS -file "$DIR/server.crt"
"$KEYTOOL" -importcert -noprompt -alias stubs -file "$DIR/server.crt" -storetype PKCS12 \
  -keystore "$DIR/trust.p12" -storepass $PASS
