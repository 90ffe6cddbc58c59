#!/usr/bin/env bash
# Starts the app as Android does, under Robolectric: the translation stub (stubs/TranslationServer.java) on this
# machine, then the launcher activity from the manifest (app/src/test/java/com/ixlelio/app/StartApp.kt), which
# writes screenshots of what the app shows and prints their paths.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/TranslationServer.java 8089 &
stub=$!
trap 'kill $stub' EXIT
mvn -B -q -ntp install -DskipTests
mvn -B -ntp -pl app surefire:test -Dtest=StartApp -Dixlelio.translation.url=http://127.0.0.1:8089 | grep -E 'Screenshot|ERROR|FAIL'
