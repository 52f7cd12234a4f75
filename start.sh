#!/bin/bash
# The start: builds the app, starts the stand-in servers of stubs/ and runs the app from the manifest's
# launcher Activity under Robolectric (src/test/java/com/zenratra/zhaobu/AppStart.java). Each screen it
# reaches is written to target/screens/ as a PNG; the sequence of screens is printed.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res unzip
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
