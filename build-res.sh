#!/bin/bash
# generate-sources step: unpacks the support-library AARs (classes onto the class path, res/ for aapt)
# and runs aapt to make R for the app, its libraries and every package that imports an R it lacks.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
LIBRES=""
LIBPKGS=""
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in
    *.monitor-*|*.tracing-*|*.espresso-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  if [ ! -e "$T/aar-res/$name.done" ]; then
    tmp=$T/aar-res/$name
    rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -q -o "$aar" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$out"
    touch "$T/aar-res/$name.done"
  fi
  if [ -d "$T/aar-res/$name/res" ] && [ -n "$(ls -A $T/aar-res/$name/res)" ]; then
    LIBRES="$LIBRES -S $T/aar-res/$name/res"
    pkg=$(grep -o 'package="[^"]*"' "$T/aar-res/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    LIBPKGS="$LIBPKGS:$pkg"
  fi
done
APP_PKGS="smartisan.widget:com.ss.android.common:com.draberen.feedbackhelper:com.draberen.updater:com.draberen.account.ui.activity:com.draberen.account.ui.activity.country"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $LIBRES \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --auto-add-overlay --extra-packages "$APP_PKGS$LIBPKGS"
